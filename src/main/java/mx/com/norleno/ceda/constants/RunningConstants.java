/*
 * Holds process-wide state and string keys: a static date for the last update check, plus key
 * names and embedded icon data kept as string constants.
 */
package mx.com.norleno.ceda.constants;

import java.util.Date;

public class RunningConstants {
	/**
	 * Being static, this value is shared by every caller in the process. It starts as null and is
	 * not persisted, so after a restart it is null again until the setter runs.
	 */
	private static Date ultimaRevisionUpdate;

	public static Date getUltimaRevisionUpdate() {
		return ultimaRevisionUpdate;
	}

	/**
	 * Stores the given Date reference as is, and passing null clears it.
	 */
	public static void setUltimaRevisionUpdate(Date ultimaRevisionUpdate) {
		RunningConstants.ultimaRevisionUpdate = ultimaRevisionUpdate;
	}

	/**
	 * PRODUCTO, SECCION and CATEGORIA hold the same strings as the matching keys in AppConstants,
	 * so either set of constants gives the same value.
	 */
	public static final String PRODUCTO = "PRODUCTO";
	
	public static final String SECCION = "SECCION";
	public static final String CATEGORIA = "CATEGORIA";
	
	public static final String INDEX_SECCION = "INDEX_SECCION";
	public static final String ICONO_MAPA =
"iVBORw0KGgoAAAANSUhEUgAAAC0AAAAsCAYAAADxRjE/AAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAaBJREFUeNrsmIGNhCAQRd3LFUAJlHAdLNeBJViCJdDBWYLXgSVwHWwJlGAH3pAMiWFBWRjUTZjkZzXq+vz5MsJtWZbm3eqjecOq0BW6QldobzFQD9IgfnVoAzgi7A9I4fZzmeZyslqQWp6Lh645C5SBepBGwBk0gDrcH7euPxqWI9CMcBpBGR5Xey4fCe1GYAIJ5xwR43JpaOOe9EQg5KLCc9gZ0F/olq2HEwGfrMsy5h6UsJ0TgdETgZB0rMsU0L4IyL0XyfOw0S7nQIcikPJfL7mcAp0TARKXY6HdCOiECJC5vAftRkBlRIDM5S1osepathlw4qExyeWYeHSeTtae6fIrLyLHbubmmmW4rFMfOvU7YsoYQXq8rjsSeu3+elR5RI5Ec47LlG28jcyozHXZ6Ea4LDaBBE6b5sDcT+MxnnUn4g/8re9hEpdLfJoOCCZKZLkUtIVTpVwuNQlwAUldLjndWrdoGYjM5aBtmx4CcWmuMuS5ZVaI7rj9jfuXX8uT+PtHCWzqsyC0Af3F9TnSKhmPuj5doSt0hb5Y/QswAHW8MwjJ7JJhAAAAAElFTkSuQmCC";
	public static final String ICONO_CATEGORIA =
"iVBORw0KGgoAAAANSUhEUgAAACwAAAAsCAYAAAAehFoBAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAWlJREFUeNrsWcGNwjAQdE758XEJ7oCUkBIogQ6OEnjy5IHENyVQQjogdMCJ7+nkBz8eYS0mwgpOYic5ncLtSCNLmF2PnbEjb6KyLMWU8CEmBhbMgqcuOG7pU8QlMQ3IdwZzYkFcIE9IDo34raszajjWJAY+gNpzsAQCP4kX4g/ii8AcS4hevfQawQ6uiFlDnw9N7I2Y9IxX5QOy3tfk4WqF+8Ks6BVtH5ixT1jtyWw6HbrpbE8VaKXnpqs/LYXfE8+no//FsWbPWAzwo7Zic37TvYMlzCGeoVUd/80dj7160+XI0YWs7UiNPRPYbZ8ztYpds4fZw+xh9jB7mD3MHmYPs4dZ8N9Ahgg297CFCCsxjYUEXleue2TTpttihqaddwxwclzLv61NliLX3FPwF4Smrut+NMIng3q9wqzMjjjDZNbiWeAbjgH1szZuUFuTY+eOf8mHe+JR+FcsvRHxVyQWzIJZcCvuAgwAgnZw6q0V2jYAAAAASUVORK5CYII=";
	
	public static final String BUG_SENSE_KEY = "YOUR_BUGSENSE_KEY";
}

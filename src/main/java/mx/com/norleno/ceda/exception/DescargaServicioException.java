package mx.com.norleno.ceda.exception;

/**
 * Excepcion para las descargas del web service.
 */
public class DescargaServicioException extends RuntimeException {

	/**
	 * Unchecked, so download failures reach callers without throws clauses on every method.
	 */
	private static final long serialVersionUID = 1L;

	public DescargaServicioException(Throwable ex) {

		super(ex);

	}

}

package mx.com.norleno.ceda.services;

import java.util.Map;

/**
 * Proporciona servicios para la descarga de información desde el servidor de CEDA
 * 
 *
 */
public interface CedaServiceInterface {
	/**
	 * Accepted values for procesarDescarga; any other string makes the implementation throw.
	 */
	public static final String DESCARGAR_REVISION_ACTUALIZACION = "DESCARGAR_REVISION_ACTUALIZACION";
	public static final String DESCARGAR_ACTUALIZACION = "DESCARGAR_ACTUALIZACION"; 
	public static final String DESCARGAR_PRECIOS = "DESCARGAR_PRECIOS";
	public static final String DESCARGAR_INSTALACION = "DESCARGAR_INSTALACION";

	/**
	 * Returns update flags for the revision check and an empty map for the other types.
	 */
	public Map<String, Object> procesarDescarga (String tipoDescarga);

}

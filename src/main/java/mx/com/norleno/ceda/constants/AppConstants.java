/*
 * Shared app settings: endpoint names relative to a base address, key strings, a tag prefix, and
 * the map's default centre coordinates and zoom levels.
 */
package mx.com.norleno.ceda.constants;

public interface AppConstants {

    String URL_ACTUALIZACION_PARAMS = "?fechaActualizacion=";
    String BASE_URL = "http://precios.example/app_precios/api_mobile/";
    String STATUS_KEY = "STATUS";
    String LOCAL_KEY = "LOCAL";
    String PRECIO_KEY = "LOCAL";
    String CATEGORIA_KEY = "CATEGORIA";
    String PRODUCTO_KEY = "PRODUCTO";
    String SECCION_KEY = "SECCION";
    String TIPO_KEY = "TIPO";
    String ELEMENTOS_INTERES_KEY = "ELEMENTOS_INTERES";
    String GENERAL_TAG = "APPCEDA_";
    /**
     * LocalDao uses these coordinates when a local's latitude or longitude is present but is not a
     * number.
     */
    double LATITUD_CEDA = 19.372106;
    double LONGITUD_CEDA = -99.091147;
    int ZOOM_CEDA = 15;
    int ZOOM_LOCAL = 4;
    String URL_STATUS = "last_updated";
    String URL_INSTALACION = "install";
    String URL_ACTUALIZACION = "download_updates";
    String URL_PRECIOS = "download_prices";
}

/*
 * Turns the "resumen" object of a server response into a one-element list holding a Resumen. It
 * copies the success flag, error text, optional counts, per-item quantities and the last-update
 * time as epoch milliseconds. Nothing is stored locally, so the handler setter and
 * almacenarObjetos do nothing.
 */
package mx.com.norleno.ceda.dao;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import mx.com.norleno.ceda.beans.Resumen;
import mx.com.norleno.ceda.beans.ResumenInteres;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResumenDao implements CedaDao<Resumen>{
	
	public static final String INNER_ID_FIELD = "id";
	public static final String CANTIDAD_FIELD = "cantidad";
	public static final String ACTUALIZACION_FIELD = "ultimaActualizacion";
	public static final String ELEMENTOS_FIELD = "elementosInteres";
	public static final String RESUMEN_FIELD = "resumen";
	public static final String PRODUCTOS_FIELD = "productos";
	public static final String EXITO_FIELD = "exito";
	public static final String MENSAJE_FIELD = "mensajeError";
	public static final String CLAVE_FIELD = "claveError";
	public static final String TIPOS_FIELD = "tipos";
	public static final String CATEGORIAS_FIELD = "categorias";
	public static final String LOCALES_FIELD = "locales";
	public static final String SECCIONES_FIELD = "secciones";
	
	
	@SuppressLint("SimpleDateFormat")
	public List<Resumen> mapearObjetos(JSONObject jsonObj) throws JSONException {
		// The timestamp must match "yyyy-MM-dd HH:mm:ss" exactly. It is read in the device's
		// default time zone, since no zone is set on the format.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		JSONObject objeto = jsonObj.getJSONObject(RESUMEN_FIELD);

		List<Resumen> resumenes = new ArrayList<Resumen>();
		Resumen resumen = new Resumen();
		resumen.setExito(objeto.getBoolean(EXITO_FIELD));
		resumen.setMensajeError(objeto.getString(MENSAJE_FIELD));
		// isNull is true both for a missing key and for JSON null, so absent optional values leave
		// the bean's defaults untouched.
		if(!objeto.isNull(CLAVE_FIELD)) {
			resumen.setClaveError(objeto.optInt(CLAVE_FIELD));
		}
		if(!objeto.isNull(TIPOS_FIELD)) {
			resumen.setTipos(objeto.getInt(TIPOS_FIELD));
		}
		if(!objeto.isNull(CATEGORIAS_FIELD)) {
			resumen.setCategorias(objeto.getInt(CATEGORIAS_FIELD));
		}
		if(!objeto.isNull(PRODUCTOS_FIELD)) {
			resumen.setProductos(objeto.getInt(PRODUCTOS_FIELD));
		}
		if(!objeto.isNull(SECCIONES_FIELD)) {
			resumen.setSecciones(objeto.getInt(SECCIONES_FIELD));
		}
		if(!objeto.isNull(LOCALES_FIELD)) {
			resumen.setLocales(objeto.getInt(LOCALES_FIELD));
		}
		List<ResumenInteres> resumenesInteres = new ArrayList<ResumenInteres>();
		JSONArray elementos = objeto.optJSONArray(RESUMEN_FIELD);
		// An absent or non-array value yields an empty list of ResumenInteres, never null.
		if(elementos != null) {
			for(int i = 0; i < elementos.length(); i++) {
				ResumenInteres resumenInteres = new ResumenInteres();
				resumenInteres.setId(elementos.getJSONObject(i).getInt(INNER_ID_FIELD));
				resumenInteres.setCantidad(elementos.getJSONObject(i).getInt(CANTIDAD_FIELD));
				resumenesInteres.add(resumenInteres);
			}
		}
		resumen.setElementosInteres(resumenesInteres);
		
		Date date = null;
		// A malformed date is rethrown as JSONException, so callers handle a single exception type
		// for any bad response.
		try {
			date = df.parse(objeto.getString(ACTUALIZACION_FIELD));
		} catch (ParseException e) {
			throw new JSONException(e.getLocalizedMessage());
		}
		// Going through Calendar gives the same epoch milliseconds as the parsed Date, e.g.
		// "2020-01-01 00:00:00" becomes that local midnight in milliseconds.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		resumen.setUltimaActualizacion(calendar.getTimeInMillis());
		resumenes.add(resumen);
		return resumenes;
	}

	public void setSqlLiteHandler(SqlLiteHandler sqlHandler) {
	}
	public void almacenarObjetos(List<Resumen> objetos) {
	}
}

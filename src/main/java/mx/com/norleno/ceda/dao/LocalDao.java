/*
 * Turns the "locales" array of a server reply into Local objects and inserts each one as a row in
 * INV_LOCAL through the handler. Mapping needs no database, but setSqlLiteHandler must run before
 * almacenarObjetos.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.Local;
import mx.com.norleno.ceda.constants.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalDao implements CedaDao<Local>{
	
	public static final String TABLE = "INV_LOCAL";
	public static final String ID_FIELD = "id";
	public static final String PASILLO_FIELD = "pasillo";
	public static final String NUMERO_FIELD = "numero";
	public static final String SUBDIVISION_FIELD = "subdivision";
	public static final String LATITUD_FIELD="latitud";
	public static final String LONGITUD_FIELD="longitud";
	private final String TAG = "APPCEDA_LOCAL_DAO";
	private SqlLiteHandler handler;
	
	public static final String JSON_SUBDIVISION_FIELD = "subdivision";
	
	@Override
	public List<Local> mapearObjetos(JSONObject object) throws JSONException {
		List<Local> objetos = new ArrayList<Local>();
		JSONArray locales =  object.optJSONArray("locales");
		// An absent array returns an empty list, while an array that is present but empty gets the
		// generic local added below, so the two cases differ.
		if(locales!=null){
			for(int i=0;i<locales.length();i++){
				Local local = new Local();
				local.setId(locales.getJSONObject(i).getInt("id"));
				local.setPasillo(locales.getJSONObject(i).getString("pasillo"));
				local.setNumero(locales.getJSONObject(i).getString("numero"));
				
				// Subdivision is optional, and optString gives an empty string when the key is
				// missing. By contrast, a missing id, pasillo or numero throws JSONException.
				local.setSubDivision(locales.getJSONObject(i).optString(JSON_SUBDIVISION_FIELD));
				// isNull is true for a missing key as well as for an explicit null, so coordinates
				// are set only when a value exists. The CEDA fallback therefore applies only to a
				// value that is not a number, such as a non-numeric string.
				if(!locales.getJSONObject(i).isNull("latitud"))
					local.setLatitud(locales.getJSONObject(i).optDouble("latitud", AppConstants.LATITUD_CEDA));
				if(!locales.getJSONObject(i).isNull("longitud"))
					local.setLongitud(locales.getJSONObject(i).optDouble("longitud", AppConstants.LONGITUD_CEDA));
				objetos.add(local);
			}
			// Sin locales en la respuesta: se agrega uno genérico
			if(locales.length()==0){
				Local local = new Local();
				local.setId(0);
				local.setPasillo("N/A");
				local.setNumero("");
				local.setSubDivision("");
				objetos.add(local);
			}
		}
		return objetos;
	}


	@Override
	public void setSqlLiteHandler(SqlLiteHandler handler) {
		this.handler = handler;
	}


	@Override
	public void almacenarObjetos(List<Local> objetos) {
		
		for(Local local:objetos){
			ContentValues insertValues = new ContentValues();
			Log.i(TAG, "Almacenando Local " + local.toString());
			insertValues.put(ID_FIELD, local.getId());
			insertValues.put(PASILLO_FIELD, local.getPasillo());
			insertValues.put(NUMERO_FIELD, local.getNumero());
			insertValues.put(SUBDIVISION_FIELD, local.getSubDivision());
			insertValues.put(LATITUD_FIELD, local.getLatitud());
			insertValues.put(LONGITUD_FIELD, local.getLongitud());
			// Rows are inserted one at a time with no surrounding transaction, unlike in
			// PrecioDao.
			this.handler.insertarRegistro(TABLE, insertValues);
		}
	}
	
}

/*
 * Maps the "precios" array of a reply to Precio objects and inserts them into INV_PRECIO.
 * eliminarPrecios clears the table and contienePrecios checks whether it has rows. Each database
 * method opens the handler's writable database and closes it when done. The delete and the bulk
 * insert each run in their own transaction.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.Precio;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrecioDao implements CedaDao<Precio>{
	public static final String TABLE =  "INV_PRECIO";
	public static final String LOCAL_FIELD = "local_id";
	public static final String PRECIO_FIELD = "precio";
	
	public static final String PRODUCTO_FIELD = "producto_id";
	private SqlLiteHandler handler;
	private SQLiteDatabase database;
	public static final String TAG = "APPCEDA_PRECIO_DAO";
	

	@Override
	public void setSqlLiteHandler(SqlLiteHandler handler) {
		this.handler = handler;
	}
	
	public void eliminarPrecios(){
		this.database = this.handler.getWritableDatabase();
		String query = "DELETE FROM "+PrecioDao.TABLE+"; ";
		Log.i(PrecioDao.TAG, "Eliminando precios: "+ query);
		this.database.beginTransaction();
		try {
			this.database.execSQL(query);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
		this.database.close();	
	}
	
	@Override
	public List<Precio> mapearObjetos(JSONObject padre)
			throws JSONException {
		List<Precio> precios = new ArrayList<Precio>();
		// Unlike the other DAOs, this array is required: getJSONArray throws JSONException when
		// "precios" is missing.
		JSONArray array = padre.getJSONArray("precios");
		for(int i=0;i<array.length();i++){
			Precio precio = new Precio();
			// local_id is optional and becomes 0 when missing, whereas a missing producto_id
			// throws.
			precio.setLocalId(array.getJSONObject(i).optInt("local_id"));
			precio.setProductoId(array.getJSONObject(i).getInt("producto_id"));
			try{
				// The price is read as text and then parsed, e.g. 12.5 becomes "12.5" and then
				// 12.5. Anything that fails, such as non-numeric text or a missing key, stores 0.0
				// instead of stopping the mapping.
				String precioString = array.getJSONObject(i).getString("precio");
				precio.setPrecio(Double.valueOf(precioString));
			}catch(Exception e){
				precio.setPrecio(0.0);
			}
			
			precios.add(precio);
		}
		return precios;
	}

	@Override
	public void almacenarObjetos(List<Precio> objetos) {
		this.database = this.handler.getWritableDatabase();
		// All inserts share one transaction on this connection, which is passed explicitly to
		// insertarRegistro. If an exception interrupts the loop, endTransaction rolls back the
		// whole batch.
		this.database.beginTransaction();
		try {
			for(Precio precio:objetos){
				ContentValues insertValues = new ContentValues();
				insertValues.put(LOCAL_FIELD, precio.getLocalId());
				insertValues.put(PRECIO_FIELD, precio.getPrecio());
				insertValues.put(PRODUCTO_FIELD, precio.getProductoId());
				this.handler.insertarRegistro(this.database,TABLE, insertValues);
			}
			this.database.setTransactionSuccessful(); 
		} finally {
			this.database.endTransaction();
		}
		
		this.database.close();
	}

	public boolean contienePrecios() {
		this.database = this.handler.getWritableDatabase();
		// Counts rows without loading them, so the result is true as soon as a single price row
		// exists.
		long numRows = DatabaseUtils.queryNumEntries(this.database, PrecioDao.TABLE);
		this.database.close();
		return numRows > 0;
	}
}

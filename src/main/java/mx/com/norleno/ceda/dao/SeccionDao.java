/*
 * Maps "secciones" JSON into Seccion beans and saves each as a TXT_SECCION row plus two image
 * files. It later rebuilds the list in "orden" order with the images loaded from those files.
 * setSqlLiteHandler must be called before storing or reading, as it supplies the database and the
 * file service.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.Seccion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeccionDao implements CedaDao<Seccion> {
	public static final String TABLE = "TXT_SECCION";
	public static final String ID_FIELD = "id";
	public static final String NOMBRE_FIELD = "nombre";
	public static final String ORDEN_FIELD = "orden";
	public static final String ICONO_FIELD = "icono";
	public static final String IMAGEN_FIELD = "imagen";
	public static final String TEXTO_FIELD = "texto";
	
	private SQLiteDatabase database;
	private SqlLiteHandler handler;
	private FilePersistenceService filePersistenceService;
	
	public List<Seccion> mapearObjetos(JSONObject jsonObj) throws JSONException {
		List<Seccion> secciones = new ArrayList<Seccion>();
		// A missing "secciones" array yields an empty list. Any element lacking id, orden, nombre,
		// texto, icono or imagen makes getInt/getString throw.
		JSONArray array = jsonObj.optJSONArray("secciones");
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				Seccion seccion = new Seccion();
				seccion.setId(array.getJSONObject(i).getInt(ID_FIELD));
				seccion.setOrden(array.getJSONObject(i).getInt(ORDEN_FIELD));
				seccion.setNombre(array.getJSONObject(i).getString(NOMBRE_FIELD));
				seccion.setTexto(array.getJSONObject(i).getString(TEXTO_FIELD));
				// Both icono and imagen are Base64 text decoded to bytes; they are kept as files,
				// not table columns.
				byte[] icono = Base64.decode(array.getJSONObject(i).getString(ICONO_FIELD), Base64.DEFAULT);
				seccion.setIcono(icono);
				byte[] imagen = Base64.decode(array.getJSONObject(i).getString(IMAGEN_FIELD), Base64.DEFAULT);
				seccion.setImagen(imagen);
				secciones.add(seccion);
			}
		}
		return secciones;
	}

	public void setSqlLiteHandler(SqlLiteHandler sqlHandler) {
		this.handler = sqlHandler;
		database = handler.getWritableDatabase();
		filePersistenceService = new FilePersistenceService(handler);
	}
	public void almacenarObjetos(List<Seccion> objetos) {
		for(Seccion seccion : objetos) {
			ContentValues insertValues = new ContentValues();
			insertValues.put(ID_FIELD, seccion.getId());
			insertValues.put(ORDEN_FIELD, seccion.getOrden());
			insertValues.put(NOMBRE_FIELD, seccion.getNombre());
			insertValues.put(TEXTO_FIELD, seccion.getTexto());
			handler.insertarRegistro(TABLE, insertValues);
			// File names are built from table, field and id, e.g. id 4 gives
			// "TXT_SECCION_icono_4.png" and "TXT_SECCION_imagen_4.png". obtenerSecciones must
			// rebuild exactly these names.
			filePersistenceService.almacenarArchivo(TABLE+"_"+ICONO_FIELD+"_"+seccion.getId()+".png", seccion.getIcono());
			filePersistenceService.almacenarArchivo(TABLE+"_"+IMAGEN_FIELD+"_"+seccion.getId()+".png", seccion.getImagen());
		}
	}
	
	public List<Seccion> obtenerSecciones() {
		// No selection is used, so all rows come back, sorted by orden ascending. The column order
		// here fixes the cursor indexes read below.
		Cursor cursor = database.query(TABLE, new String[]{ID_FIELD, ORDEN_FIELD, NOMBRE_FIELD, TEXTO_FIELD}, null, new String[]{}, null, null, ORDEN_FIELD + " ASC", null);
		ArrayList<Seccion> secciones = new ArrayList<Seccion>();
		if(cursor != null && cursor.moveToFirst()) {
			do {
				Seccion seccion = new Seccion();
				seccion.setId(cursor.getInt(0));
				seccion.setOrden(cursor.getInt(1));
				seccion.setNombre(cursor.getString(2));
				seccion.setTexto(cursor.getString(3));
				// Images are loaded per row from files named by id, so each section costs two file
				// reads.
				byte[] icono = filePersistenceService.recuperarArchivo(TABLE+"_"+ICONO_FIELD+"_"+seccion.getId()+".png");
				seccion.setIcono(icono);
				byte[] imagen = filePersistenceService.recuperarArchivo(TABLE+"_"+IMAGEN_FIELD+"_"+seccion.getId()+".png");
				seccion.setImagen(imagen);
				secciones.add(seccion);
			} while(cursor.moveToNext());
		}
		// The cursor is closed only after the loop, and only when the query returned one.
		if(cursor != null) cursor.close();
		return secciones;
	}
}

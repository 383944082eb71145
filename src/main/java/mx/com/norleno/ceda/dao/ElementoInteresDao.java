/*
 * Parses the "elementosInteres" reply into definitions, each holding its list of located points.
 * Each definition is stored as a definition row, an image record and one detail row per location.
 * Reading joins the two tables back into a flat, name-sorted list of display objects. Only the
 * handler is kept, and a readable connection is requested on each query.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.DefinicionElementoInteres;
import mx.com.norleno.ceda.beans.ElementoInteres;
import mx.com.norleno.ceda.beans.display.ElementoInteresDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElementoInteresDao implements CedaDao<DefinicionElementoInteres>{

	public static final String TAG = "APPCEDA_ELEMENTO_INTERES_DAO";
	public static final String FOREIGN_KEY_FIELD = "elemento_id";
	private SqlLiteHandler handler;
	private FilePersistenceService filePersistenceService;
	
	@Override
	public List<DefinicionElementoInteres> mapearObjetos(JSONObject object)
			throws JSONException {
		// A missing "elementosInteres" gives an empty list. Inside each entry, though, "id",
		// "nombre" and "ubicaciones" are required, and getJSONArray throws JSONException when the
		// locations array is absent.
		List<DefinicionElementoInteres> objetos = new ArrayList<DefinicionElementoInteres>();
		JSONArray elementos =  object.optJSONArray("elementosInteres");
		if(elementos!=null){ 
			for(int i=0;i<elementos.length();i++){
				DefinicionElementoInteres definicionElemento
				= new DefinicionElementoInteres();
				definicionElemento.setId(elementos.getJSONObject(i).getInt("id"));
				definicionElemento.setNombre(elementos.getJSONObject(i).getString("nombre"));
				
				JSONArray ubicaciones  = elementos.getJSONObject(i).getJSONArray("ubicaciones");
				for(int j=0;j<ubicaciones.length();j++){
					
					// Each location keeps a back reference to its definition and is added to that
					// definition's collection, which is how almacenarObjetos reaches every
					// location.
					ElementoInteres elementoInteres = new ElementoInteres();
					elementoInteres.setElemento(definicionElemento);
					elementoInteres.setId(ubicaciones.getJSONObject(j).getInt("id"));
					elementoInteres.setLatitud(ubicaciones.getJSONObject(j).getDouble("latitud"));
					elementoInteres.setLongitud(ubicaciones.getJSONObject(j).getDouble("longitud"));
					definicionElemento.addElementoInteres(elementoInteres);
				}
				
				
				objetos.add(definicionElemento);
			}
		}
		return objetos;
	}

	@Override
	public void setSqlLiteHandler(SqlLiteHandler handler) {
		this.handler = handler;
		// Unlike CategoriaDao, no connection is cached here; obtenerArbolElementosInteres asks the
		// handler for a readable database on every call.
		this.filePersistenceService = new FilePersistenceService(this.handler);
	}

	@Override
	public void almacenarObjetos(List<DefinicionElementoInteres> objetos) {
		for(DefinicionElementoInteres definicionElemento:objetos){
			ContentValues insertValues = new ContentValues();
			insertValues.put(ID_FIELD, definicionElemento.getId());
			insertValues.put(NOMBRE_FIELD,definicionElemento.getNombre());
			this.handler.insertarRegistro(TABLE, insertValues);
			// The image key follows the table-plus-id pattern, e.g. id 3 gives
			// "CAT_DEFINICION_ELEMENTO_INTERES3.png".
			this.filePersistenceService.almacenarArchivo(TABLE+definicionElemento.getId()+".png", definicionElemento.getIcono());
			for(ElementoInteres elemento :definicionElemento.getElementosInteres()){
				ContentValues valores = new ContentValues();
				valores.put(INNER_ID_FIELD,elemento.getId());
				valores.put(LATITUD_FIELD,elemento.getLatitud());
				valores.put(LONGITUD_FIELD,elemento.getLongitud());
				// Each detail row points back through elemento_id to the definition inserted just
				// above. The definition row and its locations are written without a transaction.
				valores.put(FOREIGN_KEY_FIELD,definicionElemento.getId());
				this.handler.insertarRegistro(TABLE_DETALLE, valores);
			}
		}
	
	}
	
	public static final String TABLE =  "CAT_DEFINICION_ELEMENTO_INTERES";
	
	public static final String ID_FIELD = "id";
	
	public static final String NOMBRE_FIELD = "nombre";
	
	public static final String TABLE_DETALLE="INV_ELEMENTO_INTERES";
	/**
	 * Both id constants name a column called "id", one in each table, so the query below qualifies
	 * them with the E and D aliases.
	 */
	public static final String INNER_ID_FIELD = "id";
	public static final String LATITUD_FIELD = "latitud";
	public static final String LONGITUD_FIELD = "longitud";


	public static final String UBICACIONES_FIELD="ubicaciones";

	public List<ElementoInteresDisplay> obtenerArbolElementosInteres(){
		
		SQLiteDatabase database = this.handler.getReadableDatabase();
		
		List<ElementoInteresDisplay> elementos = new ArrayList<ElementoInteresDisplay>();
		StringBuilder query = new StringBuilder("SELECT ");
		query.append(" E.").append(NOMBRE_FIELD).append(", ");
		query.append(" D.").append(INNER_ID_FIELD).append(", ");
		query.append(" D.").append(LATITUD_FIELD).append(", ");
		query.append(" D.").append(LONGITUD_FIELD).append(" ");
		query.append(" FROM ").append(TABLE + " E");
		query.append(" INNER JOIN ").append(TABLE_DETALLE + " D");
		// The inner join drops definitions with no stored locations. Each result row is one
		// location carrying its definition's name, so names repeat across the list.
		query.append(" ON ").append(" E." + ID_FIELD).append("=").append(" D." + FOREIGN_KEY_FIELD);
		query.append(" ORDER BY ").append(" E." + NOMBRE_FIELD + " ASC").append(" ; ");
		Cursor cursor = database.rawQuery(query.toString(),new  String[]{});
		// An empty result makes moveToFirst return false, which skips the loop and returns an
		// empty list.
		if (cursor != null  && cursor.moveToFirst()) {
			do {
				ElementoInteresDisplay elemento = new ElementoInteresDisplay();
				// Column indexes follow the select order: 0 name, 1 location id, 2 latitude, 3
				// longitude.
				elemento.setId(cursor.getInt(1));
				elemento.setNombre(cursor.getString(0));
				elemento.setLatitud(cursor.getDouble(2));
				elemento.setLongitud(cursor.getDouble(3));
				elementos.add(elemento);
			} while (cursor.moveToNext());  
		}
		if (cursor != null) cursor.close();
		Log.i(TAG, "Elementos de interes cargados " + elementos);
		return elementos;
	 }
	 
}

/*
 * Turns the "categorias" array of a server JSON reply into Categoria objects and saves each one as
 * a table row plus a separate image record. It later reads back only the categories that have
 * priced products. A handler must be set first, because it supplies both the cached writable
 * database and the FilePersistenceService that the write and read paths use.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.Categoria;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriaDao implements CedaDao<Categoria>{
	public static final String TABLE =  "CAT_CATEGORIA";
	
	public static final String ID_FIELD = "id";
	
	public static final String NOMBRE_FIELD = "nombre";
	
	public static final String ICONO_FIELD = "icono";
	private SqlLiteHandler handler;
	private SQLiteDatabase database;
	private FilePersistenceService filePersistenceService;
	
	@Override
	public List<Categoria> mapearObjetos(JSONObject object)
			throws JSONException {
		
		// A reply without the array gives an empty list. An entry missing id, nombre or icono
		// makes getInt or getString throw JSONException, which stops the whole mapping.
		List<Categoria> objetos = new ArrayList<Categoria>();
		JSONArray categorias =  object.optJSONArray("categorias");
		if(categorias!=null){
			for(int i=0;i<categorias.length();i++){
				Categoria categoria = new Categoria();
				categoria.setId(categorias.getJSONObject(i).getInt("id"));
				categoria.setNombre(categorias.getJSONObject(i).getString("nombre"));
				// The icon arrives as Base64 text and is decoded to raw bytes here, so the stored
				// image holds bytes rather than text.
				byte [] icono = Base64.decode( 
						categorias.getJSONObject(i).getString("icono"), Base64.DEFAULT);
				categoria.setIcono(icono);
				objetos.add(categoria);
			}
		}
		
		return objetos;
	}



	@Override
	public void setSqlLiteHandler(SqlLiteHandler handler) {
		this.handler = handler;
		// Caches one writable connection for obtenerCategorias. This must run before the storage
		// and query methods, or they fail on a null handler or database.
		this.database = this.handler.getWritableDatabase();
		this.filePersistenceService = new FilePersistenceService(this.handler);
	}

	@Override
	public void almacenarObjetos(List<Categoria> objetos) {
		for(Categoria categoria:objetos){
			ContentValues insertValues = new ContentValues();
			insertValues.put("id", categoria.getId());
			insertValues.put("nombre", categoria.getNombre());
			this.handler.insertarRegistro(TABLE, insertValues);
			// The image name is the table name plus the id, e.g. id 7 gives "CAT_CATEGORIA7.png".
			// obtenerCategorias rebuilds the same name to read it back.
			this.filePersistenceService.almacenarArchivo(TABLE+categoria.getId()+".png", categoria.getIcono());
		}
	}
	
	public List<Categoria> obtenerCategorias() {
		// The inner joins to products and prices keep only categories that have at least one
		// priced product. DISTINCT collapses the repeated rows a category gets from several
		// prices.
		StringBuilder categoriasQueryBuilder = new StringBuilder("SELECT DISTINCT ");
		categoriasQueryBuilder.append(" CT." + ID_FIELD).append(",");
		categoriasQueryBuilder.append(" CT." + NOMBRE_FIELD).append(" ");
		categoriasQueryBuilder.append(" FROM ").append(TABLE +" CT");
		categoriasQueryBuilder.append(" INNER JOIN ").append("CAT_PRODUCTO"
				+" C");
		categoriasQueryBuilder.append(" ON ").append(" CT.id").append("=").append(" C.categoria_id");
		categoriasQueryBuilder.append(" INNER JOIN ").append(PrecioDao.TABLE
				+" P");
		categoriasQueryBuilder.append(" ON ").append(" C.id").append("=").append(" P.producto_id");
		categoriasQueryBuilder.append(" ORDER BY ").append(" CT.nombre ASC").append("; ");
		Cursor cursor = this.database.rawQuery(categoriasQueryBuilder.toString(), new String[]{});

		ArrayList<Categoria> categorias = new ArrayList<Categoria>();
		if (cursor != null) {
			cursor.moveToFirst();
			do {				
				// On an empty result isBeforeFirst stays true even after moveToFirst, so this
				// breaks out before reading a row that does not exist.
				if (cursor.isBeforeFirst())
					break;
				Categoria categoria = new Categoria();
				categoria.setId(cursor.getInt(0));
				categoria.setNombre(cursor.getString(1));
				// Reads through the handler's shared connection for each category; an icon that isn't
				// found comes back as an empty array.
				byte [] imagen = this.filePersistenceService.recuperarArchivo(TABLE+categoria.getId()+".png");
				categoria.setIcono(imagen);
				categorias.add(categoria);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return categorias;
	}
}

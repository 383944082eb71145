/*
 * Maps product JSON into Producto beans, saves them as CAT_PRODUCTO rows plus one icon file each,
 * and reads them back as ProductoDisplay lists joined with type, price and stall data.
 * setSqlLiteHandler must run first, because it sets the database and the file service that storage
 * and queries use. Each query method builds SQL in a fixed order: construirQueryBase, then an
 * optional WHERE, then ordenamiento. It then passes the cursor to extraerRegistros, which folds
 * the price rows of each product into one display object.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.Producto;
import mx.com.norleno.ceda.beans.display.DetallePrecioDisplay;
import mx.com.norleno.ceda.beans.display.ProductoDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductoDao implements CedaDao<Producto> {
	public static final String TAG = "APPCEDA_PRODUCTO_DAO";
	public static final String TABLE = "CAT_PRODUCTO";
	public static final String ID_FIELD = "id";
	public static final String NOMBRE_FIELD = "nombre";
	public static final String TIPO_FIELD = "tipo_id";
	public static final String CATEGORIA_FIELD = "categoria_id";
	public static final String UNIDAD_FIELD = "unidad";
	public static final String FAVORITO_FIELD = "favorito";
	public static final String ICONO_FIELD = "icono";
	
	private SQLiteDatabase database;
	private SqlLiteHandler handler;
	private FilePersistenceService filePersistenceService;

	/**
	 * Each element must have id, nombre, unidad, categoria_id, tipo_id and icono, or
	 * getInt/getString throws JSONException and the whole mapping fails.
	 */
	public List<Producto> mapearObjetos(JSONObject jsonObj) throws JSONException {
		List<Producto> productos = new ArrayList<Producto>();
		// optJSONArray gives null when "productos" is absent, so a response without it yields an
		// empty list rather than an error.
		JSONArray array = jsonObj.optJSONArray("productos");
		if(array != null) {
			for(int i = 0; i < array.length(); i++) {
				Producto producto = new Producto();
				producto.setId(array.getJSONObject(i).getInt(ID_FIELD));
				producto.setNombre(array.getJSONObject(i).getString(NOMBRE_FIELD));
				producto.setUnidad(array.getJSONObject(i).getString(UNIDAD_FIELD));
				producto.setCategoriaId(array.getJSONObject(i).getInt(CATEGORIA_FIELD));
				producto.setTipoId(array.getJSONObject(i).getInt(TIPO_FIELD));
				// The icon arrives as Base64 text and is decoded to raw bytes; almacenarObjetos
				// writes those bytes to a file instead of the table.
				byte[] icono = Base64.decode(array.getJSONObject(i).getString(ICONO_FIELD), Base64.DEFAULT);
				producto.setIcono(icono);
				productos.add(producto);
			}
		}
		return productos;
	}
	/**
	 * Must be called before almacenarObjetos or any query, since database and
	 * filePersistenceService stay null until then.
	 */
	public void setSqlLiteHandler(SqlLiteHandler sqlHandler) {
		this.handler = sqlHandler;
		database = handler.getWritableDatabase();
		filePersistenceService = new FilePersistenceService(handler);
	}
	public void almacenarObjetos(List<Producto> objetos) {
		for(Producto producto : objetos) {
			ContentValues insertValues = new ContentValues();
			insertValues.put(ID_FIELD, producto.getId());
			// The unit is folded into the stored name, e.g. nombre "Tomate" and unidad "kg" become
			// "Tomate (kg)". Name searches and sorting therefore run against this combined text.
			insertValues.put(NOMBRE_FIELD, producto.getNombre()+" ("+producto.getUnidad()+")");
			insertValues.put(TIPO_FIELD, producto.getTipoId());
			insertValues.put(CATEGORIA_FIELD, producto.getCategoriaId());
			// Every inserted product starts as not favourite; asignarFavorito changes it later.
			insertValues.put(FAVORITO_FIELD, 0);
			handler.insertarRegistro(TABLE, insertValues);
			// The icon file name is the table name plus the id, e.g. id 12 gives
			// "CAT_PRODUCTO12.png". extraerRegistros rebuilds the same name to load it.
			filePersistenceService.almacenarArchivo(TABLE+producto.getId()+".png",producto.getIcono());
		}
	}
	
	public List<ProductoDisplay> obtenerProductosFavoritos() {
		StringBuilder query = construirQueryBase();
		query.append(" WHERE ")
			.append(" C."+FAVORITO_FIELD).append(" = 1 ");
		ordenamiento(query);
		Log.i(TAG,"Ejecutando consulta de favoritos: " + query.toString());
		List<ProductoDisplay> productos = new ArrayList<ProductoDisplay>();
		// The query has no placeholders, so an empty argument array is passed.
		Cursor cursor = database.rawQuery(query.toString(), new String[0]);
		extraerRegistros(cursor, productos);
		cursor.close();
		Log.i(TAG,"Cantidad de productos: " + productos.size());
		return productos;
	}
	public List<ProductoDisplay> obtenerProductosFiltrados(Integer categoriaId,String consulta) {
		StringBuilder query = construirQueryBase();
		String[] argumentos = new String[0];
		boolean condicionProcesada = false;
		// && binds tighter than ||, so a WHERE is added when a category is given or the text is
		// non-empty. With neither, every joined row is returned.
		if(categoriaId != null || consulta != null && !"".equals(consulta)) {
			query.append(" WHERE ");
			
			if(categoriaId != null) {
				// categoriaId is an Integer, so appending it places only digits in the SQL.
				query.append(" C."+CATEGORIA_FIELD).append(" = ").append(categoriaId);
				condicionProcesada = true;
			}
			if(consulta != null && !"".equals(consulta)) {
				// With both filters, categoriaId 3 and text "to" give " WHERE  C.categoria_id = 3
				// AND  C.nombre LIKE ?" with argument "to%". That matches names that start with
				// "to".
				if(condicionProcesada) {
					query.append(" AND ");
				}
				// El texto buscado se pasa como argumento para no inyectarlo en el SQL
				query.append(" C."+NOMBRE_FIELD).append(" LIKE ?");
				argumentos = new String[]{consulta + "%"};
			}
		}
		ordenamiento(query);
		Log.i(TAG,"Ejecutando consulta de productos: " + query.toString());
		List<ProductoDisplay> productos = new ArrayList<ProductoDisplay>();
		Cursor cursor = database.rawQuery(query.toString(), argumentos);
		extraerRegistros(cursor, productos);
		cursor.close();
		Log.i(TAG,"Cantidad de productos: " + productos.size());
		return productos;
	}
	
	/**
	 * The cursor columns are read by position, so they must follow the SELECT order in
	 * construirQueryBase. Only consecutive rows with the same id are merged into one
	 * ProductoDisplay. The ORDER BY puts a product's rows together and sorts them by ascending
	 * price.
	 */
	public void extraerRegistros(Cursor cursor, List<ProductoDisplay> productos) {
		if(cursor != null && cursor.moveToFirst()) {
			ProductoDisplay productoAnterior = null;
			do {
				int id = cursor.getInt(0);
				String nombre = cursor.getString(1);
				String tipo = cursor.getString(3);
				
				ProductoDisplay producto = null;
				// A repeated id reuses the object already added to the list, so only a new id adds
				// an entry and loads its icon file.
				if(productoAnterior != null && id == productoAnterior.getId()) {
					producto = productoAnterior;
				} else {
					producto = new ProductoDisplay();
					
					producto.setNombre(nombre);
					producto.setTipo(tipo);
					producto.setId(id);
					// favorito is stored as 0/1; only 1 maps to true.
					producto.setFavorito(cursor.getInt(2)==1);
					byte[] imagen = filePersistenceService.recuperarArchivo(TABLE+id+".png");
					producto.setIcono(imagen);
					productos.add(producto);
				}
				
				DetallePrecioDisplay detallePrecio = new DetallePrecioDisplay();
				detallePrecio.setPrecio(cursor.getDouble(4));
				detallePrecio.setPasillo(cursor.getString(5));
				detallePrecio.setNumero(cursor.getString(6));
				detallePrecio.setSubDivision(cursor.getString(7));
				detallePrecio.setLocalId(cursor.getInt(8));
				detallePrecio.setProducto(producto);
				// latitud and longitud may be NULL in INV_LOCAL; in that case the setters are
				// skipped and the bean keeps its defaults.
				if(!cursor.isNull(9)) {
					detallePrecio.setLatitud(cursor.getDouble(9));
				}
				if(!cursor.isNull(10)) {
					detallePrecio.setLongitud(cursor.getDouble(10));
				}

				// A row with price 0 and null pasillo, numero and subdivision is not added as a
				// price, though the product itself is still listed.
				if(detallePrecio.getPrecio()!=0 || detallePrecio.getPasillo() != null || detallePrecio.getNumero() != null || detallePrecio.getSubDivision() != null) {
					producto.addPrecio(detallePrecio);
				}
				productoAnterior = producto;
			} while(cursor.moveToNext());
		}
	}
	/**
	 * The inner joins drop any product without a type, a price row, or a price whose local exists
	 * in INV_LOCAL. A product with several prices appears once per price row.
	 */
	public StringBuilder construirQueryBase() {
		StringBuilder query = new StringBuilder("SELECT ");
		query.append(" C."+ID_FIELD).append(",");
		query.append(" C."+NOMBRE_FIELD).append(",");
		query.append(" C."+FAVORITO_FIELD).append(",");
		query.append(" T.nombre").append(",");
		query.append(" P.precio").append(",");
		query.append(" L.pasillo").append(",");
		query.append(" L.numero").append(",");
		query.append(" L.subdivision").append(", ");
		query.append(" P.local_id").append(", ");
		query.append(" L.latitud").append(", ");
		query.append(" L.longitud").append(" ");

		query.append(" FROM ").append(TABLE+" C");
		query.append(" INNER JOIN ").append("CAT_TIPO T");
		query.append(" ON ")
				.append(" C."+TIPO_FIELD)
				.append("=")
				.append(" T.id");
		query.append(" INNER JOIN ").append("INV_PRECIO P");
		query.append(" ON ")
				.append(" C."+ID_FIELD)
				.append("=")
				.append(" P.producto_id");
		query.append(" INNER JOIN ").append("INV_LOCAL L");
		query.append(" ON ")
				.append(" P.local_id").append("=").append(" L.id");
		return query;
	}
	/**
	 * The appended " ; " ends the statement, so this must be the last thing added to the query,
	 * after any WHERE.
	 */
	public void ordenamiento(StringBuilder query) {
		query.append(" ORDER BY ").append(" C."+FAVORITO_FIELD+" DESC").append(" , ");
		query.append(" C."+NOMBRE_FIELD+" ASC").append(" , ");
		query.append(" P.precio ASC").append(" ; ");
	}
	public void asignarFavorito(int productoId, boolean esFavorito) {
		ContentValues updateValues = new ContentValues();
		updateValues.put(FAVORITO_FIELD, esFavorito?1:0);
		// Sets the flag for the single row whose id matches; productoId is an int, so only digits
		// are concatenated.
		database.update(TABLE, updateValues, " ID = " + productoId, null);
	}
}

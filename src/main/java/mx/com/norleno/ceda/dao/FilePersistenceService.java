/*
 * Stores and loads named byte arrays in the INV_IMAGEN table through the shared handler's
 * database. Both methods catch and print any exception instead of passing it on.
 */
package mx.com.norleno.ceda.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class FilePersistenceService {
	private SqlLiteHandler handler;
	public static final String TAG = "APPCEDA_FILE_PERSISTENCE";
	
	public FilePersistenceService(SqlLiteHandler handler){
		this.handler = handler;
	}
	
	public void almacenarArchivo(String nombre, byte[] contenido) {
			
		SQLiteStatement insertStmt = null;
		try{
			SQLiteDatabase database = this.handler.getWritableDatabase();
			final String INSERT_SQL = "INSERT INTO INV_IMAGEN (nombre,contenido) VALUES(?,?)";
			insertStmt = database.compileStatement(INSERT_SQL); 
			insertStmt.clearBindings();
			insertStmt.bindString(1, nombre); 
			// When contenido is null the second parameter stays unbound after clearBindings, so
			// SQLite inserts the row with a NULL content.
			if( contenido != null )
				insertStmt.bindBlob(2, contenido);
			insertStmt.executeInsert();
		}catch(Exception e ){
			e.printStackTrace();
		}finally{
			// Releases the statement, also after a failed insert; the handler's connection stays
			// open for the DAOs that share it.
			if( insertStmt != null )
				insertStmt.close();
		}
		
	}
	
	public byte[] recuperarArchivo(String nombre){
		// Starts as an empty array, which is returned when no row matches or the query throws. If
		// several rows share the name, only the first row the query returns is used.
		byte[] imagen = new byte[0];
		try{
			SQLiteDatabase db   = this.handler.getWritableDatabase();
			String sql = "SELECT contenido FROM INV_IMAGEN WHERE nombre = ?";
			Cursor cursor = db.rawQuery(sql, new String[]{ nombre });
			if (cursor.moveToFirst()) {
				imagen = cursor.getBlob(0);
			}
			
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}catch(Exception e ){
			e.printStackTrace();
		}
		return imagen;
	}
}

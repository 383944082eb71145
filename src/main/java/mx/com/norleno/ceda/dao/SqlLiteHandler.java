/*
 * Opens the app's SQLite database. On first creation it runs the statements of the raw "init"
 * resource, which it reads as UTF-8 text and splits at semicolons. It also offers single-row
 * inserts wrapped in a transaction. The Context it keeps is needed to open that resource.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import mx.com.norleno.appceda.R;

public class SqlLiteHandler extends SQLiteOpenHelper{
	static final String DB_NAME = "AppCeda.db";	
	/**
	 * onUpgrade is empty, so raising this version runs no migration on existing databases.
	 */
	static final int DB_VERSION = 1;
	static final String TAG = "APPCEDA_SQLITEHANDLER";
	private Context context;
	
	public SqlLiteHandler(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
		this.context = c;
	}
	public SqlLiteHandler(Context c, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(c, name, factory, version);
		this.context = c;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not yet exist, so later
		// changes to the script do not reach installed databases.
		String[] queries = obtenerQueries();
		for(String sql : queries) {
			Log.i(TAG,"Ejecutando SQL: " + sql);
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}

	protected String[] obtenerQueries() {
		Reader in = null;
		try {
			final StringBuilder stringBuilder = new StringBuilder(1024);
			try
			{
				// Opening the resource and creating the reader are wrapped so that an IOException
				// there surfaces as an unchecked RuntimeException.
				final InputStream inputStream = new BufferedInputStream(context.getResources().openRawResource(R.raw.init));
				in = new InputStreamReader(inputStream, "UTF-8");
			}
			catch (IOException e) {
				throw new RuntimeException(e);
			}
			final char[] buf = new char[1024];
			int numRead = 0;
			// The resource is read in 1024-char chunks until read returns -1, and each chunk is
			// appended in order.
			while ((numRead = in.read(buf)) != -1) {
			    String readData = String.valueOf(buf, 0, numRead);
			    stringBuilder.append(readData);
			}
			in.close();
			in = null;
			// The text is split at every ';'. Each statement in the script must end with one, and
			// no statement may contain a ';' in its own text.
			return stringBuilder.toString().split(";");
		} catch (IOException exc) {
			throw new RuntimeException(exc);
		} finally {
			if(in!=null) {
				try {
					in.close();
				}catch(IOException exc) {
					
				}
			}
		}
	}
	/**
	 * Wraps a single insert in a transaction and leaves the database open for the DAOs that share
	 * it; a failed insert is ignored by insert, which returns -1.
	 */
	public void insertarRegistro(String table, ContentValues registro) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			insertarRegistro(db, table, registro);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * This overload takes an open database, so a caller can run several inserts inside its own
	 * transaction.
	 */
	public void insertarRegistro(SQLiteDatabase db, String table,	ContentValues registro) {
		db.insert(table, null, registro);
	}
}

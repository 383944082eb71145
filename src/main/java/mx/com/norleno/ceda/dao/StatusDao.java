/*
 * Keeps the app's update timestamps in SIS_STATUS, a table that actualizarStatus trims back to one
 * row with two millisecond columns, one for general information and one for prices.
 * setSqlLiteHandler must run first, because it stores the handler and opens the writable database
 * that the other methods use. Readers query a single row and turn the stored long into a Calendar.
 * They then format it, compare it with a server time, or hand it to Status to decide whether a new
 * download is due. actualizarStatus is the writer that trims extra rows and sets one column.
 */
package mx.com.norleno.ceda.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mx.com.norleno.ceda.beans.Status;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase encargada de verificar fechas de actualizacion.
 */
public class StatusDao implements
		CedaDao<Status> {

	public static final String TAG = "APPCEDA_STATUS_DAO";

	public static final String TABLE = "SIS_STATUS";

	/**
	 * Both columns hold epoch milliseconds, as written by almacenarObjetos and actualizarStatus.
	 */
	public static final String ULTIMA_ACTUALIZACION_INFORMACION_FIELD = "ultima_actualizacion_informacion";

	public static final String ULTIMA_ACTUALIZACION_PRECIOS_FIELD = "ultima_actualizacion_precios";

	public static final String JSON_ULTIMA_ACTUALIZACION_INFORMACION_FIELD = "ultimaActualizacionInformacion";

	public static final String JSON_ULTIMA_ACTUALIZACION_PRECIOS_FIELD = "ultimaActualizacionPrecios";

	/**
	 * Opened in setSqlLiteHandler and reopened by actualizarStatus if it is found closed; all
	 * queries in this class except imprimirEstadisticas go through it.
	 */
	private SQLiteDatabase database;
	private SqlLiteHandler handler;

	/**
	 * Obtiene la ultima fecha de actualizacion de la informacion y la devuelve
	 * en texto.
	 * 
	 * @return Texto con la ultima fecha de actualizacion de la informacion.
	 */
	public String obtenerUltimaActualizacionInformacion() {

		// The limit "1" reads only the first row, which matches the single row that
		// actualizarStatus keeps.
		Cursor cursorDescargaInfo = database.query(TABLE,
				new String[] { ULTIMA_ACTUALIZACION_INFORMACION_FIELD }, null,
				new String[] {}, null, null, null, "1");

		String ultimaActualizacion = null;

		// With no row or no cursor the method returns null instead of a text date.
		if (cursorDescargaInfo != null && cursorDescargaInfo.moveToFirst()) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(cursorDescargaInfo.getLong(0));

			// Clears only the seconds field of the stored time; the millisecond field is left as
			// stored.
			calendar.set(Calendar.SECOND, 0);

			Status status = new Status();
			status.setUltimaActualizacionInformacion(calendar);
			ultimaActualizacion = status.getUltimaActualizacionInformacionString();
		}
		if (cursorDescargaInfo != null) cursorDescargaInfo.close();

		return ultimaActualizacion;
	}

	/**
	 * Verifica si la base de datos esta inicializada.
	 * 
	 * @return True si esta inicializada.
	 */
	public boolean estaInicializado() {

		Cursor cursor = database.query(TABLE, new String[] {
				ULTIMA_ACTUALIZACION_PRECIOS_FIELD,
				ULTIMA_ACTUALIZACION_INFORMACION_FIELD }, null,
				new String[] {}, null, null, null, "1");

		// True as soon as the table has any row, even if its timestamp columns are null.
		boolean inicializado = cursor.getCount() > 0;
		cursor.close();

		return inicializado;
	}

	/**
	 * Verifica si se deberian actualizar los precios.
	 * 
	 * @return Resultado de la verificacion.
	 */
	public boolean debeSolicitarActualizacionPrecios() {
		// Verificamos si se deberian actualizar los precios de nuevo.

		Cursor cursorDescargaInfo = database.query(TABLE,
				new String[] { ULTIMA_ACTUALIZACION_PRECIOS_FIELD }, null,
				new String[] {}, null, null, null, "1");

		// The result of moveToFirst is not checked here, so a row must already exist;
		// estaInicializado tells whether one does.
		cursorDescargaInfo.moveToFirst();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cursorDescargaInfo.getLong(0));
		cursorDescargaInfo.close();

		Status status = new Status();
		status.setUltimaActualizacionPrecios(calendar);

		// Status makes the decision from the stored time and the argument 1; the rule itself lives
		// in Status.
		boolean debeActualizar = status.debeSolicitarActualizacionPrecios(1);

		Log.i(TAG, "Debe actualizar precios: " + debeActualizar + " Horas: 12 "
				+ status.getUltimaActualizacionInformacionString());

		return debeActualizar;
	}

	/**
	 * Verifica si se debe solicitar al servidor una actualizacion de la
	 * informacion.
	 * 
	 * @return Resultado de la verificacion.
	 */
	public boolean debeSolicitarActualizacionInformacion() {

		Cursor cursorDescargaInfo = database.query(TABLE,
				new String[] { ULTIMA_ACTUALIZACION_INFORMACION_FIELD }, null,
				new String[] {}, null, null, null, "1");

		cursorDescargaInfo.moveToFirst();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(cursorDescargaInfo.getLong(0));
		cursorDescargaInfo.close();

		Status status = new Status();
		status.setUltimaActualizacionInformacion(calendar);

		// Same flow as for prices, here with 12 passed to Status.
		boolean debeActualizar = status.debeSolicitarActualizacionInformacion(12);

		Log.i(TAG, "Debe actualizar información: " + debeActualizar
				+ " Horas: 12 " + status.getUltimaActualizacionInformacionString());

		return debeActualizar;
	}

	/**
	 * Obtiene la ultima fecha de actualizacion de precios.
	 * 
	 * @return Fecha de la ultima actualizacion de precios.
	 */
	public String obtenerFechaUltimaActualizacionPrecios() {
		Cursor cursorUltimaActualizacion = database.query(TABLE,
				new String[] { ULTIMA_ACTUALIZACION_PRECIOS_FIELD }, null,
				new String[] {}, null, null, null, "1");

		cursorUltimaActualizacion.moveToFirst();

		Calendar ultimaActualizacion = Calendar.getInstance();

		ultimaActualizacion
				.setTimeInMillis(cursorUltimaActualizacion.getLong(0));
		cursorUltimaActualizacion.close();

		// The es-MX locale writes the month as a Spanish abbreviation, and the pattern leaves
		// seconds out.
		SimpleDateFormat fecha = new SimpleDateFormat("dd-MMM-yyyy HH:mm",
				new Locale("es", "MX"));

		String fechaActualizacionPrecios = fecha.format(ultimaActualizacion
				.getTime());

		return fechaActualizacionPrecios;
	}

	@Override
	public void setSqlLiteHandler(SqlLiteHandler handler) {
		this.handler = handler;

		// The writable database is opened once here, and every query method depends on this call
		// having been made.
		database = this.handler.getWritableDatabase();
	}

	@Override
	public List<Status> mapearObjetos(
			JSONObject jsonObject) throws JSONException {

		return null;
	}

	@Override
	public void almacenarObjetos(List<Status> objetos) {

		// Only the first Status is stored; an empty list makes get(0) throw
		// IndexOutOfBoundsException, and either calendar left null fails at getTimeInMillis.
		Status status = objetos.get(0);

		ContentValues contentValues = new ContentValues();

		contentValues.put(ULTIMA_ACTUALIZACION_INFORMACION_FIELD, status
				.getUltimaActualizacionInformacion().getTimeInMillis());

		contentValues.put(ULTIMA_ACTUALIZACION_PRECIOS_FIELD, status
				.getUltimaActualizacionPrecios().getTimeInMillis());

		this.handler.insertarRegistro(TABLE, contentValues);
	}

	public void actualizarStatus(String updateField, long time) {

		// Reopens the connection when it was closed elsewhere, since the transaction below needs
		// it open.
		if(!database.isOpen()){
			
			database = this.handler.getWritableDatabase();
			
		}
		
		// The count is taken before any delete, so the insert-or-update choice below still sees
		// the old row count.
		long tamañoTabla = DatabaseUtils.queryNumEntries(database, TABLE);

		Log.i(TAG, "Verificando tamaño de la tabla: " + database + " " + TABLE
				+ " " + tamañoTabla);

		database.beginTransaction();

		try {

			// Keeps only rows whose information timestamp equals the newest one; with rows at 100,
			// 200 and 300 ms only the 300 row stays, and several rows sharing 300 would all stay.
			if (tamañoTabla > 1) {

				// Verificamos que solo un registro se almacene.

				String deleteSentence = "DELETE FROM " + TABLE
						+ " WHERE ultima_actualizacion_informacion NOT IN "
						+ "(SELECT ultima_actualizacion_informacion FROM "
						+ TABLE
						+ " ORDER BY ultima_actualizacion_informacion DESC LIMIT 1); ";

				Log.i(TAG, "Eliminando registros sobrantes: " + deleteSentence);

				database.execSQL(deleteSentence);
			}

			// An empty table gets a new row with only updateField set; the other column stays
			// unset until a later call fills it.
			if (tamañoTabla == 0) {
				// Se inserta un registro
				ContentValues contentValues = new ContentValues();

				contentValues.put(updateField, time);

				Log.i(TAG, "Insertando actualizacion de STATUS: "
						+ contentValues.toString());
				
				handler.insertarRegistro(database, TABLE, contentValues);

			} else {

				// Se actualiza un registro existente.
				ContentValues contentValues = new ContentValues();

				contentValues.put(updateField, time);

				Log.i(TAG, "Actualizando STATUS: " + contentValues.toString());
				
				
				// No where clause, so every remaining row gets the new value; after the trim above
				// that is normally a single row.
				database.update(TABLE, contentValues, null, null);

			}

			// Without this mark, endTransaction in the finally block rolls back both the delete
			// and the write.
			database.setTransactionSuccessful();

		} finally {

			database.endTransaction();

		}

	}

	@SuppressLint("SimpleDateFormat")
	public boolean debeActualizar(String updateField, long time) {

		Cursor cursor = database.query(TABLE, new String[] { updateField }, null, new String[] {}, null, null,
				null, "1");

		boolean debeActualizar = true;

		// With no row or no cursor the method answers true, so a missing record always asks for an
		// update.
		if (cursor != null && cursor.moveToFirst()) {

			long ultimaActualizacion = cursor.getLong(0);

			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(ultimaActualizacion);

			// Only seconds are cleared, so 10:15:42.500 becomes 10:15:00.500 and matches a time
			// argument only if that value also ends in exactly 500 ms.
			calendar.set(Calendar.SECOND, 0);

			ultimaActualizacion = calendar.getTimeInMillis();

			// The formatted log line and BugSense event are built only when INFO logging is
			// enabled for TAG; the returned value does not depend on them.
			if (Log.isLoggable(TAG, Log.INFO)) {
				Date ultimaAct = new Date(time);
				Date fechaDesc = new Date(ultimaActualizacion);
				SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				Log.i(TAG, "Debe actualizar = " + updateField + " " + s.format(ultimaAct) + " " + s.format(fechaDesc) + " " + (time != ultimaActualizacion));
				BugSenseHandler.sendEvent("Debe actualizar = " + updateField + " " + s.format(ultimaAct) + " " + s.format(fechaDesc) + " " + (time != ultimaActualizacion));
			}
			// Any difference, earlier or later, means an update is due; only an exact millisecond
			// match returns false.
			debeActualizar = time != ultimaActualizacion;

		}
		if (cursor != null) cursor.close();

		return debeActualizar;

	}
	
	/**
	 * Logs the row counts of seven tables, using a readable database taken from the handler
	 * instead of the database field.
	 */
	public void imprimirEstadisticas(){
		SQLiteDatabase database = handler.getReadableDatabase();

		long cuenta = DatabaseUtils.queryNumEntries(database, TipoDao.TABLE);

		Log.i(TAG, "CAT_TIPO= " + cuenta);

		cuenta = DatabaseUtils.queryNumEntries(database, "CAT_CATEGORIA");

		Log.i(TAG, "CAT_CATEGORIA= " + cuenta);

		cuenta = DatabaseUtils.queryNumEntries(database,
				"TXT_SECCION");

		Log.i(TAG, "TXT_SECCION= " + cuenta);

		cuenta = DatabaseUtils.queryNumEntries(database,
				"CAT_DEFINICION_ELEMENTO_INTERES");

		Log.i(TAG, "CAT_DEFINICION_ELEMENTO_INTERES= " + cuenta);

		cuenta = DatabaseUtils.queryNumEntries(database,
				"INV_ELEMENTO_INTERES");

		Log.i(TAG, "INV_ELEMENTO_INTERES= " + cuenta);

		cuenta = DatabaseUtils.queryNumEntries(database, "CAT_PRODUCTO");

		Log.i(TAG, "CAT_PRODUCTO= " + cuenta);
		
		cuenta = DatabaseUtils.queryNumEntries(database, "INV_PRECIO");

		Log.i(TAG, "INV_PRECIO= " + cuenta);
	}
}

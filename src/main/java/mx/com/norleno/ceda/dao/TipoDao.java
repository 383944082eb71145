/*
 * Maps the "tipos" array of a server JSON reply into Tipo objects and writes each one as a row of
 * CAT_TIPO. The writes go through the handler given in setSqlLiteHandler, which must be set before
 * almacenarObjetos runs.
 */
package mx.com.norleno.ceda.dao;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.Tipo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase tipo DAO encargado de ejecutar acciones de persistencia y mapeo del
 * objeto {@link Tipo}.
 */
public class TipoDao implements CedaDao<Tipo> {

	public static final String TABLE = "CAT_TIPO";

	public static final String ID_FIELD = "id";

	public static final String NOMBRE_FIELD = "nombre";

	private SqlLiteHandler handler;

	@Override
	public List<Tipo> mapearObjetos(JSONObject jsonObject)
			throws JSONException {

		List<Tipo> lista = new ArrayList<Tipo>();

		JSONArray jsonArray = jsonObject.optJSONArray("tipos");

		// A reply without a "tipos" array yields an empty list, not an error; an element missing
		// id or nombre makes getInt or getString throw JSONException.
		if (jsonArray != null) {

			for (int i = 0; i < jsonArray.length(); i++) {

				Tipo tipo = new Tipo();

				tipo.setId(jsonArray.getJSONObject(i).getInt("id"));

				tipo.setNombre(jsonArray.getJSONObject(i).getString("nombre"));

				lista.add(tipo);

			}

		}

		return lista;
	}

	@Override
	public void almacenarObjetos(List<Tipo> objetos) {

		for (Tipo tipo : objetos) {

			ContentValues contentValues = new ContentValues();

			contentValues.put("id", tipo.getId());

			contentValues.put("nombre", tipo.getNombre());

			// One insert per Tipo with no transaction or duplicate check here, so a repeated id is
			// left to the handler and the table.
			handler.insertarRegistro(TABLE, contentValues);

		}

	}

	@Override
	public void setSqlLiteHandler(SqlLiteHandler handler) {

		this.handler = handler;

	}
}

/*
 * Contract the DAOs follow: map a JSON reply to objects, receive the database handler, then store
 * the mapped objects.
 */
package mx.com.norleno.ceda.dao;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface CedaDao<T>{
	List<T> mapearObjetos(JSONObject parent) throws JSONException;
	void setSqlLiteHandler(SqlLiteHandler handler);
	void almacenarObjetos(List<T> objetos);
}

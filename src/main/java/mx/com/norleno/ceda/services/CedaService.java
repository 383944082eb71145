/*
 * Keeps the local CEDA database in step with the server: it downloads JSON through the network
 * manager, turns each section into beans with a DAO, and stores them through the one
 * SqlLiteHandler that every DAO here is given. Catalog data (install or update) is written only
 * after it matches the counts in its summary, and then its date is saved in the status table;
 * prices replace the stored ones and record their own date. procesarDescarga picks the step from a
 * type string, and checked JSON, encoding and date errors come back out as RuntimeException.
 */
package mx.com.norleno.ceda.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mx.com.norleno.ceda.beans.Precio;
import mx.com.norleno.ceda.beans.Resumen;
import mx.com.norleno.ceda.beans.display.ProductoDisplay;
import mx.com.norleno.ceda.dao.CategoriaDao;
import mx.com.norleno.ceda.dao.ElementoInteresDao;
import mx.com.norleno.ceda.dao.LocalDao;
import mx.com.norleno.ceda.dao.PrecioDao;
import mx.com.norleno.ceda.dao.ProductoDao;
import mx.com.norleno.ceda.dao.ResumenDao;
import mx.com.norleno.ceda.dao.SeccionDao;
import mx.com.norleno.ceda.dao.SqlLiteHandler;
import mx.com.norleno.ceda.dao.StatusDao;
import mx.com.norleno.ceda.dao.TipoDao;
import mx.com.norleno.ceda.network.CedaNetworkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementación real de los servicios utilizados para descargar, almacenar y consultar información en CEDA.
 * 
 *
 */
@SuppressLint("SimpleDateFormat")
public class CedaService implements CedaServiceInterface{

	/**
	 * Tag for every log line here; validarExtraccion also uses it with Log.isLoggable to decide
	 * whether to log each count check.
	 */
	private final String TAG = "APPCEDA_CEDA_SERVICE";
	
	private Context context;

	
	private CedaNetworkManager networkManager;

	private SqlLiteHandler handler;
	
	
	/**
	 * The network manager is built from the context, while the handler is kept so each DAO created
	 * per call reads and writes the same database.
	 */
	public CedaService (Context context, SqlLiteHandler handler){
		this.context = context;
		this.networkManager = new CedaNetworkManager (this.context);
		this.handler = handler;
	}
	
	/**
	 * Installation downloads the full data set and sends it down the same map, validate and store
	 * path as an update.
	 */
	public void procesarInstalacion() {
		try {
			JSONObject jsonObject = this.networkManager.descargarInformacionInstalacion();
			procesarInformacionActualizacion(jsonObject);
		} catch (JSONException e) {
			throw new RuntimeException (e);
		}
	}

	/**
	 * The given date is passed to the download so the server can answer with what changed since
	 * then.
	 */
	public void procesarActualizacion(String fechaActualizacion) {
		try {
			JSONObject jsonObject = this.networkManager.descargarActualizacionInformacion(fechaActualizacion);
			procesarInformacionActualizacion(jsonObject);
		} catch (JSONException e) {
			throw new RuntimeException (e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException (e);
		}
	}
	
	/**
	 * The new prices are mapped before the old ones are deleted, so an exception while downloading
	 * or mapping leaves the stored prices in place.
	 */
	public void procesarPrecios() {
		JSONObject jsonObject;
		try {
			jsonObject = this.networkManager.descargarActualizacionPrecios();
			PrecioDao precioDao = new PrecioDao ();
			ResumenDao resumenDao = new ResumenDao ();
			
			precioDao.setSqlLiteHandler(this.handler);
			
			List<Precio> precios = precioDao.mapearObjetos(jsonObject);
			
			precioDao.eliminarPrecios();
			precioDao.almacenarObjetos (precios);
			
			// The first summary carries the server date, which is recorded only after the new
			// prices are stored, so a run that fails earlier keeps the old date.
			Resumen resumen = resumenDao.mapearObjetos(jsonObject).get(0);
			
			StatusDao statusDao = new StatusDao ();
			statusDao.setSqlLiteHandler(this.handler);
			statusDao.actualizarStatus("ultima_actualizacion_precios", resumen.getUltimaActualizacion());
			
			
		} catch (JSONException e) {
			// The error is sent to BugSense and then rethrown, so callers still see the failure.
			BugSenseHandler.sendException(e);
			throw new RuntimeException (e);
		}
		
		
	}
	/**
	 * Every section is mapped before any is stored, and the LinkedHashMap keys are the names
	 * validarExtraccion looks up. Storing runs only when validation passes; otherwise nothing is
	 * written and the saved information date stays the same.
	 */
	public void procesarInformacionActualizacion (JSONObject jsonObject) throws JSONException{
		
		TipoDao tipoDao = new TipoDao ();
		CategoriaDao categoriaDao = new CategoriaDao ();
		ProductoDao productoDao = new ProductoDao ();
		SeccionDao seccionDao = new SeccionDao ();
		ElementoInteresDao definicionElementoInteresDao = new ElementoInteresDao ();
		LocalDao localDao = new LocalDao ();
		ResumenDao resumenDao = new ResumenDao ();
		StatusDao statusDao = new StatusDao ();

		tipoDao.setSqlLiteHandler(this.handler);
		categoriaDao.setSqlLiteHandler(this.handler);
		productoDao.setSqlLiteHandler(this.handler);
		seccionDao.setSqlLiteHandler(this.handler);
		definicionElementoInteresDao.setSqlLiteHandler(this.handler);
		localDao.setSqlLiteHandler(this.handler);
		statusDao.setSqlLiteHandler(this.handler);
		
		Map<String, List> elementos = new LinkedHashMap<String, List>();
		elementos.put("TIPO", tipoDao.mapearObjetos(jsonObject));
		elementos.put("CATEGORIA", categoriaDao.mapearObjetos(jsonObject));
		elementos.put("PRODUCTO", productoDao.mapearObjetos(jsonObject));
		elementos.put("SECCION", seccionDao.mapearObjetos(jsonObject));
		elementos.put("ELEMENTOS_INTERES", definicionElementoInteresDao.mapearObjetos(jsonObject));
		elementos.put("LOCAL", localDao.mapearObjetos(jsonObject));
		
		// get(0) needs at least one mapped summary; an empty list makes it throw
		// IndexOutOfBoundsException.
		Resumen resumen = resumenDao.mapearObjetos(jsonObject).get(0);
		
		// Validation runs here only for the log line; the check below runs it again to decide.
		Log.i(TAG, "Validando extraccion " + validarExtraccion(resumen, elementos));
		
		if (validarExtraccion(resumen, elementos)){
			// Sections are stored in the same order they were mapped: types, categories, products,
			// sections, points of interest, locals.
			tipoDao.almacenarObjetos(elementos.get("TIPO"));
			categoriaDao.almacenarObjetos(elementos.get("CATEGORIA"));
			productoDao.almacenarObjetos(elementos.get("PRODUCTO"));
			seccionDao.almacenarObjetos(elementos.get("SECCION"));
			definicionElementoInteresDao.almacenarObjetos(elementos.get("ELEMENTOS_INTERES"));
			localDao.almacenarObjetos(elementos.get("LOCAL"));
			
			statusDao.actualizarStatus("ultima_actualizacion_informacion", resumen.getUltimaActualizacion());

		}
		
	}
	
	/**
	 * Starts from the summary's success flag, then requires each section count to equal the size
	 * of its mapped list; the points-of-interest list is not checked.
	 */
	public boolean validarExtraccion(Resumen resumen, Map<String, List> elementos) {
		// These checks only produce output when DEBUG logging is enabled for the tag, even though
		// they log at info level.
		if (Log.isLoggable(TAG, Log.DEBUG)){
			Log.i(TAG, "Es exito? " + resumen.isExito());
			Log.i(TAG, "Categorias " + (resumen.getCategorias() == (elementos.get("CATEGORIA")).size()));
			Log.i(TAG, "Tipos " + (resumen.getTipos() == (elementos.get("TIPO")).size()));
			Log.i(TAG, "Productos " + (resumen.getProductos() == (elementos.get("PRODUCTO")).size()));
			Log.i(TAG, "Secciones " + (resumen.getSecciones() == (elementos.get("SECCION")).size()));
			Log.i(TAG, "Locales " + (resumen.getLocales() == (elementos.get("LOCAL")).size() || (elementos.get("LOCAL")).size() == 1 && resumen.getLocales() == 0));
		}
		
		boolean exito = resumen.isExito();
		
		// Each step is short-circuited with &&, so once one count fails the later comparisons are
		// skipped.
		if (exito) {
			exito = exito && resumen.getCategorias() == (elementos.get("CATEGORIA")).size();
			exito = exito && resumen.getTipos() == (elementos.get("TIPO")).size();
			exito = exito && resumen.getProductos() == (elementos.get("PRODUCTO")).size();
			exito = exito && resumen.getSecciones() == (elementos.get("SECCION")).size();
			// && binds tighter than ||, so locals pass when the counts match or when the summary
			// says 0 and exactly one local was mapped. Example: summary 0 with one local gives
			// true, summary 0 with two gives false, summary 3 with three gives true.
			exito = exito && (resumen.getLocales() == (elementos.get("LOCAL")).size() || (elementos.get("LOCAL")).size() == 1 && resumen.getLocales() == 0);
		}
		
		
		return exito;
	}

	/**
	 * Consulta el status de la aplicación mediante un servicio remoto y evalua si es necesario descargar una actualización al sistema.
	 * @return mapa con la indicación de si se debe actualizar la información y los precios
	 */
	protected Map<String,Object> evaluarRevisionActualizacion (){
		// Left empty when the server's status lacks either date, so the caller then gets no update
		// decision.
		Map<String, Object> resultado = new LinkedHashMap<String, Object>();
		try {
			JSONObject jsonObject = this.networkManager.descargarStatus();
			// Server dates must follow this pattern; a date that does not parse ends as a
			// RuntimeException.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			StatusDao statusDao = new StatusDao ();
			statusDao.setSqlLiteHandler(this.handler);
			// Both dates must be present, because each one is compared with its own stored status
			// entry.
			if (! (jsonObject.isNull("ultimaActualizacionInformacion") || jsonObject.isNull("ultimaActualizacionPrecios"))){
				Log.i (TAG, "Ultima actualización información reportada: " + jsonObject.getString("ultimaActualizacionInformacion"));		
				Log.i (TAG, "Ultima actualización precios reportada: " + jsonObject.getString("ultimaActualizacionPrecios"));		

				Date fechaActualizacionInformacion = df.parse(jsonObject.getString("ultimaActualizacionInformacion"));
				Date fechaActualizacionPrecios = df.parse(jsonObject.getString("ultimaActualizacionPrecios"));
				
				// The stored dates are left as they are: each download stores its own date once it
				// succeeds, so the update asks for the changes since the last one stored and a failed
				// download is tried again by the next check.
				resultado.put("ultima_actualizacion_informacion", statusDao.debeActualizar("ultima_actualizacion_informacion", fechaActualizacionInformacion.getTime()));
				resultado.put("ultima_actualizacion_precios", statusDao.debeActualizar("ultima_actualizacion_precios", fechaActualizacionPrecios.getTime()));
			}
		} catch (JSONException e) {
			throw new RuntimeException (e);
		} catch (ParseException e) {
			throw new RuntimeException (e);
		}
		return resultado;
	}

	/**
	 * Favorites come straight from the product DAO on the shared handler.
	 */
	public List<ProductoDisplay> obtenerProductosFavoritos (){
		ProductoDao productoDao = new ProductoDao ();
		productoDao.setSqlLiteHandler(this.handler);
		return productoDao.obtenerProductosFavoritos();
	}
	
	/**
	 * Filtering by category and text is done entirely by the product DAO.
	 */
	public List<ProductoDisplay> obtenerProductosFiltrados (Integer categoriaId, String query){
		ProductoDao productoDao = new ProductoDao ();
		productoDao.setSqlLiteHandler(this.handler);
		return productoDao.obtenerProductosFiltrados(categoriaId, query);
	}

	@Override
	public Map<String,Object> procesarDescarga(String tipoDescarga) {
		// Only the update check fills this map; every other download type returns it empty, and an
		// unknown type throws.
		Map<String, Object> resultado = new LinkedHashMap<String, Object>();
		if (CedaServiceInterface.DESCARGAR_REVISION_ACTUALIZACION.equals(tipoDescarga))
			resultado = evaluarRevisionActualizacion();
		else if (CedaServiceInterface.DESCARGAR_PRECIOS.equals(tipoDescarga))
			procesarPrecios();
		else if (CedaServiceInterface.DESCARGAR_ACTUALIZACION.equals(tipoDescarga)){
			StatusDao status = new StatusDao();
			status.setSqlLiteHandler(handler);
			// The stored information date becomes the starting date for the download, so only
			// changes after the last saved update are requested.
			String ultimaActualizacionInformacion = status.obtenerUltimaActualizacionInformacion();
			Log.i(TAG, "Descargando actualizacion " + ultimaActualizacionInformacion);
			procesarActualizacion(ultimaActualizacionInformacion);
		}
		else if (CedaServiceInterface.DESCARGAR_INSTALACION.equals(tipoDescarga))
			procesarInstalacion();
		else
			throw new RuntimeException ("Tipo de descarga invalido");
		return resultado;
	}

	/**
	 * The favorite flag of one product is written directly through the product DAO.
	 */
	public void asignarFavorito(int productoId, boolean esFavorito) {
		ProductoDao productoDao = new ProductoDao();
		productoDao.setSqlLiteHandler(handler);
		productoDao.asignarFavorito(productoId, esFavorito);
	}

	
}

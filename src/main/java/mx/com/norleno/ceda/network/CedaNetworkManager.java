package mx.com.norleno.ceda.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import mx.com.norleno.ceda.exception.DescargaServicioException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Descarga la informacion desde el servidor remoto.
 */
public class CedaNetworkManager {

	private final String TAG = "APPCEDA_NETWORK_MANAGER";

	private Context context;

	/**
	 * Constructor de la clase.
	 * 
	 * @param context
	 *            Contexto con el cual se instancia la clase.
	 */
	public CedaNetworkManager(Context context) {
		this.context = context;
	}

	/**
	 * Verifica si el dispostivo esta conectado via wifi.
	 * 
	 * @return Resultado de la verificacion.
	 */
	public boolean isWifiConnected() {

		// getActiveNetworkInfo returns null with no active network, which counts as not connected.
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI;

	}

	/**
	 * Verifica si el dispositivo esta conectado via datos.
	 * 
	 * @return Resultado de la verificacion.
	 */
	public boolean isDataConnected() {

		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		// Wi-Fi also counts here, so this is true whenever any Wi-Fi or mobile link is active.
		return networkInfo != null
				&& (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo
						.getType() == ConnectivityManager.TYPE_MOBILE);

	}

	/**
	 * Descarga la informacion de instalacion desde el servidor.
	 * 
	 * @return Objeto con el JSON obtenido.
	 */
	public JSONObject descargarInformacionInstalacion() {

		final String servicio = "http://precios-central.example/app_precios/api_mobile/install";

		return descargarInformacionJson(servicio);

	}

	/**
	 * Descarga la actualizacion de la informacion desde el servidor.
	 * 
	 * @param ultimaActualizacion
	 *            Fecha de la ultima actualizacion.
	 * @return Objeto con el JSON obtenido.
	 * @throws UnsupportedEncodingException
	 *             Si la codificacion no es soportada.
	 */
	public JSONObject descargarActualizacionInformacion(String ultimaActualizacion) throws UnsupportedEncodingException {

		final String servicio = "http://precios-central.example/app_precios/api_mobile/download_updates?fechaActualizacion=";

		Log.i(TAG, "Descargando actualizacion al " + ultimaActualizacion);
		
		// The date text is URL-encoded as UTF-8, so a space becomes "+" and ":" becomes "%3A".
		return descargarInformacionJson(servicio + URLEncoder.encode(ultimaActualizacion, "UTF-8"));

	}

	/**
	 * Descarga la informacion de precios desde el servidor.
	 * 
	 * @return Objeto con el JSON obtenido.
	 */
	public JSONObject descargarActualizacionPrecios() {

		final String servicio = "http://precios-central.example/app_precios/api_mobile/download_prices";

		return descargarInformacionJson(servicio);
	}

	/**
	 * Descarga la informacion sobre las fechas de actualizacion del servidor.
	 * 
	 * @return Objeto json con la informacion de las fechas de actualizacion del
	 *         servidor.
	 */
	public JSONObject descargarStatus() {

		final String servicio = "http://precios-central.example/app_precios/api_mobile/last_updated";

		return descargarInformacionJson(servicio);
	}

	/**
	 * Descarga la informacion de un objeto JSON mediante servicio web.
	 * 
	 * @param urlServicio
	 *            Url del servicio web.
	 * @return Objeto con el JSON obtenido.
	 */
	public JSONObject descargarInformacionJson(String urlServicio) {

		// Kept outside the try so the finally block can release whatever was opened.
		HttpURLConnection conn = null;
		BufferedReader reader = null;

		try {

			final URL url = new URL(urlServicio);

			Log.i(TAG, "Descargando URL " + url.toExternalForm());

			conn = (HttpURLConnection) url
					.openConnection();

			// A stalled read fails after 10 s and a connection attempt after 15 s, both surfacing
			// as IOException.
			conn.setReadTimeout(10000); // milliseconds
			conn.setConnectTimeout(15000); // milliseconds
			conn.setRequestMethod("GET");

			conn.setDoInput(true);

			conn.connect();

			conn.getHeaderField("Content-Length");

			// For 4xx and 5xx responses this throws IOException, which is wrapped below.
			InputStream in = conn.getInputStream();

			// The body is decompressed only when the server labels it gzip.
			if ("gzip".equals(conn.getContentEncoding())) {

				in = new GZIPInputStream(in);

			}

			reader = new BufferedReader(new InputStreamReader(
					in, "UTF-8"), 8);

			StringBuilder sb = new StringBuilder();

			String line = null;

			// readLine drops line breaks, so the lines are joined without separators before
			// parsing.
			while ((line = reader.readLine()) != null) {

				sb.append(line);

			}

			String json = sb.toString();

			Log.i(TAG, "Json parseado: " + json);

			// A body that is not a JSON object raises JSONException, wrapped like the network
			// errors.
			return new JSONObject(json);

		} catch (MalformedURLException e) {

			// Every failure leaves as DescargaServicioException with the original cause attached.
			throw new DescargaServicioException(e);

		} catch (ProtocolException e) {

			throw new DescargaServicioException(e);

		} catch (IOException e) {

			throw new DescargaServicioException(e);

		} catch (JSONException e) {

			throw new DescargaServicioException(e);

		} finally {

			// Releases the reader and the connection whether the download succeeded or failed.
			if (reader != null) {
				try {
					// Closing the reader also closes the underlying stream; a close failure is
					// ignored so it cannot hide the result or the original exception.
					reader.close();
				} catch (IOException e) {

				}
			}
			if (conn != null) {
				conn.disconnect();
			}

		}

	}

}

/*
 * Stand-in for the market's price server (http://precios-central.example/app_precios/api_mobile/),
 * which can't be had. It serves the four calls the app makes from a data folder:
 *   catalogo.json  the catalogue (tipos, categorias, productos, secciones, elementosInteres,
 *                  locales); an "icono" or "imagen" value names a PNG file of the folder, which
 *                  is sent as Base64
 *   precios.json   the prices: {"precios": [{local_id, producto_id, precio}]}
 * The catalogue's date is the last change of any file but precios.json, the prices' date the
 * last change of precios.json, both to the minute. Data that can't be read gives HTTP 500.
 * The app reaches it through the JVM's proxy settings (http.proxyHost, http.proxyPort).
 * Run it alone with: mvn compile exec:java -Dexec.mainClass=stubs.server.PriceServer
 *   -Dexec.classpathScope=compile -Dexec.arguments=stubs/server-data,8080
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public class PriceServer {

    public static final String PATH = "/app_precios/api_mobile/";
    private static final String CATALOGO = "catalogo.json";
    private static final String PRECIOS = "precios.json";
    /** Each catalogue list and the resumen count that tells its size. */
    private static final String[][] LISTAS = {
        {"tipos", "tipos"}, {"categorias", "categorias"}, {"productos", "productos"},
        {"secciones", "secciones"}, {"locales", "locales"}, {"elementosInteres", null}};

    private final File datos;
    private HttpServer server;

    public PriceServer(File datos) {
        this.datos = datos;
    }

    /** Starts on 127.0.0.1 at the given port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::responder);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void responder(HttpExchange exchange) throws IOException {
        String llamada = exchange.getRequestURI().getPath().substring(PATH.length());
        int estado = 200;
        String cuerpo;
        try {
            switch (llamada) {
                case "install":
                case "download_updates":
                    cuerpo = catalogo().toString();
                    break;
                case "download_prices":
                    cuerpo = precios().toString();
                    break;
                case "last_updated":
                    cuerpo = new JSONObject()
                            .put("ultimaActualizacionInformacion", fecha(fechaCatalogo()))
                            .put("ultimaActualizacionPrecios", fecha(new File(datos, PRECIOS).lastModified()))
                            .toString();
                    break;
                default:
                    estado = 404;
                    cuerpo = "Llamada desconocida: " + llamada;
            }
        } catch (IOException | JSONException | RuntimeException e) {
            estado = 500;
            cuerpo = "Datos ilegibles: " + e;
        }
        System.out.println("PriceServer: " + exchange.getRequestURI() + " -> " + estado);
        byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", estado == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(estado, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject catalogo() throws IOException, JSONException {
        JSONObject catalogo = leer(CATALOGO);
        JSONObject resumen = resumen(fechaCatalogo());
        for (String[] lista : LISTAS) {
            JSONArray elementos = catalogo.optJSONArray(lista[0]);
            if (elementos == null) {
                elementos = new JSONArray();
                catalogo.put(lista[0], elementos);
            }
            for (int i = 0; i < elementos.length(); i++) {
                ponerImagen(elementos.getJSONObject(i), "icono");
                ponerImagen(elementos.getJSONObject(i), "imagen");
            }
            if (lista[1] != null) {
                resumen.put(lista[1], elementos.length());
            }
        }
        return catalogo.put("resumen", resumen);
    }

    private JSONObject precios() throws IOException, JSONException {
        JSONObject precios = leer(PRECIOS);
        precios.getJSONArray("precios");
        return precios.put("resumen", resumen(new File(datos, PRECIOS).lastModified()));
    }

    private JSONObject resumen(long fecha) throws JSONException {
        return new JSONObject().put("exito", true).put("mensajeError", "").put("ultimaActualizacion", fecha(fecha));
    }

    private void ponerImagen(JSONObject elemento, String campo) throws IOException, JSONException {
        if (elemento.has(campo)) {
            byte[] png = Files.readAllBytes(new File(datos, elemento.getString(campo)).toPath());
            elemento.put(campo, Base64.getEncoder().encodeToString(png));
        }
    }

    private JSONObject leer(String archivo) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(datos, archivo).toPath()), StandardCharsets.UTF_8));
    }

    /** Last change of the catalogue: of any file of the folder but the prices. */
    private long fechaCatalogo() throws IOException {
        File[] archivos = datos.listFiles();
        if (archivos == null || !new File(datos, CATALOGO).isFile()) {
            throw new IOException("No hay catálogo en " + datos);
        }
        long fecha = 0;
        for (File archivo : archivos) {
            if (!archivo.getName().equals(PRECIOS)) {
                fecha = Math.max(fecha, archivo.lastModified());
            }
        }
        return fecha;
    }

    /** The date to the minute, as the app compares it. */
    private static String fecha(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(new Date(millis));
    }

    public static void main(String[] args) throws IOException {
        int port = new PriceServer(new File(args[0])).start(Integer.parseInt(args[1]));
        System.out.println("Price server on http://127.0.0.1:" + port + PATH + " serving " + args[0]);
    }
}

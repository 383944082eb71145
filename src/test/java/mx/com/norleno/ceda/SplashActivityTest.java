package mx.com.norleno.ceda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mx.com.norleno.ceda.activity.InformationActivity;
import mx.com.norleno.ceda.activity.SplashActivity;
import mx.com.norleno.ceda.dao.SqlLiteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	@Test
	public void firstStartWithConnectionInstallsTheCatalogueAndThePricesThenOpensInformation() {
		SplashActivity splash = iniciarApp().get();

		assertOpensInformation(splash);
		// These counts equal the rows in the server's data folder, so each list was stored once.
		assertEquals(3, contar("CAT_TIPO"));
		assertEquals(3, contar("CAT_CATEGORIA"));
		assertEquals(6, contar("CAT_PRODUCTO"));
		assertEquals(2, contar("TXT_SECCION"));
		assertEquals(3, contar("INV_ELEMENTO_INTERES"));
		assertEquals(7, contar("INV_LOCAL"));
		assertEquals(14, contar("INV_PRECIO"));
		assertEquals("Tomate saladette (kg)", consultar("SELECT nombre FROM CAT_PRODUCTO WHERE id = 1"));
	}

	@Test
	public void firstStartWithoutConnectionShowsTheConnectivityDialogWhoseButtonClosesTheApp() {
		sinConexion();
		SplashActivity splash = iniciarApp().get();

		DialogFragment dialogo = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("conectividad");
		assertNotNull(dialogo);
		// While the connectivity dialog shows, no other activity may be started.
		assertNull(shadowOf(splash).getNextStartedActivity());
		((AlertDialog) dialogo.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
	}

	@Test
	public void laterStartWithoutConnectionOpensInformationWithTheStoredCatalogue() {
		iniciarApp();
		// The first start installed the catalogue; with the server stopped and no connection, the
		// second start must open from the stored data.
		server.stop();
		sinConexion();

		assertOpensInformation(iniciarApp().get());
		assertEquals(6, contar("CAT_PRODUCTO"));
	}

	@Test
	public void laterStartWithConnectionDownloadsWhatChangedByItsDate() throws Exception {
		iniciarApp();

		// Edits that keep the dates download nothing.
		editar("catalogo.json", "Tomate saladette", "Tomate bola", 0);
		editar("precios.json", "\"12.50\"", "\"99.00\"", 0);
		assertOpensInformation(iniciarApp().get());
		assertEquals("Tomate saladette (kg)", consultar("SELECT nombre FROM CAT_PRODUCTO WHERE id = 1"));
		// stringForQuery returns the count as text, hence "0" rather than a number.
		assertEquals("0", consultar("SELECT count(*) FROM INV_PRECIO WHERE precio = 99"));

		// A changed information date brings the catalogue again, and its rows replace the old ones.
		cambiarFecha("catalogo.json", 2);
		assertOpensInformation(iniciarApp().get());
		assertEquals("Tomate bola (kg)", consultar("SELECT nombre FROM CAT_PRODUCTO WHERE id = 1"));
		assertEquals(6, contar("CAT_PRODUCTO"));
		assertEquals(7, contar("INV_LOCAL"));
		assertEquals("0", consultar("SELECT count(*) FROM INV_PRECIO WHERE precio = 99"));

		// A changed price date replaces all the prices.
		cambiarFecha("precios.json", 2);
		assertOpensInformation(iniciarApp().get());
		assertEquals(14, contar("INV_PRECIO"));
		// Three price rows read 12.50 in the data file, so the replaced prices hold three rows at
		// 99.
		assertEquals("3", consultar("SELECT count(*) FROM INV_PRECIO WHERE precio = 99"));
	}

	@Test
	public void failingUpdateAndPriceDownloadsShowTheErrorAlertWhoseButtonOpensInformationAndAreTriedAgain() throws Exception {
		assertOpensInformation(iniciarApp().get());
		// falta.png is not in the folder, so ponerImagen throws an IOException and
		// download_updates answers HTTP 500; renaming the "precios" key makes getJSONArray fail,
		// so download_prices answers 500 as well.
		editar("catalogo.json", "hortaliza.png", "falta.png", 2);
		editar("precios.json", "\"precios\"", "\"sin precios\"", 2);

		SplashActivity splash = iniciarApp().get();

		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alerta);
		assertTrue(alerta.isShowing());
		assertTrue(shadowOf(alerta).getMessage().toString().startsWith("Ocurrió un error al descargar"));
		assertNull(shadowOf(splash).getNextStartedActivity());
		alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertOpensInformation(splash);
		// A failed price download keeps the 14 rows already stored.
		assertEquals(14, contar("INV_PRECIO"));

		// The server mended, with its dates kept: the next start downloads both again.
		editar("catalogo.json", "falta.png", "hortaliza.png", 0);
		editar("catalogo.json", "Tomate saladette", "Tomate bola", 0);
		editar("precios.json", "\"sin precios\"", "\"precios\"", 0);
		editar("precios.json", "\"12.50\"", "\"99.00\"", 0);
		assertOpensInformation(iniciarApp().get());
		assertEquals("Tomate bola (kg)", consultar("SELECT nombre FROM CAT_PRODUCTO WHERE id = 1"));
		assertEquals("3", consultar("SELECT count(*) FROM INV_PRECIO WHERE precio = 99"));
	}

	private void assertOpensInformation(SplashActivity splash) {
		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertNotNull(siguiente);
		assertEquals(InformationActivity.class.getName(), siguiente.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Replaces text in a data file and moves its date by some minutes (0: the date stays). */
	private void editar(String archivo, String texto, String nuevo, int minutos) throws Exception {
		File f = new File(datos, archivo);
		// PriceServer takes dates from file modification times; without restoring the saved time,
		// the write alone would move the date to now.
		long fecha = f.lastModified();
		String contenido = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		Files.write(f.toPath(), contenido.replace(texto, nuevo).getBytes(StandardCharsets.UTF_8));
		f.setLastModified(fecha);
		cambiarFecha(archivo, minutos);
	}

	private long contar(String tabla) {
		// queryNumEntries counts every row of the table.
		return DatabaseUtils.queryNumEntries(baseDeDatos(), tabla);
	}

	private String consultar(String sql) {
		return DatabaseUtils.stringForQuery(baseDeDatos(), sql, null);
	}

	private SQLiteDatabase baseDeDatos() {
		// A fresh handler opens the same database the app wrote, so it sees the stored rows.
		return new SqlLiteHandler(RuntimeEnvironment.getApplication()).getReadableDatabase();
	}
}

package mx.com.norleno.ceda;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.activity.InformationActivity;
import mx.com.norleno.ceda.activity.SplashActivity;
import mx.com.norleno.ceda.activity.fragment.InformationPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.PriceServer;

/**
 * Runs the app as it starts, from SplashActivity, against the replacement price server, which
 * serves a copy of stubs/server-data that a test may edit. The downloads run inline.
 */
public abstract class AppTestSupport {

	@Rule
	public TemporaryFolder temporal = new TemporaryFolder();

	protected File datos;
	protected PriceServer server;

	@Before
	public void iniciarServidor() throws Exception {
		datos = temporal.newFolder("datos");
		// Copies the files so a test's edits never reach the shared stubs. listFiles returns null,
		// and the loop throws, if the folder is missing.
		for (File archivo : new File("stubs/server-data").listFiles()) {
			// COPY_ATTRIBUTES keeps the modification times, which the update decision compares.
			Files.copy(archivo.toPath(), new File(datos, archivo.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
		server = new PriceServer(datos);
		// Sends every plain http request through the local server; https is not affected by these
		// properties.
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 0 lets the server pick a free port, and start returns the one it got.
		System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
		// AsyncTasks run on the calling thread, so the downloads finish before setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app keeps its databases open; their leak reports would fill the test output.
		CloseGuard.setEnabled(false);
	}

	@After
	public void detenerServidor() {
		// Stops the server after each test so the next one starts fresh.
		server.stop();
	}

	/** Starts the app from SplashActivity and lets its downloads finish. */
	protected ActivityController<SplashActivity> iniciarApp() {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		// Runs the work posted to the main looper, such as the start of the next screen.
		shadowOf(Looper.getMainLooper()).idle();
		return splash;
	}

	/** Starts the app and opens the screen that SplashActivity starts, which must be InformationActivity. */
	protected InformationActivity abrirInformacion() {
		// The intent SplashActivity started, which carries whatever the next screen is given.
		Intent siguiente = shadowOf(iniciarApp().get()).getNextStartedActivity();
		informacion = Robolectric.buildActivity(InformationActivity.class, siguiente).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return informacion.get();
	}

	/** The Information screen that abrirInformacion opened, to drive its lifecycle. */
	protected ActivityController<InformationActivity> informacion;

	/** The view of the Information screen's page at that index, or null when the pager dropped it. */
	protected static View pagina(InformationActivity activity, int indice) {
		// Fragments come from the adapter; a fragment that has not made its view yet gives null.
		return ((InformationPagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getItem(indice).getView();
	}

	protected static String texto(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	protected void sinConexion() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// No active network is how the app sees being offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Moves a data file's date by some minutes, as an edit on the server would. */
	protected void cambiarFecha(String archivo, int minutos) {
		File f = new File(datos, archivo);
		// For example, 5 minutes adds 300,000 ms. The long literal keeps the product in long, and
		// negative minutes move the date back.
		f.setLastModified(f.lastModified() + minutos * 60_000L);
	}
}

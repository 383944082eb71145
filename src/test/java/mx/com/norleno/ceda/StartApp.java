package mx.com.norleno.ceda;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dalvik.system.CloseGuard;

import java.io.File;
import java.time.Duration;

import mx.com.norleno.ceda.activity.InformationActivity;
import mx.com.norleno.ceda.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.PriceServer;

/**
 * The app's start (see README): starts the replacement price server on the data folder
 * -Ddatos (stubs/server-data), points the app at it through the JVM's proxy settings, then
 * starts the app from SplashActivity -Dstarts times (1), each until the Information screen
 * shows, and prints the texts that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// The app keeps its databases open; their leak reports would hide what the screen shows.
		CloseGuard.setEnabled(false);
		PriceServer server = new PriceServer(new File(System.getProperty("datos", "stubs/server-data")));
		// Port 0 lets the system pick a free port, which the output shows.
		int port = server.start(0);
		// With the proxy set, the app's HTTP calls reach this server whatever host they name. The
		// server answers by path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			for (int i = 1; i <= Integer.getInteger("starts", 1); i++) {
				System.out.println("== Start " + i + " (price server on 127.0.0.1:" + port + ")");
				Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
				Intent siguiente;
				// The loop ends once the splash has started a screen or has finished.
				while ((siguiente = shadowOf(splash).getNextStartedActivity()) == null && !splash.isFinishing()) {
					// A real sleep lets the download threads work. idleFor then runs what they
					// posted to the main looper.
					Thread.sleep(50);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
					AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
					// A ProgressDialog is also an AlertDialog, so it is skipped here and only a
					// showing error alert is answered.
					if (alerta != null && !(alerta instanceof ProgressDialog) && alerta.isShowing()) {
						// A user reads the download error and taps its button.
						System.out.println("Alert: " + shadowOf(alerta).getMessage());
						alerta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
					}
				}
				if (siguiente == null) {
					System.out.println("The app closed before the Information screen.");
					return;
				}
				// Opens the Information screen with the intent the splash started, as the system
				// would.
				Activity informacion = Robolectric.buildActivity(InformationActivity.class, siguiente).setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				System.out.println("Information screen:");
				imprimirTextos(informacion.getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	private static void imprimirTextos(View view) {
		// Hidden views and everything under them are skipped. Only the texts a user could see are
		// printed, depth first.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimirTextos(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

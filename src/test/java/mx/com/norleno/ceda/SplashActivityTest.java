package mx.com.norleno.ceda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import mx.com.norleno.ceda.activity.InformationActivity;
import mx.com.norleno.ceda.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	@Test
	public void laterStartWithoutConnectionOpensInformationWithTheStoredCatalogue() {
		iniciarApp();
		server.stop();
		sinConexion();

		SplashActivity splash = iniciarApp().get();

		Intent siguiente = shadowOf(splash).getNextStartedActivity();
		assertNotNull(siguiente);
		assertEquals(InformationActivity.class.getName(), siguiente.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}

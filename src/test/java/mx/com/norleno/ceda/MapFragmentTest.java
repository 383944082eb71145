package mx.com.norleno.ceda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import com.solviren.android.maps.AnnotationView;
import com.solviren.android.maps.DefaultItemizedOverlay;
import com.solviren.android.maps.GeoPoint;
import com.solviren.android.maps.MapView;
import com.solviren.android.maps.MyLocationOverlay;
import com.solviren.android.maps.Overlay;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.activity.InformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest extends AppTestSupport {

	@Test
	public void theMapIsCentredOnTheMarketAndATappedMarkerShowsItsNameUntilTheMapIsTapped() {
		MapView mapa = mapa(abrirInformacion());

		assertEquals(15, mapa.getZoomLevel());
		assertEquals(19.372106, mapa.getMapCenter().getLatitude(), 0);
		assertEquals(-99.091147, mapa.getMapCenter().getLongitude(), 0);
		DefaultItemizedOverlay puntos = (DefaultItemizedOverlay) mapa.getOverlays().get(0);
		assertEquals(3, puntos.size());
		assertEquals("Estacionamiento", puntos.getItem(0).getTitle());

		// (0, 0) lies far beyond the 0.0005-degree hit distance of every marker near 19.37,
		// -99.09, so no item is focused and no annotation may appear.
		puntos.onTap(new GeoPoint(0, 0), mapa);
		assertNull(anotacion(mapa));
		puntos.onTap(puntos.getItem(0).getPoint(), mapa);
		assertEquals("Estacionamiento", ((TextView) anotacion(mapa).getChildAt(0)).getText().toString());
		// A click on the map surface itself must hide the annotation that the marker tap showed.
		mapa.performClick();
		assertNull(anotacion(mapa));
	}

	@Test
	public void theMapShownAgainKeepsOneMarkerForEachPointOfInterest() {
		InformationActivity activity = abrirInformacion();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// While page 3 shows, page 1 has no view, so going back builds the map page anew.
		assertNull(pagina(activity, 1));
		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();

		// Three markers, not six: rebuilding the page must not add the points of interest a second
		// time.
		assertEquals(3, ((DefaultItemizedOverlay) mapa(activity).getOverlays().get(0)).size());
	}

	@Test
	public void theMapViewsFollowTheFragmentsLifecycle() {
		MapView mapa = mapa(abrirInformacion());

		// The MapView registers with its fragment when attached to the window, so the activity's
		// pause and resume reach it through that fragment.
		informacion.pause();
		assertTrue(mapa.isPaused());
		informacion.resume();
		assertFalse(mapa.isPaused());
		informacion.pause().stop().destroy();
		assertTrue(mapa.isDestroyed());
	}

	@Test
	public void theFirstPositionShowsTheLocationWhichTheButtonMakesTheMapFollow() {
		// Without this permission, MyLocationOverlay.enableMyLocation catches the
		// SecurityException and requests no updates, so no fix would arrive.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		InformationActivity activity = abrirInformacion();
		MapView mapa = mapa(activity);
		assertFalse(tieneUbicacion(mapa));

		posicion(activity, 19.3735, -99.0925);
		assertTrue(tieneUbicacion(mapa));
		// A first fix adds the location overlay but leaves the map on the market centre.
		assertEquals(19.372106, mapa.getMapCenter().getLatitude(), 0);

		pagina(activity, 1).findViewById(R.id.localizacionButton).performClick();
		assertEquals(19.3735, mapa.getMapCenter().getLatitude(), 1e-9);
		// While following, each new fix re-centres the map, here on the new longitude.
		posicion(activity, 19.3740, -99.0930);
		assertEquals(-99.0930, mapa.getMapCenter().getLongitude(), 1e-9);
	}

	@Test
	public void aPricesLocationIconShowsItsStallOnTheMapWithProductPriceAndStall() {
		InformationActivity activity = abrirInformacion();
		View categorias = pagina(activity, 0);
		((ListView) categorias.findViewById(R.id.listadoCategoriaScreen)).performItemClick(null, 1, 1);
		ExpandableListView productos = (ExpandableListView) categorias.findViewById(R.id.listadoProductoScreen);
		MapView mapa = mapa(activity);

		// Builds the row for group 0, child 1 and clicks its location icon, as a user would.
		productos.getExpandableListAdapter().getChildView(0, 1, false, null, productos).findViewById(R.id.detalleUbicacion).performClick();

		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		// The stall's marker gets its own overlay after the points-of-interest overlay at index 0.
		assertEquals(2, mapa.getOverlays().size());
		DefaultItemizedOverlay local = (DefaultItemizedOverlay) mapa.getOverlays().get(1);
		assertEquals(19.3722, local.getItem(0).getPoint().getLatitude(), 0);
		assertEquals(-99.0915, mapa.getMapCenter().getLongitude(), 0);
		local.onTap(local.getItem(0).getPoint(), mapa);
		assertEquals("Cebolla blanca (kg)", texto(mapa, R.id.titulo_detalle));
		assertEquals("$ 9.00", texto(mapa, R.id.precio_detalle));
		assertEquals("Pasillo: 3,Bodega: 12 A", texto(mapa, R.id.ubicacion_detalle));

		// The stall of the 8.00 price has no coordinates: no marker, and the previous one goes.
		productos.getExpandableListAdapter().getChildView(0, 0, false, null, productos).findViewById(R.id.detalleUbicacion).performClick();
		// Overlay count drops back to one, leaving only the points of interest.
		assertEquals(1, mapa.getOverlays().size());
	}

	private static MapView mapa(InformationActivity activity) {
		return (MapView) pagina(activity, 1).findViewById(R.id.map);
	}

	/** The annotation view shown over the map, or null. */
	private static AnnotationView anotacion(MapView mapa) {
		// AnnotationView adds itself to the map on its first show and only turns GONE when hidden,
		// so a child counts as shown only while VISIBLE.
		for (int i = 0; i < mapa.getChildCount(); i++) {
			if (mapa.getChildAt(i) instanceof AnnotationView && mapa.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (AnnotationView) mapa.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean tieneUbicacion(MapView mapa) {
		for (Overlay overlay : mapa.getOverlays()) {
			if (overlay instanceof MyLocationOverlay) {
				return true;
			}
		}
		return false;
	}

	private static void posicion(InformationActivity activity, double latitud, double longitud) {
		// Moves the looper clock two seconds, more than the 1000 ms interval MyLocationOverlay
		// requests updates with, before each fix.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitud);
		location.setLongitude(longitud);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
		// Runs the location callbacks queued on the main looper so the overlay has the fix before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}

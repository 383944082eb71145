/*
 * Drives the main screen through AppTestSupport: the app starts from SplashActivity against the
 * price server's data, and each test inspects pages through the pager adapter. It checks that tabs
 * and pages stay in step and that a section page shows its texts and image. It also checks how the
 * category page lists categories, products, stall prices, search results and favourites. Expected
 * names, prices and counts come from the server data copied for each test. The helpers grupo and
 * nombres build group rows through the adapter instead of reading laid-out views.
 */
package mx.com.norleno.ceda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.activity.InformationActivity;
import mx.com.norleno.ceda.activity.fragment.CategoriaFragment;
import mx.com.norleno.ceda.activity.fragment.InformacionEstaticaFragment;
import mx.com.norleno.ceda.activity.fragment.InformationPagerAdapter;
import mx.com.norleno.ceda.activity.fragment.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Extends AppTestSupport for its per-test server, its inline downloads and the abrirInformacion,
 * pagina and texto helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest extends AppTestSupport {

	@Test
	public void eachPageHasATabWithItsIconAndTabAndPageStayInStep() {
		InformationActivity activity = abrirInformacion();
		ActionBar barra = activity.getSupportActionBar();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		InformationPagerAdapter adapter = (InformationPagerAdapter) pager.getAdapter();

		// Four pages: categories, map and the two sections in the data.
		assertEquals(4, barra.getTabCount());
		for (int i = 0; i < barra.getTabCount(); i++) {
			assertNotNull(barra.getTabAt(i).getIcon());
		}
		assertTrue(adapter.getItem(0) instanceof CategoriaFragment);
		assertTrue(adapter.getItem(1) instanceof MapFragment);
		// Section pages follow categories and map; their names come from the Seccion each fragment
		// carries in its arguments.
		assertEquals("Cómo llegar", nombreDeSeccion(adapter, 2));
		assertEquals("Horarios", nombreDeSeccion(adapter, 3));

		// Selecting a tab moves the pager, and moving the pager selects the tab, through the two
		// listeners InformationActivity registers.
		barra.getTabAt(3).select();
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, barra.getSelectedNavigationIndex());
	}

	@Test
	public void informationPageShowsTheSectionsNameTextAndImage() {
		InformationActivity activity = abrirInformacion();
		// Idling the main looper after selecting the tab lets the pager create page 3, so pagina
		// finds its view instead of null.
		activity.getSupportActionBar().getTabAt(3).select();
		shadowOf(Looper.getMainLooper()).idle();
		View pagina = pagina(activity, 3);

		assertEquals("Horarios", texto(pagina, R.id.informacionEstaticaNombre));
		assertEquals("El mercado abre todos los días de 5:00 a 17:00.", texto(pagina, R.id.informacionEstaticaContenido));
		BitmapDrawable imagen = (BitmapDrawable) ((ImageView) pagina.findViewById(R.id.headerFijo)).getDrawable();
		// 64 is the width of the image this section has in the data, decoded into a bitmap.
		assertEquals(64, imagen.getBitmap().getWidth());
	}

	@Test
	public void categoriesWithPricedProductsAreListedByNameInTurningColours() {
		InformationActivity activity = abrirInformacion();
		ListView lista = (ListView) pagina(activity, 0).findViewById(R.id.listadoCategoriaScreen);

		// Only the two categories with priced products are listed.
		assertEquals(2, lista.getAdapter().getCount());
		// Rows alternate backgrounds, morado_principal for row 0 and naranja for row 1.
		int[] colores = {activity.getResources().getColor(R.color.morado_principal), activity.getResources().getColor(R.color.naranja)};
		String[] nombres = {"Frutas", "Hortalizas"};
		for (int i = 0; i < 2; i++) {
			// getView builds each row directly, so rows that are off screen are checked too.
			View fila = lista.getAdapter().getView(i, null, lista);
			assertEquals(nombres[i], texto(fila, R.id.textoCategoria));
			assertEquals(colores[i], ((ColorDrawable) fila.findViewById(R.id.layoutListadoCategoria).getBackground()).getColor());
			assertNotNull(((BitmapDrawable) ((ImageView) fila.findViewById(R.id.iconoCategoria)).getDrawable()).getBitmap());
		}
	}

	@Test
	public void aTappedCategoryListsItsProductsWithTypeMostFrequentPriceAndAtMostFiveStalls() {
		InformationActivity activity = abrirInformacion();
		View vista = pagina(activity, 0);
		ListView categorias = (ListView) vista.findViewById(R.id.listadoCategoriaScreen);
		ExpandableListView productos = (ExpandableListView) vista.findViewById(R.id.listadoProductoScreen);

		// Position 1 is Hortalizas; the click switches the flipper to its products child, index 1.
		categorias.performItemClick(null, 1, 1);

		assertEquals(1, ((ViewFlipper) vista.findViewById(R.id.categoriaViewFlipper)).getDisplayedChild());
		assertEquals(3, productos.getExpandableListAdapter().getGroupCount());
		View cebolla = grupo(productos, 0);
		assertEquals("Cebolla blanca (kg)", texto(cebolla, R.id.textoProducto));
		assertEquals("(Segunda)", texto(cebolla, R.id.textoTipo));
		// 8.00 is the price shown for this product under the most-frequent rule.
		assertEquals("$ 8.00", texto(cebolla, R.id.textoPrecio));
		View tomate = grupo(productos, 1);
		assertEquals("Tomate saladette (kg)", texto(tomate, R.id.textoProducto));
		assertEquals("$ 12.50", texto(tomate, R.id.textoPrecio));
		// The second product lists five stalls, the most the test name allows.
		assertEquals(5, productos.getExpandableListAdapter().getChildrenCount(1));

		// Flat position 0 is the first group's header; clicking it expands that group.
		productos.performItemClick(null, 0, 0);
		assertTrue(productos.isGroupExpanded(0));
		// Child 1 of the first group shows aisle 3 and the number with its subdivision as "12 -
		// A".
		View puesto = productos.getExpandableListAdapter().getChildView(0, 1, false, null, productos);
		assertEquals("3", texto(puesto, R.id.textoDetallePasillo));
		assertEquals("12 - A", texto(puesto, R.id.textoDetalleNumero));
		assertEquals("$ 9.00", texto(puesto, R.id.textoDetallePrecio));

		// Switching to Frutas refills the same list; its second product shows the thousands format
		// "$ 1,234.50".
		categorias.performItemClick(null, 0, 0);
		assertEquals("$ 1,234.50", texto(grupo(productos, 1), R.id.textoPrecio));
	}

	@Test
	public void searchListsTheProductsWhoseNameStartsWithTheTextAndEmptyTextChangesNothing() {
		InformationActivity activity = abrirInformacion();
		View vista = pagina(activity, 0);
		SearchView busqueda = (SearchView) vista.findViewById(R.id.categoriaBusquedaTextoCategoriaScreen);
		ExpandableListView productos = (ExpandableListView) vista.findViewById(R.id.listadoProductoScreen);
		ViewFlipper flipper = (ViewFlipper) vista.findViewById(R.id.categoriaViewFlipper);

		// setQuery without submitting still reaches the text-change listener; names are matched
		// from their start, so "Tom" finds both tomatoes.
		busqueda.setQuery("Tom", false);
		List<String> esperados = List.of("Tomate saladette (kg)", "Tomate verde (kg)");
		assertEquals(esperados, nombres(productos));
		assertEquals(1, flipper.getDisplayedChild());

		// An empty query keeps the last results and the products child instead of clearing them.
		busqueda.setQuery("", false);
		assertEquals(esperados, nombres(productos));
		assertEquals(1, flipper.getDisplayedChild());
	}

	@Test
	public void theStarKeepsAFavouriteWhichTheFavouritesIconListsFirst() {
		InformationActivity activity = abrirInformacion();
		View vista = pagina(activity, 0);
		ListView categorias = (ListView) vista.findViewById(R.id.listadoCategoriaScreen);
		ExpandableListView productos = (ExpandableListView) vista.findViewById(R.id.listadoProductoScreen);
		ViewFlipper flipper = (ViewFlipper) vista.findViewById(R.id.categoriaViewFlipper);

		categorias.performItemClick(null, 1, 1);
		// Group 2 of Hortalizas is Tomate verde; clicking its star makes it a favourite.
		grupo(productos, 2).findViewById(R.id.productoStar).performClick();

		// The favourites icon shows flipper child 2, and the categories icon goes back to child 0.
		vista.findViewById(R.id.iconoMenuFavoritos).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(List.of("Tomate verde (kg)"), nombres((ExpandableListView) vista.findViewById(R.id.listadoFavoritoScreen)));
		vista.findViewById(R.id.iconoMenuCategorias).performClick();
		assertEquals(0, flipper.getDisplayedChild());

		// A second activity, built without an intent, reads the same database, so the favourite
		// outlives the first screen.
		InformationActivity otra = Robolectric.buildActivity(InformationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View otraVista = pagina(otra, 0);
		((ListView) otraVista.findViewById(R.id.listadoCategoriaScreen)).performItemClick(null, 1, 1);
		ExpandableListView otrosProductos = (ExpandableListView) otraVista.findViewById(R.id.listadoProductoScreen);
		// Favourites sort first within a category, so Tomate verde moves to group 0 with its star
		// checked while the next product stays unchecked.
		assertEquals("Tomate verde (kg)", nombres(otrosProductos).get(0));
		assertTrue(((CheckBox) grupo(otrosProductos, 0).findViewById(R.id.productoStar)).isChecked());
		assertFalse(((CheckBox) grupo(otrosProductos, 1).findViewById(R.id.productoStar)).isChecked());
	}

	private static String nombreDeSeccion(InformationPagerAdapter adapter, int indice) {
		InformacionEstaticaFragment fragment = (InformacionEstaticaFragment) adapter.getItem(indice);
		// A section reaches its fragment serialized under "SECCION".
		return ((mx.com.norleno.ceda.beans.Seccion) fragment.getArguments().getSerializable("SECCION")).getNombre();
	}

	private static View grupo(ExpandableListView lista, int indice) {
		// Builds the group row collapsed and without a view to recycle.
		return lista.getExpandableListAdapter().getGroupView(indice, false, null, lista);
	}

	/**
	 * Product names of every group, in adapter order.
	 */
	private static List<String> nombres(ExpandableListView lista) {
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < lista.getExpandableListAdapter().getGroupCount(); i++) {
			nombres.add(texto(grupo(lista, i), R.id.textoProducto));
		}
		return nombres;
	}
}

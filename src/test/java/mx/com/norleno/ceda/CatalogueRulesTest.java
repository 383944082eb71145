/*
 * Checks three catalogue rules on the display beans and ProductoDao, without opening any screen.
 * These are how a product's shown price is picked from its stalls' prices and formatted, how
 * extraerRegistros folds cursor rows into products, and how a stall's texts include its
 * subdivision. The helpers producto and detalle build beans that are never saved. Only the DAO
 * test touches a database, through a SqlLiteHandler on the Robolectric application.
 */
package mx.com.norleno.ceda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.ceda.beans.display.DetallePrecioDisplay;
import mx.com.norleno.ceda.beans.display.ProductoDisplay;
import mx.com.norleno.ceda.dao.ProductoDao;
import mx.com.norleno.ceda.dao.SqlLiteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the catalogue screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest {

	@Test
	public void theShownPriceIsTheMostFrequentOneAndTheLowestOnATie() {
		// Of 14, 12.5, 11 and 12.5, the value 12.5 appears twice and beats the single values, even
		// though 11 is lower.
		assertEquals("$ 12.50", producto(14, 12.5, 11, 12.5).getPrecio());
		// 10 and 5 appear once each, a tie, so the lower 5 is shown; the next line reverses the
		// order and gets the same result.
		assertEquals("$ 5.00", producto(10, 5).getPrecio());
		assertEquals("$ 5.00", producto(5, 10).getPrecio());
		// The shown price has a thousands separator and two decimals.
		assertEquals("$ 1,234.50", producto(1234.5).getPrecio());
		// With no prices the shown price is "$ 0.00", not an empty text.
		assertEquals("$ 0.00", producto().getPrecio());
	}

	@Test
	public void rowsOfOneProductMakeOneProductAndEmptyPriceRowsAreDropped() {
		// extraerRegistros reads these columns by name, so the names must match.
		String[] columnas = {"id", "nombre", "favorito", "tipo", "precio", "pasillo", "numero", "subdivision", "local_id", "latitud", "longitud"};
		MatrixCursor cursor = new MatrixCursor(columnas);
		cursor.addRow(new Object[] {1, "Tomate (kg)", 1, "Primera", 10.0, "3", "12", "A", 1, 19.37, -99.09});
		// The second price row has a null latitude, which is expected to come out as 0 below.
		cursor.addRow(new Object[] {1, "Tomate (kg)", 1, "Primera", 12.0, "5", "7", null, 2, null, null});
		// Price 0.0 with local_id 0 marks a product without prices; it still becomes a product,
		// with an empty price list.
		cursor.addRow(new Object[] {2, "Arroz (kg)", 0, "Extra", 0.0, null, null, null, 0, null, null});
		ProductoDao dao = new ProductoDao();
		dao.setSqlLiteHandler(new SqlLiteHandler(RuntimeEnvironment.getApplication()));
		List<ProductoDisplay> productos = new ArrayList<ProductoDisplay>();

		dao.extraerRegistros(cursor, productos);

		assertEquals(2, productos.size());
		ProductoDisplay tomate = productos.get(0);
		assertTrue(tomate.isFavorito());
		// The type comes out wrapped in parentheses.
		assertEquals("(Primera)", tomate.getTipo());
		assertEquals(2, tomate.getPrecios().size());
		assertEquals(19.37, tomate.getPrecios().get(0).getLatitud(), 0);
		assertEquals(0, tomate.getPrecios().get(1).getLatitud(), 0);
		assertEquals(0, productos.get(1).getPrecios().size());
		// Reading the icons leaves the DAO's database open for its next query.
		assertEquals(0, dao.obtenerProductosFavoritos().size());
	}

	@Test
	public void aStallsTextsShowItsSubdivisionOnlyWhenItHasOne() {
		DetallePrecioDisplay precio = detalle("12", "A");
		// With a subdivision, the number reads "12 - A" and the stall text adds the subdivision
		// after a space.
		assertEquals("12 - A", precio.getNumero());
		assertEquals("Pasillo: 3,Bodega: 12 A", precio.getLocal());
		assertEquals("Tomate (kg)\n$ 1,234.50", precio.getProductoAsDetalle());
		assertEquals("Precio: $ 1,234.50\nPasillo: 3\nBodega: 12 A", precio.getDetalle());
		// null, "" and the padded text " null " all count as no subdivision: the number stays bare
		// and the stall text keeps a trailing space.
		for (String ninguna : new String[] {null, "", " null "}) {
			assertEquals("12", detalle("12", ninguna).getNumero());
			assertEquals("Pasillo: 3,Bodega: 12 ", detalle("12", ninguna).getLocal());
		}
	}

	/**
	 * Each given price becomes one price row, added in order, with no stall data.
	 */
	private static ProductoDisplay producto(double... precios) {
		ProductoDisplay producto = new ProductoDisplay();
		for (double precio : precios) {
			DetallePrecioDisplay detalle = new DetallePrecioDisplay();
			detalle.setPrecio(precio);
			producto.addPrecio(detalle);
		}
		return producto;
	}

	/**
	 * Fixes product, price, aisle and number, so only the subdivision changes between calls.
	 */
	private static DetallePrecioDisplay detalle(String numero, String subdivision) {
		ProductoDisplay producto = new ProductoDisplay();
		producto.setNombre("Tomate (kg)");
		DetallePrecioDisplay detalle = new DetallePrecioDisplay();
		detalle.setProducto(producto);
		detalle.setPrecio(1234.5);
		detalle.setPasillo("3");
		detalle.setNumero(numero);
		detalle.setSubDivision(subdivision);
		return detalle;
	}
}

/*
 * Checks the download rules with no network. CedaService.validarExtraccion compares a summary's
 * counts with what was extracted, StatusDao decides whether an update is due and whether it was
 * initialised, and ResumenDao parses the summary JSON. The helpers resumen and elementos build a
 * summary and an extraction whose counts agree for every kind except LOCAL, which each test
 * varies.
 */
package mx.com.norleno.ceda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mx.com.norleno.ceda.beans.Resumen;
import mx.com.norleno.ceda.beans.Status;
import mx.com.norleno.ceda.dao.LocalDao;
import mx.com.norleno.ceda.dao.ResumenDao;
import mx.com.norleno.ceda.dao.SqlLiteHandler;
import mx.com.norleno.ceda.dao.StatusDao;
import mx.com.norleno.ceda.services.CedaService;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the downloads rest on: the extraction's counts, the update decision, the summary's date. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

	/**
	 * One handler for every DAO in a test, so what StatusDao writes in one call is read by the
	 * next.
	 */
	private final SqlLiteHandler handler = new SqlLiteHandler(RuntimeEnvironment.getApplication());

	@Test
	public void extractionIsValidOnlyWhenSuccessfulAndEveryCountMatches() throws Exception {
		CedaService service = new CedaService(RuntimeEnvironment.getApplication(), handler);
		// An empty "locales" array still maps to one stall, so an extraction always has at least
		// one LOCAL entry.
		List<?> genericStall = new LocalDao().mapearObjetos(new JSONObject("{\"locales\": []}"));
		assertEquals(1, genericStall.size());

		// A summary of 0 stalls against that one generic stall is valid, so the generic stall is
		// not counted against the summary; without success it fails.
		assertTrue(service.validarExtraccion(resumen(true, 0), elementos(genericStall)));
		assertFalse(service.validarExtraccion(resumen(false, 0), elementos(genericStall)));
		// Two stalls against a summary of 0 fail; the next line, reporting 2, passes.
		assertFalse(service.validarExtraccion(resumen(true, 0), elementos(Arrays.asList(1, 2))));
		assertTrue(service.validarExtraccion(resumen(true, 2), elementos(Arrays.asList(1, 2))));
		// With everything else matching, one product more in the summary than the two extracted
		// makes the extraction invalid.
		Resumen unProductoDeMas = resumen(true, 2);
		unProductoDeMas.setProductos(3);
		assertFalse(service.validarExtraccion(unProductoDeMas, elementos(Arrays.asList(1, 2))));
	}

	@Test
	public void anUpdateIsDueWhenNoDateIsStoredOrTheMinuteDiffers() throws Exception {
		StatusDao status = status();
		long fecha = fecha("2026-03-01 10:15:00");
		// With no date stored yet, an update is due.
		assertTrue(status.debeActualizar(StatusDao.ULTIMA_ACTUALIZACION_PRECIOS_FIELD, fecha));

		// Stores 10:15:42; asking with 10:15:00 is not due because both fall in the same minute,
		// while 10:16:00 is due.
		status.actualizarStatus(StatusDao.ULTIMA_ACTUALIZACION_PRECIOS_FIELD, fecha("2026-03-01 10:15:42"));
		assertFalse(status.debeActualizar(StatusDao.ULTIMA_ACTUALIZACION_PRECIOS_FIELD, fecha));
		assertTrue(status.debeActualizar(StatusDao.ULTIMA_ACTUALIZACION_PRECIOS_FIELD, fecha("2026-03-01 10:16:00")));
	}

	@Test
	public void aStoredStatusIsReadByTheSameDao() {
		StatusDao status = status();
		// A fresh database holds no status yet.
		assertFalse(status.estaInicializado());
		Status guardado = new Status();
		guardado.setUltimaActualizacionInformacion(Calendar.getInstance());
		guardado.setUltimaActualizacionPrecios(Calendar.getInstance());

		// Storing one Status with both dates set is enough for estaInicializado to report true.
		status.almacenarObjetos(Collections.singletonList(guardado));
		assertTrue(status.estaInicializado());
	}

	@Test
	public void theSummaryKeepsItsItemsAndReadsItsDateAsLocalTimeAndABadOneIsAJsonError() throws Exception {
		JSONObject json = new JSONObject("{\"resumen\": {\"exito\": true, \"mensajeError\": \"\", \"locales\": 4,"
				+ " \"ultimaActualizacion\": \"2026-03-01 10:15:00\", \"resumen\": [{\"id\": 1, \"cantidad\": 3}]}}");
		Resumen resumen = new ResumenDao().mapearObjetos(json).get(0);
		// The date text is read as local time, so it equals the same text parsed by fecha.
		assertEquals(fecha("2026-03-01 10:15:00"), resumen.getUltimaActualizacion().longValue());
		assertEquals(4, resumen.getLocales());
		// The nested "resumen" array with one entry gives one item.
		assertEquals(1, resumen.getElementosInteres().size());

		// A date in another format must raise JSONException rather than be skipped or given a
		// default.
		json.getJSONObject("resumen").put("ultimaActualizacion", "01/03/2026");
		try {
			new ResumenDao().mapearObjetos(json);
			fail("a bad date must not pass");
		} catch (JSONException esperada) {
		}
	}

	private StatusDao status() {
		StatusDao dao = new StatusDao();
		dao.setSqlLiteHandler(handler);
		return dao;
	}

	/**
	 * Counts other than locales match elementos: 1 type, 1 category, 2 products, 0 sections.
	 */
	private static Resumen resumen(boolean exito, int locales) {
		Resumen resumen = new Resumen();
		resumen.setExito(exito);
		resumen.setTipos(1);
		resumen.setCategorias(1);
		resumen.setProductos(2);
		resumen.setSecciones(0);
		resumen.setLocales(locales);
		return resumen;
	}

	/**
	 * Keys are the kind names validarExtraccion looks up; LinkedHashMap keeps them in insertion
	 * order.
	 */
	private static Map<String, List> elementos(List<?> locales) {
		Map<String, List> elementos = new LinkedHashMap<String, List>();
		elementos.put("TIPO", Arrays.asList(1));
		elementos.put("CATEGORIA", Arrays.asList(1));
		elementos.put("PRODUCTO", Arrays.asList(1, 2));
		elementos.put("SECCION", Collections.emptyList());
		elementos.put("LOCAL", locales);
		return elementos;
	}

	/**
	 * Uses the default time zone, so the expected values move with the machine's zone just as the
	 * parsed summary date does.
	 */
	private static long fecha(String texto) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(texto).getTime();
	}
}

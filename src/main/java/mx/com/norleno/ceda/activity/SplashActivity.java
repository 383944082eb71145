package mx.com.norleno.ceda.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;

import com.bugsense.trace.BugSenseHandler;

import java.util.Map;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.dao.SqlLiteHandler;
import mx.com.norleno.ceda.dao.StatusDao;
import mx.com.norleno.ceda.dialog.ConectividadDialog;
import mx.com.norleno.ceda.exception.DescargaServicioException;
import mx.com.norleno.ceda.network.CedaNetworkManager;
import mx.com.norleno.ceda.services.CedaService;

/**
 * El splash activity se encarga de ver si hay información disponible en su base
 * de datos interna y en caso de que no haya, descargarla de la
 * red para mostrar la pantalla de informacionActivity.
 */
public class SplashActivity extends FragmentActivity implements ConectividadDialog.ConectividadListener {

    public static final String TAG = "APPCEDA_SPLASH";
	
	/** La instancia del manager de la base de datos */
	private SqlLiteHandler sqlHandler;
	
	/** El manejador de red */
	private CedaNetworkManager cedaNetworkManager;
	
	/** El servicio ceda*/
	private CedaService cedaService;
	
	/**
	 * Set after the first onStart, so returning from the background does not run the database
	 * check and download again.
	 */
	private boolean started = false;
	
	/** ProgressDialog de descarga*/
	private ProgressDialog progressDialog;
	
    @Override
    public void onBackPressed() {
    	// no se hace nada en el boton de back
    }	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Error reporting starts before anything else, so failures in the rest of setup can still
        // be reported.
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        BugSenseHandler.setLogging(true);
        setContentView(R.layout.activity_splash);
         
        // inicializamos los componentes        
        cedaNetworkManager = new CedaNetworkManager(this);
        sqlHandler = new SqlLiteHandler(this);
        cedaService = new CedaService(this, sqlHandler);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Only the first onStart evaluates the database; later starts keep the current screen.
    	if (started == false) {
    		evaluarBaseDeDatos();
    		started = true;
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    /**
     * Revisa la base de datos para verificar si la instalacion está completa
     * Si no está completa, ejecuta una descarga
     */
    protected void evaluarBaseDeDatos() {
    	
    	// Abrimos una conexion a la base de datos
    	sqlHandler.getWritableDatabase();
    	
    	StatusDao statusDao = new StatusDao();
    	statusDao.setSqlLiteHandler(sqlHandler);
    	
    	
        // A database that was never initialised needs the full install download, which requires a
        // data connection; without one the user only sees the connectivity dialog.
        if (!statusDao.estaInicializado()) {
        	Log.i(TAG, "AppCEDA no está inicializado, inicializando");
        	
        	if(cedaNetworkManager.isDataConnected()) {
        		descargarInstalacion();
        	}
        	else {
        		
    			DialogFragment dialog = new ConectividadDialog();
    			dialog.show(getSupportFragmentManager(), "conectividad");
    			Log.i(TAG, "No hay conectividad Wifi");        		
        	}
        }
        else {
        	Log.i(TAG, "AppCEDA inicializado, revisando actualizaciones");
        	if(cedaNetworkManager.isDataConnected()) {
        		descargarRevisionUpdate();
        	}
        	else {
        		cambiarAInformacion();
        	}
        }        
    }
    
    /**
     * Descarga en segundo plano la información de la instalación.
     */
    protected void descargarInstalacion() {
    	Log.i(TAG, "Invocando servicio de inicialización");
    	progressDialog = new ProgressDialog(this);
		DescargaTask task = new DescargaTask(progressDialog,getResources().getString(R.string.descargaInstalacion));
		task.execute("DESCARGAR_INSTALACION");
    }
    
    /**
     * Revisa si hay una actualización de la información disponible.
     */
    protected void descargarRevisionUpdate() {
    	Log.i(TAG, "Revisando si hay actualizaciones");
    	// A new dialog is created on each call because onPause dismisses the previous one and sets
    	// the field to null.
    	progressDialog = new ProgressDialog(this);
		DescargaTask task = new DescargaTask(progressDialog,getResources().getString(R.string.descargarRevisionUpdate));
		task.execute("DESCARGAR_REVISION_ACTUALIZACION");    	
    }    

    /** 
     * Cambia a la pantalla de información y cierra el splash activity.
     */
    protected void cambiarAInformacion() {
		Intent intent = new Intent(this, InformationActivity.class);
		startActivity(intent);
		finish();
    }

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Accepting the connectivity dialog closes the app, since there is no data to show.
		this.finish();	
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Force vertical mode
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    }	
	
	@Override
	protected void onStop() {
	  super.onStop();
	  BugSenseHandler.closeSession(this);
	}	
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Dismissing here keeps the dialog from being leaked when the activity goes to the
    	// background.
    	if(progressDialog != null) {
    		progressDialog.dismiss();
    	}
    	progressDialog = null;
    }


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape changes skip the superclass handler; portrait is also forced in onResume.
		if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
			super.onConfigurationChanged(newConfig);
		}
	}



	private class DescargaTask extends AsyncTask<String, String, Map<String, Object>> {
		
		private ProgressDialog dialog;        
		
		public DescargaTask (ProgressDialog dialog, String msg) {
			// mensaje is not assigned yet at this point, so this log prints null.
			Log.i(TAG, "asignando mensaje " + mensaje);
			this.dialog = dialog;
			this.dialog.setMessage(msg);
			this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.dialog.setCancelable(false);
			this.dialog.setTitle(getResources().getString(R.string.descarga));
			this.mensaje = msg;
		}

	    String tipoDescarga;
	    String mensaje;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
        	// This shows the activity's current dialog, which is the same one passed to the
        	// constructor as long as onPause has not cleared it.
        	progressDialog.show();
		}		
		
		@Override
		protected Map<String, Object> doInBackground(String... params) {
	    	// descargamos la instalacion  	
	    	tipoDescarga = params[0];
	    	Map<String, Object> resultado = cedaService.procesarDescarga(tipoDescarga);
	    	
	    	if("DESCARGAR_REVISION_ACTUALIZACION".equals(tipoDescarga)) {
	    		Log.i(TAG, "RESULTADO " + resultado.toString());
	    		
	    		
	    		// A flag that the update check left out (the server sent no date) downloads nothing.
	    		if(Boolean.TRUE.equals(resultado.get("ultima_actualizacion_informacion"))) {
	    			
	    			publishProgress("DESCARGAR_ACTUALIZACION");	    				    				    			
					// A failed update is reported and marked under "Exception", so the price
					// download still runs and the user is warned afterwards.
					try {
						cedaService.procesarDescarga("DESCARGAR_ACTUALIZACION");
					} catch (DescargaServicioException exp) {
						BugSenseHandler.sendException(exp);
						resultado.put("Exception", true);
					} 	    				    			
	    		
	    		}

	    		if(Boolean.TRUE.equals(resultado.get("ultima_actualizacion_precios"))) {
	    			publishProgress("DESCARGAR_PRECIOS");		    				    				    			
					try {
						cedaService.procesarDescarga("DESCARGAR_PRECIOS");
					} catch (DescargaServicioException exp) {
						BugSenseHandler.sendException(exp);
						resultado.put("Exception", true);
					}	    				    			    			
	    		}	    		
	    	}	    	
	    	return resultado;
		}
		
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result); 
			// The "Exception" key is only present when a later download failed; its presence shows
			// the error alert here, and its button opens the next screen.
			if(result.get("Exception") != null && result.get("Exception") == Boolean.TRUE) {

				AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
				builder.setMessage("Ocurrió un error al descargar la información, puede que los precios no estén actualizados")
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   cambiarAInformacion();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();					
			}
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// After a fresh install the update check runs next, so the Information screen is only
			// reached after two tasks.
			if("DESCARGAR_INSTALACION".equals(tipoDescarga)) {
				// Imprimimos los resultados:
				StatusDao statusDao = new StatusDao();
				statusDao.setSqlLiteHandler(sqlHandler);
				statusDao.imprimirEstadisticas();

				// debemos invocar a la actualizacion
				descargarRevisionUpdate();		
			}
			else if(result.get("Exception") == null) {
				cambiarAInformacion();
			}
			
		}		
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		
			// The progress values are the download types published from doInBackground; any other
			// value leaves the message unchanged.
			String tipo = values[0];
			if("DESCARGAR_ACTUALIZACION".equals(tipo)) {
				dialog.setMessage(getResources().getString(R.string.descargaActualizacion));
			}
			if("DESCARGAR_PRECIOS".equals(tipo)) {
				dialog.setMessage(getResources().getString(R.string.descargaPrecios));
			}			
		}		
	}
}

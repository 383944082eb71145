package mx.com.norleno.ceda.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import mx.com.norleno.appceda.R;

/**
 * Avisa que se necesita una conexión de datos para descargar la información; su botón lo
 * notifica a la actividad, que debe implementar {@link ConectividadListener}.
 */
public class ConectividadDialog extends DialogFragment {

	/** Recibe el botón del diálogo */
	public interface ConectividadListener {
		void onDialogPositiveClick(DialogFragment dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity must implement ConectividadListener, or creating the dialog throws
		// ClassCastException.
		final ConectividadListener listener = (ConectividadListener) getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.conectividad)
		       .setPositiveButton(R.string.aceptar, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   // Passes the fragment, not the DialogInterface, to the listener.
		        	   listener.onDialogPositiveClick(ConectividadDialog.this);
		           }
		       });
		return builder.create();
	}
}

/*
 * Shows one information section. setArguments reads the Seccion and its index from the bundle, and
 * it must run before onViewCreated or getIcon. Otherwise seccion stays null and the index stays 0.
 * getIcon picks one of four tab drawables from that index and scales it for use as a tab icon.
 * onViewCreated fills the header image, title and body text from the section.
 */
package mx.com.norleno.ceda.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.beans.Seccion;

/**
 * Fragmento para mostrar una sección de información estática en información estática
 * activity
 */
public class InformacionEstaticaFragment extends Fragment {

	/** Etiqueta para el log */
	public static final String TAG = "APPCEDA_INFO_ESTAT_FRAG";
	
	/** Vista para el contenido de la información estática */
	private TextView informacionEstaticaContenido;
	
	/** Vista para el nombre de la información estática */
	private TextView informacionEstaticaNombre;	
	
	/** Vista para el imagen de la información estática */
	private ImageView informacionEstaticaImagen;
	
	/** El index de la sección */
	private int indexSeccion;
	
	/** La sección */
	private Seccion seccion;
	
	@Override
	public void setArguments(Bundle b) {
		super.setArguments(b);
		// The bundle must not be null. A missing "INDEX_SECCION" key makes getInt return 0.
		seccion = (Seccion)b.getSerializable("SECCION");
		indexSeccion = b.getInt("INDEX_SECCION");
	}
	
	public Drawable getIcon(Activity a) {
		// The index cycles through the four tabs. For example, index 6 gives 6 % 4 = 2, which
		// picks pestana02. A negative index gives a negative remainder in Java (-1 % 4 = -1), so
		// it reaches the default case.
		int modulo = indexSeccion % 4;
		Drawable d;
		switch (modulo) {
		case 0:
		    d = a.getResources().getDrawable(R.drawable.pestana00);
			break;
		case 1:
		    d = a.getResources().getDrawable(R.drawable.pestana01);
			break;
		case 2:
		    d = a.getResources().getDrawable(R.drawable.pestana02);
			break;
		case 3:
		    d = a.getResources().getDrawable(R.drawable.pestana03);
			break;

		default:
		    d = a.getResources().getDrawable(R.drawable.pestana01);
			break;
		}

		// The cast only holds when the resource loads as a BitmapDrawable. Any other drawable type
		// throws ClassCastException.
		Bitmap bitmapOrig = ((BitmapDrawable)d).getBitmap();
		      
		//Especificamos el nuevo ancho
		int newWidth = 50;
		      
		//Especificamos el nuevo alto
		int newHeight = 50;
		         
		// The result is always 50x50 pixels, whatever the source's aspect ratio or the screen
		// density. Passing false turns off bilinear filtering.
		Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmapOrig, newWidth, newHeight, false);
         
		return new BitmapDrawable(a.getResources(), bitmapResized);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.informacion_estatica_fragment,
				container, false);
		return rootView;
	}
	
	@Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        informacionEstaticaImagen = (ImageView) view.findViewById(R.id.headerFijo);
        informacionEstaticaContenido = (TextView) view.findViewById(R.id.informacionEstaticaContenido);
        informacionEstaticaNombre = (TextView) view.findViewById(R.id.informacionEstaticaNombre);
        
        // The image is optional. Without one, the header keeps what the layout defines.
        // decodeByteArray returns null for bytes it cannot decode.
        if(seccion.getImagen()!=null) {
	        Bitmap bitmap = BitmapFactory.decodeByteArray(seccion.getImagen(), 0, seccion.getImagen().length);
	        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
	        Log.i(TAG, "Cargando información estática: " + seccion.getNombre() + " " + seccion.getTexto());
	        informacionEstaticaImagen.setImageDrawable(drawable);
        }
        // Mostramos la información
        informacionEstaticaContenido.setText(seccion.getTexto());
        informacionEstaticaNombre.setText(seccion.getNombre());        
    }	
}

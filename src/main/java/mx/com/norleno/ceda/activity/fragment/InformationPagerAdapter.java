/*
 * Builds the fixed list of pager pages once, during construction: a category page, then a map
 * page, then one static-information page for each section read from the local SQLite database.
 * Each section page gets its section and its index in the section list as arguments. getItem and
 * getCount answer straight from that list, so the same fragment objects are returned for the
 * adapter's life. getIcon picks a tab icon by fragment type: the two fixed pages use a bundled
 * image scaled to 50x50, while section pages supply their own.
 */
package mx.com.norleno.ceda.activity.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.beans.Seccion;
import mx.com.norleno.ceda.dao.SeccionDao;
import mx.com.norleno.ceda.dao.SqlLiteHandler;

public class InformationPagerAdapter extends FragmentStatePagerAdapter {
	
	public static final String TAG = "APPCEDA_INFORMATION_PAGER";
	
	private Activity activity;
	private List<Fragment> fragments;
	
	private SqlLiteHandler sqlHandler;

	public InformationPagerAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.activity = activity;
		// The handler and the list must exist before setupTabs runs, since it reads sections
		// through the handler and appends to the list.
		sqlHandler = new SqlLiteHandler(this.activity);
		fragments = new ArrayList<Fragment>();
        
		setupTabs();
	}
	
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
	}
	
	protected void setupTabs(){
		SeccionDao seccionDao = new SeccionDao();
		seccionDao.setSqlLiteHandler(this.sqlHandler);
		
		List<Seccion> secciones = seccionDao.obtenerSecciones();
		
		/* Agregar categorias de productos */
		fragments.add(new CategoriaFragment());
		
		/* Agregar arbol puntos de interes */
		fragments.add(new MapFragment());
		
		// Section pages follow the two fixed pages, so section i sits at pager position i + 2; for
		// example, the third section (i = 2) is page 4.
		for (int i=0; i < secciones.size(); i++) {
			Seccion seccion=secciones.get(i);
			InformacionEstaticaFragment infoFragment = new InformacionEstaticaFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("SECCION", seccion);
			// This index counts within the section list, not pager positions.
			bundle.putInt("INDEX_SECCION", i);
			infoFragment.setArguments(bundle);
			fragments.add(infoFragment);
		}
	}

	@Override
	public Fragment getItem(int index) {
		// Returns the instance built in setupTabs rather than a fresh fragment.
		return fragments.get(index);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	public Drawable getIcon(int index){
		Drawable icono=null;
		Fragment fragment = fragments.get(index);
		
		if(fragment instanceof CategoriaFragment){
			Drawable d = this.activity.getResources().getDrawable(R.drawable.categorias);
	        // The cast requires the resource to decode as a BitmapDrawable; any other drawable
	        // type throws ClassCastException here.
	        Bitmap b = ((BitmapDrawable) d).getBitmap();
	        // The last argument false selects unfiltered scaling; both fixed icons come out 50x50
	        // pixels whatever their source size.
	        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 50, 50, false);
	        icono = new BitmapDrawable(this.activity.getResources(), bitmapResized);
		}else if(fragment instanceof MapFragment){
			Drawable d = this.activity.getResources().getDrawable(R.drawable.icono_03);
	        Bitmap b = ((BitmapDrawable) d).getBitmap();
	        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 50, 50, false);
	        icono = new BitmapDrawable(this.activity.getResources(), bitmapResized);
		}else if(fragment instanceof InformacionEstaticaFragment){
			// Section pages build their own icon from the activity's resources.
			icono=((InformacionEstaticaFragment)fragment).getIcon(this.activity);
		}
		
		return icono;
	}

}

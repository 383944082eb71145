package mx.com.norleno.ceda.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.activity.fragment.InformationPagerAdapter;
import mx.com.norleno.ceda.activity.fragment.MapFragment;
import mx.com.norleno.ceda.beans.display.DetallePrecioDisplay;

/**
 * Pantalla principal: una página por pestaña de la barra de acción (categorías, mapa y una por
 * sección). Recibe el click en el icono de ubicación de un precio, cuyo tag es el
 * DetallePrecioDisplay, y muestra su local en la página del mapa.
 */
public class InformationActivity extends AppCompatActivity implements View.OnClickListener, ActionBar.TabListener {

	public static final String TAG = "APPCEDA_INFORMATION";

	/** Página del mapa en InformationPagerAdapter */
	private static final int PAGINA_MAPA = 1;

	private ViewPager viewPager;

	private InformationPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		final ActionBar actionBar = getSupportActionBar();
		// Tabs are shown only in tab navigation mode, so this is set before any tab is added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pagerAdapter = new InformationPagerAdapter(getSupportFragmentManager(), this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// Keeps the selected tab in step when the user swipes. onTabSelected does the same in the
		// other direction.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// Adds one tab per page, in page order, so a tab's position is also its page index. Both
		// listeners rely on this.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			actionBar.addTab(actionBar.newTab().setIcon(pagerAdapter.getIcon(i)).setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be a DetallePrecioDisplay, or this cast throws.
		DetallePrecioDisplay detallePrecio = (DetallePrecioDisplay) v.getTag();
		// Page PAGINA_MAPA must hold a MapFragment for the cast that follows.
		viewPager.setCurrentItem(PAGINA_MAPA);
		((MapFragment) pagerAdapter.getItem(PAGINA_MAPA)).addLocal(detallePrecio);
	}
}

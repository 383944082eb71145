/*
 * Shows a map centred on a fixed point, with the device location, points of interest from the
 * database, and at most one marker for a chosen price location. onAttach creates the database
 * handler. onViewCreated then binds the map, centres it, starts location tracking and loads points
 * of interest. It also builds two popups: one for points of interest, and one whose title, price
 * and location text is refilled for each price-marker tap. addLocal replaces the price marker and
 * pans to it. Tap listeners use the overlay's last focused index to pick the item to show.
 * onResume and onPause switch location and compass on and off.
 */
package mx.com.norleno.ceda.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solviren.android.maps.AbstractMapFragment;
import com.solviren.android.maps.AnnotationView;
import com.solviren.android.maps.DefaultItemizedOverlay;
import com.solviren.android.maps.GeoPoint;
import com.solviren.android.maps.MapView;
import com.solviren.android.maps.MyLocationOverlay;
import com.solviren.android.maps.Overlay;
import com.solviren.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.beans.display.DetallePrecioDisplay;
import mx.com.norleno.ceda.beans.display.ElementoInteresDisplay;
import mx.com.norleno.ceda.beans.display.PrecioOverlayItem;
import mx.com.norleno.ceda.constants.AppConstants;
import mx.com.norleno.ceda.dao.ElementoInteresDao;
import mx.com.norleno.ceda.dao.SqlLiteHandler;

public class MapFragment extends AbstractMapFragment implements View.OnClickListener{
	
	/**
	 * Popup for point-of-interest taps; a click on it or on the map hides it.
	 */
	AnnotationView annotation;
	/**
	 * Popup for the price marker; its inner view is localInnerView, and a click on it hides it.
	 */
	AnnotationView localView;
	/**
	 * Overlay holding the single price marker; addLocal removes it from the map before building a
	 * replacement.
	 */
	DefaultItemizedOverlay localOverlay;
	
	protected RelativeLayout localInnerView;
	protected TextView tituloLocal;
	protected TextView precioLocal;
	protected TextView localLocal;
	
	/**
	 * Bound in onViewCreated; init, setupMapView and agregarPuntosInteres all dereference it, so
	 * they only work after that.
	 */
	protected MapView map;
	/**
	 * Null until setupMyLocation runs, which is why onResume and onPause test it first.
	 */
	protected MyLocationOverlay myLocationOverlay;
	
	protected ImageButton locationButton;

	private SqlLiteHandler sqlHandler;
    
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }
    
    /**
     * Initializes the specific MapView of the activity
     */
    protected void init(){
    	// Fixed start centre: the market, at its zoom level.
    	GeoPoint geoPoint=new GeoPoint(AppConstants.LATITUD_CEDA, AppConstants.LONGITUD_CEDA);
        setupMapView(geoPoint, AppConstants.ZOOM_CEDA);
    }
    
    /**
     * Initializes the general part of each MapView - More specific MapViews can initialize themselves
     * using the corresponding methods.
     */
    protected void setupMapView(GeoPoint centerPoint, int zoomLevel) {
        map.getController().setZoom(zoomLevel);
        map.getController().setCenter(centerPoint);
        map.setBuiltInZoomControls(true);
        // A plain map click reaches onClick below, which hides the point-of-interest popup.
        map.setOnClickListener(this);
    }
    
    /**
     * Lives on the fragment, which the pager reuses when it shows the map page again, so
     * agregarPuntosInteres refills it from the database.
     */
    protected List<OverlayItem> elementosInteres= new ArrayList<OverlayItem>();
    
    /**
     * Agregar puntos de interes al mapa
     */
    protected void agregarPuntosInteres(){
    	// The same marker image serves both the point-of-interest overlay and the initial empty
    	// price overlay.
    	Drawable d = getResources().getDrawable(R.drawable.icono_informacion);
    	DefaultItemizedOverlay overlay = new DefaultItemizedOverlay(d);
    	
    	// Gives localOverlay an initial empty overlay, so the removal in the first addLocal call
    	// already has a value to act on.
    	localOverlay = new DefaultItemizedOverlay(d);
    	
    	ElementoInteresDao elementosDao = new ElementoInteresDao();
    	elementosDao.setSqlLiteHandler(this.sqlHandler);
    	List<ElementoInteresDisplay> elementos=elementosDao.obtenerArbolElementosInteres();
    	
    	elementosInteres.clear();
    	for(ElementoInteresDisplay elemento:elementos){
    		// Each point becomes an item titled with its name and given an empty snippet.
    		elementosInteres.add(new OverlayItem(new GeoPoint(elemento.getLatitud(), elemento.getLongitud()), elemento.getNombre(), ""));
    	}
    	
    	for (OverlayItem item : elementosInteres) {
	        overlay.addItem(item);
	    }
    	
    	/* Agregar listener al overlay */
    	overlay.setTapListener(asignarListener(overlay));
    	
    	map.getOverlays().add(overlay);
      	map.invalidate();
    }
    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(
				R.layout.map_fragment, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.locationButton=(ImageButton) view.findViewById(R.id.localizacionButton);
		this.locationButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// myLocationOverlay is set later in this method, but a click can only arrive after
				// onViewCreated returns, by which point it exists.
				myLocationOverlay.setFollowing(true);
			}
		});
		
		map=(MapView)view.findViewById(R.id.map);
        // init must follow the map lookup above, since setupMapView dereferences map.
        init();
        
        /** Configurar la tecnologia para localizar la ubicacion **/
        setupMyLocation();
        
        // Needs both the map bound above and sqlHandler, which onAttach created before the view
        // existed.
        agregarPuntosInteres();
        
        annotation = new AnnotationView(map);
        annotation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				annotation.hide();
			}
		});
        
        localView = new AnnotationView(map);
        localView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				localView.hide();
			}
		});
        // Inflated without a parent, because it becomes the popup's inner view instead of joining
        // the layout.
        localInnerView=(RelativeLayout) ((LayoutInflater) map.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
        		inflate(R.layout.detalle_precio_mapa, null);
        
        // These text views are kept as fields so showLocalAnnotation can refill them on each tap
        // without inflating again.
        tituloLocal = (TextView)localInnerView.findViewById(R.id.titulo_detalle);
        precioLocal = (TextView)localInnerView.findViewById(R.id.precio_detalle);
        localLocal = (TextView)localInnerView.findViewById(R.id.ubicacion_detalle);
        
        localView.setInnerView(localInnerView);
	}
	
	 /**
     * This sets up the current device location according to GPS / Networks.
     */
    protected void setupMyLocation() {
        myLocationOverlay = new MyLocationOverlay(getActivity(), map);
        myLocationOverlay.enableMyLocation();
        // The location overlay is added to the map only once a first fix arrives, so no position
        // is drawn before one is known.
        myLocationOverlay.runOnFirstFix(new Runnable() {
        
            public void run() {
                map.getOverlays().add(myLocationOverlay);
            }
        });
    }
    
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	// Created here so it is ready before onViewCreated loads points of interest.
    	sqlHandler = new SqlLiteHandler(getActivity());
    }
    
    protected List<OverlayItem> locales= new ArrayList<OverlayItem>();
    
    public void addLocal(DetallePrecioDisplay detallePrecio){
    	Drawable d = getResources().getDrawable(R.drawable.icono_local);
    	
    	List<Overlay> overlays = map.getOverlays();
    	// The old price overlay is removed even when the new entry has no coordinates; for
    	// example, a latitude of 0 clears the marker and leaves the map where it is.
    	overlays.remove(this.localOverlay);
    	
    	// Zero in either coordinate means no location; both must be nonzero for a marker to
    	// appear.
    	if(detallePrecio.getLatitud()!=0 && detallePrecio.getLongitud()!=0){
    		this.localOverlay = new DefaultItemizedOverlay(d);
    		
    		PrecioOverlayItem overlayItem = new PrecioOverlayItem(new GeoPoint(detallePrecio.getLatitud(), detallePrecio.getLongitud()), detallePrecio.getTitulo(), "" ,"");
    		// Title, price and location are stored on the item because showLocalAnnotation reads
    		// them back from the tapped item.
    		overlayItem.setTitulo(detallePrecio.getTitulo());
    		overlayItem.setPrecio(detallePrecio.getPrecioDisplay());
    		overlayItem.setLocal(detallePrecio.getLocal());
    		
    		this.localOverlay.addItem(overlayItem);
    		
    		/* Agregar listener al overlay */
    		this.localOverlay.setTapListener(asignarLocalListener(this.localOverlay));
    		
    		map.getOverlays().add(this.localOverlay);
    		
    		// Pans the map to the new marker.
    		map.getController().animateTo(new GeoPoint(detallePrecio.getLatitud(), detallePrecio.getLongitud()));
    		map.invalidate();
    	}
    	
    }
    
    
    protected Overlay.OverlayTapListener asignarListener(final DefaultItemizedOverlay overlay){
    	return new Overlay.OverlayTapListener(){
			@Override
			public void onTap(GeoPoint pt, MapView mapView) {
				// The index is -1 when no item has focus, and then the tap is ignored.
				int lastTouchedIndex = overlay.getLastFocusedIndex();
		        if(lastTouchedIndex>-1){
		                OverlayItem tapped = overlay.getItem(lastTouchedIndex);
		                annotation.showAnnotationView(tapped);
		        }
			}
    	};
    }
    
    protected Overlay.OverlayTapListener asignarLocalListener(final DefaultItemizedOverlay overlay){
    	return new Overlay.OverlayTapListener(){
			@Override
			public void onTap(GeoPoint pt, MapView mapView) {
				int lastTouchedIndex = overlay.getLastFocusedIndex();
				if(lastTouchedIndex>-1){
		                OverlayItem tapped = overlay.getItem(lastTouchedIndex);
		                // The cast holds because this listener is only attached to the overlay
		                // built in addLocal, which contains only PrecioOverlayItem instances.
		                showLocalAnnotation((PrecioOverlayItem)tapped);
		        }
			}
    	};
    }
    
    protected void showLocalAnnotation(PrecioOverlayItem item) {
    	tituloLocal.setText(item.getTitulo());
    	precioLocal.setText(item.getPrecio());
    	localLocal.setText(item.getLocal());
		localView.showAnnotationView(item);
	}


    @Override
    public void onClick(View v) {
    	// Only clicks on the map view itself hide the point-of-interest popup; the price popup
    	// stays open.
    	if(v.equals(map)){
    		annotation.hide();
    	}
    }
    
    @Override
    public void onResume() {
        // Location and compass are turned back on only if setupMyLocation has already run.
        if (myLocationOverlay != null) {
             myLocationOverlay.enableMyLocation();
             myLocationOverlay.enableCompass();
        }
        super.onResume();
    }
    

    @Override
    public void onPause(){
    	super.onPause();
    	// Turning both off while paused stops location and compass updates until onResume.
    	if (myLocationOverlay != null) {
    	   myLocationOverlay.disableCompass();
    	   myLocationOverlay.disableMyLocation();
    	}
    }

}

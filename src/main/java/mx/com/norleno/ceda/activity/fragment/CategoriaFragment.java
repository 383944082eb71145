package mx.com.norleno.ceda.activity.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import java.util.List;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.activity.fragment.adapter.CategoriaAdapter;
import mx.com.norleno.ceda.activity.fragment.adapter.PrecioAdapter;
import mx.com.norleno.ceda.beans.Categoria;
import mx.com.norleno.ceda.beans.display.ProductoDisplay;
import mx.com.norleno.ceda.dao.CategoriaDao;
import mx.com.norleno.ceda.dao.SqlLiteHandler;
import mx.com.norleno.ceda.services.CedaService;

/**
 * Shows categories, products and favourites as three pages of one ViewFlipper: 0 is categories, 1
 * is products, 2 is favourites.
 */
public class CategoriaFragment extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener, ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener {

	/** Etiqueta para el log */
	public static final String TAG = "APPCEDA_CATEGORIA_FRAGMENT";


	/** Icono del menu de las categorias */
	private ImageView iconoMenuCategorias;
	
	/** Icono del menu de los favoritos */
	private ImageView iconoMenuFavoritos;	
	
	/** Buscador en la pantalla de categorias */
	private SearchView categoriaBusquedaTextoCategoriaScreen;
	
	/** Listado de categorias en la pantalla de categorias */
	private ListView listadoCategoriaScreen;
	
	/** ViewFlipper de la pantalla de categorias*/
	private ViewFlipper categoriaViewFlipper;
	
	/** Listado de productos con precio de una categoria*/
	private ExpandableListView listadoProductoScreen;
	
	/** Listado de productos con precio de los favoritos */
	private ExpandableListView listadoFavoritoScreen;	
	
	/** El adaptador de las categorias de los productos */
	private CategoriaAdapter categoriaAdapter;
	
	/** El adaptador con precio de los productos en la categoria*/
	private PrecioAdapter productoPrecioAdapter;
	
	/** El adaptador de los productos con precio en los favoritos */
	private PrecioAdapter favoritoPrecioAdapter;
	
	/**
	 * Palette passed to the category adapter, one color per entry in this order.
	 */
	private int[] colores;
	
	/** la instancia del manager de la base de datos */
	private SqlLiteHandler sqlHandler;	

	/** El servicio ceda */
	private CedaService cedaService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.categoria_fragment,
				container, false);
		return rootView;
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        iconoMenuCategorias = (ImageView)view.findViewById(R.id.iconoMenuCategorias);
        iconoMenuFavoritos = (ImageView)view.findViewById(R.id.iconoMenuFavoritos);
        categoriaBusquedaTextoCategoriaScreen = (SearchView)view.findViewById(R.id.categoriaBusquedaTextoCategoriaScreen);
        categoriaViewFlipper = (ViewFlipper)view.findViewById(R.id.categoriaViewFlipper);
        
        // Colors are resolved here because getResources needs the fragment to be attached.
        colores = new int[]{
        		getResources().getColor(R.color.morado_principal), 
        		getResources().getColor(R.color.naranja),
        		getResources().getColor(R.color.verde),
        		getResources().getColor(R.color.rojo),
        		getResources().getColor(R.color.violeta)};        
        
        iconoMenuCategorias.setOnClickListener(this);
        iconoMenuFavoritos.setOnClickListener(this);
        categoriaBusquedaTextoCategoriaScreen.setOnQueryTextListener(this);
        
        listadoCategoriaScreen = (ListView)view.findViewById(R.id.listadoCategoriaScreen);
        // categoriaAdapter and both price adapters are created in onAttach, which always runs
        // before onViewCreated, so they are never null here.
        categoriaAdapter.setColors(colores);
        listadoCategoriaScreen.setAdapter(categoriaAdapter);
        listadoCategoriaScreen.setOnItemClickListener(this);
                
        listadoProductoScreen = (ExpandableListView)view.findViewById(R.id.listadoProductoScreen);
        listadoProductoScreen.setAdapter(productoPrecioAdapter);
        listadoProductoScreen.setOnGroupClickListener(this);
        
        listadoFavoritoScreen = (ExpandableListView)view.findViewById(R.id.listadoFavoritoScreen);
        listadoFavoritoScreen.setAdapter(favoritoPrecioAdapter);
        listadoFavoritoScreen.setOnGroupClickListener(this);
        
    }
	
	protected void inicializarCategorias() {
		CategoriaDao categoriaDao = new CategoriaDao();
		
        categoriaDao.setSqlLiteHandler(sqlHandler);
		categoriaAdapter = new CategoriaAdapter(getActivity(), categoriaDao.obtenerCategorias());
	}
	
	
	protected void inicializarPrecioAdapter() {
		// Two null filters load the full product list as the starting content of the product page.
		List<ProductoDisplay> productos = cedaService.obtenerProductosFiltrados(null, null);
		List<ProductoDisplay> favoritos = cedaService.obtenerProductosFavoritos();
		
		productoPrecioAdapter = new PrecioAdapter(getActivity(), productos);
		favoritoPrecioAdapter = new PrecioAdapter(getActivity(), favoritos);
		
		
	}	
	
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);

    	
        // Database handler and service are created at attach time, because the adapters built
        // right after depend on them.
        sqlHandler = new SqlLiteHandler(getActivity());
        cedaService = new CedaService(getActivity(), sqlHandler);
        
        inicializarCategorias();
        inicializarPrecioAdapter();
    }
    

	/**
	 * Implementamos un listener para detectar cuando hacen click en
	 * alguno de los botones de navegación y reaccionar apropiadamente
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.iconoMenuCategorias) {
			categoriaViewFlipper.setDisplayedChild(0);
		}
		else if(v.getId() == R.id.iconoMenuFavoritos) {
			// Favourites are queried again on each tap so that changes made since attach appear.
			List<ProductoDisplay> productos = cedaService.obtenerProductosFavoritos();
			favoritoPrecioAdapter.filtrarResultado(productos);
			categoriaViewFlipper.setDisplayedChild(2);
		}
		else {
			Log.i(TAG, "Click: " + v);
		}
	}
	

	/**
	 * Cuando el usuario escribe texto en el motor de búsqueda de la pantalla de 
	 * categorias, buscamos productos que coincidan con el texto introducido.
	 */
	@Override
	public boolean onQueryTextChange(String newText) {
		Log.i(TAG, "Buscando productos con nombre: " + newText);
		
		// Clearing the search text leaves the previous results and the current page unchanged.
		if(newText.length()>0) {
			List<ProductoDisplay> productos = cedaService.obtenerProductosFiltrados(null, newText);
			productoPrecioAdapter.filtrarResultado(productos);
			categoriaViewFlipper.setDisplayedChild(1);				
			
		}
		return true;
	}


	@Override
	public boolean onQueryTextSubmit(String query) {
		
		// Returning true consumes the submit; searching already happens as the text changes.
		return true;
	}



	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		Log.i(TAG, "Expandiendo grupo: " + parent + " " + groupPosition);
		// Returning true after toggling the group by hand replaces the list's default expand
		// behaviour.
		if(parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		}
		else {
			parent.expandGroup(groupPosition);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This listener is only attached to the category list, so its adapter is always a
		// CategoriaAdapter.
		CategoriaAdapter adapter = (CategoriaAdapter) parent.getAdapter();
		Categoria categoria = adapter.getCategoria(position);
		Log.i(TAG, "Cargando productos para categoria: " + categoria.getNombre());
		// Null text filters by category only; the search uses the reverse with a null category.
		List<ProductoDisplay> productos = cedaService.obtenerProductosFiltrados(categoria.getId(), null);
		productoPrecioAdapter.filtrarResultado(productos);
		categoriaViewFlipper.setDisplayedChild(1);					
	}
}

/*
 * Feeds an expandable list in which each group is a product and its children are that product's
 * price entries, capped at five per product. Group rows show icon, price, name, type and a star
 * checkbox. Checking the star sets the product's favourite flag and stores it through the service.
 * Child rows show aisle, number and price, plus a location image whose clicks go to the hosting
 * activity with the price entry as the view tag. filtrarResultado swaps in a new product list and
 * asks the list to redraw.
 */
package mx.com.norleno.ceda.activity.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.activity.InformationActivity;
import mx.com.norleno.ceda.beans.display.DetallePrecioDisplay;
import mx.com.norleno.ceda.beans.display.ProductoDisplay;
import mx.com.norleno.ceda.dao.SqlLiteHandler;
import mx.com.norleno.ceda.services.CedaService;

public class PrecioAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {
	
	public static final String TAG = "APPCEDA_PRECIO_ADAPTER";
	private final Context context;
    /**
     * Replaced as a whole by filtrarResultado, so group positions refer to whichever list is
     * current.
     */
    private List<ProductoDisplay> productos;
    
    private SqlLiteHandler sqliteHandler;
	private CedaService cedaService;
	
    public PrecioAdapter(Context context, List<ProductoDisplay> productos){
    	this.context = context;
    	this.productos = productos;
    	
    	this.sqliteHandler = new SqlLiteHandler(this.context);
    	// The service shares this adapter's handler and is used here only to store favourites.
    	this.cedaService = new CedaService(this.context, this.sqliteHandler);
    }
    
    /**
     * Keeps the given list by reference; notifyDataSetChanged makes the list view rebuild its rows
     * from it.
     */
    public void filtrarResultado(List<ProductoDisplay> nuevosProductos){
    	this.productos = nuevosProductos;
    	notifyDataSetChanged();
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition,
    		boolean isLastChild, View view, ViewGroup parent) {
    	DetallePrecioDisplay precio = (DetallePrecioDisplay)getChild(groupPosition, childPosition);
    	
    	// Recycled rows are reused, and a new one is inflated only when none is offered.
    	if (view == null) {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		view = inflater.inflate(R.layout.producto_detalle, null);
	    }
	    
    	TextView textoDetallePasillo = (TextView) view.findViewById(R.id.textoDetallePasillo);
	    TextView textoDetalleNumero = (TextView) view.findViewById(R.id.textoDetalleNumero);
	    TextView textoDetallePrecio = (TextView) view.findViewById(R.id.textoDetallePrecio);
	    
	    ImageView detalleUbicacion = (ImageView) view.findViewById(R.id.detalleUbicacion);
	    // The tag carries the price entry, so the shared click handler can tell which row's
	    // location was tapped.
	    detalleUbicacion.setTag(precio);
	    // The row's context must be an InformationActivity, which handles the click; any other
	    // context throws ClassCastException here.
	    detalleUbicacion.setOnClickListener((InformationActivity) view.getContext());
    	
    	textoDetallePasillo.setText(precio.getPasillo());
    	textoDetalleNumero.setText(precio.getNumero());
    	textoDetallePrecio.setText(precio.getPrecioDisplay());
	    
	    return view;
    }  
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view,
    		ViewGroup parent) {
    	ProductoDisplay productoDisplay = (ProductoDisplay)getGroup(groupPosition);
    	
    	if (view == null) {
	      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      view = inflater.inflate(R.layout.producto_elemento, null);
	    }
    	ImageView iconoProducto = (ImageView) view.findViewById(R.id.iconoProducto);
    	TextView textoPrecio = (TextView) view.findViewById(R.id.textoPrecio);
    	TextView textoProducto = (TextView) view.findViewById(R.id.textoProducto);
    	TextView textoTipo = (TextView) view.findViewById(R.id.textoTipo);
    	
    	
    	CheckBox productoStar = (CheckBox) view.findViewById(R.id.productoStar);
    	// Avoid firing the listener of a recycled view while showing the stored state
    	productoStar.setOnCheckedChangeListener(null);
    	productoStar.setChecked(productoDisplay.isFavorito());
    	// Stores the group position, which onCheckedChanged reads back to find the product.
    	productoStar.setTag(Integer.valueOf(groupPosition));
    	productoStar.setOnCheckedChangeListener(this);
    	
    	// The icon is decoded again from the stored bytes each time a group row is bound.
    	Bitmap bitmap = BitmapFactory.decodeByteArray(productoDisplay.getIcono(), 0, productoDisplay.getIcono().length);
    	BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
    	iconoProducto.setImageDrawable(drawable);
    	textoPrecio.setText(productoDisplay.getPrecio());
    	textoProducto.setText(productoDisplay.getNombre());
    	textoTipo.setText(productoDisplay.getTipo());
    	
    	// Names longer than 15 characters use 12sp text, others 14sp; for example, a 16-character
    	// name gets 12sp.
    	if(productoDisplay.getNombre().length()>15){
    		textoProducto.setTextSize(12);
    	}else{
    		textoProducto.setTextSize(14);
    	}
    	
    	return view;
    }
    
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return productos.get(groupPosition).getPrecios().get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, consistent with hasStableIds returning false.
		return childPosition;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		int numPrecios=productos.get(groupPosition).getPrecios().size();
		// At most five prices are shown; a product with 8 prices shows 5 children, and one with 3
		// shows all 3.
		return numPrecios>5?5:numPrecios;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return productos.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return productos.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable; their only action comes through the location image's
		// listener.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Rows always set a tag before attaching this listener, and the null check ignores any
		// button without one.
		if(buttonView!=null && buttonView.getTag()!=null){
			Log.i(TAG, "Cambiando estrella: "+buttonView.getTag());
			int position = (Integer) buttonView.getTag();
			// A stored position can exceed a list shortened by filtering; for example, a tag of 5
			// against 3 products is ignored.
			if(position<productos.size()){
				ProductoDisplay producto = productos.get(position);
				// The in-memory flag is updated first, so redrawn rows show the new state, and
				// then the same value is stored.
				producto.setFavorito(isChecked);
				
				this.cedaService.asignarFavorito(producto.getId(), producto.isFavorito());
			}
		}
	}
}

/*
 * Turns a list of categories into list rows, each showing a background colour, an icon decoded
 * from the category's stored image bytes, and its name. Colours come from a palette cycled by row
 * position, so setColors must be called before any row is drawn. Each row is tagged with
 * CATEGORIA_ followed by the category id.
 */
package mx.com.norleno.ceda.activity.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import mx.com.norleno.appceda.R;
import mx.com.norleno.ceda.beans.Categoria;

public class CategoriaAdapter extends ArrayAdapter<Categoria> {
	private final Context context;
	private final List<Categoria> categorias;
	/**
	 * Null until setColors is called; getView indexes into it.
	 */
	private int[] colors;
	
	public CategoriaAdapter(Context context, List<Categoria> objects) {
		super(context, R.layout.categoria_elemento,objects);
		this.context = context;
		this.categorias = objects;
	}
	
	public Categoria getCategoria(int posicion){
		return this.categorias.get(posicion);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View rowView = inflater.inflate(R.layout.categoria_elemento, parent, false);
		
		RelativeLayout layoutListadoCategoria = (RelativeLayout) rowView.findViewById(R.id.layoutListadoCategoria);
		ImageView iconoCategoria = (ImageView) rowView.findViewById(R.id.iconoCategoria);
		TextView textoCategoria = (TextView) rowView.findViewById(R.id.textoCategoria);
		
		Categoria categoria = categorias.get(position);
		// The palette repeats by position; with 3 colours, row 4 gets colors[4 % 3] = colors[1].
		// An empty array makes the modulo divide by zero.
		layoutListadoCategoria.setBackgroundColor(colors[position%colors.length]);
		// decodeByteArray returns null for bytes it cannot decode, which leaves the row with an
		// empty icon.
		Bitmap bitmap = BitmapFactory.decodeByteArray(categoria.getIcono(), 0, categoria.getIcono().length);
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		iconoCategoria.setImageDrawable(drawable);
		
		textoCategoria.setText(categoria.getNombre());
		rowView.setTag("CATEGORIA_"+categoria.getId());
		
		return rowView;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}
}

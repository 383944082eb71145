/*
 * Map marker for the stall behind one price. It passes point, title and snippet to OverlayItem and
 * keeps its own copies of title and stall text for display.
 */
package mx.com.norleno.ceda.beans.display;

import com.solviren.android.maps.GeoPoint;
import com.solviren.android.maps.OverlayItem;

/**
 * Marcador del local de un precio: producto, precio y ubicación del local.
 */
public class PrecioOverlayItem extends OverlayItem {
    private String titulo;
    private String precio;
    private String local;

    /**
     * precio is not set here, so getPrecio returns null until setPrecio is called; the snippet
     * goes only to the superclass.
     */
    public PrecioOverlayItem(GeoPoint punto, String titulo, String snippet, String local) {
        super(punto, titulo, snippet);
        // setTitulo changes only this copy, not the title already handed to OverlayItem.
        this.titulo = titulo;
        this.local = local;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }
}

/*
 * Holds one location of a point of interest as a latitude/longitude pair, plus a reference back to
 * its DefinicionElementoInteres.
 */
package mx.com.norleno.ceda.beans;

/**
 * Una ubicación de un punto de interés.
 */
public class ElementoInteres {
    private int id;
    /**
     * Primitive doubles, so an unset coordinate reads as 0.0 rather than null, unlike Local.
     */
    private double latitud;
    private double longitud;
    /**
     * Set independently of the definition's list, so keeping both links consistent is up to the
     * caller.
     */
    private DefinicionElementoInteres elemento;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }

    public void setElemento(DefinicionElementoInteres elemento) {
        this.elemento = elemento;
    }
}

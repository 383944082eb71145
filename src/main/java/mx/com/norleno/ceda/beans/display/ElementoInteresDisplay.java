/*
 * Flat record of one point-of-interest location for the map. The name sits next to the
 * coordinates, so no link to a definition is needed; toString prints name, id and coordinates.
 */
package mx.com.norleno.ceda.beans.display;

/**
 * Ubicación de un punto de interés a mostrar en el mapa.
 */
public class ElementoInteresDisplay {
    private int id;
    private String nombre;
    private double latitud;
    private double longitud;

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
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

    @Override
    public String toString() {
        // For example name "Banco", id 4 at (19.37, -99.09) prints "Banco 4 (19.37, -99.09)".
        return nombre + " " + id + " (" + latitud + ", " + longitud + ")";
    }
}

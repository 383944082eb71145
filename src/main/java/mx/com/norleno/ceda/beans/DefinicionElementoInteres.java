/*
 * Groups a point of interest's id, name and icon bytes with the list of its locations. The list
 * starts empty and grows only through addElementoInteres, and getElementosInteres hands back that
 * same live list.
 */
package mx.com.norleno.ceda.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * Punto de interés del mercado con sus ubicaciones.
 */
public class DefinicionElementoInteres {
    private int id;
    private String nombre;
    private byte[] icono;
    /**
     * Created with the object, so getElementosInteres never returns null and addElementoInteres
     * needs no setup first.
     */
    private List<ElementoInteres> elementosInteres = new ArrayList<ElementoInteres>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public byte[] getIcono() {
        return icono;
    }

    public List<ElementoInteres> getElementosInteres() {
        return elementosInteres;
    }

    /**
     * Appends without checking for duplicates or null, and does not call setElemento on the added
     * location.
     */
    public void addElementoInteres(ElementoInteres elementoInteres) {
        this.elementosInteres.add(elementoInteres);
    }
}

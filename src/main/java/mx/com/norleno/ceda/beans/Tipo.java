/*
 * Holds a product type as an id and a name; Producto refers to it by getTipoId.
 */
package mx.com.norleno.ceda.beans;

/**
 * Tipo de producto.
 */
public class Tipo {
    private int id;
    private String nombre;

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
}

/*
 * Holds a product category as an int id, a name and its icon as raw bytes; setIcono keeps the
 * caller's array itself, so later changes to that array show through getIcono.
 */
package mx.com.norleno.ceda.beans;

/**
 * Categoría de productos con su icono en PNG.
 */
public class Categoria {
    private int id;
    private String nombre;
    private byte[] icono;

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

    public void setIcono(byte[] icono) {
        this.icono = icono;
    }
}

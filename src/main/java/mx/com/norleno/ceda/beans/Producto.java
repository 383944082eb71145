/*
 * Holds a catalogue product: its id, name, unit of measure, the ids of its category and type, and
 * its icon bytes. Category and type are int ids to match against Categoria.getId and Tipo.getId,
 * not object references.
 */
package mx.com.norleno.ceda.beans;

/**
 * Producto del catálogo, con su categoría, su tipo y su icono en PNG.
 */
public class Producto {
    private int id;
    private String nombre;
    private String unidad;
    /**
     * An unset category or type reads as id 0, the int default.
     */
    private int categoriaId;
    private int tipoId;
    /**
     * setIcono stores the caller's array itself, so later edits to it are seen through getIcono.
     */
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

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public int getCategoriaId() {
        return categoriaId;
    }

    public void setCategoriaId(int categoriaId) {
        this.categoriaId = categoriaId;
    }

    public int getTipoId() {
        return tipoId;
    }

    public void setTipoId(int tipoId) {
        this.tipoId = tipoId;
    }

    public byte[] getIcono() {
        return icono;
    }

    public void setIcono(byte[] icono) {
        this.icono = icono;
    }
}

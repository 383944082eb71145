/*
 * Plain data holder for a statistics summary: a success flag with an error message and code,
 * counts of tipos, categorías, productos, secciones and locales, a list of ResumenInteres entries
 * and a last-update value. Every field is read and written only through its matching getter and
 * setter, with no validation or derived values, so whatever a caller stores is returned unchanged.
 */
package mx.com.norleno.ceda.beans;

import java.util.List;

/**
 * Resumen de información de la aplicación que se utiliza para mostrar
 * información estadística.
 */
public class Resumen {

    //Información general.
    private boolean exito;
    /**
     * Error description and numeric code sit beside the exito flag; they stay null and 0 until a
     * caller sets them.
     */
    private String mensajeError;
    private int claveError;
    /**
     * These counts start at 0 when never set, so a stored zero cannot be told apart from a missing
     * value.
     */
    private int tipos;
    private int categorias;
    private int productos;
    
    //Información de detalle.
    private int secciones;
    private int locales;
    private List<ResumenInteres> elementosInteres;
    //Última actualización de información.
    private Long ultimaActualizacion;
    

    public boolean isExito() {
        return exito;
    }

    public void setExito(boolean exito) {
        this.exito = exito;
    }

    public String getMensajeError() {
        return mensajeError;
    }

    public void setMensajeError(String mensajeError) {
        this.mensajeError = mensajeError;
    }

    public int getClaveError() {
        return claveError;
    }

    public void setClaveError(int claveError) {
        this.claveError = claveError;
    }

    public int getTipos() {
        return tipos;
    }

    public void setTipos(int tipos) {
        this.tipos = tipos;
    }

    public int getCategorias() {
        return categorias;
    }

    public void setCategorias(int categorias) {
        this.categorias = categorias;
    }

    public int getProductos() {
        return productos;
    }

    public void setProductos(int productos) {
        this.productos = productos;
    }

    public int getSecciones() {
        return secciones;
    }

    public void setSecciones(int secciones) {
        this.secciones = secciones;
    }

    public int getLocales() {
        return locales;
    }

    public void setLocales(int locales) {
        this.locales = locales;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until a list is set.
     */
    public List<ResumenInteres> getElementosInteres() {
        return elementosInteres;
    }

    public void setElementosInteres(List<ResumenInteres> elementosInteres) {
        this.elementosInteres = elementosInteres;
    }

    /**
     * Boxed Long, so it is null until set, and unboxing it to long in that state throws
     * NullPointerException.
     */
    public Long getUltimaActualizacion() {
        return ultimaActualizacion;
    }

    public void setUltimaActualizacion(Long ultimaActualizacion) {
        this.ultimaActualizacion = ultimaActualizacion;
    }

}

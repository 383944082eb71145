/*
 * Holds a static information section: its id, display order, name, body text, icon and image
 * bytes. It is Serializable so that a whole Seccion can go into a Bundle; InformationActivityTest
 * reads one back from a fragment's arguments under "SECCION".
 */
package mx.com.norleno.ceda.beans;

import java.io.Serializable;

/**
 * Sección de información estática; viaja en un Bundle hacia su fragmento.
 */
public class Seccion implements Serializable {
    /**
     * Declared explicitly so the serialized form's version does not depend on the default computed
     * from the class's members.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    /**
     * Position among sections; only stored and returned here, nothing in this class sorts by it.
     */
    private int orden;
    private String nombre;
    private String texto;
    private byte[] icono;
    private byte[] imagen;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public byte[] getIcono() {
        return icono;
    }

    public void setIcono(byte[] icono) {
        this.icono = icono;
    }

    public byte[] getImagen() {
        return imagen;
    }

    public void setImagen(byte[] imagen) {
        this.imagen = imagen;
    }
}

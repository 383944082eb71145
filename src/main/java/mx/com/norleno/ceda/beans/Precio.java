/*
 * Links one product to one stall by their ids and carries the price; it holds no Producto or Local
 * objects, so any lookup goes through the ids.
 */
package mx.com.norleno.ceda.beans;

/**
 * Precio de un producto en un local.
 */
public class Precio {
    private int localId;
    private int productoId;
    /**
     * A bare double with no currency or unit; the unit of measure is kept on Producto.
     */
    private double precio;

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public int getProductoId() {
        return productoId;
    }

    public void setProductoId(int productoId) {
        this.productoId = productoId;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }
}

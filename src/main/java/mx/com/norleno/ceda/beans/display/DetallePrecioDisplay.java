/*
 * Describes one price offer for a product at a local: the price, the local's pasillo, numero and
 * subdivision, its coordinates and id, and the ProductoDisplay it belongs to. The getters build
 * display text from these fields, formatting the price with a currency pattern and the location
 * from pasillo, numero and subdivision. getTitulo, getProductoAsDetalle and toString read the
 * linked product, so setProducto must be called before them or they throw NullPointerException.
 */
package mx.com.norleno.ceda.beans.display;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Detalle de precio de un producto.
 */
public class DetallePrecioDisplay {
    private double precio;
    private String pasillo;
    private String numero;
    private String subDivision;
    private double latitud;
    private double longitud;
    private int localId;
    private ProductoDisplay producto;

    public double getPrecio() {
        return this.precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }
    
    public String getPasillo() {
        return pasillo;
    }

    public void setPasillo(String pasillo) {
        this.pasillo = pasillo;
    }

    public String getNumero() {
        // A subdivision that is null, empty or the text "null" after trimming is left out; numero
        // 12 with subDivision A gives "12 - A".
        if (subDivision != null && !"".equals(subDivision) && !"null".equals(subDivision.trim()))
            return this.numero + " - " + subDivision;
        return this.numero;
    }

    public void setNumero(String seccion) {
        this.numero = seccion;
    }

    public String getSubDivision() {
        return subDivision;
    }

    public void setSubDivision(String subDivision) {
        this.subDivision = subDivision;
    }

    public String getPrecioDisplay() {

        // The pattern gives two decimals and thousands grouping using the default locale's
        // symbols, so 1234.5 becomes "$ 1,234.50" where a comma groups and a dot marks decimals.
        NumberFormat formatter = new DecimalFormat("$ #,##0.00");
        return formatter.format(this.precio);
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

    public int getLocalId() {
        return localId;
    }

    public void setLocalId(int localId) {
        this.localId = localId;
    }

    public ProductoDisplay getProducto() {
        return producto;
    }

    public void setProducto(ProductoDisplay producto) {
        this.producto = producto;
    }

    public String getTitulo() {
        // Concatenating with "" turns a null nombre into the text "null".
        return ""+ this.producto.getNombre();
    }

    public String getDetalle() {
        StringBuilder detalle = new StringBuilder();
        // Builds three lines: price, pasillo, and Bodega with numero and subdivision; here only a
        // null subdivision is skipped.
        detalle.append("Precio: ").append(this.getPrecioDisplay()).append("\nPasillo: ");
        detalle.append(this.pasillo).append("\nBodega: ");
        detalle.append(this.numero).append(" ");
        if(this.subDivision != null)
            detalle.append(this.subDivision);
        return detalle.toString();
    }

    public String getLocal() {
        StringBuilder local = new StringBuilder();
        local.append("Pasillo: ").append(this.pasillo).append(",");
        local.append("Bodega: ").append(this.numero).append(" ");
        // Same subdivision test as getNumero, so empty or "null" subdivisions are omitted from
        // this one-line form.
        if(this.subDivision != null && !"".equals(this.subDivision) && !"null".equals(this.subDivision.trim()) )
            local.append(this.subDivision);
        return local.toString();
    }

    public String getProductoAsDetalle() {
        StringBuilder detalle = new StringBuilder();
        detalle.append(this.producto.getNombre()).append("\n");
        detalle.append(this.getPrecioDisplay());
        
        return detalle.toString();
    }


    @Override
    public String toString() {

        // The getLocal text and the product text are joined with no separator between them.
        return this.getLocal() + this.getProductoAsDetalle()+" La: "+this.getLatitud()+" Lo:"+this.getLongitud();
    }
}

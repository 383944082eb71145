package mx.com.norleno.ceda.beans;

/**
 * Cantidad de ubicaciones reportada para un punto de interés en el resumen.
 */
public class ResumenInteres {
    /**
     * Only setters; this class reads neither value back.
     */
    private int id;
    private int cantidad;

    public void setId(int id) {
        this.id = id;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }
}

/*
 * Holds one product for display (name, tipo, id, favorito flag, icon bytes and its
 * DetallePrecioDisplay offers) together with SQL fragments for the tables and aliased columns of a
 * product price query. The shown price is derived lazily: getPrecio calls calcularPrecioFrecuente
 * the first time it finds precio null, which rounds each offer to cents, counts them and formats
 * the most frequent one. The result is stored, so later addPrecio or setPrecios calls leave it
 * unchanged unless setPrecio(null) clears it first.
 */
package mx.com.norleno.ceda.beans.display;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Información de productos a mostrar en el display.
 */
public class ProductoDisplay {
    public static final String TAG = "APPCEDA_PRODUCTO_DAO";

    
    /**
     * Each fragment begins with a space so fragments concatenate directly; the aliases are T for
     * tipo, C for producto, P for precio and L for local.
     */
    public static final String PRODUCTO_NOMBRE = " C.nombre";
    public static final String LOCAL_ID = " P.local_id";
    public static final String PRECIO_PRECIO = " P.precio";
    public static final String PRECIO_ORDEN = " P.precio ASC";
    public static final String PRODUCTO_ID = " C.id";
    public static final String TIPO_NOMBRE = " T.nombre";
    public static final String PRODUCTO_FAVORITO = " C.favorito";
    public static final String JOIN_TIPO_PRODUCTO = " T.id";
    public static final String JOIN_PRODUCTO_TIPO = " C.tipo_id";
    public static final String JOIN_PRECIO_PRODUCTO = " P.producto_id";
    public static final String JOIN_PRODUCTO_PRECIO = " C.id";
    public static final String JOIN_PRECIO_LOCAL = " P.local_id";
    public static final String JOIN_LOCAL_PRECIO = " L.id";
    public static final String LOCAL_LATITUD = " L.latitud";
    public static final String LOCAL_LONGITUD = " L.longitud";
    public static final String LOCAL_NUMERO = " L.numero";
    public static final String LOCAL_SUBDIVISION = " L.subdivision";
    public static final String LOCAL_PASILLO = " L.pasillo";
    public static final String PRODUCTO_NOMBRE_ORDEN = " C.nombre ASC";
    public static final String PRODUCTO_FAVORITO_ORDEN = " C.favorito DESC";
    public static final String PRODUCTO_QUERY = " C.nombre";
    public static final String CATEGORIA_QUERY = " C.categoria_id";
    public static final String FAVORITOS = " C.favorito";

    public static final String TABLE_TIPO = "CAT_TIPO T";
    public static final String TABLE_PRODUCTO = "CAT_PRODUCTO C";
    public static final String TABLE_PRECIO = "INV_PRECIO P";
    public static final String TABLE_LOCAL = "INV_LOCAL L";

    public static final String PREFIJO_TIPO = " T";
    public static final String PREFIJO_PRODUCTO = " C";
    public static final String PREFIJO_PRECIO = " P";
    public static final String PREFIJO_LOCAL = " L";
    

    private String nombre;
    private String precio;
    //TODO: Analizar tratamiento de imágenes.
    private byte[] icono;
    private String tipo;
    /**
     * Starts as an empty list so addPrecio works without setPrecios; setPrecios replaces it with
     * the given list itself.
     */
    private List<DetallePrecioDisplay> precios = new ArrayList<DetallePrecioDisplay>();
    private int id;
    private boolean favorito;

    
    
    public String getNombre() {
        return this.nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getPrecio() {
        if(this.precio == null)
            calcularPrecioFrecuente();        
        return this.precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getTipo() {
        // A null tipo is shown as "(null)".
        return "(" + this.tipo + ")";
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public List<DetallePrecioDisplay> getPrecios() {
        return this.precios;
    }

    public void setPrecios(List<DetallePrecioDisplay> precios) {
        this.precios = precios;
    }

    public void addPrecio(DetallePrecioDisplay precio){
        this.precios.add(precio);
    }

    /**
     * Calcula el precio más frecuente (moda) a mostrar en el despliegue;
     * en empate se toma el menor.
     */
    protected void calcularPrecioFrecuente() {
        // LinkedHashMap keeps prices in first-seen order; every key has scale 2, so BigDecimal
        // equality, which also compares scale, groups equal prices together.
        Map<BigDecimal, Integer> relacionPrecios = new LinkedHashMap<BigDecimal,  Integer>();
        //Valor inicial.
        BigDecimal nuevoPrecio = new BigDecimal(0.00);
        
        for (DetallePrecioDisplay precio : this.precios) {
            // The double constructor keeps the binary expansion of the price; rounding it to cents
            // makes prices that differ only beyond cents count as one.
            nuevoPrecio = new BigDecimal(precio.getPrecio());
            nuevoPrecio = nuevoPrecio.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            
            if (!relacionPrecios.containsKey(nuevoPrecio)) {
                relacionPrecios.put(nuevoPrecio, 1);
            } else {
                Integer sumatoria = relacionPrecios.get(nuevoPrecio);
                relacionPrecios.put(nuevoPrecio, sumatoria + 1);
            }
        }

        //Moda de los precios.
        int frecuenciaAnterior = 0;
        BigDecimal precioLlave = null;
        for (Iterator<BigDecimal> iterator = relacionPrecios.keySet().iterator(); iterator.hasNext();) {
            precioLlave = iterator.next();
            // The first key always wins because its count exceeds 0; a later key replaces it on a
            // higher count, or on an equal count when it is lower. Prices 10.0, 12.5, 10.0, 12.5,
            // 9.0 give 10.00:2, 12.50:2, 9.00:1 and the result 10.00.
            if((relacionPrecios.get(precioLlave) > frecuenciaAnterior)
                    || (relacionPrecios.get(precioLlave) == frecuenciaAnterior && precioLlave.compareTo(nuevoPrecio)<0)){
                frecuenciaAnterior = relacionPrecios.get(precioLlave);
                nuevoPrecio = precioLlave;
            }
                
        }

        // With no offers both loops are skipped and the initial zero is formatted as "$ 0.00".
        double precioFrecuente = nuevoPrecio.doubleValue();
        NumberFormat formatter = new DecimalFormat("$ #,##0.00");
        this.precio = formatter.format(precioFrecuente);
    }

    public byte[] getIcono() {
        return icono;
    }

    public void setIcono(byte[] icono) {
        this.icono = icono;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFavorito() {
        return favorito;
    }

    public void setFavorito(boolean favorito) {
        this.favorito = favorito;
    }
}

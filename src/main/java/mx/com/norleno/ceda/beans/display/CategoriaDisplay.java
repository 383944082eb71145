/*
 * Holds SQL fragments for a category listing: table names with their aliases C, P and CT, aliased
 * columns, and ascending order by category name. Each fragment begins with a space so it can be
 * concatenated without adding a separator.
 */
package mx.com.norleno.ceda.beans.display;

/**
 * Información de categorías a mostrar en el display.
 */
public class CategoriaDisplay {

    public static final String CATEGORIA_ID = " CT.id";
    public static final String CATEGORIA_NOMBRE = " CT.nombre";
    /**
     * Join pairs: P.producto_id matches C.id, and C.categoria_id matches CT.id.
     */
    public static final String JOIN_PRECIO_PRODUCTO = "  P.producto_id";
    public static final String JOIN_PRODUCTO_PRECIO = " C.id";
    public static final String JOIN_PRODUCTO_CATEGORIA = " C.categoria_id";
    public static final String JOIN_CATEGORIA_PRODUCTO = " CT.id";
    public static final String CATEGORIA_NOMBRE_ORDEN = " CT.nombre ASC";

    public static final String TABLE_PRODUCTO = "CAT_PRODUCTO C";
    public static final String TABLE_PRECIO = "INV_PRECIO  P";
    public static final String TABLE_CATEGORIA = "CAT_CATEGORIA CT";

    public static final String PREFIJO_PRODUCTO = " C";
    public static final String PREFIJO_PRECIO = "  P";
    public static final String PREFIJO_CATEGORIA = " CT";
}

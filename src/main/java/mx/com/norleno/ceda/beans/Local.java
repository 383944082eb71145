/*
 * Holds a market stall: its id, its aisle, number and subdivision as strings, and optional
 * coordinates. Latitude and longitude are boxed so that a stall without a position keeps null
 * rather than 0, and toString prints every field, nulls included.
 */
package mx.com.norleno.ceda.beans;

/**
 * Local (bodega) del mercado. Sin coordenadas, latitud y longitud quedan en null.
 */
public class Local {
    private int id;
    private String pasillo;
    private String numero;
    private String subDivision;
    /**
     * Boxed so that null can mean "no coordinates"; unboxing these without a null check throws
     * NullPointerException.
     */
    private Double latitud;
    private Double longitud;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPasillo() {
        return pasillo;
    }

    public void setPasillo(String pasillo) {
        this.pasillo = pasillo;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getSubDivision() {
        return subDivision;
    }

    public void setSubDivision(String subDivision) {
        this.subDivision = subDivision;
    }

    public Double getLatitud() {
        return latitud;
    }

    public void setLatitud(Double latitud) {
        this.latitud = latitud;
    }

    public Double getLongitud() {
        return longitud;
    }

    public void setLongitud(Double longitud) {
        this.longitud = longitud;
    }

    @Override
    public String toString() {
        // Concatenation renders null fields as the text "null": id 3, aisle "5", number "7", with
        // no subdivision or coordinates, gives "Local 3: pasillo 5, numero 7 null (null, null)".
        return "Local " + id + ": pasillo " + pasillo + ", numero " + numero + " " + subDivision
                + " (" + latitud + ", " + longitud + ")";
    }
}

/*
 * Keeps two timestamps, the last update of prices and of general information, as Calendar values;
 * it formats each as text and tells whether enough time has passed to request a refresh. The
 * formatting getters and both debeSolicitar checks read the stored Calendar directly, so the
 * matching setter must run first or they throw NullPointerException. The checks compare against
 * the current clock through hoursDiff.
 */
package mx.com.norleno.ceda.beans;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Last update dates of the price catalog and of the information.
 */
public class Status {
    protected static final long SECOND_MILLIS = 1*1000;
    protected static final long MINUTE_MILLIS = 60 * 1000;
    protected static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
    
    private Calendar ultimaActualizacionPrecios;
    private Calendar ultimaActualizacionInformacion;
    
    public String getUltimaActualizacionInformacionString() {
        SimpleDateFormat sdf 
          = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        
        return sdf.format(this.ultimaActualizacionInformacion.getTime());
    }
    
    public String getUltimaActualizacionPreciosString() {
        SimpleDateFormat sdf 
          = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        return sdf.format(this.ultimaActualizacionPrecios.getTime());
    }

    public Calendar getUltimaActualizacionPrecios() {
        return ultimaActualizacionPrecios;
    }

    public void setUltimaActualizacionPrecios(
            Calendar ultimaActualizacionPrecios) {
        this.ultimaActualizacionPrecios = ultimaActualizacionPrecios;
    }

    public Calendar getUltimaActualizacionInformacion() {
        return ultimaActualizacionInformacion;
    }

    public void setUltimaActualizacionInformacion(
            Calendar ultimaActualizacionInformacion) {
        this.ultimaActualizacionInformacion = ultimaActualizacionInformacion;
    }
    
    /**
     * Floors each time to whole hours since the epoch before subtracting, so it counts hour
     * boundaries crossed: 10:59 to 11:01 gives 1, while 10:01 to 10:59 gives 0.
     */
    protected int hoursDiff(Calendar earlierDate, Calendar laterDate){
        return (int)(laterDate.getTimeInMillis()/HOUR_MILLIS - earlierDate.getTimeInMillis()/HOUR_MILLIS);
    }
    
    /**
     * True only when strictly more than horas boundaries have passed; with horas 24, a difference
     * of exactly 24 gives false.
     */
    public boolean debeSolicitarActualizacionPrecios(int horas){
        return hoursDiff(this.ultimaActualizacionPrecios,Calendar.getInstance()) > horas;
    }
    
    public boolean debeSolicitarActualizacionInformacion(int horas){
        return hoursDiff(this.ultimaActualizacionInformacion,Calendar.getInstance()) > horas;
    }
}

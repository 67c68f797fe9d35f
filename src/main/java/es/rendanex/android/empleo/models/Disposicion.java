package es.rendanex.android.empleo.models;

/**
 * One entry of "disposiciones" in a convocatoria detail. As in Seguimiento, the fields keep the
 * lower case JSON names; dates come as dd/MM/yyyy.
 */
public class Disposicion {

    private String fuente;
    private String descripcion;
    private String documento;
    private String fechadisposicion;
    private String fechapublicacion;
    private String masinformacion;

    public String getFuente() {
        return fuente;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getDocumento() {
        return documento;
    }

    public String getFechaDisposicion() {
        return fechadisposicion;
    }

    public String getFechaPublicacion() {
        return fechapublicacion;
    }

    public String getMasInformacion() {
        return masinformacion;
    }
}

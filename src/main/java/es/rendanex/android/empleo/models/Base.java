package es.rendanex.android.empleo.models;

/**
 * One entry of "bases" in a convocatoria detail, shown by ControlBaseDetalle. The fields keep the
 * lower case JSON names; the date comes as dd/MM/yyyy.
 */
public class Base {

    private String fuente;
    private String descripcion;
    private String documento;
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

    public String getFechaPublicacion() {
        return fechapublicacion;
    }

    public String getMasInformacion() {
        return masinformacion;
    }
}

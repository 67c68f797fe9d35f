package es.rendanex.android.empleo.models;

/**
 * One entry of "plazos" in a convocatoria detail. fechafin comes as dd/MM/yyyy.
 */
public class Plazo {

    private String fechafin;
    private String descripcion;

    public String getFechafin() {
        return fechafin;
    }

    public String getDescripcion() {
        return descripcion;
    }
}

package es.rendanex.android.empleo.models;

/**
 * One entry of the "tipoplazas" catalogue of the master data, bound by Gson.
 */
public class TipoPlazas {
    private int id;
    private String descripcion;

    public int getId() {
        return id;
    }

    public String getDescripcion() {
        return descripcion;
    }
}

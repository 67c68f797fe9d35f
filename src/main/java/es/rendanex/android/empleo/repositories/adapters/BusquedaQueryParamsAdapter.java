/*
 * Turns a Busqueda into the flat string map of query parameters used by the advanced search call.
 * The constructor keeps the search, and asQueryParams fills the params field through two helpers
 * that drop null values and blank text. It then adds date and minimum-places entries. The map is a
 * field, so entries from an earlier call stay in it.
 */
package es.rendanex.android.empleo.repositories.adapters;

import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.IdDescModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BusquedaQueryParamsAdapter {

    private Busqueda busqueda;
    Map<String, String> params = new HashMap<>();

    public BusquedaQueryParamsAdapter(Busqueda busqueda) {
        this.busqueda = busqueda;
    }

    /**
     * Sends only the numeric id of the chosen item as text; a null selection leaves the key out of
     * the map.
     */
    private void putValueId(String key, IdDescModel value) {
        if (value != null) {
            params.put(key, String.valueOf(value.getId()));
        }
    }

    /**
     * Text is trimmed before it is stored, so "  A12 " becomes "A12"; null or whitespace-only text
     * adds nothing.
     */
    private void putText(String key, String text) {
        if (text != null) {
            String trimText = text.trim();
            if (!trimText.isEmpty()) {
                params.put(key, trimText);
            }
        }
    }

    public Map<String, String> asQueryParams() {

        putText("referencia", busqueda.getReferencia());
        putText("denominacion", busqueda.getCuerpoProceso());
        putValueId("plazo", busqueda.getPlazo());
        putValueId("convocante", busqueda.getAdministracion());
        putValueId("ambito", busqueda.getAmbito());
        putValueId("ccaa", busqueda.getCcaa());
        putValueId("provincia", busqueda.getProvincia());
        putValueId("seleccion", busqueda.getTipoPersonal());
        putValueId("grupo", busqueda.getGrupoTitulacion());
        putValueId("via", busqueda.getVia());

        // fechapublicacioncriterio ends up as 5 with only a start date, 4 with only an end date,
        // and 6 with both, because each later block overwrites the earlier value.
        if (busqueda.getDesde() != null) {
            // Dates are sent as two-digit day and month and a four-digit year, separated by
            // slashes.
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
            params.put("fechapublicaciondesde", df.format(busqueda.getDesde()));
            params.put("fechapublicacioncriterio", String.valueOf(5));
        }

        if(busqueda.getHasta() != null) {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", new Locale("es", "ES"));
            params.put("fechapublicacionhasta", df.format(busqueda.getHasta()));
            params.put("fechapublicacioncriterio", String.valueOf(4));
        }

        if (busqueda.getDesde() != null && busqueda.getHasta() != null) {
            params.put("fechapublicacioncriterio", String.valueOf(6));
        }

        // Zero, negative or null minimums are left out; a positive value also sets tiponumeroplaza
        // to "5".
        if (busqueda.getMinimoPlazas() != null && busqueda.getMinimoPlazas() > 0 ) {
            params.put("numeroplazadesde", String.valueOf(busqueda.getMinimoPlazas()));
            params.put("tiponumeroplaza", "5");
        }

        return params;
    }

}

/*
 * Builds the query parameter map for subscription calls from a Busqueda, using the subscription
 * service's own key names. It works like the search adapter: helpers skip null selections and
 * blank text, and results go into the shared params field. It also adds the search title and the
 * id of any existing subscription, and it sends no dates.
 */
package es.rendanex.android.empleo.repositories.adapters;

import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.IdDescModel;

import java.util.HashMap;
import java.util.Map;

public class SuscripcionQueryParamsAdapter {

    private Busqueda busqueda;
    Map<String, String> params = new HashMap<>();

    public SuscripcionQueryParamsAdapter(Busqueda busqueda) {
        this.busqueda = busqueda;
    }

    private void putValueId(String key, IdDescModel value) {
        if (value != null) {
            params.put(key, String.valueOf(value.getId()));
        }
    }

    private void putText(String key, String text) {
        if (text != null) {
            String trimText = text.trim();
            if (!trimText.isEmpty()) {
                params.put(key, trimText);
            }
        }
    }

    public Map<String, String> asQueryParams() {

        putText("nombreSuscripcion", busqueda.getTitulo());
        // The subscription id is only sent when the search already has a subscription, as when
        // editing one.
        if (busqueda.getSubscription() != null) {
            params.put("idSuscripcion", String.valueOf(busqueda.getSubscription().getId()));
        }
        putText("idReferencia", busqueda.getReferencia());
        putText("cuerpoProceso", busqueda.getCuerpoProceso());
        putValueId("nivelEstudios", busqueda.getGrupoTitulacion());
        putValueId("tipoPlaza", busqueda.getTipoPersonal());
        putValueId("admConvocante", busqueda.getAdministracion());
        putValueId("ambito", busqueda.getAmbito());
        putValueId("ccaa", busqueda.getCcaa());
        putValueId("provincia", busqueda.getProvincia());
        putValueId("via", busqueda.getVia());

        // Only a positive minimum number of places is sent; null or zero omits the key.
        if (busqueda.getMinimoPlazas() != null && busqueda.getMinimoPlazas() > 0 ) {
            params.put("numeroPlazas", String.valueOf(busqueda.getMinimoPlazas()));
        }

        return params;
    }

}

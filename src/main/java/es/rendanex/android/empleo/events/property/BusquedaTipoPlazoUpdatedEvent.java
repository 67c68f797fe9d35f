/*
 * Passes the TipoPlazo value straight to setPlazo; because the value is typed as TipoPlazo rather
 * than IdDescModel, no cast or fallback is needed.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.TipoPlazo;

public class BusquedaTipoPlazoUpdatedEvent
        extends PropertyUpdateEvent<TipoPlazo> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setPlazo(this.getValue());
    }
}

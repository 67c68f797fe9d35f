/*
 * Sets a Busqueda's provincia from an IdDescModel value, kept only when it is a Provincia; unlike
 * the ccaa event, it leaves ccaa untouched.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.IdDescModel;
import es.rendanex.android.empleo.models.Provincia;

public class BusquedaProvinciaUpdatedEvent
        extends PropertyUpdateEvent<IdDescModel> {

    @Override
    public void applyUpdate(Busqueda model) {
        try {
            model.setProvincia((Provincia) this.getValue());
        } catch (ClassCastException e) {
            // A subtype other than Provincia clears provincia here instead of throwing.
            model.setProvincia(null);
        }
    }
}

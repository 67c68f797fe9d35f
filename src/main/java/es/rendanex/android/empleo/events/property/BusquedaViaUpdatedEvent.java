/*
 * Sets a Busqueda's via from an IdDescModel value, kept only when it is a Via.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.IdDescModel;
import es.rendanex.android.empleo.models.Via;

public class BusquedaViaUpdatedEvent extends PropertyUpdateEvent<IdDescModel> {

    @Override
    public void applyUpdate(Busqueda model) {
        try {
            model.setVia((Via) this.getValue());
        } catch (ClassCastException e) {
            // Any other IdDescModel subtype fails the cast here and clears via instead of keeping
            // its previous value.
            model.setVia(null);
        }
    }
}

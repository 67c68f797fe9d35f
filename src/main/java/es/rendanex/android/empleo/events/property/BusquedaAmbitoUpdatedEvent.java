/*
 * Sets a Busqueda's ambito from an IdDescModel value, which must be an Ambito to be kept.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Ambito;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.IdDescModel;

public class BusquedaAmbitoUpdatedEvent
        extends PropertyUpdateEvent<IdDescModel> {

    @Override
    public void applyUpdate(Busqueda model) {
        try {
            model.setAmbito((Ambito) this.getValue());
        } catch (ClassCastException e) {
            // Another IdDescModel subtype fails the cast and clears ambito; a null value casts
            // without error and also ends as null.
            model.setAmbito(null);
        }
    }
}

/*
 * Hands the Integer value to setMinimoPlazas on the Busqueda without any range or null check at
 * this point.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaMinimoPlazasUpdatedEvent
        extends PropertyUpdateEvent<Integer> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setMinimoPlazas(this.getValue());
    }
}

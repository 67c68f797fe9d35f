/*
 * Copies the String value straight into the Busqueda's cuerpoProceso through setCuerpoProceso,
 * null and empty strings included.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaCuerpoUpdatedEvent extends PropertyUpdateEvent<String> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setCuerpoProceso(this.getValue());
    }
}

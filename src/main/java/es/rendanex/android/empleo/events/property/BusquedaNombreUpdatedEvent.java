/*
 * Sets the Busqueda's nombre to the String value from getValue, with no trimming, length or null
 * check.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaNombreUpdatedEvent extends PropertyUpdateEvent<String> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setNombre(this.getValue());
    }
}

/*
 * Sets the Busqueda's referencia to the String value as given, passing null or empty text on
 * unchanged.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaReferenciaUpdatedEvent extends PropertyUpdateEvent<String> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setReferencia(this.getValue());
    }
}

/*
 * Passes the Date from getValue to setDesde on the Busqueda with no check, so a null Date is
 * passed along too.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;

import java.util.Date;

public class BusquedaDesdeUpdatedEvent extends PropertyUpdateEvent<Date> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setDesde(this.getValue());
    }
}

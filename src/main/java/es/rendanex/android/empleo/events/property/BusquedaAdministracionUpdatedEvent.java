/*
 * Applies an Administracion value, read through getValue from the PropertyUpdateEvent base, onto a
 * Busqueda by passing it straight to setAdministracion, with no cast or check.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Administracion;
import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaAdministracionUpdatedEvent
        extends PropertyUpdateEvent<Administracion> {

    @Override
    public void applyUpdate(Busqueda model) {
        model.setAdministracion(this.getValue());
    }
}

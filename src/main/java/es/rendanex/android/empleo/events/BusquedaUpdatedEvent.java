/*
 * Wraps a Busqueda given to the constructor; it has the same shape as the Saved and Removed events
 * and differs from them only by class.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaUpdatedEvent {

    private Busqueda busqueda;

    public BusquedaUpdatedEvent(Busqueda busqueda) {
        this.busqueda = busqueda;
    }

    public Busqueda getBusqueda() {
        return busqueda;
    }
}

/*
 * Wraps one Busqueda given to the constructor; getBusqueda returns that same reference, and
 * nothing checks it for null.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaRemovedEvent {

    private Busqueda busqueda;

    public BusquedaRemovedEvent(Busqueda busqueda) {
        this.busqueda = busqueda;
    }

    public Busqueda getBusqueda() {
        return busqueda;
    }
}

/*
 * Holds a Busqueda passed in at construction and returns it from getBusqueda; no other state is
 * kept.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Busqueda;

public class BusquedaSavedEvent {

    private Busqueda busqueda;

    public BusquedaSavedEvent(Busqueda busqueda) {
        this.busqueda = busqueda;
    }

    public Busqueda getBusqueda() {
        return busqueda;
    }
}

/*
 * Wraps a List of Busqueda; getBusquedas returns the very list passed in, so later changes to that
 * list show through the event.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Busqueda;

import java.util.List;

public class BusquedasFetchedEvent {

    private List<Busqueda> busquedas;

    public BusquedasFetchedEvent(List<Busqueda> busquedas) {
        this.busquedas = busquedas;
    }

    public List<Busqueda> getBusquedas() {
        return busquedas;
    }
}

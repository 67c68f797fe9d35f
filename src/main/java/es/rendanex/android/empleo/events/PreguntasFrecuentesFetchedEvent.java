/*
 * Holds a List of PreguntaFrecuente passed to the constructor; getListadoPreguntasFrecuentes
 * returns that same list, not a copy, so changes made through either reference are seen by both.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.PreguntaFrecuente;

import java.util.List;

public class PreguntasFrecuentesFetchedEvent {

    private List<PreguntaFrecuente> listadoPreguntasFrecuentes;

    public PreguntasFrecuentesFetchedEvent(List<PreguntaFrecuente> poListadoPreguntasFrecuentes) {
        listadoPreguntasFrecuentes = poListadoPreguntasFrecuentes;
    }

    public List<PreguntaFrecuente> getListadoPreguntasFrecuentes() {
        return listadoPreguntasFrecuentes;
    }
}

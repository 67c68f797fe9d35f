/*
 * Holds a List of Convocatoria from the constructor; getConvocatorias returns that reference as
 * is, so an empty or null list reaches the reader unchanged.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Convocatoria;

import java.util.List;

public class SavedConvocatoriasFetchedEvent {

    private List<Convocatoria> convocatorias;

    public SavedConvocatoriasFetchedEvent(List<Convocatoria> convocatorias) {
        this.convocatorias = convocatorias;
    }

    public List<Convocatoria> getConvocatorias() {
        return convocatorias;
    }
}

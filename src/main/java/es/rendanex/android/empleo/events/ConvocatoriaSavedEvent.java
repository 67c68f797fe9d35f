/*
 * Holds a Convocatoria set once at construction and returned by getConvocatoria; the field is
 * never reassigned afterwards.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Convocatoria;

public class ConvocatoriaSavedEvent {

    private Convocatoria convocatoria;

    public ConvocatoriaSavedEvent(Convocatoria convocatoria) {
        this.convocatoria = convocatoria;
    }

    public Convocatoria getConvocatoria() {
        return convocatoria;
    }
}

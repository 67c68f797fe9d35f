/*
 * Wraps one Convocatoria from the constructor; getConvocatoria returns that same reference, null
 * included, with no copy made.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Convocatoria;

public class ConvocatoriaRemovedEvent {

    private Convocatoria convocatoria;

    public ConvocatoriaRemovedEvent(Convocatoria convocatoria) {
        this.convocatoria = convocatoria;
    }

    public Convocatoria getConvocatoria() {
        return convocatoria;
    }
}

/*
 * Carries a Convocatoria from the constructor to getConvocatoria unchanged; it has the same shape
 * as the Saved and Removed events, told apart only by type.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Convocatoria;

public class ConvocatoriaUpdatedEvent {

    private Convocatoria convocatoria;

    public ConvocatoriaUpdatedEvent(Convocatoria convocatoria) {
        this.convocatoria = convocatoria;
    }

    public Convocatoria getConvocatoria() {
        return convocatoria;
    }
}

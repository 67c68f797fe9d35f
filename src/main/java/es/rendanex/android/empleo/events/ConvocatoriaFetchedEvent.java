/*
 * Carries one ConvocatoriaDetalle, unlike the Saved, Updated and Removed events here, which carry
 * a Convocatoria; getConvocatoria returns the constructor argument.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.ConvocatoriaDetalle;

public class ConvocatoriaFetchedEvent {

    private ConvocatoriaDetalle convocatoria;

    public ConvocatoriaFetchedEvent(ConvocatoriaDetalle convocatoria) {
        this.convocatoria = convocatoria;
    }

    public ConvocatoriaDetalle getConvocatoria() {
        return convocatoria;
    }
}

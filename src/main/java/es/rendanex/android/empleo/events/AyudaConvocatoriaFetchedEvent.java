/*
 * Holds one String, set once through the constructor and returned unchanged by
 * getAyudaConvocatoria; nothing rejects null.
 */
package es.rendanex.android.empleo.events;

public class AyudaConvocatoriaFetchedEvent {

    private String ayudaConvocatoria;

    public AyudaConvocatoriaFetchedEvent(String poAyudaConvocatoria) {
        ayudaConvocatoria = poAyudaConvocatoria;
    }

    public String getAyudaConvocatoria() {
        return ayudaConvocatoria;
    }
}

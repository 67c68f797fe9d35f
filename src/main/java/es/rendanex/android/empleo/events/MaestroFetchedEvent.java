/*
 * Wraps one Maestro set by the constructor and handed back unchanged by getMaestro.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Maestro;

public class MaestroFetchedEvent {

    private Maestro maestro;

    public MaestroFetchedEvent(Maestro maestro) {
        this.maestro = maestro;
    }

    public Maestro getMaestro() {
        return maestro;
    }
}

/*
 * Wraps a Page of Convocatoria given to the constructor, and getPage returns that same object; it
 * matches ConvocatoriasPageFetchedEventHome in shape but is a separate type.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.Page;

public class ConvocatoriasPageFetchedEvent {

    private Page<Convocatoria> page;

    public ConvocatoriasPageFetchedEvent(Page<Convocatoria> page) {
        this.page = page;
    }

    public Page<Convocatoria> getPage() {
        return page;
    }
}

/*
 * Same shape as ConvocatoriasPageFetchedEvent, holding a Page of Convocatoria returned by getPage,
 * but as a separate class it can be told apart by type.
 */
package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.Page;

public class ConvocatoriasPageFetchedEventHome {

    private Page<Convocatoria> page;

    public ConvocatoriasPageFetchedEventHome(Page<Convocatoria> page) {
        this.page = page;
    }

    public Page<Convocatoria> getPage() {
        return page;
    }
}

/*
 * Sets a Busqueda's ccaa from an IdDescModel value and clears its provincia in both branches, so
 * no provincia stays after the ccaa changes.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.ComunidadAutonoma;
import es.rendanex.android.empleo.models.IdDescModel;

public class BusquedaComunidadUpdatedEvent
        extends PropertyUpdateEvent<IdDescModel> {

    @Override
    public void applyUpdate(Busqueda model) {
        try {
            model.setCcaa((ComunidadAutonoma) this.getValue());
            model.setProvincia(null);
        } catch (ClassCastException e) {
            // Any IdDescModel that is not a ComunidadAutonoma leaves both ccaa and provincia null.
            model.setCcaa(null);
            model.setProvincia(null);
        }
    }
}

/*
 * Sets a Busqueda's tipoPersonal from an IdDescModel value, kept only when it is a TipoPersonal.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.IdDescModel;
import es.rendanex.android.empleo.models.TipoPersonal;

public class BusquedaTipoPersonalUpdatedEvent
        extends PropertyUpdateEvent<IdDescModel> {

    @Override
    public void applyUpdate(Busqueda model) {
        try {
            model.setTipoPersonal((TipoPersonal) this.getValue());
        } catch (ClassCastException e) {
            // Another IdDescModel subtype fails the cast and leaves tipoPersonal null; a null
            // value casts fine and gives the same result.
            model.setTipoPersonal(null);
        }
    }
}

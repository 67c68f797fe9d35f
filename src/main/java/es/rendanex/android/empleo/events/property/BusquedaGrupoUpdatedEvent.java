/*
 * Sets a Busqueda's grupoTitulacion from an IdDescModel value, kept only when it is a Grupo.
 */
package es.rendanex.android.empleo.events.property;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Grupo;
import es.rendanex.android.empleo.models.IdDescModel;

public class BusquedaGrupoUpdatedEvent
        extends PropertyUpdateEvent<IdDescModel> {

    @Override
    public void applyUpdate(Busqueda model) {
        try {
            model.setGrupoTitulacion((Grupo) this.getValue());
        } catch (ClassCastException e) {
            // Another IdDescModel subtype fails the cast, so the field is cleared rather than left
            // at its old value.
            model.setGrupoTitulacion(null);
        }
    }
}

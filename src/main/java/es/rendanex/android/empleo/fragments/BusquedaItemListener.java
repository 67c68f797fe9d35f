/*
 * Callbacks reporting a click, edit, delete, silence or selection action on one Busqueda item.
 */
package es.rendanex.android.empleo.fragments;

import es.rendanex.android.empleo.models.Busqueda;

public interface BusquedaItemListener {

	void onBusquedaItemClick(Busqueda busqueda);

	void onEditBusquedaClick(Busqueda busqueda);

	void onDeleteBusquedaClick(Busqueda busqueda);

	void onSilenceBusquedaClick(Busqueda busqueda);

    void onBusquedaItemSelected(Busqueda busqueda);
}

package es.rendanex.android.empleo.repositories;

import es.rendanex.android.empleo.models.Busqueda;

import java.util.List;

/**
 * Saved and recent searches and their subscriptions. Results are posted as events.
 */
public interface BusquedaRepository {

    void subscribeToBusqueda(Busqueda busqueda);

    void activateSubscription(Busqueda busqueda);

    void deactivateSubscription(Busqueda busqueda);

    void fetchSaved();

    void deleteBusquedas(Busqueda... busquedas);

    void modify(Busqueda busqueda);

    List<Busqueda> getRecent();
}

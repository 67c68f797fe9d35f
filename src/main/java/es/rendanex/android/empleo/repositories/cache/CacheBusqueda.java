/*
 * Contract for a size-limited store of recent searches that can be added to, updated, removed from
 * and read back.
 */
package es.rendanex.android.empleo.repositories.cache;

import es.rendanex.android.empleo.models.Busqueda;

import java.util.List;

/**
 * Interfaz para la caché de búsquedas.
 *
 */
public interface CacheBusqueda {

    void setMaxSize(int size);
	
	void addBusqueda(Busqueda model);

    void updateBusqueda(Busqueda model);

    void removeBusqueda(Busqueda model);

    List<Busqueda> getBusquedas();
}

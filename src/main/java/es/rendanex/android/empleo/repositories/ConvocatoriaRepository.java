/*
 * Declares the convocatoria operations the screens call. Every method returns void, so results
 * arrive later as events instead of return values. The paged methods take a PageInfo, except
 * fetchAll, which takes page size and page number as separate Integers.
 */
package es.rendanex.android.empleo.repositories;

import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.PageInfo;

/**
 * Searches, details and saved convocatorias. Results are posted as events.
 */
public interface ConvocatoriaRepository {

    void fetchAll(Integer pageSize, Integer pageNumber);

    void fetchMostRecent(PageInfo paginationInfo);

    void fetchSaved();

    void addToMyConvocatorias(Convocatoria convocatoria);

    void deleteFromMyConvocatorias(Convocatoria convocatoria);

    void activateSubscription(Convocatoria convocatoria);

    void deactivateSubscription(Convocatoria convocatoria);

    void performSearchHome(Busqueda busqueda, PageInfo paginationInfo);

    void performSearch(Busqueda busqueda, PageInfo paginationInfo);

    void fetchConvocatoria(long idConvocatoria);

    void updateSearch(Busqueda search);
}

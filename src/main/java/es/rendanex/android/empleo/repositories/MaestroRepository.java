package es.rendanex.android.empleo.repositories;

/**
 * Master data of the search form. Results are posted as events.
 */
public interface MaestroRepository {

    void fetchDataMaestros();
}

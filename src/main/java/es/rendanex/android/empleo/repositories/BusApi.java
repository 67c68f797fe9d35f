package es.rendanex.android.empleo.repositories;

/**
 * Where the repositories deliver their results and failures as events.
 */
public interface BusApi {

    void post(Object o);
}

package es.rendanex.android.empleo.repositories;

/**
 * Frequently asked questions and the job information text. Results are posted as events.
 */
public interface HelpRepository {

    void fetchAll(int tipo);

    void fetchInfo();
}

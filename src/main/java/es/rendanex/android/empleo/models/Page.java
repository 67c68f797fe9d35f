package es.rendanex.android.empleo.models;

import java.util.List;

/**
 * One page of results. Gson binds info from the "info" object of the page response; the results
 * are filled by the deserializer.
 */
public class Page<T> {

    private PageInfo info;
    private List<T> results;

    public PageInfo getInfo() {
        return info;
    }

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }
}

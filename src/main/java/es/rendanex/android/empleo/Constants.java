package es.rendanex.android.empleo;

import es.rendanex.android.empleo.models.PageInfo;

/**
 * App-wide constants.
 */
public class Constants {

    /**
     * Convocatorias asked for in each page.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * A new PageInfo for the first page, so callers may change it (e.g. the page number).
     */
    public static PageInfo getDefaultPaginationInfo() {
        return new PageInfo(1, PAGE_SIZE);
    }
}

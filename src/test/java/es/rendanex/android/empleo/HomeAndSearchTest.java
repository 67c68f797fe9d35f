/*
 * Drives Home (MainActivity), the search screen and the results screen under Robolectric, and
 * checks what the views show: rows, colours, paging and the recent-search list. Each test starts
 * after StandIns.start and StandIns.resetApp with the tutorial turned off. The search helper
 * chains Home's search bar, SearchActivity and SearchResultsActivity by taking each started Intent
 * from the shadow and building the next activity from it. open then waits until the results
 * subtitle is set. scrollToEnd and waitForRows work in pairs: a scroll to the last row lets the
 * list ask for its next page, and the wait holds until the adapter has grown.
 */
package es.rendanex.android.empleo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEventHome;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Page;
import es.rendanex.android.empleo.models.TipoPlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J2 Home's latest offers and J3 the simple search, from the launcher against the offers API
 * stand-in; the paging end and the cache of the four recent searches.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndSearchTest {

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.resetApp();
        // The flag is set after resetApp so the reset cannot undo it. With it off, MainActivity
        // does not hand off to TutorialActivity the way LauncherTest's first start does.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShowTutorial(false);
    }

    @Test
    public void homeShowsLatestOffersPagesThemAndLeadsToSearchAndHelp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        // 21 items means the first page of 20 offers plus one more item. Home's adapter always
        // counts one item beyond the offers: 40 offers give 41, 44 give 45, and none gives 1.
        waitForRows(list, 21);
        String screen = StandIns.screen(list);
        assertTrue(screen, screen.contains("Últimas convocatorias"));
        // Child 1 is read as an offer row. Its title, body and place must each hold some text.
        View row = list.getChildAt(1);
        for (int id : new int[]{R.id.convocatoria_titulo, R.id.convocatoria_organismo, R.id.convocatoria_location}) {
            assertTrue(((TextView) row.findViewById(id)).length() > 0);
        }
        TextView plazo = (TextView) row.findViewById(R.id.convocatoria_fin_plazo);
        // The deadline must be two digits, two digits and four digits split by slashes. An open
        // offer's deadline is green; closedOffersShowTheDeadlineGrey covers the grey case.
        assertTrue(plazo.getText().toString().matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals(ContextCompat.getColor(home, R.color.green), plazo.getCurrentTextColor());

        // 44 latest offers: pages of 20, 20 and 4, then no more is asked for.
        scrollToEnd(list);
        // The second page of 20 arrives: 20 + 20 offers + 1 = 41.
        waitForRows(list, 41);
        scrollToEnd(list);
        // The third page holds the last 4 offers: 44 + 1 = 45.
        waitForRows(list, 45);
        // One more scroll at the end must not ask for a fourth page.
        scrollToEnd(list);
        ViewGroup page = (ViewGroup) list.getParent();
        // The last child of the list's parent must be GONE once no page is pending.
        assertEquals(View.GONE, page.getChildAt(page.getChildCount() - 1).getVisibility());
        // Still 45, so the extra scroll added nothing.
        assertEquals(45, list.getAdapter().getItemCount());

        TabLayout tabs = (TabLayout) home.findViewById(R.id.appbartabs);
        for (int i = 0; i < 3; i++) {
            assertTrue(tabs.getTabAt(i).getIcon() != null);
        }
        // The click only records the started Intent in the shadow, and no SearchActivity is built
        // from it.
        home.findViewById(R.id.search_view).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnHelp).performClick();
        // Help is checked through the pager moving to index 3, not through a started activity.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void homeShowsTheEmptyViewWhenThereAreNoOffers() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        // The real first page must be in before the empty page replaces it.
        waitForRows(list, 21);
        // The repository's answer when no offer is new.
        Page<?> none = new Gson().fromJson("{\"info\":{\"registros\":0,\"paginas\":0,\"paginaactual\":1},\"results\":[]}", Page.class);
        // The Page is posted straight to the default EventBus, so no fetch takes place. The raw
        // cast is needed because fromJson gives Page without a type argument.
        EventBus.getDefault().post(new ConvocatoriasPageFetchedEventHome((Page) none));
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
        // Zero offers still leave the adapter's one extra item.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void simpleSearchShowsCountRowsNextPagesAndEmptyView() {
        ActivityController<SearchResultsActivity> found = search("enfermero");
        String screen = StandIns.screen(found.get().getWindow().getDecorView());
        // The subtitle line must be a count from 1 upward with no leading zero, such as 12
        // resultados, and a later line must contain Enfermero. (?s) lets .* run across line
        // breaks.
        assertTrue(screen, screen.matches("(?s).*\\n\\s*[1-9]\\d* resultados\\n.*Enfermero.*"));
        found.destroy();

        // The button sends an empty text: all open offers, 56 in pages of 20. A look at the
        // advanced form before leaves it a simple search.
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class).setup();
        // The advanced form's Intent is taken off the shadow so the later open reads the results
        // Intent and not this one.
        search.get().findViewById(R.id.advanced_search).performClick();
        shadowOf(search.get()).getNextStartedActivity();
        search.get().findViewById(R.id.search_button).performClick();
        ActivityController<SearchResultsActivity> all = open(search);
        SearchResultsActivity results = all.get();
        // isAdvanced is false, so the visit to the advanced form left no mark on the search.
        assertFalse(((Busqueda) results.getIntent().getParcelableExtra(SearchResultsActivity.EXTRA_SEARCH)).isAdvanced());
        RecyclerView list = (RecyclerView) results.findViewById(R.id.lista_convocatorias);
        assertEquals("56 resultados", results.getSupportActionBar().getSubtitle());
        scrollToEnd(list);
        // The results list has no extra item: 20 rows, then 40, then 56.
        waitForRows(list, 40);
        scrollToEnd(list);
        waitForRows(list, 56);
        scrollToEnd(list);
        assertEquals(56, list.getAdapter().getItemCount());
        all.destroy();

        // A text that matches nothing gives a count of 0 and the empty view.
        results = search("zzzz inexistente").get();
        assertEquals("0 resultados", results.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, results.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void closedOffersShowTheDeadlineGrey() {
        // An advanced search with empty text and a closed deadline. It is opened directly, without
        // the search screen.
        Busqueda cerradas = new Busqueda("");
        cerradas.setAdvanced(true);
        cerradas.setPlazo(TipoPlazo.CERRADO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivity.class)
                .putExtra(SearchResultsActivity.EXTRA_SEARCH, cerradas);
        RecyclerView list = (RecyclerView) open(intent).get().findViewById(R.id.lista_convocatorias);
        TextView plazo = (TextView) list.getChildAt(0).findViewById(R.id.convocatoria_fin_plazo);
        // The first row's deadline is light grey, against green for Home's open offers.
        assertEquals(ContextCompat.getColor(list.getContext(), R.color.lightGrey), plazo.getCurrentTextColor());
    }

    @Test
    public void keyboardSearchIgnoresEmptyText() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText text = (EditText) search.findViewById(R.id.search_view);
        text.setText("   ");
        // Three spaces count as empty, so the keyboard action starts nothing. The button, by
        // contrast, sends empty text.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void recentSearchesKeepTheLastFourAndRepeatThem() {
        // Six searches but five distinct texts. The repeat of auxiliar neither takes a new slot
        // nor moves it up, so auxiliar, the oldest distinct text, falls out of the four.
        for (String texto : new String[]{"auxiliar", "enfermero", "auxiliar", "profesor", "informatica", "tecnico"}) {
            search(texto).destroy();
        }
        // As after a restart: the cache is read back from the preferences.
        StandIns.resetApp();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup recent = (ViewGroup) search.findViewById(R.id.recent_search_container);
        // Newest first, one text per line. Spaces are stripped so layout padding does not matter.
        assertEquals("tecnico\ninformatica\nprofesor\nenfermero\n", StandIns.screen(recent).replace(" ", ""));
        // Child 2 is profesor, the third newest.
        recent.getChildAt(2).performClick();
        Busqueda repeated = shadowOf(search).getNextStartedActivity().getParcelableExtra(SearchResultsActivity.EXTRA_SEARCH);
        assertEquals("profesor", repeated.getTexto());
    }

    /** Home's search bar, then the text typed and sent from the keyboard; waits for the answer. */
    private static ActivityController<SearchResultsActivity> search(String texto) {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.search_view).performClick();
        ActivityController<SearchActivity> search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup();
        // Home is destroyed once its Intent has been taken, so only the search screen stays alive.
        home.destroy();
        EditText text = (EditText) search.get().findViewById(R.id.search_view);
        text.setText(texto);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return open(search);
    }

    /** The results the search screen opened, once they arrive; the search screen is closed. */
    private static ActivityController<SearchResultsActivity> open(ActivityController<SearchActivity> from) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        // The search screen goes through pause, stop and destroy before the results open, as
        // leaving it would.
        from.pause().stop().destroy();
        return open(next);
    }

    private static ActivityController<SearchResultsActivity> open(Intent next) {
        // A null Intent here ends in an exception rather than a failed assertion.
        assertEquals(SearchResultsActivity.class.getName(), next.getComponent().getClassName());
        final ActivityController<SearchResultsActivity> results = Robolectric.buildActivity(SearchResultsActivity.class, next).setup();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // The subtitle holds the count, for example 56 resultados. While it is null, the
                // answer has not arrived.
                return results.get().getSupportActionBar().getSubtitle() != null;
            }
        });
        return results;
    }

    private static void scrollToEnd(RecyclerView list) {
        // Count minus one is the last adapter position.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Running UI tasks, delayed ones too, lets the list react to the scroll and ask for the
        // next page.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    private static void waitForRows(final RecyclerView list, final int rows) {
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // The check uses >= so the wait also passes if more rows arrived than were asked
                // for.
                return list.getAdapter().getItemCount() >= rows;
            }
        });
    }
}

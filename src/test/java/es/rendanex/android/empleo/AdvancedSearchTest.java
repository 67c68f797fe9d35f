/*
 * Robolectric tests that drive the advanced search form, the results screen and the save-search
 * flow through real activities, plus one plain check of the query parameters. Before each test,
 * setUp calls StandIns.start and StandIns.resetApp and turns the tutorial preference off.
 * Navigation goes through next, which takes the intent the current activity started, stops that
 * activity and builds the started one from the intent. Results that arrive asynchronously are
 * awaited with waitForText, waitForSpinners and stepUntil, each of which waits on a
 * StandIns.Condition.
 */
package es.rendanex.android.empleo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.repositories.adapters.BusquedaQueryParamsAdapter;
import es.rendanex.android.empleo.repositories.cache.PreferenceCacheBusqueda;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J4 the advanced search and J5 saving a search, from the launcher against the offers API
 * stand-in; closed searches kept only here, blank names ignored, the query sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.resetApp();
        // Every test builds MainActivity and uses its search view directly, so the tutorial
        // preference is switched off first.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShowTutorial(false);
    }

    @Test
    public void formOpensTheFilteredResultsWhichReopenIt() {
        // openForm returns only once the comunidad spinner holds more than one entry, so the
        // counts below are read from loaded master data.
        ActivityController<DefineSearchActivity> define = openForm();
        DefineSearchActivity form = define.get();
        // These counts come from the master data served to the form; changing that data changes
        // the expected numbers.
        assertEquals(2, ((Spinner) form.findViewById(R.id.via)).getCount());
        assertEquals(6, ((Spinner) form.findViewById(R.id.ambito)).getCount());
        assertEquals(5, ((Spinner) form.findViewById(R.id.grupo_personal)).getCount());
        assertEquals(6, ((Spinner) form.findViewById(R.id.titulacion)).getCount());
        Spinner provincia = (Spinner) form.findViewById(R.id.provincia);
        // A provincia of another comunidad is reset when the comunidad changes.
        select((Spinner) form.findViewById(R.id.comunidad), "Andalucía");
        select(provincia, "Córdoba");
        // Moving from Andalucía to Aragón must drop the Córdoba selection back to position 0.
        select((Spinner) form.findViewById(R.id.comunidad), "Aragón");
        assertEquals(0, provincia.getSelectedItemPosition());
        select((Spinner) form.findViewById(R.id.comunidad), "Aragón");
        // "Todas" and Aragón's three provincias.
        assertEquals(4, provincia.getCount());
        select(provincia, "Huesca");
        ((EditText) form.findViewById(R.id.referencia)).setText("2406");
        ((EditText) form.findViewById(R.id.cuerpo_proceso)).setText("informática");
        form.findViewById(R.id.plazo_todas).performClick();
        form.findViewById(R.id.local).performClick();
        // Starting from the initial minimum of 0, five increments and one decrement give 0 → 5 →
        // 4, which the next assertion checks.
        for (int i = 0; i < 5; i++) {
            form.findViewById(R.id.inc_plazas).performClick();
        }
        form.findViewById(R.id.dec_plazas).performClick();
        assertEquals("4", ((TextView) form.findViewById(R.id.min_plazas)).getText().toString());
        // Desde is set 20 days back and hasta 30 days back. Hasta is then cleared, so only the
        // desde bound stays, and the cleared field shows its "Hasta" label again.
        pickDate(form, R.id.desde, -20);
        pickDate(form, R.id.hasta, -30);
        form.findViewById(R.id.deleteFechaHasta).performClick();
        assertEquals("Hasta", ((TextView) form.findViewById(R.id.hasta)).getText().toString());

        // The add-search item must start SearchResultsActivity; next asserts that class and builds
        // it from the started intent.
        shadowOf(form).clickMenuItem(R.id.menu_add_search);
        ActivityController<SearchResultsActivity> results = next(define, SearchResultsActivity.class);
        // Only 240656 of Huesca's local offers, any deadline, has 4 places or more and was
        // published these last 20 days.
        waitForText(results.get(), "1 resultados");
        // StandIns.screen reads the text rendered in the decor view, so this checks the title is
        // actually shown and not just present in the data.
        assertTrue(StandIns.screen(results.get().getWindow().getDecorView()).contains("Técnico/a de Informática"));

        // The filter item must reopen the form. waitForSpinners waits for the master data again
        // before the restored selections are read.
        shadowOf(results.get()).clickMenuItem(R.id.menu_filter_search);
        DefineSearchActivity again = waitForSpinners(next(results, DefineSearchActivity.class)).get();
        assertEquals("Aragón", ((Spinner) again.findViewById(R.id.comunidad)).getSelectedItem().toString());
        assertEquals("Huesca", ((Spinner) again.findViewById(R.id.provincia)).getSelectedItem().toString());
        assertEquals("informática", ((TextView) again.findViewById(R.id.cuerpo_proceso)).getText().toString());
        assertEquals("4", ((TextView) again.findViewById(R.id.min_plazas)).getText().toString());
        // The restored desde date shows its delete button; hasta was cleared, so its button is not
        // checked.
        assertEquals(View.VISIBLE, again.findViewById(R.id.deleteFechaDesde).getVisibility());
    }

    @Test
    public void simpleSearchIsSavedAsASubscription() {
        // Unlike openForm, this stays on the plain search screen and submits free text.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.search_view).performClick();
        ActivityController<SearchActivity> search = next(main, SearchActivity.class);
        EditText text = (EditText) search.get().findViewById(R.id.search_view);
        text.setText("enfermero");
        // IME_ACTION_SEARCH acts like pressing the keyboard's search key, which must start
        // SearchResultsActivity.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final SearchResultsActivity results = next(search, SearchResultsActivity.class).get();
        // The leading space matches any count, since this test only cares about saving.
        waitForText(results, " resultados");
        Toolbar toolbar = (Toolbar) results.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_save_search).isVisible());

        // With no network nothing is sent and the save item stays for a later try.
        ConnectivityManager cm = (ConnectivityManager) results.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline attempt.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With null set, getActiveNetworkInfo returns null, which is the no-network case.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(results).clickMenuItem(R.id.menu_save_search);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_save_search).isVisible());
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(results).clickMenuItem(R.id.menu_save_search);
        // stepUntil is used instead of waitForText because the "Búsqueda guardada" confirmation
        // fades. Advancing the clock in small steps catches it while it is shown.
        stepUntil(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return StandIns.screen(results.getWindow().getDecorView()).contains("Búsqueda guardada");
            }
        });
        // After a successful save the save item is hidden.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_save_search).isVisible());
        // A new DbHelper reads the database the app wrote, which must hold exactly one search,
        // marked subscribed.
        List<Busqueda> saved = new DbHelper(results).loadBusquedas();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0).isSubscribed());
        // The recent searches kept in the preferences now hold the subscribed search.
        Busqueda recent = new PreferenceCacheBusqueda(results.getSharedPreferences(
                PreferencesManager.PREFERENCES_KEY, Context.MODE_PRIVATE)).getBusquedas().get(0);
        assertTrue(recent.isSubscribed());
    }

    @Test
    public void closedSearchWarnsIgnoresABlankNameAndIsKeptOnlyHere() {
        ActivityController<DefineSearchActivity> define = openForm();
        select((Spinner) define.get().findViewById(R.id.comunidad), "Aragón");
        // Choosing closed offers makes the name dialog show its aviso_cerradas warning, as checked
        // below.
        define.get().findViewById(R.id.plazo_cerrado).performClick();
        shadowOf(define.get()).clickMenuItem(R.id.menu_add_search);
        SearchResultsActivity results = next(define, SearchResultsActivity.class).get();
        // Aragón has three closed offers in the data the API serves.
        waitForText(results, "3 resultados");

        shadowOf(results).clickMenuItem(R.id.menu_save_search);
        // Idling lets the dialog fragment be added before it is looked up by its "setNameDialog"
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) results.getSupportFragmentManager().findFragmentByTag("setNameDialog")).getDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.aviso_cerradas).getVisibility());
        EditText name = (EditText) dialog.findViewById(R.id.search_name);
        // A name made only of spaces counts as blank: the dialog stays open and no search is
        // stored.
        name.setText("   ");
        dialog.findViewById(R.id.save).performClick();
        assertTrue(dialog.isShowing());
        assertTrue(new DbHelper(results).loadBusquedas().isEmpty());

        // A real name closes the dialog, becomes the action bar title and is stored with the
        // search.
        name.setText("Cerradas de Aragón");
        dialog.findViewById(R.id.save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Cerradas de Aragón", results.getSupportActionBar().getTitle());
        assertTrue(StandIns.screen(results.getWindow().getDecorView()).contains("Búsqueda guardada"));
        assertFalse(((Toolbar) results.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_save_search).isVisible());
        List<Busqueda> saved = new DbHelper(results).loadBusquedas();
        assertEquals(1, saved.size());
        assertEquals("Cerradas de Aragón", saved.get(0).getNombre());
        // A search saved through the name dialog has no subscription, unlike the simple search in
        // the previous test.
        assertNull(saved.get(0).getSubscription());
    }

    @Test
    public void queryCarriesOnlyTheSetCriteria() {
        // No activity is involved: the adapter turns a Busqueda straight into the REST query map.
        Busqueda busqueda = new Busqueda("");
        busqueda.setAdvanced(true);
        // Surrounding spaces are trimmed, so " 2403 " is sent as "2403".
        busqueda.setReferencia(" 2403 ");
        busqueda.setCuerpoProceso("  ");
        // Dates are sent as zero-padded day/month/year, so 5 March 2026 becomes "05/03/2026".
        busqueda.setHasta(new GregorianCalendar(2026, Calendar.MARCH, 5).getTime());
        Map<String, String> query = new BusquedaQueryParamsAdapter(busqueda).asQueryParams();
        assertEquals("2403", query.get("referencia"));
        assertEquals("05/03/2026", query.get("fechapublicacionhasta"));
        assertEquals("4", query.get("fechapublicacioncriterio"));
        // Nothing for the blank text, the unset desde and the minimum of 0.
        assertEquals(3, query.size());

        // The same Busqueda gets a desde date, and the map is built again from it.
        busqueda.setDesde(new GregorianCalendar(2026, Calendar.JANUARY, 1).getTime());
        query = new BusquedaQueryParamsAdapter(busqueda).asQueryParams();
        assertEquals("01/01/2026", query.get("fechapublicaciondesde"));
        assertEquals("6", query.get("fechapublicacioncriterio"));
    }

    /** The current screen stops and the one it started opens. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The previous screen is paused and stopped before the next one is built, as happens on a
        // device when a new activity covers it.
        from.pause().stop();
        // setup runs the new activity through create, start and resume, so its views are ready to
        // be used.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Waits until the text appears anywhere in the activity's rendered view tree, as
     * StandIns.screen reports it.
     */
    static void waitForText(final Activity activity, final String text) {
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return StandIns.screen(activity.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Runs the clock 10 ms at a time until the condition holds: a fading confirmation is seen. */
    static void stepUntil(StandIns.Condition condition) {
        // Pausing the Choreographer means frame callbacks run only as this loop advances the
        // looper clock.
        ShadowChoreographer.setPaused(true);
        try {
            // At most 500 steps of 10 ms (5 seconds of looper time) are taken before the assertion
            // fails. The 20 ms real sleep gives background threads time to progress.
            for (int i = 0; !condition.holds(); i++) {
                assertTrue("timed out stepping", i < 500);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            // Restored in finally so a failure never leaves the Choreographer paused for later
            // tests.
            ShadowChoreographer.setPaused(false);
        }
    }

    /** Home's search bar, then the filter icon: the form, once the maestros fill it. */
    private static ActivityController<DefineSearchActivity> openForm() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.search_view).performClick();
        ActivityController<SearchActivity> search = next(main, SearchActivity.class);
        // The advanced_search control on the plain search screen opens the form.
        search.get().findViewById(R.id.advanced_search).performClick();
        return waitForSpinners(next(search, DefineSearchActivity.class));
    }

    private static ActivityController<DefineSearchActivity> waitForSpinners(ActivityController<DefineSearchActivity> define) {
        final Spinner comunidad = (Spinner) define.get().findViewById(R.id.comunidad);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // A count of 0 or 1 means the master data has not filled the spinner yet.
                return comunidad.getCount() > 1;
            }
        });
        return define;
    }

    /**
     * Items are matched by the exact text of their toString; a missing item fails the test with
     * "not offered".
     */
    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                // Idling lets the selection listener run before the caller reads anything. For
                // comunidad, this is what refills the provincia list.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** Taps a date field and sets the picker that opens to that many days from today. */
    private static void pickDate(Activity form, int id, int daysFromToday) {
        // The latest dialog before the tap is kept so the wait can tell when this field's picker
        // has opened.
        final Dialog before = ShadowDialog.getLatestDialog();
        TextView field = (TextView) form.findViewById(id);
        String label = field.getText().toString();
        field.performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // A negative count goes back in time: -20 sets the picker 20 days before today, and
        // Calendar.add carries the change over months and years.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field must no longer show its label, which proves the picked date was applied.
        assertFalse(label.equals(field.getText().toString()));
    }
}

package es.rendanex.android.empleo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Map;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.repositories.Repositories;
import es.rendanex.android.empleo.repositories.adapters.BusquedaQueryParamsAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4 advanced search and J5 saving a search, from the launcher against the offers API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.start();
        StandIns.resetApp();
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShowTutorial(false);
    }

    /** The user stops the current screen and the one it started opens. */
    static <T extends Activity> ActivityController<T> next(ActivityController<?> from, Class<T> type) {
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause().stop();
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void waitForText(final Activity activity, final String text) {
        try {
            StandIns.waitFor(new StandIns.Condition() {
                @Override
                public boolean holds() {
                    return StandIns.screen(activity.getWindow().getDecorView()).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in\n" + StandIns.screen(activity.getWindow().getDecorView()), e);
        }
    }

    private static ActivityController<DefineSearchActivity> openForm() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.search_view).performClick();
        ActivityController<SearchActivity> search = next(main, SearchActivity.class);
        search.get().findViewById(R.id.advanced_search).performClick();
        ActivityController<DefineSearchActivity> define = next(search, DefineSearchActivity.class);
        final Spinner comunidad = (Spinner) define.get().findViewById(R.id.comunidad);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return comunidad.getCount() > 1;
            }
        });
        return define;
    }

    private static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(text)) {
                spinner.setSelection(i);
                StandIns.waitFor(new StandIns.Condition() {
                    @Override
                    public boolean holds() {
                        return true;
                    }
                });
                return;
            }
        }
        throw new AssertionError(text + " not in spinner");
    }

    private static void pickDate(Activity form, int id, int daysFromToday) {
        final Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(id).performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return ShadowDialog.getLatestDialog() != before;
            }
        });
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void advancedFormOpensFilteredResultsAndReopens() {
        ActivityController<DefineSearchActivity> define = openForm();
        DefineSearchActivity form = define.get();
        System.out.println("== form\n" + StandIns.screen(form.getWindow().getDecorView()));
        assertEquals(2, ((Spinner) form.findViewById(R.id.via)).getCount());
        assertEquals(6, ((Spinner) form.findViewById(R.id.ambito)).getCount());
        assertEquals(5, ((Spinner) form.findViewById(R.id.grupo_personal)).getCount());
        assertEquals(6, ((Spinner) form.findViewById(R.id.titulacion)).getCount());
        Spinner provincia = (Spinner) form.findViewById(R.id.provincia);
        select((Spinner) form.findViewById(R.id.comunidad), "Aragón");
        assertEquals(4, provincia.getCount());
        select(provincia, "Huesca");
        form.findViewById(R.id.plazo_todas).performClick();
        for (int i = 0; i < 5; i++) {
            form.findViewById(R.id.inc_plazas).performClick();
        }
        form.findViewById(R.id.dec_plazas).performClick();
        assertEquals("4", ((TextView) form.findViewById(R.id.min_plazas)).getText().toString());
        pickDate(form, R.id.desde, -20);
        pickDate(form, R.id.hasta, -30);
        form.findViewById(R.id.deleteFechaHasta).performClick();
        assertEquals("Hasta", ((TextView) form.findViewById(R.id.hasta)).getText().toString());
        System.out.println("== form\n" + StandIns.screen(form.getWindow().getDecorView()));

        shadowOf(form).clickMenuItem(R.id.menu_add_search);
        ActivityController<SearchResultsActivity> results = next(define, SearchResultsActivity.class);
        waitForText(results.get(), "1 resultados");
        System.out.println("== results\n" + StandIns.screen(results.get().getWindow().getDecorView()));
        assertTrue(StandIns.screen(results.get().getWindow().getDecorView()).contains("Técnico/a de Informática"));

        shadowOf(results.get()).clickMenuItem(R.id.menu_filter_search);
        ActivityController<DefineSearchActivity> again = next(results, DefineSearchActivity.class);
        final Spinner comunidad = (Spinner) again.get().findViewById(R.id.comunidad);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return comunidad.getCount() > 1;
            }
        });
        System.out.println("== form again\n" + StandIns.screen(again.get().getWindow().getDecorView()));
        assertEquals("Aragón", comunidad.getSelectedItem().toString());
        assertEquals("Huesca", ((Spinner) again.get().findViewById(R.id.provincia)).getSelectedItem().toString());
    }
}

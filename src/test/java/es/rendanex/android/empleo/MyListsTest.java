/*
 * Exercises Home's second and third tabs, saved searches and saved offers. Items are stored
 * through Home's own repositories, then Home is reopened and its rows are acted on with synthetic
 * touches. setUp builds one MainActivity, kept in controller and home, and waits for
 * getStoreIDSIM; every test then works on that single activity. saveSearch and saveOffer return
 * once the item reports isSaved. tab cycles the activity so the tabs fetch again and returns the
 * fragment's view. Rows are SwipeLayouts looked up by adapter position. swipe and longPress feed
 * them MotionEvents, and waitForText and waitForCount wait for what follows.
 */
package es.rendanex.android.empleo;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.fragments.MisBusquedasFragment;
import es.rendanex.android.empleo.fragments.MisConvocatoriasFragment;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.TipoPlazo;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs My searches and My offers of Home: saved items listed, opened, swiped to act on one,
 * long-pressed to act on a selection; and the rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private Application app;
    /**
     * Kept beside home so tab can cycle this same activity through its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity home;

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.resetApp();
        app = RuntimeEnvironment.getApplication();
        PreferencesManager.getInstance(app).setShowTutorial(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        home = controller.get();
        // The device registration gives the user of the subscription calls.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return PreferencesManager.getInstance(app).getStoreIDSIM() != null;
            }
        });
    }

    @Test
    public void mySearchesTab() {
        // Three searches saved in this order: two advanced ones named by their deadline, then a
        // plain text search. The list keeps save order, so Cerradas is row 0 and bombero is row 2.
        saveSearch(null, "Cerradas", TipoPlazo.CERRADO);
        saveSearch(null, "Abiertas", TipoPlazo.ABIERTO);
        Busqueda bombero = saveSearch("bombero", null, null);
        View page = tab(1, MisBusquedasFragment.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lista_mis_busquedas);
        assertEquals("Cerradas", text(row(list, 0), R.id.busqueda_titulo));
        // A closed deadline shows as Plazo cerrado.
        assertEquals("Plazo cerrado", text(row(list, 0), R.id.busqueda_detail));
        // Saved without a subscription: nothing to silence.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.capaSilenciar).getVisibility());
        // A tap opens the results.
        row(list, 2).getSurfaceView().performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        // The results Intent carries the search under the key search.
        assertEquals("bombero", ((Busqueda) results.getParcelableExtra("search")).getTexto());
        // Swipe, silence: the row greys; swipe, activate.
        SwipeLayout row = row(list, 2);
        // A swipe opens the button layer behind the row.
        swipe(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.capaBotonera).getVisibility());
        row.findViewById(R.id.capaSilenciar).performClick();
        // The label turns to Activar once the silence call has been answered, and the title turns
        // grey_inactive.
        waitForText(row, R.id.txtSilenciar, "Activar");
        assertEquals(app.getResources().getColor(R.color.grey_inactive), ((TextView) row.findViewById(R.id.busqueda_titulo)).getCurrentTextColor());
        swipe(row);
        row.findViewById(R.id.capaSilenciar).performClick();
        waitForText(row, R.id.txtSilenciar, "Silenciar");
        // Swipe, edit: the form opens on the saved search.
        swipe(row);
        row.findViewById(R.id.capaEditar).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(DefineSearchActivity.class.getName(), edit.getComponent().getClassName());
        // The form gets the saved search under the key busqueda; the same id shows it is the same
        // record.
        assertEquals(bombero.getId(), ((Busqueda) edit.getParcelableExtra("busqueda")).getId());
        // Swipe, delete.
        swipe(row(list, 0));
        row(list, 0).findViewById(R.id.capaEliminar).performClick();
        // Cerradas is gone, so Abiertas is now row 0 and bombero row 1.
        waitForCount(list, 2);
        // Long press: multiselect with its count, all, none, one; delete of the selection.
        longPress(row(list, 0));
        // A long press starts multiselect with the pressed row selected, and it must open nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
        waitForText(page, R.id.selected_searches, "1 seleccionadas");
        assertEquals(View.VISIBLE, page.findViewById(R.id.multiselect_actions).getVisibility());
        // The toggle selects all (2), then clears all (0).
        page.findViewById(R.id.toggle_select_all).performClick();
        waitForText(page, R.id.selected_searches, "2 seleccionadas");
        page.findViewById(R.id.toggle_select_all).performClick();
        waitForText(page, R.id.selected_searches, "0 seleccionadas");
        // Ticking row 1, bombero, and deleting it leaves Abiertas alone.
        row(list, 1).findViewById(R.id.selection).performClick();
        waitForText(page, R.id.selected_searches, "1 seleccionadas");
        page.findViewById(R.id.delete_selection).performClick();
        waitForCount(list, 1);
        assertEquals("Abiertas", text(row(list, 0), R.id.busqueda_titulo));
        swipe(row(list, 0));
        row(list, 0).findViewById(R.id.capaEliminar).performClick();
        waitForCount(list, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        // The add button opens an empty form.
        page.findViewById(R.id.add_search).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(DefineSearchActivity.class.getName(), add.getComponent().getClassName());
        // No extras means an empty form, unlike the edit Intent.
        assertNull(add.getExtras());
    }

    @Test
    public void myOffersTab() {
        // Offers are saved with just an id and a title. The list keeps save order.
        saveOffer(240116, "Policía Local");
        saveOffer(240173, "Bombero/a conductor/a");
        saveOffer(240100, "Enfermero/a del Servicio de Salud");
        View page = tab(2, MisConvocatoriasFragment.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lista_mis_convocatorias);
        assertEquals("Policía Local", text(row(list, 0), R.id.convocatoria_titulo));
        // A tap opens the detail of the saved offer.
        row(list, 0).getSurfaceView().performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetalleConvocatoriaActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the saved offer under convocatoria_SEL, and it is marked as saved.
        Convocatoria shown = detail.getParcelableExtra("convocatoria_SEL");
        assertEquals(240116, shown.getId());
        assertTrue(shown.isSaved());
        // Swipe, silence; swipe, activate; swipe, delete.
        SwipeLayout row = row(list, 0);
        swipe(row);
        row.findViewById(R.id.capaSilenciar).performClick();
        waitForText(row, R.id.txtSilenciar, "Activar");
        // A silenced offer shows the imgSilenciado marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgSilenciado).getVisibility());
        swipe(row);
        row.findViewById(R.id.capaSilenciar).performClick();
        waitForText(row, R.id.txtSilenciar, "Silenciar");
        swipe(row);
        row.findViewById(R.id.capaEliminar).performClick();
        // Policía Local is deleted, leaving Bombero and Enfermero.
        waitForCount(list, 2);
        // Long press, select all, silence the selection; then delete it.
        longPress(row(list, 0));
        waitForText(page, R.id.selected_searches, "1 seleccionadas");
        page.findViewById(R.id.toggle_select_all).performClick();
        waitForText(page, R.id.selected_searches, "2 seleccionadas");
        page.findViewById(R.id.silent_selection).performClick();
        // Both selected rows flip their label to Activar.
        waitForText(row(list, 1), R.id.txtSilenciar, "Activar");
        waitForText(row(list, 0), R.id.txtSilenciar, "Activar");
        // None selected: deleting sends nothing, so the wait layer goes and multiselect ends.
        longPress(row(list, 1));
        page.findViewById(R.id.toggle_select_all).performClick();
        page.findViewById(R.id.toggle_select_all).performClick();
        // Selecting all and then clearing all means delete runs with zero selected.
        page.findViewById(R.id.delete_selection).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.capaLoading).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.multiselect_header).getVisibility());
        longPress(row(list, 1));
        page.findViewById(R.id.toggle_select_all).performClick();
        // This time both rows are selected, so both are deleted.
        page.findViewById(R.id.delete_selection).performClick();
        waitForCount(list, 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty).getVisibility());
        // loadAll reads the local database, so the deletes reached storage as well as the list.
        assertEquals(0, new DbHelper(app).loadAll().size());
    }

    @Test
    public void modifyCoversItsFourCases() {
        // The variable names give each search's case: whether it holds a subscription and which
        // deadline it ends with. The checks below show that Dos holds one and that Tres and Cuatro
        // do not.
        Busqueda subToClosed = saveSearch(null, "Uno", TipoPlazo.ABIERTO);
        Busqueda subStaysOpen = saveSearch(null, "Dos", TipoPlazo.ABIERTO);
        Busqueda noSubToOpen = saveSearch(null, "Tres", TipoPlazo.CERRADO);
        Busqueda noSubStaysClosed = saveSearch(null, "Cuatro", TipoPlazo.CERRADO);
        // Kept to check that editing Dos keeps this same subscription id.
        int subscription = subStaysOpen.getSubscription().getId();
        // With no network nothing is sent and the check stays for a later try.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The original NetworkInfo is saved first and restored after the offline try.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<DefineSearchActivity> offline = Robolectric.buildActivity(DefineSearchActivity.class,
                new Intent(home, DefineSearchActivity.class).putExtra("busqueda", subToClosed)).setup();
        shadowOf(offline.get()).clickMenuItem(R.id.menu_add_search);
        // After the offline save, the save item is still visible in the toolbar.
        assertTrue(((Toolbar) offline.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_add_search).isVisible());
        // Stopped but left undestroyed. The network comes back before the four real edits.
        offline.pause().stop();
        shadowOf(cm).setActiveNetworkInfo(network);
        // A deadline id changes the deadline, and 0 changes the reference instead (R2, R4).
        modify(subToClosed, R.id.plazo_cerrado, null);
        modify(subStaysOpen, 0, "R2");
        modify(noSubToOpen, R.id.plazo_abierto, null);
        modify(noSubStaysClosed, 0, "R4");
        // loadBusquedas gives save order, so the indexes 0 to 3 match Uno, Dos, Tres and Cuatro.
        List<Busqueda> saved = new DbHelper(app).loadBusquedas();
        // With a subscription: closed deletes it, open edits it.
        assertEquals(TipoPlazo.CERRADO, saved.get(0).getPlazo());
        assertNull(saved.get(0).getSubscription());
        assertEquals("R2", saved.get(1).getReferencia());
        assertEquals(subscription, (int) saved.get(1).getSubscription().getId());
        // Without one: open creates it, closed is only stored.
        assertEquals(TipoPlazo.ABIERTO, saved.get(2).getPlazo());
        assertTrue(saved.get(2).getSubscription().isActiva());
        // A new id proves Tres got a new subscription rather than Dos's.
        assertNotEquals(subscription, (int) saved.get(2).getSubscription().getId());
        assertEquals("R4", saved.get(3).getReferencia());
        assertNull(saved.get(3).getSubscription());
    }

    /** The edit form on a saved search, as the row's edit button opens it; then its check. */
    private void modify(Busqueda busqueda, int plazo, String referencia) {
        Intent edit = new Intent(home, DefineSearchActivity.class).putExtra("busqueda", busqueda);
        final DefineSearchActivity form = Robolectric.buildActivity(DefineSearchActivity.class, edit).setup().get();
        // The title shows the form opened in edit mode on the given search.
        assertEquals("Modificar búsqueda", form.getSupportActionBar().getTitle());
        // 0 is never a view id here. It selects the reference branch.
        if (plazo != 0) {
            form.findViewById(plazo).performClick();
        } else {
            ((EditText) form.findViewById(R.id.referencia)).setText(referencia);
        }
        shadowOf(form).clickMenuItem(R.id.menu_add_search);
        // The edit counts as done when the form finishes itself.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return form.isFinishing();
            }
        });
    }

    @Test
    public void silenceOfASelectionSkipsInactiveSubscriptions() {
        saveSearch(null, "Activa", TipoPlazo.ABIERTO);
        final Busqueda silenced = saveSearch(null, "Silenciada", TipoPlazo.ABIERTO);
        // Silenced through the repository directly. The wait covers the flag changing only after
        // the call returns.
        home.getBusquedaRepository(false).deactivateSubscription(silenced);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return !silenced.getSubscription().isActiva();
            }
        });
        // A closed search saved with no subscription, the third row.
        saveSearch(null, "Sin aviso", TipoPlazo.CERRADO);
        View page = tab(1, MisBusquedasFragment.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lista_mis_busquedas);
        // All selected: only the active one is silenced, the silenced one stays so.
        longPress(row(list, 0));
        page.findViewById(R.id.toggle_select_all).performClick();
        waitForText(page, R.id.selected_searches, "3 seleccionadas");
        // Three rows selected, but only Activa is active: Silenciada already is silenced and Sin
        // aviso has nothing to silence.
        page.findViewById(R.id.silent_selection).performClick();
        waitForText(row(list, 0), R.id.txtSilenciar, "Activar");
        assertEquals(View.GONE, page.findViewById(R.id.multiselect_header).getVisibility());
        List<Busqueda> saved = new DbHelper(app).loadBusquedas();
        // Rows 0 and 1, Activa and Silenciada, are both inactive in the database.
        assertFalse(saved.get(0).getSubscription().isActiva());
        assertFalse(saved.get(1).getSubscription().isActiva());
        assertEquals("Activar", text(row(list, 1), R.id.txtSilenciar));
        // Nothing active selected: no call, the wait layer goes and multiselect ends at once.
        longPress(row(list, 1));
        page.findViewById(R.id.silent_selection).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.capaLoading).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.multiselect_header).getVisibility());
    }

    @Test
    public void selectionIsKeptByPosition() {
        saveOffer(240116, "Policía Local");
        saveOffer(240173, "Bombero/a conductor/a");
        saveOffer(240100, "Enfermero/a del Servicio de Salud");
        View page = tab(2, MisConvocatoriasFragment.class);
        RecyclerView list = (RecyclerView) page.findViewById(R.id.lista_mis_convocatorias);
        // A selection left by closing multiselect is dropped.
        longPress(row(list, 0));
        // The first multiselect, with row 0 picked, is closed.
        page.findViewById(R.id.close_multiselect).performClick();
        longPress(row(list, 2));
        // The count is 2 after ticking row 0. Had the earlier row 0 pick been kept, this tick
        // would clear it and give 1.
        row(list, 0).findViewById(R.id.selection).performClick();
        waitForText(page, R.id.selected_searches, "2 seleccionadas");
        assertTrue(((CheckBox) row(list, 2).findViewById(R.id.selection)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.selection)).isChecked());
        page.findViewById(R.id.delete_selection).performClick();
        waitForCount(list, 1);
        // Rows 0 and 2 are deleted, which leaves the middle offer, Bombero.
        assertEquals("Bombero/a conductor/a", text(row(list, 0), R.id.convocatoria_titulo));
    }

    private Busqueda saveSearch(String texto, String nombre, TipoPlazo plazo) {
        final Busqueda busqueda = new Busqueda(texto);
        // A null texto makes an advanced search, identified by nombre and plazo.
        busqueda.setAdvanced(texto == null);
        busqueda.setNombre(nombre);
        busqueda.setPlazo(plazo);
        // The search is stored through Home's repository. The wait below covers the save finishing
        // only later.
        home.getBusquedaRepository(false).subscribeToBusqueda(busqueda);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return busqueda.isSaved();
            }
        });
        return busqueda;
    }

    private void saveOffer(long id, String titulo) {
        final Convocatoria convocatoria = new Convocatoria();
        convocatoria.setId(id);
        convocatoria.setTitulo(titulo);
        // Saved through Home's repository. isSaved flips once the save has gone through.
        home.getConvocatoriaRepository(false).addToMyConvocatorias(convocatoria);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return convocatoria.isSaved();
            }
        });
    }

    /** Home again (back from another screen, the tabs fetch their lists), on the given tab. */
    private View tab(int position, Class<? extends Fragment> type) {
        // The full cycle makes Home show again, as when coming back from another screen, so each
        // tab fetches its list.
        controller.pause().stop().restart().start().resume();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.appbartabs);
        ((View) tabs.getTabAt(position).view).performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // This always holds, so the wait ends on its first check.
                return true;
            }
        });
        // The first fragment of the asked type gives the page. An AssertionError naming the type
        // is thrown if there is none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static SwipeLayout row(RecyclerView list, int position) {
        // Idling first lets pending layout bind rows. findViewHolderForAdapterPosition only finds
        // bound rows.
        ShadowLooper.idleMainLooper();
        return (SwipeLayout) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A finger dragged from the right of the row to its left. */
    private static void swipe(SwipeLayout row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // The drag starts 10 px inside the right edge, halfway down.
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves of 60 px each, 10 ms apart, end 300 px to the left of the start.
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        // The UP lands where the last move ended, at x - 300.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    }

    private static void longPress(SwipeLayout row) {
        long t = SystemClock.uptimeMillis();
        View surface = row.getSurfaceView();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The DOWN is held for one second of looper time, longer than Android's long-press
        // timeout, before the UP.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        surface.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
        // Runs what the release posted, such as the multiselect header update.
        ShadowLooper.idleMainLooper();
    }

    private static void waitForText(final View view, final int id, final String text) {
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(view, id));
            }
        });
    }

    private static void waitForCount(final RecyclerView list, final int count) {
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // Exact equality, unlike waitForRows' >=, because these waits also follow deletes
                // that shrink the list.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }
}

package es.rendanex.android.empleo;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.fragments.MisBusquedasFragment;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.TipoPlazo;
import es.rendanex.android.empleo.repositories.BusquedaRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tabs My searches and My offers of Home: saved items listed, opened, swiped to act on one,
 * long-pressed to act on a selection.
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    private Application app;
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
        BusquedaRepository repo = home.getBusquedaRepository(false);
        Busqueda cerradas = new Busqueda();
        cerradas.setAdvanced(true);
        cerradas.setNombre("Cerradas");
        cerradas.setPlazo(TipoPlazo.CERRADO);
        repo.subscribeToBusqueda(cerradas);
        final Busqueda bombero = new Busqueda("bombero");
        repo.subscribeToBusqueda(bombero);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return bombero.isSaved();
            }
        });
        // Back to Home: the tab lists the saved searches.
        controller.pause().stop().restart().start().resume();
        View page = tab(1, MisBusquedasFragment.class);
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.lista_mis_busquedas);
        System.out.println(StandIns.screen(page));
        assertEquals(2, list.getAdapter().getItemCount());
        // A tap opens the results.
        row(list, 1).getSurfaceView().performClick();
        Intent results = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("bombero", ((Busqueda) results.getParcelableExtra("search")).getTexto());
        // Swipe, silence: the row greys; swipe, activate.
        SwipeLayout row = row(list, 1);
        swipe(row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.capaBotonera).getVisibility());
        row.findViewById(R.id.capaSilenciar).performClick();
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
        assertEquals(bombero.getId(), ((Busqueda) edit.getParcelableExtra("busqueda")).getId());
        // Swipe, delete.
        swipe(row(list, 0));
        row(list, 0).findViewById(R.id.capaEliminar).performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        System.out.println(StandIns.screen(page));
        // Long press: multiselect with its count, all, none; delete of the selection.
        row(list, 0).getSurfaceView().performLongClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        System.out.println(StandIns.screen(page));
        page.findViewById(R.id.toggle_select_all).performClick();
        System.out.println(StandIns.screen(page));
        page.findViewById(R.id.toggle_select_all).performClick();
        System.out.println(StandIns.screen(page));
        page.findViewById(R.id.toggle_select_all).performClick();
        page.findViewById(R.id.delete_selection).performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 0;
            }
        });
        System.out.println(StandIns.screen(page));
        page.findViewById(R.id.add_search).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(DefineSearchActivity.class.getName(), add.getComponent().getClassName());
        Robolectric.buildActivity(DefineSearchActivity.class, add).setup();
    }

    private View tab(int position, Class<? extends Fragment> type) {
        TabLayout tabs = (TabLayout) home.findViewById(R.id.appbartabs);
        ((View) tabs.getTabAt(position).view).performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return true;
            }
        });
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    private static SwipeLayout row(RecyclerView list, int position) {
        return (SwipeLayout) list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger dragged from the right of the row to its left. */
    private static void swipe(SwipeLayout row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
    }

    private static void waitForText(final View view, final int id, final String text) {
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return text.equals(((TextView) view.findViewById(id)).getText().toString());
            }
        });
    }
}

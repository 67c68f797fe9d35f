/*
 * Robolectric tests of error handling and of repository and storage calls. One test shows that a
 * failed API call raises an error dialog whose retry reloads Home. Another shows that no network
 * raises a connectivity dialog. Further checks cover paging, lookup by subscription id, the
 * recent-search cache and a database upgrade. Repository answers are observed by registering an
 * Answers object on the default EventBus and waiting until it has collected a page event. setUp
 * resets the app state and switches off the tutorial before each test.
 */
package es.rendanex.android.empleo;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEvent;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEventHome;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.Subscription;
import es.rendanex.android.empleo.repositories.Repositories;
import es.rendanex.android.empleo.repositories.cache.PreferenceCacheBusqueda;
import es.rendanex.android.empleo.repositories.db.ConvocatoriasTable;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J12 a failed call's error dialog and its retry, and no call without network; J15 the repository
 * and storage calls no screen reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class DataAndErrorsTest {

    /**
     * The Robolectric application, used as the context for repositories and storage.
     */
    private Application app;

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.resetApp();
        app = RuntimeEnvironment.getApplication();
        PreferencesManager.getInstance(app).setShowTutorial(false);
    }

    @Test
    public void failedCallShowsErrorDialogAndRetryReloads() throws Exception {
        MainActivity home;
        // Stopping the API server makes Home's first load fail. It is restarted in finally, on the
        // port from empleo.api.url, so later tests still have a server.
        StandIns.api().stop();
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            StandIns.waitFor(new StandIns.Condition() {
                @Override
                public boolean holds() {
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
        } finally {
            StandIns.api().start(Uri.parse(System.getProperty("empleo.api.url")).getPort());
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.error_generico), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        // With no offers loaded, the adapter still reports one item.
        assertEquals(1, list.getAdapter().getItemCount());

        // The positive button is the retry; the reload must bring the list to 21 items.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 21;
            }
        });
    }

    @Test
    public void noNetworkShowsConnectivityDialogAndCallsNothing() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Registered before Home is built so any page event posted during startup is counted.
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.error_network_connection), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // A later call is answered while Home, which asked for nothing, still has no offers.
        Repositories.getInstance(app).getConvocatoriaRepository().fetchAll(20, 1);
        waitForPage(answers);
        // The direct call's answer arrives as ConvocatoriasPageFetchedEvent, while no
        // ConvocatoriasPageFetchedEventHome is ever counted.
        assertEquals(0, answers.home);
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.lista_convocatorias)).getAdapter().getItemCount());
    }

    @Test
    public void fetchAllPostsTheAskedPage() {
        Answers answers = new Answers();
        EventBus.getDefault().register(answers);
        // Asks for page 3 at 20 per page. With 56 records the pages hold 20, 20 and 16, so the
        // third page carries 16 results.
        Repositories.getInstance(app).getConvocatoriaRepository().fetchAll(20, 3);
        ConvocatoriasPageFetchedEvent page = waitForPage(answers);
        assertEquals(3, page.getPage().getInfo().getPaginaActual());
        assertEquals(56, page.getPage().getInfo().getRegistros());
        assertEquals(16, page.getPage().getResults().size());
    }

    @Test
    public void busquedaIsFoundBySubscriptionId() {
        DbHelper db = new DbHelper(app);
        // Id 100 shares its leading digits with 1001 and 1002, yet the lookup by 100 must return
        // only celador. Id 1003 was never saved and gives null.
        db.save(subscribed("enfermero", 1001));
        db.save(subscribed("auxiliar", 1002));
        db.save(subscribed("celador", 100));
        assertEquals("auxiliar", db.getBusquedaByIdSuscription(1002).getTexto());
        assertEquals("celador", db.getBusquedaByIdSuscription(100).getTexto());
        assertNull(db.getBusquedaByIdSuscription(1003));
    }

    @Test
    public void removedRecentSearchesStayRemoved() {
        SharedPreferences prefs = app.getSharedPreferences(PreferencesManager.PREFERENCES_KEY, Context.MODE_PRIVATE);
        PreferenceCacheBusqueda cache = new PreferenceCacheBusqueda(prefs);
        for (String texto : new String[]{"bombero", "celador", "enfermero"}) {
            Busqueda busqueda = new Busqueda(texto);
            // Bombero gets id 7, while celador and enfermero both get id 300.
            busqueda.setId(texto.equals("bombero") ? 7L : 300L);
            cache.addBusqueda(busqueda);
        }
        Busqueda removed = new Busqueda("enfermero");
        removed.setId(300L);
        // Afterwards only bombero remains, both in this cache and in a new cache read from the
        // same preferences, so the removal is persisted.
        cache.removeBusqueda(removed);
        assertEquals(1, cache.getBusquedas().size());
        List<Busqueda> reloaded = new PreferenceCacheBusqueda(prefs).getBusquedas();
        assertEquals(1, reloaded.size());
        assertEquals("bombero", reloaded.get(0).getTexto());
    }

    @Test
    public void upgradeFromVersionOneAddsBusquedasAndKeepsOffers() {
        // Builds the database at version 1 with only the convocatorias table, as an older install
        // would have it.
        SQLiteDatabase v1 = new SQLiteOpenHelper(app, "empleo", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                ConvocatoriasTable.create(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // One offer stored as JSON in the old schema, which must survive the upgrade.
        v1.execSQL("INSERT INTO convocatorias (id, json) VALUES (7, '{\"id\":7,\"titulo\":\"Bombero\"}')");
        v1.close();

        // Opening DbHelper on the existing database must add working busqueda storage and still
        // load the old offer.
        DbHelper db = new DbHelper(app);
        db.save(subscribed("enfermero", 1001));
        assertEquals("enfermero", db.loadBusquedas().get(0).getTexto());
        List<Convocatoria> kept = db.loadAll();
        assertEquals("Bombero", kept.get(0).getTitulo());
    }

    /**
     * Builds an unsaved Busqueda that carries a subscription with the given id.
     */
    private static Busqueda subscribed(String texto, int id) {
        Busqueda busqueda = new Busqueda(texto);
        Subscription subscription = new Subscription();
        subscription.setId(id);
        busqueda.setSubscription(subscription);
        return busqueda;
    }

    /**
     * Waits until at least one page event has arrived, then returns the first one.
     */
    private static ConvocatoriasPageFetchedEvent waitForPage(final Answers answers) {
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return !answers.pages.isEmpty();
            }
        });
        return answers.pages.get(0);
    }

    /** The repository's answers as they reach the bus. */
    public static class Answers {
        /**
         * Page events in the order they arrive; home only counts the Home variant.
         */
        final List<ConvocatoriasPageFetchedEvent> pages = new ArrayList<>();
        int home;

        @Subscribe
        public void onMessageEvent(ConvocatoriasPageFetchedEvent event) {
            pages.add(event);
        }

        @Subscribe
        public void onMessageEvent(ConvocatoriasPageFetchedEventHome event) {
            home++;
        }
    }
}

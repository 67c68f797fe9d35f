/*
 * Tests device registration and push-message handling under Robolectric. Each test hands a token
 * to the app's FCM listener service, launches MainActivity, and polls with StandIns.waitFor until
 * the SIM server or the preferences show the result, since replies arrive on other threads. setUp
 * must run first: it starts the servers, clears the app singletons and asserts that no SIM id is
 * stored, so each test begins unregistered. receive sends one data message to the service, checks
 * that exactly one received mark and one notification appear, and returns the intent the
 * notification's tap would fire. The message test then starts those intents and waits for a
 * second, read, mark.
 */
package es.rendanex.android.empleo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Subscription;
import es.rendanex.android.empleo.repositories.db.DbHelper;
import es.rendanex.android.empleo.services.FcmListenerService;
import stubs.sim.SimServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** J13 device registration and J14 push notifications, against the SIM and offers stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Context app;
    private PreferencesManager prefs;
    /**
     * Built once per test in setUp and reused for every token and message that test delivers.
     */
    private FcmListenerService service;

    @Before
    public void setUp() {
        StandIns.start();
        // resetApp must come before getInstance below, so that the preferences singleton binds to
        // this test's Application and not an earlier test's.
        StandIns.resetApp();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferencesManager.getInstance(app);
        // startWithToken polls until this id is non-null, so an id left over from an earlier test
        // would make it return before any registration.
        assertNull(prefs.getStoreIDSIM());
        // With the tutorial on, MainActivity finishes itself and starts TutorialActivity instead
        // of showing Home, and the tests here need Home.
        prefs.setShowTutorial(false);
        // create() runs the service's onCreate, so the test can call onNewToken and
        // onMessageReceived on it directly.
        service = Robolectric.buildService(FcmListenerService.class).create().get();
    }

    /** The push host hands a token over, then the app starts: the SIM id it stores. */
    private String startWithToken(String token) {
        // The token is handed over before the activity exists, and the registration only happens
        // once MainActivity is set up.
        service.onNewToken(token);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The id is stored after the server answers, so the main looper is idled until the id
        // appears, and the wait fails after ten seconds.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return prefs.getStoreIDSIM() != null;
            }
        });
        return prefs.getStoreIDSIM();
    }

    @Test
    public void startRegistersTheDeviceWhoseIdIsTheSubscriptionUser() throws Exception {
        final String id = startWithToken("token-1");
        // The SIM server keys its records by the device id the app stored, and getIdRegistro
        // returns the token held for that id.
        assertEquals("token-1", StandIns.sim().getIdRegistro(id));

        // A later start with a new token updates the same device.
        service.onNewToken("token-2");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This wait polls the server's record, not the preferences, because the stored id is
        // already set and would satisfy a preferences check at once.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return "token-2".equals(StandIns.sim().getIdRegistro(id));
            }
        });
        // The token changed but the device id did not: the update reused the stored id rather than
        // registering a new device.
        assertEquals(id, prefs.getStoreIDSIM());

        // Saving Home's first offer subscribes it for that device.
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        // Position 1 holds the first offer row, the same row OfferTest.firstRow uses.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.save_job).performClick();
        final DbHelper db = new DbHelper(app);
        // Saving is asynchronous, so the test waits until the local database holds the saved entry
        // before reading its subscription.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return !db.loadAll().isEmpty();
            }
        });
        // Calls the offers API directly, with the SIM device id as the user and the saved entry's
        // subscription id, and expects 200 for that pair.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("empleo.api.url") + "activacionSuscripcion?usuario="
                + id + "&idSuscripcion=" + db.loadAll().get(0).getSubscription().getId()).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void messagesAreMarkedReceivedAndOpenTheirTargetMarkingThemRead() {
        final String id = startWithToken("token-3");
        DbHelper db = new DbHelper(app);
        // A search kept only here (no subscription) lies before the notified one.
        db.save(new Busqueda("local"));
        Busqueda saved = new Busqueda("enfermero");
        Subscription subscription = new Subscription();
        // Id 5 matches the id_suscripcion "5" sent in m2, so m2's results screen resolves to this
        // "enfermero" search and not to the local one saved first.
        subscription.setId(5);
        saved.setSubscription(subscription);
        db.save(saved);

        // convocatoria, suscripción, mensaje, url; null: a key the payload doesn't carry
        Intent detail = receive(id, "m1", "240352", "", "", "");
        Intent results = receive(id, "m2", null, "5", "", null);
        // m3 has nothing to open, so its notification has no content intent and receive returns
        // null.
        assertNull(receive(id, "m3", null, null, "Solo texto", null));
        Intent web = receive(id, "m4", null, null, "", "https://example.org/x");
        assertEquals(DetalleConvocatoriaActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(SearchResultsActivity.class.getName(), results.getComponent().getClassName());
        // m4's tap is a plain view intent on its url, not an in-app screen.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.org/x", web.getDataString());

        // Opening the detail from m1's intent is what marks m1 read, so the wait needs both the
        // offer's title on screen and a second state for m1.
        final DetalleConvocatoriaActivity offer = Robolectric.buildActivity(DetalleConvocatoriaActivity.class, detail).setup().get();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return StandIns.screen(offer.getWindow().getDecorView()).contains("Bombero/a conductor/a")
                        && StandIns.sim().getEstados(id, "m1").size() == 2;
            }
        });
        SearchResultsActivity search = Robolectric.buildActivity(SearchResultsActivity.class, results).setup().get();
        // The title comes from the saved search matched by subscription 5.
        assertEquals("enfermero", search.getSupportActionBar().getTitle());
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return StandIns.sim().getEstados(id, "m2").size() == 2;
            }
        });
        // State 1 is the received mark set by receive and state 2 the read mark set by opening the
        // screen, kept in that order.
        for (String m : new String[]{"m1", "m2"}) {
            assertEquals(Arrays.asList(1, 2), StandIns.sim().getEstados(id, m));
        }
        // m3 and m4 were only received: no screen of the app opened them here, so each keeps the
        // single received mark.
        for (String m : new String[]{"m3", "m4"}) {
            assertEquals(Arrays.asList(1), StandIns.sim().getEstados(id, m));
        }
    }

    @Test
    public void anAnswerWithoutStatusTextLeavesTheStoredDevice() throws Exception {
        // A normal registration comes first, so a device id is stored to compare against at the
        // end.
        String id = startWithToken("token-4");
        int port = Uri.parse(System.getProperty("empleo.sim.url")).getPort();
        // The replacement server uses the SIM server's own key store, so it presents the same
        // certificate on the same port the app already uses.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(SimServer.class.getResourceAsStream("/stubs/sim/sim-server.p12"), "changeit".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        final AtomicLong answered = new AtomicLong();
        // The SIM server is stopped first so that the replacement can bind its port.
        StandIns.sim().stop();
        HttpsServer partial = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        partial.setHttpsConfigurator(new HttpsConfigurator(ssl));
        partial.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The reply has status code 200 and a new idDispositivo, but its details text is
                // empty.
                byte[] body = "{\"status\":{\"statusCode\":\"200\",\"details\":\"\"},\"idDispositivo\":\"99\"}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
                // The time is set only after the body is sent, so the wait below counts from the
                // moment the app could have read the answer.
                answered.set(System.currentTimeMillis());
            }
        });
        partial.start();
        try {
            service.onNewToken("token-5");
            Robolectric.buildActivity(MainActivity.class).setup();
            // Past the answer, the task's result reaches the main looper.
            StandIns.waitFor(new StandIns.Condition() {
                @Override
                public boolean holds() {
                    // The extra half second gives the app's background task time to post its
                    // result to the main looper, which waitFor keeps idling; with the first check
                    // alone, the final assertion could run before the app handled the answer.
                    return answered.get() > 0 && System.currentTimeMillis() > answered.get() + 500;
                }
            });
        } finally {
            // The finally block puts the SIM server back on its port even if the wait times out,
            // so later tests still find it.
            partial.stop(0);
            StandIns.sim().start(port);
        }
        // The answer's "99" was not stored, and the id from the first registration remains.
        assertEquals(id, prefs.getStoreIDSIM());
    }

    /** Delivers one message; checks its received mark and shown text; gives its tap's intent. */
    private Intent receive(final String id, final String idMensaje, String convocatoria, String suscripcion, String body, String url) {
        // Every key is put even when its argument is null, because a HashMap keeps null values;
        // this is how a null argument differs from a blank one.
        Map<String, String> data = new HashMap<String, String>();
        data.put("title", "Aviso " + idMensaje);
        data.put("id_convocatoria", convocatoria);
        data.put("id_suscripcion", suscripcion);
        data.put("bodyMessage", body);
        data.put("url", url);
        data.put("idMensaje", idMensaje);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications lets the check below expect exactly one notification, the
        // one for this message.
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage("sim", data));
        // The received mark reaches the SIM server asynchronously; exactly one state means
        // received and not yet read.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return StandIns.sim().getEstados(id, idMensaje).size() == 1;
            }
        });
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification n = shown.get(0);
        assertEquals("Aviso " + idMensaje, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The default "" covers a notification without body text, so an empty body compares equal
        // whether or not the text extra is set.
        assertEquals(body, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT, "")));
        // Robolectric's shadow gives back the intent wrapped by the pending intent; no content
        // intent, as for a text-only message, gives null.
        return n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
    }
}

package es.rendanex.android.empleo;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.repositories.Repositories;

import stubs.api.OffersApiServer;
import stubs.sim.SimServer;

/**
 * Test support: starts the stand-ins of stubs/ once, on the ports of the settings (pom.xml),
 * waits for the app's answers and prints a screen as a person reads it.
 */
public final class StandIns {

    private static OffersApiServer api;
    private static SimServer sim;

    private StandIns() {
    }

    public static synchronized OffersApiServer api() {
        start();
        return api;
    }

    public static synchronized SimServer sim() {
        start();
        return sim;
    }

    public static synchronized void start() {
        if (api != null) {
            return;
        }
        try {
            api = new OffersApiServer();
            api.start(Uri.parse(System.getProperty("empleo.api.url")).getPort());
            sim = new SimServer();
            sim.start(Uri.parse(System.getProperty("empleo.sim.url")).getPort());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Robolectric gives each test a new Application: the app's singletons (preferences,
     * repositories, the default event bus) are dropped so that none keeps an earlier test's.
     */
    public static void resetApp() {
        try {
            clear(PreferencesManager.class, "preferencesManager");
            clear(Repositories.class, "instance");
            clear(EventBus.class, "defaultInstance");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String field) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on other threads). */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public interface Condition {
        boolean holds();
    }

    /** The shown texts of a view tree, one line each, indented by depth. */
    public static String screen(View view) {
        StringBuilder out = new StringBuilder();
        print(view, "", out);
        return out.toString();
    }

    private static void print(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}

/*
 * Starts the app the way the launcher does: it asks the package manager for the launch Intent and
 * builds the activity that Intent names, printing each screen's text. On the first start
 * MainActivity hands off to TutorialActivity. A second launch with the same Intent must then show
 * Home with content. open resolves the class from the Intent's component name, so it can build any
 * activity an Intent points to.
 */
package es.rendanex.android.empleo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the manifest's launcher activity opened under Robolectric against the stand-ins,
 * printing what each screen shows. The README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensHomeAfterTheTutorial() throws Exception {
        StandIns.start();
        StandIns.resetApp();
        Context context = RuntimeEnvironment.getApplication();
        // The launch Intent comes from the manifest, so a change of launcher activity shows up
        // here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = open(launch);
        assertEquals(MainActivity.class, launcher.getClass());
        // The Intent MainActivity started is taken from its shadow, and it must name the tutorial.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        open(next);
        // A later start goes straight to Home.
        Activity home = open(launch);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                // A slash on screen means a deadline in day/month/year form has been drawn, so
                // offers have arrived.
                return StandIns.screen(home.getWindow().getDecorView()).contains("/");
            }
        });
        System.out.println("== " + home.getClass().getSimpleName() + "\n" + StandIns.screen(home.getWindow().getDecorView()));
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class name comes from the Intent's component. The unchecked cast is why the method
        // carries the suppression.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each screen's text is printed under a header with the activity's simple name.
        System.out.println("== " + type.getSimpleName() + "\n" + StandIns.screen(activity.getWindow().getDecorView()));
        return activity;
    }
}

/*
 * Tests the first-start tutorial and the help page on Home under Robolectric. After the reset,
 * with the preferences fresh, MainActivity finishes and starts TutorialActivity, which is asked to
 * open Home when it ends. The test steps through the five slides, checking the title, body, dot
 * colours and button label of each, and recreates the activity partway through. next takes each
 * started activity from the application's shadow and asserts its class. The help test turns the
 * tutorial off, opens each help entry and builds the started screens, waiting for content that
 * loads asynchronously.
 */
package es.rendanex.android.empleo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import es.rendanex.android.empleo.common.PreferencesManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J1 (first start: the tutorial's slides, then Home) and J11 (the help page of Home).
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialAndHelpTest {

    /**
     * Indexed by slide position; TITLES and BODIES each have five entries, matching the five
     * slides the loop visits.
     */
    private static final int[] TITLES = {R.string.title_tuto_step1, R.string.title_tuto_step2,
            R.string.title_tuto_step3, R.string.title_tuto_step4, R.string.title_tuto_step5};
    private static final int[] BODIES = {R.string.body_tuto_step1, R.string.body_tuto_step2,
            R.string.body_tuto_step3, R.string.body_tuto_step4, R.string.body_tuto_step5};

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.resetApp();
    }

    @Test
    public void firstStartShowsTheFiveSlidesThenHomeAndLaterStartsGoHome() {
        // On a first start the launcher only finishes and starts the tutorial.
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        Intent tuto = next(TutorialActivity.class);
        assertTrue(tuto.getBooleanExtra(TutorialActivity.LAUNCH_HOME_AT_FINISH_TUTO, false));
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class, tuto).setup();
        TutorialActivity tutorial = controller.get();
        ViewPager pager = (ViewPager) tutorial.findViewById(R.id.viewpager);
        // Green marks the dot of the current slide; the other dots must have a different colour.
        int on = tutorial.getResources().getColor(R.color.green);
        for (int i = 0; i < 5; i++) {
            // Recreating at slide 2 checks that the pager keeps its position; the pager is looked
            // up again because the old view tree is discarded.
            if (i == 2) {
                // Recreated by the system (a rotation): the slides come back from their arguments.
                tutorial = controller.recreate().get();
                pager = (ViewPager) tutorial.findViewById(R.id.viewpager);
            }
            assertEquals(i, pager.getCurrentItem());
            // Each slide's button advances the pager, so after i clicks slide i is current.
            View slide = slide(tutorial, i);
            assertEquals(tutorial.getString(TITLES[i]), text(slide, R.id.txtTitle));
            assertEquals(tutorial.getString(BODIES[i]), text(slide, R.id.txtBody));
            ViewGroup dots = (ViewGroup) slide.findViewById(R.id.capaDots);
            assertEquals(5, dots.getChildCount());
            for (int d = 0; d < 5; d++) {
                int color = ((GradientDrawable) dots.getChildAt(d).getBackground()).getColor().getDefaultColor();
                // Only dot d == i is green; on slide 2, for example, dot 2 is green and dots 0, 1,
                // 3 and 4 are not.
                assertEquals("dot " + d + " of slide " + i, d == i, color == on);
            }
            assertEquals(i == 4 ? "Entendido" : "Siguiente", text(slide, R.id.txtButon));
            slide.findViewById(R.id.capaBoton).performClick();
        }
        // The fifth click finishes the tutorial, and the LAUNCH_HOME_AT_FINISH_TUTO extra makes it
        // start MainActivity.
        assertTrue(tutorial.isFinishing());
        next(MainActivity.class);

        // After the tutorial has run, a new start stays on Home and starts nothing.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(home.isFinishing());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void helpPageOpensQuestionsAnswersJobInformationAndTheTutorial() {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShowTutorial(false);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnHelp).performClick();
        // The help button switches Home's pager to page 3, the help tab.
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tabHelpView).getVisibility());

        home.findViewById(R.id.capaPreguntasApp).performClick();
        Intent faq = next(HelpActivity.class);
        // The type extra is 1 for questions about the app and 2 for questions about jobs (see
        // below).
        assertEquals(1, faq.getIntExtra(HelpActivity.KEY_TIPO_PREGUNTA, 0));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, faq).setup().get();
        final RecyclerView list = (RecyclerView) help.findViewById(R.id.listPreguntas);
        // The questions load asynchronously; children appear only once the list is filled.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.getChildCount() > 0;
            }
        });
        assertEquals(View.GONE, help.findViewById(R.id.capaLoading).getVisibility());
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("¿Cómo busco convocatorias?", text(list.getChildAt(0), R.id.textPregunta));
        list.getChildAt(0).performClick();
        // Tapping a question starts HelpDetalleActivity, built here from the started intent.
        HelpDetalleActivity answer = Robolectric.buildActivity(HelpDetalleActivity.class,
                next(HelpDetalleActivity.class)).setup().get();
        assertTrue(text(answer.getWindow().getDecorView(), R.id.textRespuesta)
                .startsWith("Pulse la barra de búsqueda de la pantalla principal"));

        home.findViewById(R.id.capaPreguntasEmpleo).performClick();
        assertEquals(2, next(HelpActivity.class).getIntExtra(HelpActivity.KEY_TIPO_PREGUNTA, 0));

        home.findViewById(R.id.capaInfoConvocatorias).performClick();
        final HelpConvocatoriaActivity info = Robolectric.buildActivity(HelpConvocatoriaActivity.class,
                next(HelpConvocatoriaActivity.class)).setup().get();
        // The job information text loads asynchronously, so the test waits until the answer view
        // has text.
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return text(info.getWindow().getDecorView(), R.id.textRespuesta).length() > 0;
            }
        });
        assertEquals(info.getString(R.string.info_que_puedo_encontrar), text(info.getWindow().getDecorView(), R.id.textPregunta));
        String texto = text(info.getWindow().getDecorView(), R.id.textRespuesta);
        assertTrue(texto, texto.startsWith("¿Qué es una convocatoria de empleo público?"));
        assertTrue(texto.contains("Oposición: una o varias pruebas de capacidad."));
        // No "<" may reach the screen, so the text is shown rendered and not as raw tags.
        assertFalse(texto.contains("<"));

        // The tutorial again: "Entendido" only closes it, back to Home.
        home.findViewById(R.id.capaTutorial).performClick();
        Intent tuto = next(TutorialActivity.class);
        // Started from help, the flag is false, so finishing the tutorial starts no Home.
        assertFalse(tuto.getBooleanExtra(TutorialActivity.LAUNCH_HOME_AT_FINISH_TUTO, false));
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, tuto).setup().get();
        for (int i = 0; i < 5; i++) {
            slide(tutorial, i).findViewById(R.id.capaBoton).performClick();
        }
        assertTrue(tutorial.isFinishing());
        assertNull(shadowOf(tutorial).getNextStartedActivity());
    }

    private static View slide(AppCompatActivity tutorial, int position) {
        // ViewPager's fragment adapter tags each page "android:switcher:<pager id>:<position>",
        // which is how a slide's fragment is found.
        return tutorial.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    private static Intent next(Class<? extends Activity> type) {
        // The application's shadow sees starts from any activity, and each call takes the next
        // started intent in order.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

/*
 * Tests the offer row on Home and the offer detail screen under Robolectric, against the offers
 * API server that StandIns starts. Each test clears the app singletons and turns off the tutorial,
 * so that MainActivity shows Home directly. Started activities are read from Robolectric's shadows
 * instead of being launched, and follow-on screens are built from those intents with
 * AdvancedSearchTest's helpers. The helpers here wait for Home's first offer row and format dates
 * the way the detail screen does, so the date assertions are computed relative to today.
 */
package es.rendanex.android.empleo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J7 saving an offer, J9 its detail and J10 sharing it, from Home's list (or a notification's id)
 * against the offers API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    /**
     * Shared texts end with this prefix followed by the offer id, so the expected link for offer
     * 240352 is ENLACE + "240352".
     */
    private static final String ENLACE = "http://administracion.gob.es/pagFront/empleoBecas/empleo/buscadorEmpleo.htm?idRegistro=";

    @Before
    public void setUp() {
        StandIns.start();
        StandIns.resetApp();
        // Without this, MainActivity finishes and starts the tutorial, and firstRow would never
        // find a list.
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShowTutorial(false);
    }

    @Test
    public void rowSharesAndSavesTheOffer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = firstRow(home);
        row.findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser, and the actual send intent travels inside the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartir convocatoria", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bombero/a conductor/a", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text has three lines: the title, the second line, and "Más información:" with the
        // link ending in the offer id.
        assertEquals("Bombero/a conductor/a\nMunicipal\nMás información: " + ENLACE + "240352",
                share.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.save_job).performClick();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        // Saving is confirmed asynchronously, and the row's add_confirmation view becoming visible
        // marks that it is done.
        AdvancedSearchTest.stepUntil(new StandIns.Condition() {
            @Override
            public boolean holds() {
                RecyclerView.ViewHolder saved = list.findViewHolderForAdapterPosition(1);
                return saved != null && saved.itemView.findViewById(R.id.add_confirmation).getVisibility() == View.VISIBLE;
            }
        });
        // The row is fetched again because the list may have rebound it after the save;
        // Robolectric records the resource id a drawable was created from.
        assertEquals(R.drawable.cards_ico_jobs_on, resId(((ImageView) firstRow(home).findViewById(R.id.save_job)).getDrawable()));
        // The saved offer must also be in the local database under its id.
        assertNotNull(new DbHelper(home).loadConvocatoriaById(240352));

        // A row tapped while the list is being refreshed, with no position yet, opens nothing.
        row = firstRow(home);
        // After notifyDataSetChanged, a RecyclerView holder has no adapter position until the next
        // layout pass, so the click below runs while the row has no position.
        list.getAdapter().notifyDataSetChanged();
        row.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void detailFromTheListShowsTheOfferAndSavesIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        firstRow(main.get()).performClick();
        // Tapping the row starts the detail screen, which is then built from that started intent.
        DetalleConvocatoriaActivity detail = AdvancedSearchTest.next(main, DetalleConvocatoriaActivity.class).get();
        // The detail content loads asynchronously, so the test waits for the "Seguimiento" text
        // first.
        AdvancedSearchTest.waitForText(detail, "Seguimiento");
        String screen = StandIns.screen(detail.getWindow().getDecorView());
        // The assertions are consistent: a disposición published 14 days ago (fecha(-14) below)
        // plus 27 natural days gives a closing date 13 days ahead.
        assertTrue(screen, screen.contains("Hasta el " + fecha(13) + "\n27 días naturales desde la publicación"));
        assertEquals(View.GONE, detail.findViewById(R.id.capaTelematica).getVisibility());

        // Disposiciones follow the heading, the last one first.
        ViewGroup disposiciones = (ViewGroup) detail.findViewById(R.id.capaDisposicionesGeneral);
        // The group holds a heading and two disposiciones, and child 2 is the earliest one because
        // the last one comes first.
        assertEquals(3, disposiciones.getChildCount());
        View primera = disposiciones.getChildAt(2);
        assertEquals("Publicado el " + fecha(-14), text(primera, R.id.txtDisposicionFechaPublicadoDetalle));
        View descripcion = primera.findViewById(R.id.txtDisposicionesDetalleConvocatoriaDetalle);
        // The description starts collapsed and opens when its main layer is tapped.
        assertEquals(View.GONE, descripcion.getVisibility());
        primera.findViewById(R.id.capaPrincipal).performClick();
        assertEquals(View.VISIBLE, descripcion.getVisibility());
        primera.findViewById(R.id.capaDocumentoDisposicionConvocatoriaDetalle).performClick();
        // The document is opened with an intent whose data is the document's url.
        assertEquals("https://sede.example.es/documentos/240352.pdf", shadowOf(detail).getNextStartedActivity().getDataString());
        // With no app to view it, a toast says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        primera.findViewById(R.id.capaDocumentoDisposicionConvocatoriaDetalle).performClick();
        assertEquals(detail.getString(R.string.no_pdf_view), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // The other disposición (child 1) has no document, so its document layer is hidden.
        assertEquals(View.GONE, disposiciones.getChildAt(1).findViewById(R.id.capaDocumentoDisposicionConvocatoriaDetalle).getVisibility());

        // Child 0 of the bases group is the heading and child 1 the first base.
        View base = ((ViewGroup) detail.findViewById(R.id.capaBasesGeneral)).getChildAt(1);
        assertEquals("Publicado el " + fecha(-32), text(base, R.id.txtBaseFechaPublicadoDetalle));
        base.findViewById(R.id.imgFlechaBases).performClick();
        assertEquals(View.VISIBLE, base.findViewById(R.id.txtBaseDescripcionConvocatoriaDetalle).getVisibility());
        base.findViewById(R.id.capaDocumentoBaseConvocatoriaDetalle).performClick();
        assertEquals("https://sede.example.es/bases/240352.pdf", shadowOf(detail).getNextStartedActivity().getDataString());
        // The web link opens the offer's page with a view intent.
        detail.findViewById(R.id.txtWebConvocatoriaDetalle).performClick();
        assertEquals("https://sede.example.es/convocatorias/240352", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ENLACE + "240352"));

        final View subscribe = detail.findViewById(R.id.btnSuscribirse);
        // The wait ends once the button is visible, and then its background must be the subscribed
        // icon.
        subscribe.performClick();
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return subscribe.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(R.drawable.navbar_ico_subscribe_ok, resId(subscribe.getBackground()));
    }

    @Test
    public void detailFromANotificationShowsTheFollowUpAndSharesIt() {
        // This first detail, opened by id 240352, is kept in order to test restoring its state at
        // the end.
        ActivityController<DetalleConvocatoriaActivity> earlier = Robolectric.buildActivity(DetalleConvocatoriaActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetalleConvocatoriaActivity.class)
                        .putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA_NOTIFY, "240352")).setup();
        AdvancedSearchTest.waitForText(earlier.get(), "Bombero/a conductor/a");
        // Pausing and stopping it moves it to the background before the second detail opens.
        earlier.pause().stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleConvocatoriaActivity.class)
                .putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA_NOTIFY, "240100");
        DetalleConvocatoriaActivity detail = Robolectric.buildActivity(DetalleConvocatoriaActivity.class, intent).setup().get();
        AdvancedSearchTest.waitForText(detail, "Lista provisional de admitidos y excluidos");
        // Opened from a notification, the detail shows its second tab (index 1), the follow-up
        // list.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        View first = ((RecyclerView) detail.findViewById(R.id.listSeguimiento)).findViewHolderForAdapterPosition(0).itemView;
        // fecha returns "dd de mes de yyyy", so the split gives the day first and the month name
        // second; the month is shown as its first three letters in upper case.
        String[] dia = fecha(-162).split(" de ");
        assertEquals(dia[0], text(first, R.id.txtDiaSeguimiento));
        assertEquals(dia[1].substring(0, 3).toUpperCase(), text(first, R.id.txtMesSeguimiento));
        assertEquals(View.VISIBLE, first.findViewById(R.id.txtEnlace).getVisibility());
        assertEquals("https://sede.example.es/seguimiento/2401000.pdf", text(first, R.id.txtSeguimientoDocumento));
        first.findViewById(R.id.capaSeguimientoDocumento).performClick();
        assertEquals("https://sede.example.es/seguimiento/2401000.pdf", shadowOf(detail).getNextStartedActivity().getDataString());

        // Opened by id, the screen shares the fetched detail with that id.
        detail.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Enfermero/a del Servicio de Salud", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(ENLACE + "240100"));

        // The earlier screen, rebuilt from its parcelled state on the way back (its process ended),
        // still shows its own offer and follow-up on both tabs.
        Bundle state = new Bundle();
        earlier.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        // The test's class loader is passed so that the app's Parcelable classes can be read back.
        state = parcel.readBundle(getClass().getClassLoader());
        // A new activity is created with the first screen's original intent and the restored
        // state, as when the system rebuilds it on the way back.
        String shown = StandIns.screen(Robolectric.buildActivity(DetalleConvocatoriaActivity.class, earlier.getIntent())
                .create(state).start().get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("Bombero/a conductor/a") && !shown.contains("Enfermero/a"));
    }

    /** Home's first offer row (240352, the newest open offer), once the list is laid out. */
    private static View firstRow(MainActivity home) {
        // Home loads its offers asynchronously, so the row at position 1 exists only after the
        // main looper has run.
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    /** "dd de mes de yyyy" of today plus days, as the detail writes dates. */
    private static String fecha(int days) {
        // Calendar.add rolls over the month and year, so negative offsets such as -162 cross into
        // earlier months correctly.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        String[] meses = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.meses);
        // Calendar months are zero-based and match the order of the meses array, and %02d pads
        // single-digit days, e.g. day 5 becomes "05".
        return String.format("%02d de %s de %d", c.get(Calendar.DAY_OF_MONTH), meses[c.get(Calendar.MONTH)], c.get(Calendar.YEAR));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource id a drawable was created from, so the tests compare
        // icons by id.
        return shadowOf(drawable).getCreatedFromResId();
    }
}

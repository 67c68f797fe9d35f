package es.rendanex.android.empleo;

import android.app.Activity;
import android.content.Intent;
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

import java.util.Calendar;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 saving an offer, J9 its detail and J10 sharing it, from Home's list against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class OfferTest {

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandIns.start();
        StandIns.resetApp();
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setShowTutorial(false);
    }

    /** Home's first offer row (240352, the newest open offer), once the list has arrived. */
    private static View firstRow(MainActivity home) {
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() > 1 && list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    private static String fecha(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        String[] meses = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.meses);
        return String.format("%02d de %s de %d", c.get(Calendar.DAY_OF_MONTH), meses[c.get(Calendar.MONTH)], c.get(Calendar.YEAR));
    }

    private static int resId(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void rowSharesAndSavesTheOffer() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = firstRow(home);
        row.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Bombero/a conductor/a", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Bombero/a conductor/a\nMunicipal\nMás información: "
                + "http://administracion.gob.es/pagFront/empleoBecas/empleo/buscadorEmpleo.htm?idRegistro=240352",
                share.getStringExtra(Intent.EXTRA_TEXT));

        row.findViewById(R.id.save_job).performClick();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.lista_convocatorias);
        StandIns.waitFor(new StandIns.Condition() {
            @Override
            public boolean holds() {
                return list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_confirmation).getVisibility() == View.VISIBLE;
            }
        });
        row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(R.drawable.cards_ico_jobs_on, resId(((ImageView) row.findViewById(R.id.save_job)).getDrawable()));
        assertNotNull(new DbHelper(home).loadConvocatoriaById(240352));
    }

    @Test
    public void detailFromTheListShowsTheOfferAndSavesIt() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        firstRow(main.get()).performClick();
        ActivityController<DetalleConvocatoriaActivity> controller = AdvancedSearchTest.next(main, DetalleConvocatoriaActivity.class);
        DetalleConvocatoriaActivity detail = controller.get();
        AdvancedSearchTest.waitForText(detail, "Seguimiento");
        View page = detail.findViewById(R.id.capaDisposicionesGeneral).getRootView();
        String screen = StandIns.screen(detail.getWindow().getDecorView());
        System.out.println("== detail\n" + screen);
        assertTrue(screen, screen.contains("Hasta el " + fecha(13)));
        assertEquals(View.GONE, detail.findViewById(R.id.capaTelematica).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.capaObservaciones).getVisibility());

        ViewGroup disposiciones = (ViewGroup) detail.findViewById(R.id.capaDisposicionesGeneral);
        assertEquals(3, disposiciones.getChildCount());
        ControlDisposicionDetalle primera = (ControlDisposicionDetalle) disposiciones.getChildAt(2);
        TextView descripcion = (TextView) primera.findViewById(R.id.txtDisposicionesDetalleConvocatoriaDetalle);
        assertEquals(View.GONE, descripcion.getVisibility());
        primera.findViewById(R.id.capaPrincipal).performClick();
        assertEquals(View.VISIBLE, descripcion.getVisibility());
        primera.findViewById(R.id.capaDocumentoDisposicionConvocatoriaDetalle).performClick();
        assertEquals("https://sede.example.es/documentos/240352.pdf", shadowOf(detail).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, disposiciones.getChildAt(1).findViewById(R.id.capaDocumentoDisposicionConvocatoriaDetalle).getVisibility());

        ViewGroup bases = (ViewGroup) detail.findViewById(R.id.capaBasesGeneral);
        View base = bases.getChildAt(1);
        base.findViewById(R.id.capaPrincipalBase).performClick();
        assertEquals(View.VISIBLE, base.findViewById(R.id.txtBaseDescripcionConvocatoriaDetalle).getVisibility());
        base.findViewById(R.id.capaDocumentoBaseConvocatoriaDetalle).performClick();
        assertEquals("https://sede.example.es/bases/240352.pdf", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.txtWebConvocatoriaDetalle).performClick();
        assertEquals("https://sede.example.es/convocatorias/240352", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.btnShare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(detail).getNextStartedActivity().getAction());

        final ImageView subscribe = (ImageView) detail.findViewById(R.id.btnSuscribirse);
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
    public void detailFromANotificationShowsTheFollowUpAndCannotShare() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleConvocatoriaActivity.class)
                .putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA_NOTIFY, "240100");
        DetalleConvocatoriaActivity detail = Robolectric.buildActivity(DetalleConvocatoriaActivity.class, intent).setup().get();
        AdvancedSearchTest.waitForText(detail, "Lista provisional");
        System.out.println("== seguimiento\n" + StandIns.screen(detail.getWindow().getDecorView()));
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView seguimientos = (RecyclerView) detail.findViewById(R.id.listSeguimiento);
        View first = seguimientos.findViewHolderForAdapterPosition(0).itemView;
        String[] dia = fecha(-162).split(" de ");
        assertEquals(dia[0], ((TextView) first.findViewById(R.id.txtDiaSeguimiento)).getText().toString());
        assertEquals(dia[1].substring(0, 3).toUpperCase(), ((TextView) first.findViewById(R.id.txtMesSeguimiento)).getText().toString());
        first.findViewById(R.id.capaSeguimientoDocumento).performClick();
        assertEquals("https://sede.example.es/seguimiento/2401000.pdf", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        AdvancedSearchTest.waitForText(detail, "No se ha podido compartir la convocatoria");
    }
}

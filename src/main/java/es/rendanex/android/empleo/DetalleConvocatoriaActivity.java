/*
 * Shows one convocatoria in two tabs, loaded from the repository, and lets the user save it to
 * their list and share it. The screen opens either from a notification, with the id as a string in
 * EXTRA_CONVOCATORIA_NOTIFY, or from a list, with a Parcelable Convocatoria in EXTRA_CONVOCATORIA.
 * Which extra is present decides what is fetched. The fetched detail arrives as a
 * ConvocatoriaFetchedEvent, which builds the tabs, the subscribe button and the share action.
 * Retry, save and failure events move the loading layer and the button between states.
 */
package es.rendanex.android.empleo;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.rendanex.android.empleo.adapters.pager.DetalleConvocatoriaViewPagerAdapter;
import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.events.ConvocatoriaFetchedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaSavedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;

import rendanex.es.notificacioneslibrary.Notify;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetalleConvocatoriaActivity extends BaseActivity {
    /**
     * Intent keys: the selected list item, the notification's convocatoria id as a numeric string,
     * and the id of the notification that is reported as read.
     */
    public static final String EXTRA_CONVOCATORIA = "convocatoria_SEL";
    public static final String EXTRA_CONVOCATORIA_NOTIFY = "convocatoria_NOT";
    public static final String EXTRA_NOTIFY_ID = "notificacion_ID";
    private TabLayout tabLayout;
    private ImageButton ibSubscribe;
    private LinearLayout capaLoading;
    /**
     * Set only on the list path, from the intent; on the notification path it stays null.
     */
    private Convocatoria convocatoria;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_convocatoria);
        // Slide-in animation on entry; the back arrow below uses the matching left animations on
        // exit.
        overridePendingTransition(R.anim.trans_activity_right_in, R.anim.trans_activity_right_out);

        ibSubscribe = (ImageButton)findViewById(R.id.btnSuscribirse);
        // The subscribe button stays hidden and inactive until a detail is fetched, or until a
        // fetch fails after one has been shown.
        setdownSubscribe();

        ImageView img = (ImageView)findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout)findViewById(R.id.capaLoading);
        img.setBackgroundResource(R.drawable.loading_anime);
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
        // Starts the frame animation of the loading layer, which the fetch, save and failure
        // events hide.
        frameAnimation.start();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(R.string.title_convocatoria_detalle);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        //Carga la convocatoria dependiendo si se ha filtrado a través de la notificación o la selección de una convocatoria.
        if (getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)!=null) {
            if (getConvocatoriaRepository(true)!=null) {
                // The notification id must be a decimal integer for Integer.valueOf. No fetch
                // starts if the repository getter returns null.
                getConvocatoriaRepository(true).fetchConvocatoria(Integer.valueOf(getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)));
            }
            // Reports the notification as read. The registration runs in RegisterLeidoTask's
            // constructor, so here it runs on the main thread.
            new RegisterLeidoTask(new Notify(this), getIntent().getStringExtra(DetalleConvocatoriaActivity.EXTRA_NOTIFY_ID)).execute();
        } else {
            convocatoria = getIntent().getParcelableExtra(
                    DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA);
            if(getConvocatoriaRepository(true)!=null) {
                getConvocatoriaRepository(true).fetchConvocatoria(convocatoria.getId());
            }
        }

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.trans_activity_left_in, R.anim.trans_activity_left_out);
            }
        });
    }

    /**
     * The pager must have at least two pages. When the screen was opened from a notification, the
     * second tab is selected on every fetch.
     */
    private void setupTabText() {
        tabLayout.getTabAt(0).setText(R.string.tab_convocatoria_detalle);
        tabLayout.getTabAt(1).setText(R.string.tab_convocatoria_seguimiento);

        if (getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)!=null) {
            tabLayout.getTabAt(1).select();
        }
    }

    /**
     * A saved convocatoria shows the my-jobs icon with no action. Otherwise a tap shows the
     * loading layer, hides the button and removes its listener before calling
     * addToMyConvocatorias, so the request is sent once. ConvocatoriaSavedEvent shows the button
     * again.
     */
    private void setupSubscribe() {
        try {
            ibSubscribe.setVisibility(View.VISIBLE);

            if (convocatoria.isSaved()) {
                ibSubscribe.setBackgroundResource(R.drawable.menu_ico_myjobs);
                ibSubscribe.setOnClickListener(null);
            }
            else {
                ibSubscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getConvocatoriaRepository(true) != null) {
                            capaLoading.setVisibility(View.VISIBLE);
                            ibSubscribe.setVisibility(View.INVISIBLE);
                            ibSubscribe.setOnClickListener(null);
                            getConvocatoriaRepository(true).addToMyConvocatorias(convocatoria);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception leaves the my-jobs icon with no action. One example is a null
            // convocatoria when the screen came from a notification.
            ibSubscribe.setBackgroundResource(R.drawable.menu_ico_myjobs);
            ibSubscribe.setOnClickListener(null);
        }
    }

    /**
     * Hides the button and drops its listener; used at start and while a retry is loading.
     */
    private void setdownSubscribe() {
        ibSubscribe.setVisibility(View.INVISIBLE);
        ibSubscribe.setOnClickListener(null);
    }

    @Subscribe
    public void onMessageEvent(ConvocatoriaSavedEvent convocatoriaSavedEvent) {
        // After a save the button shows the ok icon. Its listener was cleared on the tap and stays
        // null, so the save is not offered again.
        capaLoading.setVisibility(View.GONE);
        ibSubscribe.setVisibility(View.VISIBLE);
        ibSubscribe.setBackgroundResource(R.drawable.navbar_ico_subscribe_ok);
    }

    @Subscribe
    public void onMessageEvent(ConvocatoriaFetchedEvent convocatoriaFetchedEvent) {
        capaLoading.setVisibility(View.GONE);

        // The pager adapter gets a Bundle with the ConvocatoriaDetalle under EXTRA_CONVOCATORIA.
        // The tabs are then tied to the pager and given titles, and the subscribe and share
        // actions are set up. A later fetch after a retry replaces the adapter.
        ConvocatoriaDetalle conv = convocatoriaFetchedEvent.getConvocatoria();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        Bundle sendBundle = new Bundle();
        sendBundle.putParcelable(EXTRA_CONVOCATORIA, conv);

        //Establecer el pager para las tabs
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new DetalleConvocatoriaViewPagerAdapter(getSupportFragmentManager(), sendBundle));

        tabLayout = (TabLayout) findViewById(R.id.appbartabs);
        tabLayout.setupWithViewPager(viewPager);

        setupTabText();

        setupSubscribe();

        ImageButton btnShare = (ImageButton) findViewById(R.id.btnShare);
        // The null check covers a layout without a share button. When the button exists, it is
        // rewired on each fetch.
        if(btnShare != null){
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // From a list the list item is shared. From a notification there is none:
                        // the fetched detail is shared with the id the screen was opened with.
                        if (getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)!=null) {
                            Utils.ShareConvocatoria(DetalleConvocatoriaActivity.this, conv.getTitulo(), conv.getAmbitogeografico(), Integer.valueOf(getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)));
                        } else {
                            Utils.ShareConvocatoria(DetalleConvocatoriaActivity.this, convocatoria.getTitulo(), convocatoria.getAmbitoGeografico(), convocatoria.getId());
                        }
                    }
                    catch (Exception e) {
                        // Any failure while sharing, such as a non-numeric notification id, is
                        // reported in a Snackbar.
                        Snackbar.make(v, getResources().getString(R.string.share_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                }
            });
        }
    }

    @Subscribe
    public void onMessageEvent(RetryOperationEvent event) {
        // Repeats the fetch from onCreate with the loading layer shown and the subscribe button
        // hidden. The notification is not reported as read again.
        capaLoading.setVisibility(View.VISIBLE);
        setdownSubscribe();

        if (getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)!=null) {
            if (getConvocatoriaRepository(true)!=null) {
                getConvocatoriaRepository(true).fetchConvocatoria(Integer.valueOf(getIntent().getStringExtra(EXTRA_CONVOCATORIA_NOTIFY)));
            }
        } else {
            convocatoria = getIntent().getParcelableExtra(
                    DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA);
            if(getConvocatoriaRepository(true)!=null) {
                getConvocatoriaRepository(true).fetchConvocatoria(convocatoria.getId());
            }
        }
    }

    @Subscribe
    public void onMessageEvent(OperationFailedEvent event) {
        // View changes must run on the main thread. Events from another thread are posted with
        // runOnUiThread to run the same three steps.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            capaLoading.setVisibility(View.GONE);
            // Until a detail has been fetched (tabLayout is set then) the button stays hidden.
            if (tabLayout != null) setupSubscribe();
            showDialogGenericError();
        }
        else {
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            capaLoading.setVisibility(View.GONE);
                            if (tabLayout != null) setupSubscribe();
                            showDialogGenericError();
                        }
                    }
            );
        }
    }

    /**
     * Sets the static Notify parameters: the user id from Notify.getStoreIDSIM, the user and
     * password from system properties with fallbacks, and the notification id. It then calls
     * RegistrarLeidoRendaNex from the constructor, on the creating thread. Nothing happens when
     * getStoreIDSIM returns null, and doInBackground does no work.
     */
    class RegisterLeidoTask extends AsyncTask<Void, Void, Void> {

        private Notify notify;

        public RegisterLeidoTask(Notify notify, String idNotificacion) {
            if (Notify.getStoreIDSIM(DetalleConvocatoriaActivity.this)!=null) {

                this.notify = notify;
                Notify.paramIdUsuario = Notify.getStoreIDSIM(DetalleConvocatoriaActivity.this);
                Notify.paramUsuario = System.getProperty("empleo.sim.user", "NOTIFY_USER");
                Notify.paramPass = System.getProperty("empleo.sim.password", "NOTIFY_PASSWORD");
                Notify.paramNotificacion = idNotificacion;

                notify.RegistrarLeidoRendaNex();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}

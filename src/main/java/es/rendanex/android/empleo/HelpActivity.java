/*
 * Shows the frequently asked questions of one type, fetched through the shared help repository.
 * onCreate starts the loading animation, reads the type from the intent and requests the list. The
 * outcome arrives later as an event on the default EventBus, which the activity hears only between
 * onStart and onStop. A fetched event hides the loading layer and fills the list, a retry event
 * shows the layer and fetches again with the same type, and a failure event only hides the layer.
 */
package es.rendanex.android.empleo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.rendanex.android.empleo.adapters.list.PreguntasListAdapter;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.PreguntasFrecuentesFetchedEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.models.PreguntaFrecuente;
import es.rendanex.android.empleo.repositories.HelpRepository;
import es.rendanex.android.empleo.repositories.Repositories;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpActivity extends BaseActivity {

    public static final String KEY_TIPO_PREGUNTA = "tipoPregunta";

    private HelpRepository helpRepository;
    /**
     * Kept so that a retry repeats the fetch with the type read at launch; it is 1 when the intent
     * lacks the extra.
     */
    private int tipoPregunta;

    private LinearLayout capaLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        this.overridePendingTransition(R.anim.trans_activity_right_in, R.anim.trans_activity_right_out);


        ImageView img = (ImageView) findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout) findViewById(R.id.capaLoading);
        img.setBackgroundResource(R.drawable.loading_anime);
        // The frame animation has to be started explicitly, otherwise only its first frame shows.
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
        frameAnimation.start();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(R.string.title_faq_activity);

        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HelpActivity.this.overridePendingTransition(R.anim.trans_activity_left_in, R.anim.trans_activity_left_out);
            }
        });

        Intent intent = getIntent();
        tipoPregunta = intent.getIntExtra(KEY_TIPO_PREGUNTA, 1);

        helpRepository = Repositories.getInstance(this).getHelpRepository();
        helpRepository.fetchAll(tipoPregunta);

    }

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


    @Subscribe
    public void onMessageEvent(PreguntasFrecuentesFetchedEvent preguntasFrecuentesFetchedEvent) {
        capaLoading.setVisibility(View.GONE);

        List<PreguntaFrecuente> listadoPreguntas = preguntasFrecuentesFetchedEvent.getListadoPreguntasFrecuentes();

        // An empty list still hides the loading layer but leaves the RecyclerView without an
        // adapter.
        if (listadoPreguntas.size() > 0) {
            RecyclerView listaPreguntas = (RecyclerView) findViewById(R.id.listPreguntas);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            listaPreguntas.setLayoutManager(layoutManager);

            // Each fetched event sets a fresh adapter, so a retried result replaces the earlier
            // list.
            PreguntasListAdapter adapter = new PreguntasListAdapter(this, listadoPreguntas);
            listaPreguntas.setAdapter(adapter);
        }
    }


    @Subscribe
    public void onMessageEvent(RetryOperationEvent event) {
        capaLoading.setVisibility(View.VISIBLE);
        helpRepository.fetchAll(tipoPregunta);
    }


    @Subscribe
    public void onMessageEvent(OperationFailedEvent event) {
       // With EventBus's default posting mode this handler runs on the thread that posted the
       // event. Unless that thread owns the main looper, the view change goes through
       // runOnUiThread. A thread with no looper gets null here and also takes that path.
       Looper l = Looper.myLooper();
        if(l == Looper.getMainLooper()) {
            capaLoading.setVisibility(View.GONE);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    capaLoading.setVisibility(View.GONE);
                }
            });
        }
    }
}

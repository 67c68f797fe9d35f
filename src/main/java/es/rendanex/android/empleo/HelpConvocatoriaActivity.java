/*
 * Shows one help text about job calls, fetched as HTML through the shared help repository.
 * onCreate starts the loading animation and requests the text. The default EventBus then delivers
 * the result, a retry request or a failure while the activity is started. On success the HTML is
 * cleaned, and the part between the body tags is rendered into the answer view under a fixed
 * question string.
 */
package es.rendanex.android.empleo;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.rendanex.android.empleo.events.AyudaConvocatoriaFetchedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.repositories.HelpRepository;
import es.rendanex.android.empleo.repositories.Repositories;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HelpConvocatoriaActivity extends BaseActivity {

    private HelpRepository helpRepository;

    private LinearLayout capaLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detalle);
        this.overridePendingTransition(R.anim.trans_activity_right_in, R.anim.trans_activity_right_out);

        ImageView img = (ImageView) findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout) findViewById(R.id.capaLoading);
        img.setBackgroundResource(R.drawable.loading_anime);
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
        frameAnimation.start();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle("Información sobre empleos");

        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HelpConvocatoriaActivity.this.overridePendingTransition(R.anim.trans_activity_left_in, R.anim.trans_activity_left_out);
            }
        });


        helpRepository = Repositories.getInstance(this).getHelpRepository();
        // No value comes back here; the handlers below react to the events that report the
        // outcome.
        helpRepository.fetchInfo();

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
    public void onMessageEvent(AyudaConvocatoriaFetchedEvent ayudaConvocatoriaFetchedEvent) {
        capaLoading.setVisibility(View.GONE);

        String ayudaConvocatoria = ayudaConvocatoriaFetchedEvent.getAyudaConvocatoria();
        TextView textPregunta = (TextView) findViewById(R.id.textPregunta);
        TextView textRespuesta = (TextView) findViewById(R.id.textRespuesta);

        // Drops paragraphs that hold only a non-breaking space, and all tab characters, before the
        // body is located.
        String ayudaParse = ayudaConvocatoria.replace("<p>&nbsp;</p>", "")
                .replace("\t", "");

        // Both markers must be present, since a missing one gives -1 and substring throws. The
        // slice starts at the opening tag itself and stops before the closing one: for
        // "<html><body>Hi</body></html>" it is "<body>Hi" (indexes 6 to 14).
        int initPosition = ayudaParse.indexOf("<body>");
        int finalPosition = ayudaParse.indexOf("</body>");

        textPregunta.setText(R.string.info_que_puedo_encontrar);
        textRespuesta.setText(Html.fromHtml(ayudaParse.substring(initPosition, finalPosition)));

    }


    @Subscribe
    public void onMessageEvent(RetryOperationEvent event) {
        capaLoading.setVisibility(View.VISIBLE);
        // Shows the loading layer again and repeats the same fetch; the layer stays up until the
        // next result or failure event.
        helpRepository.fetchInfo();
    }


    @Subscribe
    public void onMessageEvent(OperationFailedEvent event) {
        // The handler runs on the posting thread, so outside the main looper the loading layer is
        // hidden through runOnUiThread.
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

/*
 * Shows the answer to one frequently asked question passed in the launching intent, without any
 * fetch. The answer HTML is cleaned and rendered once to text. That text is cut between the body
 * markers and rendered again. The question title and separator are then hidden, so only the answer
 * is visible.
 */
package es.rendanex.android.empleo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import es.rendanex.android.empleo.models.PreguntaFrecuente;

public class HelpDetalleActivity extends AppCompatActivity {

    /**
     * Intent extra key for the Parcelable question shown here.
     */
    public static final String EXTRA_PREGUNTA = "pregunta";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detalle);
        this.overridePendingTransition(R.anim.trans_activity_right_in, R.anim.trans_activity_right_out);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(R.string.title_faq_activity);
        setSupportActionBar(myToolbar);
        myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HelpDetalleActivity.this.overridePendingTransition(R.anim.trans_activity_left_in, R.anim.trans_activity_left_out);
            }
        });


        // The extra must be present, because a null question would make the next lines fail.
        PreguntaFrecuente pregunta = getIntent().getParcelableExtra(EXTRA_PREGUNTA);

        TextView textPregunta = (TextView) findViewById(R.id.textPregunta);
        TextView textRespuesta = (TextView) findViewById(R.id.textRespuesta);
        View viewSeparator = findViewById(R.id.separator);

        String ayudaParse = pregunta.getRespuesta().replace("<p>&nbsp;</p>", "").replace("\t", "");
        String ayudaText = Html.fromHtml(ayudaParse).toString();
        // The markers are searched in the once-rendered text, not in the raw HTML. Both must
        // appear there, or substring throws on -1.
        int initPosition = ayudaText.indexOf("<body>");
        int finalPosition = ayudaText.indexOf("</body>");

        textPregunta.setText(pregunta.getPregunta());
        textRespuesta.setText(Html.fromHtml(ayudaText.substring(initPosition, finalPosition)));

        textPregunta.setVisibility(View.GONE);
        viewSeparator.setVisibility(View.GONE);
    }

}

/*
 * Inflates the help layout, sets itself as the click listener of four areas and, on a tap, chooses
 * the screen to open by comparing the tapped view with the stored references. Both question areas
 * open the same questions activity and differ only in the tipo extra. The information area opens
 * its own activity, and any other tapped view opens the tutorial with no extras.
 */
package es.rendanex.android.empleo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import es.rendanex.android.empleo.HelpActivity;
import es.rendanex.android.empleo.HelpConvocatoriaActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.TutorialActivity;

/**
 * Help page of the home screen: frequent questions of each tipo, the job information and the
 * tutorial again. The tutorial is opened without LAUNCH_HOME_AT_FINISH_TUTO, so it returns to Home.
 */
public class HelpFragment extends Fragment implements View.OnClickListener {

    /**
     * Question types of the frequent questions: about the app and about public employment.
     */
    private static final int TIPO_PREGUNTA_APP = 1;
    /**
     * Sent in the KEY_TIPO_PREGUNTA extra, these values tell the two question areas apart.
     */
    private static final int TIPO_PREGUNTA_EMPLEO = 2;

    /**
     * Kept from onCreateView so onClick can tell which area was tapped by reference.
     */
    private View capaPreguntasApp;
    private View capaPreguntasEmpleo;
    private View capaInfoConvocatorias;
    private View capaTutorial;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        capaPreguntasApp = view.findViewById(R.id.capaPreguntasApp);
        capaPreguntasEmpleo = view.findViewById(R.id.capaPreguntasEmpleo);
        capaInfoConvocatorias = view.findViewById(R.id.capaInfoConvocatorias);
        capaTutorial = view.findViewById(R.id.capaTutorial);
        capaPreguntasApp.setOnClickListener(this);
        capaPreguntasEmpleo.setOnClickListener(this);
        capaInfoConvocatorias.setOnClickListener(this);
        capaTutorial.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The views are compared by identity. The final else is reached only by the tutorial area,
        // since only these four views have this listener.
        if (v == capaPreguntasApp) {
            intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra(HelpActivity.KEY_TIPO_PREGUNTA, TIPO_PREGUNTA_APP);
        } else if (v == capaPreguntasEmpleo) {
            intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra(HelpActivity.KEY_TIPO_PREGUNTA, TIPO_PREGUNTA_EMPLEO);
        } else if (v == capaInfoConvocatorias) {
            intent = new Intent(getActivity(), HelpConvocatoriaActivity.class);
        } else {
            intent = new Intent(getActivity(), TutorialActivity.class);
        }
        startActivity(intent);
    }
}

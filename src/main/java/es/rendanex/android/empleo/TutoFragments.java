/*
 * Builds the fixed data for the five tutorial slides, each holding an image, title and body
 * resource id. The constructor fills the list in step order from one to five, and getFragmentData
 * hands that same list out.
 */
package es.rendanex.android.empleo;

import es.rendanex.android.empleo.models.Tutorial;

import java.util.ArrayList;

/**
 * Generamos la data para los distintos fragments que componen el Tutorial
 */
public class TutoFragments {

    private ArrayList<Tutorial> listadoTutorial;

    public TutoFragments() {
        this.listadoTutorial = new ArrayList<>();

        Tutorial tutoStep1 = new Tutorial();
        tutoStep1.setImagen(R.mipmap.walk_img_search);
        tutoStep1.setTitle(R.string.title_tuto_step1);
        tutoStep1.setBody(R.string.body_tuto_step1);
        this.listadoTutorial.add(tutoStep1);

        Tutorial tutoStep2 = new Tutorial();
        tutoStep2.setImagen(R.mipmap.walk_img_save);
        tutoStep2.setTitle(R.string.title_tuto_step2);
        tutoStep2.setBody(R.string.body_tuto_step2);
        this.listadoTutorial.add(tutoStep2);

        Tutorial tutoStep3 = new Tutorial();
        tutoStep3.setImagen(R.mipmap.walk_img_swipe);
        tutoStep3.setTitle(R.string.title_tuto_step3);
        tutoStep3.setBody(R.string.body_tuto_step3);
        this.listadoTutorial.add(tutoStep3);

        Tutorial tutoStep4 = new Tutorial();
        tutoStep4.setImagen(R.mipmap.walk_img_editall);
        tutoStep4.setTitle(R.string.title_tuto_step4);
        tutoStep4.setBody(R.string.body_tuto_step4);
        this.listadoTutorial.add(tutoStep4);

        Tutorial tutoStep5 = new Tutorial();
        tutoStep5.setImagen(R.mipmap.walk_img_searchesaved);
        tutoStep5.setTitle(R.string.title_tuto_step5);
        tutoStep5.setBody(R.string.body_tuto_step5);
        this.listadoTutorial.add(tutoStep5);
    }

    /**
     * Returns the internal list itself, not a copy, so changes by the caller alter this object's
     * slides.
     */
    public ArrayList<Tutorial> getFragmentData() {
        return this.listadoTutorial;
    }
}

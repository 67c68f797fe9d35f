/*
 * Callbacks reporting a click, save or share action on one Convocatoria item.
 */
package es.rendanex.android.empleo.fragments;

import es.rendanex.android.empleo.models.Convocatoria;

public interface ConvocatoriaItemListener {

	void onConvocatoriaItemClick(Convocatoria convocatoria);

	void onSaveConvocatoriaClick(Convocatoria convocatoria);

	void onShareConvocatoriaClick(Convocatoria convocatoria);

}

/*
 * Callbacks a saved-convocatorias list row uses to report a tap, a selection, or a delete or
 * silence request to its host.
 */
package es.rendanex.android.empleo.fragments;

import es.rendanex.android.empleo.models.Convocatoria;

public interface SavedConvocatoriaItemListener {

    public void onConvocatoriaItemClick(Convocatoria clickedConvocatoria);

    public void onConvocatoriaItemSelected(Convocatoria clickedConvocatoria);

    public void onDeleteConvocatoriaClick (Convocatoria convocatoria);

    public void onSilenceConvocatoriaClick(Convocatoria convocatoria);
}

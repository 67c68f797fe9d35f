package es.rendanex.android.empleo.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import es.rendanex.android.empleo.models.IdDescModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Si hay defaultText, se añade al principio del array un elemento seleccionable con id -1
 * que muestra ese texto.
 */
public class NoDefaultSelectionAdapter extends ArrayAdapter<IdDescModel> {
    /**
     * Placeholder text for the id -1 row; null means no placeholder is added in the constructor.
     */
    private final String defaultText;

    public NoDefaultSelectionAdapter(Context context, int listItemResourceId, String defaultSpinnerText, List<? extends IdDescModel> elementos) {
        super(context, listItemResourceId);
        defaultText = defaultSpinnerText;
        // Copied so the placeholder goes into a new list and the caller's list is left unchanged.
        List<IdDescModel> extend = new ArrayList<>(elementos);
        if (defaultText != null) {
            extend.add(0, new Todos(defaultText));
        }
        this.addAll(extend);
    }

    @Override
    public void clear() {
        super.clear();
        // After clearing, the placeholder row, if there is one, is added back.
        if (defaultText != null) {
            add(new Todos(defaultText));
        }
    }

    private class Todos implements IdDescModel {
        private String description;

        public Todos(String desc) {
            description = desc;
        }

        @Override
        public int getId() {
            return -1;
        }

        @Override
        public String getDescripcion() {
            return description;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows toString() by default, so this is the text the row displays.
            return description;
        }

    }
}

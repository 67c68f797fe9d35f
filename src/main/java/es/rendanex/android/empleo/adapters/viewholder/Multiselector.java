package es.rendanex.android.empleo.adapters.viewholder;

import android.util.SparseBooleanArray;

/**
 * Selection state of a list: whether rows can be selected and which positions are checked.
 */
public class Multiselector {

    private boolean selectable;
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isItemChecked(int position) {
        return checkedItems.get(position);
    }

    public void setItemChecked(int position, boolean checked) {
        checkedItems.put(position, checked);
    }

    public void clear() {
        checkedItems.clear();
    }
}

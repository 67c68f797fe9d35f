/*
 * Base view holder for the app's RecyclerView rows, adding a clearAnimations hook that does
 * nothing unless a subclass overrides it.
 */
package es.rendanex.android.empleo.adapters.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class CustomViewHolder extends RecyclerView.ViewHolder {

    public CustomViewHolder(View v) {
        super(v);
    }

    /**
     * Manage any viewHolder animation here
     */
    public void clearAnimations() {
    }
}

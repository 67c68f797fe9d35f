/*
 * Header row holder that adds no behaviour of its own to CustomViewHolder.
 */
package es.rendanex.android.empleo.adapters.viewholder;

import android.view.View;

public class HeaderViewHolder extends CustomViewHolder {

    public HeaderViewHolder(View v) {
        super(v);

    }
}

/*
 * Stand-in for the swipe library com.daimajia.swipe (not served): a RecyclerView adapter whose
 * rows hold a SwipeLayout and that remembers which positions are open across rebinds.
 */
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected ItemManager mItemManger = new ItemManager();

    /**
     * The id of the SwipeLayout inside the row bound at this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.setMode(mode);
    }

    /**
     * Keeps the open edge of each position. A recycled SwipeLayout follows the position it is
     * bound to last, so its open or closed state is that position's.
     */
    public class ItemManager {

        private Attributes.Mode mMode = Attributes.Mode.Single;
        private final Map<Integer, SwipeLayout.DragEdge> mOpenPositions = new HashMap<>();
        private final Map<SwipeLayout, Row> mRows = new WeakHashMap<>();

        public void setMode(Attributes.Mode mode) {
            mMode = mode;
        }

        /**
         * Call from onBindViewHolder with the row's view: restores the state of the position.
         */
        public void bindView(View view, int position) {
            SwipeLayout layout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
            Row row = mRows.get(layout);
            if (row == null) {
                row = new Row();
                mRows.put(layout, row);
                layout.addSwipeListener(row);
            }
            row.position = position;
            SwipeLayout.DragEdge edge = mOpenPositions.get(position);
            if (edge == null) {
                layout.close(false);
            } else {
                layout.open(edge);
            }
        }

        private class Row implements SwipeLayout.SwipeListener {

            int position;

            @Override
            public void onOpen(SwipeLayout layout) {
                if (mMode == Attributes.Mode.Single) {
                    for (SwipeLayout other : new ArrayList<>(mRows.keySet())) {
                        if (other != null && other != layout && other.getOpenEdge() != null) {
                            other.close();
                        }
                    }
                    mOpenPositions.clear();
                }
                mOpenPositions.put(position, layout.getOpenEdge());
            }

            @Override
            public void onClose(SwipeLayout layout) {
                mOpenPositions.remove(position);
            }
        }
    }
}

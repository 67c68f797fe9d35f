/*
 * Shows saved searches (Busqueda) in a RecyclerView. Each row can be swiped to reveal delete, edit
 * and silence actions, or switched into a multi-select mode with checkboxes. The adapter owns a
 * Multiselector that records checked positions and whether selection mode is on. The inner
 * ViewHolder reads that Multiselector directly, setMultiselect, selectAll and selectNone change it
 * and then rebind rows, and onBindViewHolder applies it to each row. Taps on a row become
 * callbacks on the BusquedaItemListener, and list changes come back through swapItems,
 * removedItems and changedItem.
 */
package es.rendanex.android.empleo.adapters.list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.adapters.viewholder.CustomViewHolder;
import es.rendanex.android.empleo.adapters.viewholder.Multiselector;
import es.rendanex.android.empleo.fragments.BusquedaItemListener;
import es.rendanex.android.empleo.models.Busqueda;

import java.util.ArrayList;
import java.util.List;

public class SearchSubscriptionsListAdapter extends RecyclerSwipeAdapter<SearchSubscriptionsListAdapter.ViewHolder> {

    /**
     * An inner, non-static class, so it uses the adapter's multiselector, getItem and
     * notifyItemChanged directly.
     */
    class ViewHolder extends CustomViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * Field initializers run right after super(v) has set itemView, so this lookup succeeds
         * before the constructor body runs.
         */
        public SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        public CheckBox selectionCB;
        public TextView tituloTV;
        public TextView detailTV;
        public ImageView imgSilenciado;
        public ImageView imgSilenciar;
        public TextView txtSilenciar;

        public LinearLayout capaEliminar;
        public LinearLayout capaEditar;
        public LinearLayout capaSilenciar;

        private BusquedaItemListener itemListener;

        public ViewHolder(View v, BusquedaItemListener listener) {
            super(v);
            selectionCB = (CheckBox)v.findViewById(R.id.selection);
            selectionCB.setOnClickListener(this);
            tituloTV = (TextView)v.findViewById(R.id.busqueda_titulo);
            detailTV = (TextView)v.findViewById(R.id.busqueda_detail);
            imgSilenciado = (ImageView)v.findViewById(R.id.imgSilenciado);

            imgSilenciar = (ImageView)v.findViewById(R.id.imgSilenciar);
            txtSilenciar = (TextView)v.findViewById(R.id.txtSilenciar);

            capaEliminar = (LinearLayout)v.findViewById(R.id.capaEliminar);
            capaEditar = (LinearLayout)v.findViewById(R.id.capaEditar);
            capaSilenciar = (LinearLayout)v.findViewById(R.id.capaSilenciar);
            capaEliminar.setOnClickListener(this);
            capaEditar.setOnClickListener(this);
            capaSilenciar.setOnClickListener(this);
            // Only the front surface gets click and long-click; the action layers behind it get
            // clicks only.
            swipeLayout.getSurfaceView().setOnClickListener(this);
            swipeLayout.getSurfaceView().setOnLongClickListener(this);

            this.itemListener = listener;
        }

        /**
         * Selection mode and swiping are mutually exclusive: checkboxes show only while swipe is
         * disabled. onClick relies on this to tell the two modes apart.
         */
        public void setSelectable(boolean selectable) {
            if (selectable) {
                swipeLayout.setSwipeEnabled(false);
                selectionCB.setVisibility(View.VISIBLE);
            }
            else {
                // Set swipe stuff
                selectionCB.setVisibility(View.GONE);
                swipeLayout.setSwipeEnabled(true);
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.addDrag(SwipeLayout.DragEdge.Left, null);
                // Only the right edge is given a view, capaBotonera, which holds the action
                // layers; the other edges get null.
                swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.capaBotonera));
                swipeLayout.addDrag(SwipeLayout.DragEdge.Top, null);
                swipeLayout.addDrag(SwipeLayout.DragEdge.Bottom, null);
            }
        }

        public void setActivated(boolean activated) {
            selectionCB.setChecked(activated);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or is not yet
            // laid out, so the tap is dropped instead of resolving the wrong item.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Busqueda busqueda = getItem(position);

            // A checkbox tap counts only in selection mode. The checkbox has already toggled
            // itself, so its new state is copied into the multiselector.
            if (v == selectionCB && multiselector.isSelectable()) {
                multiselector.setItemChecked(position, selectionCB.isChecked());
                itemListener.onBusquedaItemSelected(busqueda);
            }
            else if (v == capaEliminar) {
                itemListener.onDeleteBusquedaClick(busqueda);
                // The row is closed after delete and edit so it does not stay swiped open.
                swipeLayout.close();
            }
            else if (v == capaEditar) {
                itemListener.onEditBusquedaClick(busqueda);
                swipeLayout.close();
            }
            else if (v == capaSilenciar) {
                itemListener.onSilenceBusquedaClick(busqueda);
                swipeLayout.close(true);
            }
            else if (swipeLayout.isSwipeEnabled()) {
                itemListener.onBusquedaItemClick(busqueda);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Marks the pressed row as checked even when selection mode is off. It redraws only
            // that row and notifies the listener. Returning false leaves the long-press
            // unconsumed.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            Busqueda busqueda = getItem(position);

            multiselector.setItemChecked(position, true);
            notifyItemChanged(position);
            itemListener.onBusquedaItemSelected(busqueda);
            return false;
        }
    }

    /**
     * The constructor's list is stored as given, so swapItems and removedItems change the caller's
     * list too.
     */
    private List<Busqueda> busquedas;
    private BusquedaItemListener itemListener;
    private Multiselector multiselector;

    public SearchSubscriptionsListAdapter(List<Busqueda> busquedas, BusquedaItemListener itemListener) {
        this.busquedas = busquedas;
        this.itemListener = itemListener;
        this.multiselector = new Multiselector();
    }

    @Override
    public SearchSubscriptionsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_busqueda,parent,false);
        return new ViewHolder(v, this.itemListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Text, colors and visibility are reset on every bind because recycled holders would
        // otherwise keep the previous row's look.
        Busqueda busqueda = busquedas.get(position);
        if (busqueda.getTitulo()!=null) {
            holder.tituloTV.setText(busqueda.getTitulo());
        } else {
            holder.tituloTV.setText("Convocatorias abiertas");
        }
        holder.detailTV.setText(busqueda.getDetail());

        // Normal colors are applied first; the inactive-subscription case below overrides them.
        holder.tituloTV.setTextColor(holder.tituloTV.getContext().getResources().getColor(R.color.grey));
        holder.detailTV.setTextColor(holder.detailTV.getContext().getResources().getColor(R.color.grey_title));

        // Set multiselect stuff
        holder.setSelectable(multiselector.isSelectable());
        // Checks are stored by position, so this reflects whatever the multiselector holds for
        // this index.
        holder.setActivated(multiselector.isItemChecked(position));

        // Set silencio
        holder.capaSilenciar.setVisibility(View.VISIBLE);

        // Three cases. An active subscription hides the silenced marker and offers the silence-on
        // action. An inactive one dims both texts, shows the marker and offers silence-off. No
        // subscription shows the marker and hides the silence action entirely.
        if (busqueda.getSubscription()!=null && busqueda.getSubscription().isActiva()) {
            holder.imgSilenciado.setVisibility(View.INVISIBLE);

            holder.imgSilenciar.setImageResource(R.drawable.searchs_ico_swipe_silent_on);
            holder.txtSilenciar.setText(R.string.swipe_silence_on);
        } else if (busqueda.getSubscription()!=null ) {
            holder.tituloTV.setTextColor(holder.tituloTV.getContext().getResources().getColor(R.color.grey_inactive));
            holder.detailTV.setTextColor(holder.detailTV.getContext().getResources().getColor(R.color.grey_title_inactive));

            holder.imgSilenciado.setVisibility(View.VISIBLE);

            holder.imgSilenciar.setImageResource(R.drawable.searchs_ico_swipe_silent_off);
            holder.txtSilenciar.setText(R.string.swipe_silence_off);
        } else {
            holder.imgSilenciado.setVisibility(View.VISIBLE);

            holder.capaSilenciar.setVisibility(View.GONE);
        }
        // Hands the row to the swipe library's item manager, which finds its SwipeLayout through
        // getSwipeLayoutResourceId and tracks its open state by position.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return busquedas.size();
    }

    public Busqueda getItem(int position) {
        return busquedas.get(position);
    }

    /**
     * Replaces the contents in place, keeping the same list instance, then rebinds every row.
     * Checked positions in the multiselector are left untouched.
     */
    public void swapItems(List<Busqueda> busquedas) {
        this.busquedas.clear();
        this.busquedas.addAll(busquedas);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position){
        // The same id is returned for every position because all rows inflate the same layout.
        return R.id.swipe;
    }

    /**
     * Each item is looked up by indexOf just before it is removed, so shifts from earlier removals
     * in the same call are accounted for. With [A,B,C], removing A then C finds A at 0, leaving
     * [B,C], then C at 1. Each item is expected to be in the list.
     */
    public void removedItems(Busqueda... items) {
        for (Busqueda busqueda : items) {
            int idx = busquedas.indexOf(busqueda);
            busquedas.remove(idx);
            notifyItemRemoved(idx);
        }
    }

    public void changedItem(Busqueda busqueda) {
        int idx = busquedas.indexOf(busqueda);
        notifyItemChanged(idx);
    }

    /**
     * Both branches rebind all rows so setSelectable is reapplied everywhere. Leaving the mode
     * also clears every check, so the next selection starts empty.
     */
    public void setMultiselect(boolean mode) {
        if (mode==true) {
            multiselector.setSelectable(true);
            notifyDataSetChanged();
        }
        else {
            multiselector.setSelectable(false);
            multiselector.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isMultiselect() {
        return multiselector.isSelectable();
    }

    /**
     * Checks every index from 0 to size-1, then redraws all rows.
     */
    public void selectAll() {
        for (int i = 0; i < busquedas.size(); i++)
            multiselector.setItemChecked(i, true);
        notifyDataSetChanged();
    }

    public void selectNone() {
        multiselector.clear();
        notifyDataSetChanged();
    }

    /**
     * Collects checked positions in list order. With three items and positions 0 and 2 checked, it
     * returns [item0, item2].
     */
    public List<Busqueda> getSelectedItems() {
        ArrayList<Busqueda> selected = new ArrayList<>();
        for (int i = 0; i < busquedas.size(); i++)
            if (multiselector.isItemChecked(i))
                selected.add(busquedas.get(i));
        return selected;
    }

}

/*
 * Shows saved convocatorias as swipeable rows with delete and silence actions, plus a
 * multi-selection mode driven by a Multiselector that records checked positions. In selection mode
 * each row shows a checkbox and swiping is disabled; leaving the mode clears every check and
 * restores the swipe edges. Row taps, checkbox taps, long presses and the swipe panel buttons go
 * through ViewHolder.onClick and onLongClick to the SavedConvocatoriaItemListener. Checks are
 * stored by position, so getSelectedItems maps them back to convocatorias by index in the current
 * list.
 */
package es.rendanex.android.empleo.adapters.list;

import android.content.Context;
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
import es.rendanex.android.empleo.adapters.viewholder.Multiselector;
import es.rendanex.android.empleo.fragments.SavedConvocatoriaItemListener;
import es.rendanex.android.empleo.models.Convocatoria;

import java.util.ArrayList;
import java.util.List;

public class SavedConvocatoriasListAdapter extends RecyclerSwipeAdapter<SavedConvocatoriasListAdapter.ViewHolder> {

    private List<Convocatoria> convocatorias;
    private SavedConvocatoriaItemListener itemListener;
    /**
     * Holds whether selection mode is on and which adapter positions are checked; every holder of
     * this adapter shares it.
     */
    private Multiselector multiselector;
    private Context context;

    public SavedConvocatoriasListAdapter(List<Convocatoria> convocatorias, SavedConvocatoriaItemListener itemListener, Context context) {
        this.convocatorias = convocatorias;
        this.itemListener = itemListener;
        this.context = context;
        this.multiselector = new Multiselector();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved_convocatoria, parent, false);

        return new ViewHolder(v, itemListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Convocatoria conv = convocatorias.get(position);

        //Controla si la convocatoria está silenciada
        //Si tiene subscripción y está activa
        if (conv.getSubscription() != null && conv.getSubscription().isActiva()) {
            //Ocultamos la imagen de silenciado
            holder.imgSilenciado.setVisibility(View.INVISIBLE);
            // An active subscription hides the silenced marker and sets the "on" icon and text; an
            // inactive one shows the marker and sets the "off" pair. With no subscription neither
            // branch runs.
            holder.imgSilenciar.setImageResource(R.drawable.searchs_ico_swipe_silent_on);
            holder.txtSilenciar.setText(context.getString(R.string.swipe_silence_on));
        //Si tiene subscripción y está inactiva
        }else if(conv.getSubscription() != null){
            //Mostramos la imagen de silenciado
            holder.imgSilenciado.setVisibility(View.VISIBLE);
            holder.imgSilenciar.setImageResource(R.drawable.searchs_ico_swipe_silent_off);
            holder.txtSilenciar.setText(context.getString(R.string.swipe_silence_off));
        }

        holder.tituloTV.setText(conv.getTitulo());
        holder.localizacionTV.setText(conv.getLocalizacion());

        // mItemManger, provided by RecyclerSwipeAdapter, keeps each position's open or closed
        // swipe state in step as holders are reused.
        mItemManger.bindView(holder.itemView, position);

        // Selection state is applied again on every bind because checks are stored by position,
        // not in the holder.
        holder.setSelectable(multiselector.isSelectable());
        holder.setActivated(multiselector.isItemChecked(position));
    }

    @Override
    public int getItemCount() {
        return convocatorias.size();
    }

    public Convocatoria getItem(int position) {
        return convocatorias.get(position);
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too, then
     * rebinds every row.
     */
    public void swapItems(List<Convocatoria> convocatorias) {
        this.convocatorias.clear();
        this.convocatorias.addAll(convocatorias);
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Relies on Convocatoria equality to find the row; removing it shifts every later position
     * down by one.
     */
    public void removedItem(Convocatoria convocatoria) {
        int convIdx = convocatorias.indexOf(convocatoria);
        convocatorias.remove(convIdx);
        notifyItemRemoved(convIdx);
    }

    public void changedItem(Convocatoria convocatoria) {
        // Relies on Convocatoria equality to find the old entry, then stores the new object in its
        // place and rebinds only that row.
        int convIdx = convocatorias.indexOf(convocatoria);
        convocatorias.set(convIdx, convocatoria);
        notifyItemChanged(convIdx);
    }

    /**
     * Turning the mode off also clears every checked position. Both paths rebind all rows so each
     * holder's checkbox and swipe setting follow the mode.
     */
    public void setMultiselect(boolean mode) {
        if (mode) {
            multiselector.setSelectable(true);
            notifyDataSetChanged();
        } else {
            multiselector.setSelectable(false);
            multiselector.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isMultiselect() {
        return multiselector.isSelectable();
    }

    /**
     * Checks every index from 0 to size - 1, then rebinds so all checkboxes show it.
     */
    public void selectAll() {
        for(int i = 0; i < convocatorias.size(); i++) {
            multiselector.setItemChecked(i, true);
        }
        notifyDataSetChanged();
    }

    public void selectNone() {
        multiselector.clear();
        notifyDataSetChanged();
    }

    /**
     * Example: with positions 0 and 2 checked in a list of 3, this returns the first and third
     * convocatorias in list order.
     */
    public List<Convocatoria> getSelectedItems() {
        ArrayList<Convocatoria> selected = new ArrayList<>();
        for (int i = 0; i < convocatorias.size(); i++) {
            if (multiselector.isItemChecked(i)) {
                selected.add(convocatorias.get(i));
            }
        }
        return selected;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                                                                       View.OnLongClickListener {
        public CheckBox selectionCB;
        public SwipeLayout swipeLayout;
        public TextView tituloTV;
        public TextView localizacionTV;
        public ImageView imgSilenciado;
        public ImageView imgSilenciar;
        public TextView txtSilenciar;
        public LinearLayout capaEliminar;
        public LinearLayout capaSilenciar;
        private SavedConvocatoriaItemListener itemListener;

        public ViewHolder(View v, SavedConvocatoriaItemListener listener) {
            super(v);

            selectionCB = (CheckBox) v.findViewById(R.id.selection);
            selectionCB.setOnClickListener(this);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            // The left edge has no view, and the right edge pulls out the capaBotonera view.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, null);
            swipeLayout.addDrag(SwipeLayout.DragEdge.Right, swipeLayout.findViewById(R.id.capaBotonera));
            tituloTV = (TextView) v.findViewById(R.id.convocatoria_titulo);
            localizacionTV = (TextView) v.findViewById(R.id.convocatoria_location);
            imgSilenciado = (ImageView)itemView.findViewById(R.id.imgSilenciado);
            imgSilenciar = (ImageView)itemView.findViewById(R.id.imgSilenciar);
            txtSilenciar = (TextView)v.findViewById(R.id.txtSilenciar);
            capaEliminar = (LinearLayout)v.findViewById(R.id.capaEliminar);
            capaSilenciar = (LinearLayout)v.findViewById(R.id.capaSilenciar);

            v.setOnClickListener(this);
            // Clicks and long presses are taken from the swipe surface as well as from the root
            // view.
            swipeLayout.getSurfaceView().setOnClickListener(this);
            swipeLayout.getSurfaceView().setOnLongClickListener(this);
            capaEliminar.setOnClickListener(this);
            capaSilenciar.setOnClickListener(this);

            itemListener = listener;
        }

        /**
         * Selection mode turns off swiping so a drag cannot open the panel. Leaving it registers
         * the left and right edges again as the constructor does and adds top and bottom edges
         * with no view.
         */
        public void setSelectable(boolean selectable) {
            if (selectable) {
                swipeLayout.setSwipeEnabled(false);
                selectionCB.setVisibility(View.VISIBLE);
            } else {
                selectionCB.setVisibility(View.GONE);
                swipeLayout.setSwipeEnabled(true);
                swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                swipeLayout.addDrag(SwipeLayout.DragEdge.Left, null);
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
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            Convocatoria convocatoria = getItem(position);

            // The checkbox changes the selection only while the mode is on, and its own new
            // checked state becomes the stored check.
            if (v == selectionCB && multiselector.isSelectable()) {
                multiselector.setItemChecked(position, selectionCB.isChecked());
                itemListener.onConvocatoriaItemSelected(convocatoria);
            } else
            if (v == capaEliminar){
                // The swipe panel closes before the listener runs; the silence action passes true
                // so the panel closes with animation.
                swipeLayout.close();
                itemListener.onDeleteConvocatoriaClick(convocatoria);
            } else
            if (v == capaSilenciar){
                swipeLayout.close(true);
                itemListener.onSilenceConvocatoriaClick(convocatoria);
            } else {
                // A plain row tap opens the item only outside selection mode, because
                // setSelectable(true) turns off swiping.
                if (swipeLayout.isSwipeEnabled()) {
                    itemListener.onConvocatoriaItemClick(convocatoria);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return false;
            Convocatoria convocatoria = getItem(position);
            // A long press checks the row and rebinds it but leaves the selection mode as it is;
            // returning false leaves the event unconsumed.
            multiselector.setItemChecked(position, true);
            notifyItemChanged(position);
            itemListener.onConvocatoriaItemSelected(convocatoria);
            return false;
        }
    }
}

/*
 * Backs a RecyclerView of convocatorias with an optional header row at the top and an optional
 * loading footer at the bottom, so adapter positions and list indices differ by the header offset.
 * getItemCount, getItemViewType and getItem all apply that offset, and onBindViewHolder fills only
 * item rows, colouring the deadline green or grey against today's date. A tap on the save icon
 * calls the listener and shows a loading overlay on that row. When the updated convocatoria is
 * later passed to changedItem, the row is rebound, the overlay is hidden and, if the convocatoria
 * is now saved, a one-time confirmation fades in. swapItems, appendItems and changedItem all
 * change the list given to the constructor.
 */
package es.rendanex.android.empleo.adapters.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.adapters.viewholder.CustomViewHolder;
import es.rendanex.android.empleo.adapters.viewholder.HeaderViewHolder;
import es.rendanex.android.empleo.common.FadeInOutAnimation;
import es.rendanex.android.empleo.fragments.ConvocatoriaItemListener;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.views.FrameLoading2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ConvocatoriasListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "ConvocListAdapter";
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * View types: the header only at position 0 when shown, the footer only at the last position
     * when hasMore is set, and an item at every other position.
     */
    private static final int TYPE_FOOTER = 2;

    private List<Convocatoria> convocatorias;
    private ConvocatoriaItemListener itemListener;
    /**
     * Captured when an item holder is created and used by onBindViewHolder to resolve the deadline
     * colours.
     */
    private Context context;
    /**
     * Convocatoria last passed to changedItem; binding its row plays the confirmation animation
     * once and then clears this field.
     */
    private Convocatoria lastSaved = null;
    /**
     * When true, one extra footer position holding a loading view is counted after the items.
     */
    private boolean hasMore = false;
    private boolean showHeader;

    public ConvocatoriasListAdapter(List<Convocatoria> convocatorias, ConvocatoriaItemListener itemListener, boolean showHeader) {
        this.convocatorias = convocatorias;
        this.itemListener = itemListener;
        this.showHeader = showHeader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CustomViewHolder holder;
        if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.header_list_convocatorias, parent, false);
            holder = new HeaderViewHolder(v);
        } else if (viewType == TYPE_FOOTER) {
            // The footer is a FrameLoading2 built in code and wrapped in a HeaderViewHolder, so
            // onBindViewHolder has nothing to fill in for it.
            View v = new FrameLoading2(parent.getContext());
            holder = new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_convocatoria, parent, false);
            context = parent.getContext();
            holder = new ViewHolder(v, itemListener);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows carry no data, so only item rows are bound.
        if (holder.getItemViewType() == TYPE_ITEM) {
            Convocatoria conv = getItem(position);
            ViewHolder vh = (ViewHolder)holder;
            // A recycled holder may still show the confirmation or the loading overlay from
            // another row, so both are reset before binding.
            vh.addConfirmationView.setVisibility(View.GONE);
            hideCapaLoading(vh);

            if (conv.isSaved()) {
                vh.saveJobIV.setImageResource(R.drawable.cards_ico_jobs_on);
                // A saved convocatoria's icon drops its listener, so tapping it no longer triggers
                // a save; unsaved rows send the tap to ViewHolder.onClick.
                vh.saveJobIV.setOnClickListener(null);

                // Ids are compared rather than references, and lastSaved is cleared so later
                // rebinds of the same row do not replay the fade.
                if ((lastSaved != null) && (lastSaved.getId() == conv.getId())) {
                    lastSaved = null;
                    new FadeInOutAnimation(vh.addConfirmationView).animate();
                }
            } else {
                vh.saveJobIV.setImageResource(R.drawable.cards_ico_jobs);
                vh.saveJobIV.setOnClickListener(vh);
            }

            vh.tituloTV.setText(conv.getTitulo());
            //se muestra el organismo y no la descripcion del puesto.
            vh.organismoTV.setText(conv.getOrganismo());
            vh.localizacionTV.setText(conv.getLocalizacion());
            vh.finPlazoTV.setText(conv.getPlazoPresentacion());

            try{
                //ponemos la fecha limite
                String sFecha = conv.getPlazoPresentacion();
                SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd/MM/yyyy");
                // The text is read as day/month/year after any "UTC" marker is removed; parse
                // ignores text after the date, so a trailing time is accepted.
                sFecha = sFecha.replaceAll("UTC","").trim();

                Date fecha = formatoDelTexto.parse(sFecha);

                //fecha actual sin tener en cuenta la hora
                Date fechaActual = new Date();
                // Today is truncated to midnight, so a deadline falling on the current day
                // compares equal rather than earlier and stays green until the next day.
                Calendar c = Calendar.getInstance();
                c.setTime(fechaActual);
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                fechaActual = c.getTime();

                // si estamos fuera del plazo se pone en gris.
                if (fecha.compareTo(fechaActual)<0){
                    vh.viewPlazoAbierto.setBackgroundColor(context.getResources().getColor(R.color.lightGrey));
                    vh.finPlazoTV.setTextColor(context.getResources().getColor(R.color.lightGrey));
                }else{
                    vh.viewPlazoAbierto.setBackgroundColor(context.getResources().getColor(R.color.green));
                    vh.finPlazoTV.setTextColor(context.getResources().getColor(R.color.green));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            vh.btnShare.setOnClickListener(vh);
        }
    }

    @Override
    public void onViewDetachedFromWindow(final RecyclerView.ViewHolder holder) {
        ((CustomViewHolder)holder).clearAnimations();
    }

    @Override
    public int getItemCount() {
        // Example: header shown, 3 items and hasMore true give 5 positions: 0 is the header, 1 to
        // 3 are items and 4 is the footer.
        int amount = 0;
        if (showHeader) {
            amount += 1;
        }
        if (hasMore) {
            amount += 1;
        }
        return convocatorias.size() + amount;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first. So with an empty list, a header and hasMore, the count is 2
        // and position 1 is the footer.
        return (position == 0 && showHeader ? TYPE_HEADER :
                (hasMore && position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_ITEM));
    }

    /**
     * Takes an adapter position, not a list index: with the header shown, position 1 maps to index
     * 0. Call it only for item positions.
     */
    public Convocatoria getItem(int position) {
        return showHeader ? convocatorias.get(position - 1) : convocatorias.get(position);
    }

    /**
     * Replaces the contents of the list given to the constructor rather than the reference, so the
     * caller's list changes too, then redraws every row.
     */
    public void swapItems(List<Convocatoria> convocatorias) {
        this.convocatorias.clear();
        this.convocatorias.addAll(convocatorias);
        notifyDataSetChanged();
    }

    public void appendItems(List<Convocatoria> convocatorias) {
        this.convocatorias.addAll(convocatorias);
        notifyDataSetChanged();
    }

    /**
     * indexOf relies on Convocatoria equality to find the old entry, which is replaced by the new
     * object. The index is shifted by one for the header before the row is notified, and the
     * rebind hides the loading overlay and may play the confirmation.
     */
    public void changedItem(Convocatoria convocatoria) {
        lastSaved = convocatoria;
        int convIdx = convocatorias.indexOf(convocatoria);
        if (convIdx != -1) {
            convocatorias.set(convIdx, convocatoria);
        }
        if (showHeader) {
            convIdx += 1;
        }
        notifyItemChanged(convIdx);
    }

    public class ViewHolder extends CustomViewHolder implements View.OnClickListener {
        public View addConfirmationView;
        public ImageView saveJobIV;
        public TextView tituloTV;
        public TextView organismoTV;
        public TextView localizacionTV;
        public TextView finPlazoTV;
        public ImageView btnShare;
        public View viewPlazoAbierto;
        public LinearLayout capaLoading;
        public ImageView imgLoading;
        private ConvocatoriaItemListener itemListener;

        public ViewHolder(View v, ConvocatoriaItemListener listener) {
            super(v);

            addConfirmationView = v.findViewById(R.id.add_confirmation);
            saveJobIV = (ImageView) v.findViewById(R.id.save_job);
            tituloTV = (TextView) v.findViewById(R.id.convocatoria_titulo);
            organismoTV = (TextView) v.findViewById(R.id.convocatoria_organismo);
            localizacionTV = (TextView) v.findViewById(R.id.convocatoria_location);
            finPlazoTV = (TextView) v.findViewById(R.id.convocatoria_fin_plazo);
            btnShare = (ImageView) v.findViewById(R.id.btnShare);
            viewPlazoAbierto = v.findViewById(R.id.viewPlazoAbierto);
            capaLoading = (LinearLayout)v.findViewById(R.id.capaLoading);
            imgLoading = (ImageView)v.findViewById(R.id.imgLoading);
            imgLoading.setBackgroundResource(R.drawable.loading_anime);
            capaLoading.setVisibility(View.GONE);
            capaLoading.setClickable(false);

            v.setOnClickListener(this);
            itemListener = listener;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition includes the header, and getItem removes that offset.
            int position = getAdapterPosition();
            // A row tapped while the list is being refreshed has no position yet.
            if (position == RecyclerView.NO_POSITION) return;
            Convocatoria convocatoria = getItem(position);

            if (v == saveJobIV) {
                itemListener.onSaveConvocatoriaClick(convocatoria);
                // The overlay stays until onBindViewHolder runs for this row again, for example
                // after changedItem.
                showCapaLoading(this);
            } else if (v == btnShare) {
                itemListener.onShareConvocatoriaClick(convocatoria);
            } else {
                itemListener.onConvocatoriaItemClick(convocatoria);
            }
        }

        /**
         * Called from onViewDetachedFromWindow, so a fade that is still running stops and the
         * confirmation does not stay visible on a reused row.
         */
        @Override
        public void clearAnimations() {
            addConfirmationView.clearAnimation();
            addConfirmationView.setVisibility(View.GONE);
        }
    }

    /*
    * muestra el marco de carga del elemento
    * */
    private void showCapaLoading(ViewHolder vh){
        // Starts the frame animation set as imgLoading's background in the ViewHolder constructor;
        // the cast relies on that drawable being an AnimationDrawable.
        vh.capaLoading.setVisibility(View.VISIBLE);
        vh.capaLoading.setClickable(true);
        ((AnimationDrawable) vh.imgLoading.getBackground()).start();
    }

    /*
    * oculta el marco de carga del elemento
    * */
    private void hideCapaLoading(ViewHolder vh){
        // Called on every item bind, so a row that is rebound after a save always comes back
        // without the overlay.
        vh.capaLoading.setVisibility(View.GONE);
        vh.capaLoading.setClickable(false);
        ((AnimationDrawable) vh.imgLoading.getBackground()).stop();
    }

    /**
     * Only stores the flag. The footer appears or disappears at the next notify, such as the one
     * from appendItems or swapItems.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}

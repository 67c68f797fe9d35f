/*
 * Fills one row per Seguimiento entry in a RecyclerView. For each row, onBindViewHolder sets the
 * type and description, a day and a three-letter month taken from the publication date, an
 * optional document link opened through an ACTION_VIEW intent, and an optional more-info link
 * passed to Utils.OpenUrl. The Context from the constructor is kept for resources, starting
 * activities and toasts.
 */
package es.rendanex.android.empleo.adapters.list;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.models.Seguimiento;

import java.util.List;

public class SeguimientoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tituloSeguimiento;
        public TextView descripcionSeguimiento;
        public TextView documentoSeguimiento;

        public TextView txtDiaSeguimiento;
        public TextView txtMesSeguimiento;

        public LinearLayout capaDocumentoSeguimiento;
        public LinearLayout capaSeguimientoInferior;

        public TextView txtEnlace;

        public ViewHolder(View v) {
            super(v);

            tituloSeguimiento = (TextView)v.findViewById(R.id.txtSeguimientoTitulo);
            descripcionSeguimiento = (TextView)v.findViewById(R.id.txtSeguimientoDescripcion);
            documentoSeguimiento = (TextView)v.findViewById(R.id.txtSeguimientoDocumento);

            txtDiaSeguimiento = (TextView)v.findViewById(R.id.txtDiaSeguimiento);
            txtMesSeguimiento = (TextView)v.findViewById(R.id.txtMesSeguimiento);

            capaDocumentoSeguimiento = (LinearLayout)v.findViewById(R.id.capaSeguimientoDocumento);
            capaSeguimientoInferior = (LinearLayout)v.findViewById(R.id.capaSeguimientoInferior);

            txtEnlace = (TextView)v.findViewById(R.id.txtEnlace);
        }

        @Override
        public void onClick(View v) {

        }
    }

    private List<Seguimiento> seguimientos;

    private Context context;

    /**
     * The given Context is kept for the adapter's lifetime, because click handlers created during
     * binding start activities and show toasts with it.
     */
    public SeguimientoListAdapter(Context _context, List<Seguimiento> _seguimientos) {
        this.seguimientos = _seguimientos;
        this.context = _context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seguimiento_convocatoria,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Seguimiento seg = getItem(position);
        // The adapter is typed on RecyclerView.ViewHolder, but onCreateViewHolder only creates
        // this ViewHolder, so the cast holds for every row.
        final ViewHolder vh = (SeguimientoListAdapter.ViewHolder) holder;

        vh.tituloSeguimiento.setText(seg.getTipoSeguimiento());
        vh.descripcionSeguimiento.setText(seg.getDescripcion());

        // The publication date must split on "/" into at least two parts, with the day first and
        // the month number (1 to 12) second.
        String[] paramsFecha = seg.getFechaPublicacion().split("/");
        vh.txtDiaSeguimiento.setText(paramsFecha[0]);
        // The month number is turned into a zero-based index into R.array.meses, and the first
        // three letters are shown in upper case. If the second part is "3", index 2 is used. Each
        // entry must be at least three characters long.
        vh.txtMesSeguimiento.setText(context.getResources().getStringArray(R.array.meses)[Integer.valueOf(paramsFecha[1]) - 1].substring(0,3).toUpperCase());

        // Click listeners are set again on every bind, so a recycled row always acts on its
        // current entry. Rows without a document hide the whole document layer.
        if (seg.getDocumento() !=null) {
            vh.capaDocumentoSeguimiento.setVisibility(View.VISIBLE);
            vh.documentoSeguimiento.setText(seg.getDocumento());
            vh.capaDocumentoSeguimiento.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlDoc = seg.getDocumento();
                    String fileName = urlDoc.substring(urlDoc.lastIndexOf('/') + 1, urlDoc.length());
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlDoc));
                    // If no installed app can handle the document URL, startActivity throws
                    // ActivityNotFoundException. A short toast is shown instead.
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, context.getResources().getString(R.string.no_pdf_view), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            vh.capaDocumentoSeguimiento.setVisibility(View.GONE);
        }

        // The more-info link appears only when the entry has one. It is hidden otherwise, so a
        // recycled row never shows a stale link.
        if (seg.getMasinformacion() !=null) {
            vh.txtEnlace.setVisibility(View.VISIBLE);
            vh.txtEnlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.OpenUrl(context, v, seg.getMasinformacion());
                }
            });
        } else {
            vh.txtEnlace.setVisibility(View.GONE);
        }

        // Only the last row hides its lower layer. With four entries, only position 3 hides it,
        // because position+1 equals the size there.
        if (position+1 == seguimientos.size()) {
            vh.capaSeguimientoInferior.setVisibility(View.GONE);
        } else {
            vh.capaSeguimientoInferior.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return seguimientos.size();
    }

    public Seguimiento getItem(int position) {
        return seguimientos.get(position);
    }
}

/*
 * Lists frequently asked questions as text rows, with a separator under every row except the last.
 * Tapping a row starts HelpDetalleActivity with the tapped PreguntaFrecuente as an extra, using
 * the context passed to the constructor.
 */
package es.rendanex.android.empleo.adapters.list;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.rendanex.android.empleo.HelpDetalleActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.models.PreguntaFrecuente;

import java.util.List;

public class PreguntasListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PreguntaFrecuente> listadoPreguntas;
    private Context context;
    public PreguntasListAdapter(Context _context, List<PreguntaFrecuente> _listadoPreguntas) {
        this.listadoPreguntas = _listadoPreguntas;
        this.context = _context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pregunta_frecuente, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreguntaFrecuente pregunta = getItem(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.textPregunta.setText(pregunta.getPregunta());

        // Example: with 4 questions, position 3 gives 3 + 1 == 4, so the last row hides its
        // separator; the else branch restores it when a recycled holder shows another row.
        if (position + 1 == listadoPreguntas.size()) {
            vh.separatorPregunta.setVisibility(View.GONE);
        } else {
            vh.separatorPregunta.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return listadoPreguntas.size();
    }

    public PreguntaFrecuente getItem(int position) {
        return listadoPreguntas.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textPregunta;
        public View separatorPregunta;

        public ViewHolder(View v) {
            super(v);
            textPregunta = (TextView) v.findViewById(R.id.textPregunta);
            separatorPregunta = v.findViewById(R.id.separatorPregunta);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A tap during a layout change has no position yet and is ignored.
            if (position == RecyclerView.NO_POSITION) return;
            PreguntaFrecuente pregunta = getItem(position);
            // abrimos ventana con el detalle de la pregunta
            Intent intent = new Intent(context, HelpDetalleActivity.class);
            // The question object travels as an Intent extra, which needs PreguntaFrecuente to be
            // Serializable or Parcelable.
            intent.putExtra(HelpDetalleActivity.EXTRA_PREGUNTA, pregunta);
            context.startActivity(intent);
        }
    }
}

/*
 * Shows one convocatoria in full on a detail screen. newInstance stores the record as JSON in the
 * arguments, onCreate decodes it into convocatoriaSel, and onCreateView inflates the layout and
 * fills it in three passes that all read that field. mostrarDatos fills each text field or hides
 * its enclosing block when the value is empty, builds the deadline text from the plazo list, and
 * makes two fields open their value through Utils.OpenUrl when tapped. mostrarDisposiciones and
 * mostrarBases add one custom child view per list item, or hide their container when the list is
 * empty.
 */
package es.rendanex.android.empleo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import es.rendanex.android.empleo.ControlBaseDetalle;
import es.rendanex.android.empleo.ControlDisposicionDetalle;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.models.Base;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;
import es.rendanex.android.empleo.models.Disposicion;
import es.rendanex.android.empleo.models.Plazo;

public class DetalleConvocatoriaFragment extends Fragment
{
    /**
     * Key for the record's JSON in the arguments Bundle; newInstance writes it and onCreate reads
     * it, so both must use this same constant.
     */
    private static final String ARG_CONVOCATORIA = "convocatoria";

    /**
     * Each instance renders its own convocatoria, kept in the arguments Bundle as JSON, lists
     * included (its Parcel leaves them out), so that a recreated fragment shows it again.
     */
    private ConvocatoriaDetalle convocatoriaSel = new ConvocatoriaDetalle();

    /**
     * The framework recreates fragments through this public no-argument constructor, so the record
     * must come from the arguments set in newInstance and not from constructor parameters.
     */
    public DetalleConvocatoriaFragment() {
    }

    /**
     * Gson writes every non-static, non-transient field of the record, so the nested plazo,
     * disposicion and base lists are kept in the JSON string.
     */
    public static DetalleConvocatoriaFragment newInstance(ConvocatoriaDetalle convocatoriaRecibida) {
        DetalleConvocatoriaFragment fragment = new DetalleConvocatoriaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVOCATORIA, new Gson().toJson(convocatoriaRecibida));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored when the fragment is recreated, so this decode gives the same
        // record after a configuration change; it relies on newInstance having set them.
        convocatoriaSel = new Gson().fromJson(getArguments().getString(ARG_CONVOCATORIA), ConvocatoriaDetalle.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_detalle_convocatoria, container, false);

        mostrarDatos(view);
        mostrarDisposiciones(view);
        mostrarBases(view);

        return view;
    }

    /**
     * Each optional field follows one pattern: Utils.checkIsEmptyOrLiteralNull decides between
     * filling the TextView and setting the whole enclosing LinearLayout to GONE, so an empty value
     * leaves no bare label on screen.
     */
    private void mostrarDatos(View view)
    {
        final TextView txtReferencia =  (TextView) view.findViewById(R.id.txtReferenciaConvocatoriaDetalle);
        // Referencia and titulo skip the emptiness check and are always written; String.valueOf
        // turns referencia into text whatever its type.
        txtReferencia.setText(String.valueOf(convocatoriaSel.getReferencia()));

        final  TextView txtTituloConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtTituloConvocatoriaDetalle);
        txtTituloConvocatoriaDetalle.setText(convocatoriaSel.getTitulo());


        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getDescripcion()))
        {
            final TextView txtDescriptionDetalle = (TextView) view.findViewById(R.id.txtDescripcionDetalle);
            txtDescriptionDetalle.setText(convocatoriaSel.getDescripcion());
        }
        else
        {
            final LinearLayout capaDescription = (LinearLayout) view.findViewById(R.id.capaDescripcion);
            capaDescription.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getOrgano()))
        {
            final TextView txtOrganoConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtOrganoConvocatoriaDetalle);
            txtOrganoConvocatoriaDetalle.setText(convocatoriaSel.getOrgano());
        }
        else
        {
            final LinearLayout capaOrgano = (LinearLayout) view.findViewById(R.id.capaOrgano);
            capaOrgano.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getUnidad()))
        {
            final TextView txtUnidadConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtUnidadConvocatoriaDetalle);
            txtUnidadConvocatoriaDetalle.setText(convocatoriaSel.getUnidad());
        }
        else
        {
            final LinearLayout capaUnidad = (LinearLayout) view.findViewById(R.id.capaUnidad);
            capaUnidad.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getSeleccion()))
        {
            final TextView txtSeleccionConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtSeleccionConvocatoriaDetalle);
            txtSeleccionConvocatoriaDetalle.setText(convocatoriaSel.getSeleccion());
        }
        else
        {
            final LinearLayout capaSeleccion = (LinearLayout) view.findViewById(R.id.capaSeleccion);
            capaSeleccion.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getVia()))
        {
            final TextView txtViaConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtViaConvocatoriaDetalle);
            txtViaConvocatoriaDetalle.setText(convocatoriaSel.getVia());
        }
        else
        {
            final LinearLayout capaVia = (LinearLayout) view.findViewById(R.id.capaVia);
            capaVia.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getTitulacion()))
        {
            final TextView txtTitulacionConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtTitulacionConvocatoriaDetalle);
            txtTitulacionConvocatoriaDetalle.setText(convocatoriaSel.getTitulacion());
        }
        else
        {
            final LinearLayout capaTitulacion = (LinearLayout) view.findViewById(R.id.capaTitulacion);
            capaTitulacion.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getPlazas()))
        {
            final TextView txtPlazasConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtPlazasConvocatoriaDetalle);
            txtPlazasConvocatoriaDetalle.setText(convocatoriaSel.getPlazas());
        }
        else
        {
            final LinearLayout capaPlazas = (LinearLayout) view.findViewById(R.id.capaPlazas);
            capaPlazas.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getAmbito()))
        {
            final TextView txtAmbitoConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtAmbitoConvocatoriaDetalle);
            txtAmbitoConvocatoriaDetalle.setText(convocatoriaSel.getAmbito());
        }
        else
        {
            final LinearLayout capaAmbito = (LinearLayout) view.findViewById(R.id.capaAmbito);
            capaAmbito.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getObservaciones()))
        {
            final TextView txtObservacionesConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtObservacionesConvocatoriaDetalle);
            txtObservacionesConvocatoriaDetalle.setText(convocatoriaSel.getObservaciones());
        }
        else
        {
            final LinearLayout capaObservaciones = (LinearLayout) view.findViewById(R.id.capaObservaciones);
            capaObservaciones.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getDireccioninternet()))
        {
            final TextView txtWebConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtWebConvocatoriaDetalle);
            txtWebConvocatoriaDetalle.setText(convocatoriaSel.getDireccioninternet());
            // The listener reads the value again from convocatoriaSel at click time instead of
            // taking it from the TextView.
            txtWebConvocatoriaDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.OpenUrl(getActivity(), v, convocatoriaSel.getDireccioninternet());
                }
            });
        }
        else
        {
            final LinearLayout capaWeb = (LinearLayout) view.findViewById(R.id.capaWeb);
            capaWeb.setVisibility(View.GONE);
        }

        if(convocatoriaSel.getListadoPlazos().size() > 0)
        {
            StringBuilder strPlazo = new StringBuilder();
            int cont = 0;
            for (Plazo plazo : convocatoriaSel.getListadoPlazos()) {
                // The separator added before each plazo after the first is what leaves the empty
                // line between entries.
                if(cont > 0)
                    strPlazo.append(System.getProperty("line.separator"));

                cont ++;
                // A plazo without a date still gets the separator below, so its text starts after
                // an empty line.
                if (!Utils.checkIsEmptyOrLiteralNull(plazo.getFechafin())) {
                    // fechafin must be day/month/year joined by '/'. The middle part is read as a
                    // 1-based month, and subtracting one indexes the meses string array, so a
                    // month of 3 picks meses[2]. A non-numeric month throws NumberFormatException,
                    // and fewer than three parts throw ArrayIndexOutOfBoundsException.
                    String[] datosFecha = plazo.getFechafin().split("/");
                    strPlazo.append("Hasta el " + datosFecha[0] + " de " + getResources().getStringArray(R.array.meses)[Integer.valueOf(datosFecha[1]) - 1] + " de " + datosFecha[2]);
                }
                strPlazo.append(System.getProperty("line.separator"));

                // The description is optional and takes a line of its own below the date.
                if (!Utils.checkIsEmptyOrLiteralNull(plazo.getDescripcion())) {
                    strPlazo.append(plazo.getDescripcion());
                    strPlazo.append(System.getProperty("line.separator"));
                }
            }

            final TextView txtPlazoConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtPlazoConvocatoriaDetalle);
            txtPlazoConvocatoriaDetalle.setText(strPlazo.toString());
        }
        else
        {
            final LinearLayout capaPlazo = (LinearLayout) view.findViewById(R.id.capaPlazo);
            capaPlazo.setVisibility(View.GONE);
        }

        if(!Utils.checkIsEmptyOrLiteralNull(convocatoriaSel.getPruebasselectivas()))
        {
            final TextView txtInscripcionConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtInscripcionConvocatoriaDetalle);
            txtInscripcionConvocatoriaDetalle.setText(convocatoriaSel.getPruebasselectivas());
            txtInscripcionConvocatoriaDetalle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.OpenUrl(getActivity(), v, convocatoriaSel.getPruebasselectivas());
                }
            });
        }
        else
        {
            final LinearLayout capaTelematica = (LinearLayout) view.findViewById(R.id.capaTelematica);
            capaTelematica.setVisibility(View.GONE);
        }
    }

    private void mostrarDisposiciones(View view)
    {
        LinearLayout capaDisposicionesGeneral = (LinearLayout) view.findViewById(R.id.capaDisposicionesGeneral);

        if(convocatoriaSel.getListadoDisposiciones().size() > 0) {
            for (Disposicion disposicion : convocatoriaSel.getListadoDisposiciones()) {
                // getActivity() supplies the Context for each new child view, and
                // setDisposicionValue fills that view from one list item.
                ControlDisposicionDetalle capaDisposicion = new ControlDisposicionDetalle(getActivity());
                capaDisposicion.setDisposicionValue(disposicion);
                // Index 1 inserts after the container's first existing child. Because every item
                // goes into that same slot, later items push earlier ones down, so A, B, C are
                // shown as C, B, A. The container must already hold at least one child, or addView
                // throws.
                capaDisposicionesGeneral.addView(capaDisposicion, 1);
            }
        }
        else
        {
            // With no disposiciones the whole container is hidden, not just left empty.
            capaDisposicionesGeneral.setVisibility(View.GONE);
        }
    }

    private void mostrarBases(View view)
    {
        LinearLayout capaBasesGeneral = (LinearLayout) view.findViewById(R.id.capaBasesGeneral);

        if(convocatoriaSel.getListadoBases().size() > 0) {
            for (Base base : convocatoriaSel.getListadoBases()) {
                ControlBaseDetalle capaBase = new ControlBaseDetalle(getActivity());
                capaBase.setBaseValue(base);
                // This uses the same index-1 insertion as mostrarDisposiciones, so bases also
                // appear in reverse list order.
                capaBasesGeneral.addView(capaBase, 1);
            }
        }
        else
        {
            // With no bases the whole container is hidden.
            capaBasesGeneral.setVisibility(View.GONE);
        }
    }

}

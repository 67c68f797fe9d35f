/*
 * Shows one convocatoria's reference, title and list of tracking entries. newInstance stores the
 * whole ConvocatoriaDetalle as a JSON string in the fragment arguments, onCreate parses it back,
 * and onCreateView fills the two text views and hands the tracking list to SeguimientoListAdapter.
 * The fragment must be created through newInstance, because onCreate reads the argument without
 * checking that it is there.
 */
package es.rendanex.android.empleo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.adapters.list.SeguimientoListAdapter;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;

public class SeguimientoConvocatoriaFragment extends Fragment {

    private RecyclerView listaSeguimientoRV;
    private SeguimientoListAdapter adapter;
    private static final String ARG_CONVOCATORIA = "convocatoria";
    /**
     * Each instance shows its own convocatoria, kept in the fragment arguments as JSON, lists
     * included (its Parcel leaves them out), so that a recreated fragment shows it again.
     */
    private ConvocatoriaDetalle convocatoriaSel=new ConvocatoriaDetalle();

    /**
     * The JSON is built once here, so later changes to convocatoriaRecibida are not seen by the
     * fragment.
     */
    public static SeguimientoConvocatoriaFragment newInstance(ConvocatoriaDetalle convocatoriaRecibida) {
        SeguimientoConvocatoriaFragment fragment = new SeguimientoConvocatoriaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONVOCATORIA, new Gson().toJson(convocatoriaRecibida));
        fragment.setArguments(args);
        return fragment;
    }

    public SeguimientoConvocatoriaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing yields a fresh ConvocatoriaDetalle, which replaces the empty default of the
        // field before onCreateView reads it.
        convocatoriaSel = new Gson().fromJson(getArguments().getString(ARG_CONVOCATORIA), ConvocatoriaDetalle.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_seguimiento_convocatoria, container, false);

        // The header text is filled before the list is set up and does not depend on the adapter.
        MostrarDatos(view);

        listaSeguimientoRV = (RecyclerView) view.findViewById(R.id.listSeguimiento);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listaSeguimientoRV.setLayoutManager(layoutManager);

        // The list shows the tracking entries of this fragment's convocatoria.
        adapter = new SeguimientoListAdapter(getActivity(), convocatoriaSel.getListadoSeguimiento());
        listaSeguimientoRV.setAdapter(adapter);

        return view;
    }

    /**
     * Fills the header from convocatoriaSel; String.valueOf turns the reference into text whatever
     * its declared type.
     */
    private void MostrarDatos(View view) {
        TextView txtReferencia = (TextView) view.findViewById(R.id.txtReferenciaConvocatoriaDetalle);
        txtReferencia.setText(String.valueOf(convocatoriaSel.getReferencia()));
        TextView txtTituloConvocatoriaDetalle = (TextView) view.findViewById(R.id.txtTituloConvocatoriaDetalle);
        txtTituloConvocatoriaDetalle.setText(convocatoriaSel.getTitulo());
    }
}

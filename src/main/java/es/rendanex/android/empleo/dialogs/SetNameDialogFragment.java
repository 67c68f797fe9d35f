/*
 * Dialog that asks for a name for a saved search. newInstance stores the Busqueda in the
 * arguments, and onCreate reads it back. onCreateDialog builds a custom view whose cancel button
 * closes the dialog and whose save button passes the typed name to the listener set by
 * addListener, then closes. A warning view is shown when the search's plazo is CERRADO.
 */
package es.rendanex.android.empleo.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.TipoPlazo;

public class SetNameDialogFragment extends DialogFragment
{

    private EditNameDialogListener listener;
    private Busqueda busqueda;
    public static final String ARG_BUSQUEDA = "busqueda";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments lets the search survive the system recreating the fragment.
        this.busqueda=getArguments().getParcelable(ARG_BUSQUEDA);

    }

    public static SetNameDialogFragment newInstance(Busqueda busqueda){
        final SetNameDialogFragment dialogFragment=new SetNameDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BUSQUEDA, busqueda);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Pass null as the parent view because its going in the dialog layout
        View dialogView=inflater.inflate(R.layout.dialog_set_name, null);
        final EditText nameEditText=(EditText) dialogView.findViewById(R.id.search_name);
        View cancel=dialogView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        View save=dialogView.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String proposedName=nameEditText.getText().toString();
                // Blank or whitespace-only names are ignored and the dialog stays open; the
                // untrimmed text is what reaches the listener.
                if(!proposedName.trim().isEmpty()){
                    // Without a listener, save does nothing, not even dismiss.
                    if(listener!=null){
                        listener.onFinishEditDialog(proposedName);
                        dismiss();
                    }
                }
            }
        });

        View avisoCerradas = dialogView.findViewById(R.id.aviso_cerradas);

        // For any other plazo, avisoCerradas keeps its layout visibility; only CERRADO forces it
        // visible.
        if (this.busqueda.getPlazo() == TipoPlazo.CERRADO) {
            avisoCerradas.setVisibility(View.VISIBLE);
        }

        // Set the layout for the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        final Dialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    /**
     * The listener is not part of the arguments, so a recreated fragment has none until
     * addListener is called again.
     */
    public void addListener(EditNameDialogListener listener){
        this.listener=listener;
    }

    public interface EditNameDialogListener {
        void onFinishEditDialog(String inputText);
    }
}

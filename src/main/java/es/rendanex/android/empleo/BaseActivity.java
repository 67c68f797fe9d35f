package es.rendanex.android.empleo;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.repositories.BusquedaRepository;
import es.rendanex.android.empleo.repositories.ConvocatoriaRepository;
import es.rendanex.android.empleo.repositories.Repositories;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's screens. Hands out the repositories, checking the network first when the
 * caller needs it, and shows the connectivity and generic error dialogs. Retrying from the error
 * dialog posts a RetryOperationEvent, on which each screen fetches again.
 */
public class BaseActivity extends AppCompatActivity {

    // One dialog of each kind at a time, however many screens report the same failure.
    private AlertDialog connectivityDialog;
    private AlertDialog errorDialog;

    /**
     * With needsNetwork and no connection, shows the connectivity dialog and returns null.
     */
    public ConvocatoriaRepository getConvocatoriaRepository(boolean needsNetwork) {
        if (needsNetwork && !showConnectivityDialogIfNotConnected()) {
            return null;
        }
        return Repositories.getInstance(this).getConvocatoriaRepository();
    }

    /**
     * With needsNetwork and no connection, shows the connectivity dialog and returns null.
     */
    public BusquedaRepository getBusquedaRepository(boolean needsNetwork) {
        if (needsNetwork && !showConnectivityDialogIfNotConnected()) {
            return null;
        }
        return Repositories.getInstance(this).getBusquedaRepository();
    }

    /**
     * Returns whether the device is connected, showing the connectivity dialog when it is not.
     */
    public boolean showConnectivityDialogIfNotConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        if (connectivityDialog == null || !connectivityDialog.isShowing()) {
            connectivityDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.error_network_connection)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        return false;
    }

    public void showDialogGenericError() {
        if (errorDialog == null || !errorDialog.isShowing()) {
            errorDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.error_generico)
                    .setPositiveButton(R.string.reintentar, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new RetryOperationEvent());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}

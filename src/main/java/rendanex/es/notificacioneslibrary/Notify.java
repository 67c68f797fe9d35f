/*
 * Front end for push notification handling: it checks Google Play services, then starts the
 * background tasks that register the device with SIM and report a notification as received or
 * read. The registration result flows from registerRendaNexBackGround through
 * registerGCMBackground to postResult here, and then on to delegate. The received and read tasks
 * take the user id from appConfig.paramIdUsuario, so getStoreIDSIM or another setter must run
 * first. Each boolean result only says a task was started, never that the server accepted it.
 */
package rendanex.es.notificacioneslibrary;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import es.rendanex.android.empleo.common.PreferencesManager;

public class Notify extends appConfig implements ITaskResponse {

    Context context;
    public ITaskResponse delegate = null;
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    static registerGCMBackground regGCM;

    public  Notify(Context context){
       this.context = context;
    }

    /**
     * Copies the SIM id saved in preferences into the shared paramIdUsuario and returns it; the
     * received and read URLs are built from that field.
     */
    public static String getStoreIDSIM(Context context) {
        appConfig.paramIdUsuario = PreferencesManager.getInstance(context).getStoreIDSIM();
        return appConfig.paramIdUsuario;
    }

    /**
     * Metodo para registrar el usuario en GCM
     */

    public boolean RegistrarUsuarioGCM() {
        boolean retorno=false;
        try
        {
            if (checkPlayServices()) {

                // Kept in a static field, so it points to the most recently started task; a new
                // task is made on each call because an AsyncTask runs only once.
                regGCM = new registerGCMBackground();
                regGCM.delegate = this;
                regGCM.execute(context.getApplicationContext(), SENDER_ID);

                retorno=true;
            } else {
                Log.e(TAG_LOG, "No valid Google Play Services APK found.");
                retorno=false;
            }
        }catch (Exception ex){
            Log.e(TAG_LOG,"ERROR: "+ex.getMessage());
            retorno=false;
        }
        return retorno;
    }

    /**
     * Metodo para registrar la recepcion de la notificacion en RendaNex
     */
    public boolean RegistrarRecibidoRendaNex(){
        boolean retorno=false;
        try {
            recibidoRendaNexBackGround recibidoRendaNex = new recibidoRendaNexBackGround(context);
            recibidoRendaNex.execute();
            retorno=true;
        }catch (Exception ex){
            retorno=false;
        }
        return retorno;
    }

    /**
     * Metodo que registra la lectura de la notificacion en RendaNex a traves de SIM
     */
    public boolean RegistrarLeidoRendaNex(){
        boolean retorno=false;
        try {
            leidoRendaNexBackGround leidoRendaNex = new leidoRendaNexBackGround(context);
            leidoRendaNex.execute();
            retorno=true;
        }catch (Exception ex){
            retorno=false;
        }
        return retorno;
    }


    /*
     * Metodo para verificar si el dispositivo es soportado para el uso de
     * servicios Google Play .
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                // The cast needs a context that is an Activity; otherwise it throws, and
                // RegistrarUsuarioGCM catches that and returns false.
                apiAvailability.getErrorDialog((Activity) context, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG_LOG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }


    @Override
    public void postResult(String asyncresult) {
        Log.w(TAG_LOG,"Result Notify: "+asyncresult);
        if(delegate != null){
            delegate.postResult(asyncresult);
        }

    }
}

package rendanex.es.notificacioneslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Clase asincrona que lanza el registro del dispositivo en SIM
 */

public class registerGCMBackground extends AsyncTask<Object, String, String> implements ITaskResponse {

    Context context;
    public ITaskResponse delegate = null;

    /**
     * Always returns "1", so onPostExecute always starts the SIM registration. parametros[0] must
     * be a Context, or the cast throws.
     */
    @Override
    protected String doInBackground(Object... parametros) {
        context = ((Context) parametros[0]).getApplicationContext();
        String msg = "1";
        Log.e(appConfig.TAG_LOG, "Token: "+appConfig.regGCMId);
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        if(msg.equals("1")) {
            registerRendaNexBackGround registerRendaNex = new registerRendaNexBackGround(context);
            // The SIM result comes back to this task's postResult and is then forwarded to its own
            // delegate.
            registerRendaNex.delegate = this;
            registerRendaNex.execute();
            Log.e(appConfig.TAG_LOG, "Reg ID: "+appConfig.regGCMId);
        }else {
            if(delegate!=null){
                delegate.postResult(null);
            }
        }
    }

    @Override
    public void postResult(String asyncresult) {
        Log.w(appConfig.TAG_LOG,"Result GCM: "+asyncresult);
        if(delegate != null){
            delegate.postResult(asyncresult);
        }
    }
}

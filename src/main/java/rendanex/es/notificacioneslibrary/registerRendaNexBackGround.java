/*
 * Registers the device with SIM, or updates an existing registration, in the background and passes
 * the resulting device id back through delegate. doInBackground chooses the URL by whether
 * preferences already hold a SIM id, sends an authenticated GET over TLS and parses the JSON
 * answer into respuesta. onPostExecute, on the UI thread, stores the new id in preferences on an
 * OK status, so the next run takes the update path, and calls delegate with that id or with null.
 * Service, platform and credentials come from the shared appConfig fields.
 */
package rendanex.es.notificacioneslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import es.rendanex.android.empleo.common.PreferencesManager;

import gov.es.rendanex.empleo060.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase asincrona para registrar el dispositivo en SIM
 *
 */

public class registerRendaNexBackGround extends AsyncTask<Object, String, String> {
    Context context;
    RespuestaSIM respuesta;
    /**
     * Receives the device id on success and null on any failure; if it stays null, results are
     * only logged and stored.
     */
    public ITaskResponse delegate = null;

    public registerRendaNexBackGround(Context context){
        // Keeping the application context means the task holds no Activity while it runs.
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Object... params) {
        // Stays empty unless an IOException puts its message here as the task result.
        String msg="";
        String url="";
        // A stored id means an earlier registration succeeded, so the update URL is used.
        if (PreferencesManager.getInstance(context).getStoreIDSIM() != null) {
            // For example, stored id D1 and token T fill the update template as Servicio,
            // IdUsuario=D1, Plataforma, IdRegistro=T, IdDispositivo=D1.
            url = String.format(appConfig.getSIMActualizacionUrl(), appConfig.paramServicio, PreferencesManager.getInstance(context).getStoreIDSIM(), appConfig.paramPlataforma, PreferencesManager.getInstance(context).getToken(), PreferencesManager.getInstance(context).getStoreIDSIM());
        }else{
            // Without a stored id, only the service, the platform and the push token go into the
            // registration template.
            url = String.format(appConfig.getSIMRegistroUrl(), appConfig.paramServicio, appConfig.paramPlataforma, PreferencesManager.getInstance(context).getToken());
        }

        Log.d(appConfig.TAG_LOG, "URL registro SIM: "+url);

        try {
            URL urlSel = new URL(url);

            // The base URL must use https, because this cast fails for a plain http connection.
            HttpsURLConnection urlConnection = (HttpsURLConnection) urlSel.openConnection();

            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the TLS context use the platform defaults.
            sc.init(null, null, new SecureRandom());
            urlConnection.setSSLSocketFactory(sc.getSocketFactory());

            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            String userPassword = appConfig.paramUsuario + ":" + appConfig.paramPass;
            String encoding = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
            urlConnection.setRequestProperty("Authorization", "Basic " + encoding);
            urlConnection.connect();
            int status = urlConnection.getResponseCode();
            // Only 404 is handled here; other error statuses make getInputStream throw an
            // IOException, which leaves respuesta null.
            if (status == HttpsURLConnection.HTTP_NOT_FOUND) {
                Log.d(appConfig.TAG_LOG, "RESPUESTA REST: " + "No se ha encontrado la pagina");
            } else {
                StringBuilder sb = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                try {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        sb.append(inputLine);
                    }
                } finally {
                    in.close();
                    // Closing in finally releases the connection even when reading fails.
                    urlConnection.disconnect();
                }
                Log.w("INFO","Respuesta: "+sb.toString());
                JSONObject jsonObject = new JSONObject(sb.toString());
                Log.d("INFO","JSON: "+jsonObject.toString());
                //Recogemos los datos del objeto status que viene en un JSON
                JSONObject statusObject = jsonObject.getJSONObject(appConfig.status);
                respuesta = new RespuestaSIM();
                //Recogemos los parametros que vamos a necesitar
                respuesta.setStatusCode(statusObject.getString(appConfig.statusCode));
                respuesta.setStatusText(statusObject.getString(appConfig.statusText));
                respuesta.setDetails(statusObject.getString(appConfig.details));
                // idDispositivo is read from the top level of the response, not from status. If it
                // is absent, JSONException is thrown and the answer is dropped below.
                respuesta.setIdDispositivo(jsonObject.getString(appConfig.idDispositivo));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.e(appConfig.TAG_LOG, "ERROR 1 REST: " + e.getMessage());
        } catch (ProtocolException e) {
            e.printStackTrace();
            Log.e(appConfig.TAG_LOG, "ERROR 2 REST: " + e.getMessage());
        } catch (IOException e) {
            Log.e(appConfig.TAG_LOG, "ERROR 3 REST: " + e.getMessage());
            msg = e.getMessage();
            e.printStackTrace();
        }catch (JSONException e) {
            Log.e(appConfig.TAG_LOG, "ERROR 4 REST: " + e.getMessage());
            // An answer missing any field counts as no answer, so no stored id is overwritten.
            respuesta = null;
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            Log.e(appConfig.TAG_LOG, "ERROR 5 REST: " + e.getMessage());
            e.printStackTrace();
        } catch (KeyManagementException e) {
            Log.e(appConfig.TAG_LOG, "ERROR 6 REST: " + e.getMessage());
            e.printStackTrace();
        }

        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        if (respuesta != null) {
            // respuesta is only non-null after all four fields were read, so statusText and the
            // device id are set here.
            if (respuesta.getStatusText().equals("OK")) {
                Log.w(appConfig.TAG_LOG, "Ha sido registrado correctamente en el sistema SIM");
                context.getString(R.string.respuesta_OK);
                //Almacenamos el IdDispositivo obtenido en la respuesta del WS de SIM
                PreferencesManager.getInstance(context).setStoreIDSIM(respuesta.getIdDispositivo());
                if(delegate!=null){
                    //Devolvemos el valor del registro como resultado postResult
                    delegate.postResult(respuesta.getIdDispositivo());
                }

            } else {
                Log.e(appConfig.TAG_LOG, "NOOO se ha podido realizar el registro en el sistema SIM");
                context.getString(R.string.respuesta_KO);
                if(delegate!=null){
                    // Any non-OK status leaves the stored id as it was and reports null.
                    delegate.postResult(null);
                }
            }
        } else {
            Log.e(appConfig.TAG_LOG, "No se ha podido realizar el registro en el sistema SIM");
            context.getString(R.string.sin_respuesta);
            if(delegate!=null){
                delegate.postResult(null);
            }
        }
    }
}

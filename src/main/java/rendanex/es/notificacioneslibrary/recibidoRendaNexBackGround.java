/*
 * Reports a notification as received to SIM in the background, with status=1 in the URL and
 * logging of the URL and the raw answer. doInBackground fills respuesta from the status object of
 * the JSON answer, and onPostExecute, on the UI thread, logs the outcome from statusText. The ids
 * come from appConfig.paramIdUsuario and paramNotificacion, which must be set before execute.
 */
package rendanex.es.notificacioneslibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import gov.es.rendanex.empleo060.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clase asincrona para registrar en SIM la recepcion de la notificacion
 *
 */

public class recibidoRendaNexBackGround extends AsyncTask<Object, String, String> {
    Context context;
    RespuestaSIM respuesta;

    public recibidoRendaNexBackGround(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(Object... params) {

        try {
            // User id 42 and notification 7 give a URL ending in
            // idUsuario=42&notificacionId=7&status=1.
            String url = String.format(appConfig.getApiRendanexUrlRecibido(), appConfig.paramIdUsuario,appConfig.paramNotificacion);
            Log.w("INFO","URL Recibido: "+url);
            URL urlSel = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlSel.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            String userPassword = appConfig.paramUsuario + ":" + appConfig.paramPass;
            // NO_WRAP keeps the Base64 of user:password free of line breaks, which a header value
            // cannot hold.
            String encoding = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
            urlConnection.setRequestProperty("Authorization", "Basic " + encoding);

            urlConnection.connect();
            int status = urlConnection.getResponseCode();
            // Any status other than 404 reads the body; error statuses make getInputStream throw
            // an IOException, which leaves respuesta null.
            if (status != HttpURLConnection.HTTP_NOT_FOUND) {
                StringBuilder sb = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                try {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        sb.append(inputLine);
                    }
                } finally {
                    // In finally, so the stream and connection close even when readLine throws.
                    in.close();
                    urlConnection.disconnect();
                }
                Log.d("INFO","JSON Recibido: "+sb.toString());
                // A body that is not a JSON object, or that lacks status or one of its three keys,
                // throws JSONException.
                JSONObject jsonObject = new JSONObject(sb.toString());

                JSONObject statusObject = jsonObject.getJSONObject(appConfig.status);
                respuesta = new RespuestaSIM();
                //Recogemos los parametros que vamos a necesitar
                respuesta.setStatusCode(statusObject.getString(appConfig.statusCode));
                respuesta.setStatusText(statusObject.getString(appConfig.statusText));
                respuesta.setDetails(statusObject.getString(appConfig.details));

            } else {
                Log.d(appConfig.TAG_LOG, "RESPUESTA REST: " + "No se tiene acceso al servicio");
            }
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // Clears an answer left half-filled when a key after the first was missing, so
            // onPostExecute treats it as no answer.
            respuesta = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String msg) {
        // Null means the request failed, hit 404 or returned bad JSON; otherwise statusText is
        // set, since getString never returns null.
        if (respuesta != null) {
            if (respuesta.getStatusText().equals("OK")) {
                Log.w(appConfig.TAG_LOG, "Se ha registrado la notificacion como recibida");
                context.getString(R.string.respuesta_OK);
            } else {
                Log.e(appConfig.TAG_LOG, "NOOO se ha podido registrar la notificacion como recibida");
                context.getString(R.string.respuesta_KO);
            }
        } else {
            Log.e(appConfig.TAG_LOG, "No se ha podido registrar la notificacion como recibida");
            context.getString(R.string.sin_respuesta);
        }

    }
}

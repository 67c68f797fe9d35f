/*
 * Reports a notification as read to SIM in the background: doInBackground sends an authenticated
 * GET and parses the status object of the JSON answer into respuesta, and onPostExecute, on the UI
 * thread, logs whether statusText was OK. The user and notification ids come from the shared
 * appConfig fields, which must be set before execute. A null respuesta stands for any failed call.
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
 * Clase asincrona para registrar en SIM la lectura de la notificacion
 *
 */

public class leidoRendaNexBackGround extends AsyncTask<Object, String, String> {
    Context context;
    RespuestaSIM respuesta;

    public leidoRendaNexBackGround(Context context){
        this.context = context;
    }

    @Override
    protected String doInBackground(Object... params) {

        try {
            // For example, user id 42 and notification 7 fill the template so that it ends in
            // idUsuario=42&notificacionId=7&status=2; an unset field is written as the text null.
            String url = String.format(appConfig.getApiRendanexUrlLeido(), appConfig.paramIdUsuario,appConfig.paramNotificacion);
            URL urlSel = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) urlSel.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/json");
            String userPassword = appConfig.paramUsuario + ":" + appConfig.paramPass;
            // Basic authentication sends user:password in Base64, and NO_WRAP keeps the header
            // value on one line.
            String encoding = Base64.encodeToString(userPassword.getBytes(), Base64.NO_WRAP);
            urlConnection.setRequestProperty("Authorization", "Basic " + encoding);

            urlConnection.connect();
            int status = urlConnection.getResponseCode();
            // Only 404 skips reading; for other error statuses getInputStream throws an
            // IOException, caught below, and respuesta stays null.
            if (status != HttpURLConnection.HTTP_NOT_FOUND) {
                StringBuilder sb = new StringBuilder();
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                try {
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        sb.append(inputLine);
                    }
                } finally {
                    // Runs even if reading fails, so the stream and connection are released.
                    in.close();
                    urlConnection.disconnect();
                }
                //Recogemos los datos del objeto status que viene en un JSON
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
            // The field may already hold a half-filled answer if a later key was missing, so it is
            // reset to count as no answer.
            respuesta = null;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String msg) {
        // getString throws rather than returning null, so a non-null respuesta always has
        // statusText set.
        if (respuesta != null) {
            if (respuesta.getStatusText().equals("OK")) {
                Log.w(appConfig.TAG_LOG, "Se ha registrado la notificacion como leida");
                context.getString(R.string.respuesta_OK);
            } else {
                Log.e(appConfig.TAG_LOG, "NOOO se ha podido registrar la notificacion como leida");
                context.getString(R.string.respuesta_KO);
            }
        } else {
            Log.e(appConfig.TAG_LOG, "No se ha podido registrar la notificacion como leida");
            context.getString(R.string.sin_respuesta);
        }

    }
}

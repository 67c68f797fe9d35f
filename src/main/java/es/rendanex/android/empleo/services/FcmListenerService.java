/*
 * Receives Firebase Cloud Messaging tokens and data messages. A new token is saved through
 * PreferencesManager. Each message's data map becomes a system notification whose tap target
 * depends on which keys are present. A receipt for the message id is handed to the Notify helper
 * before the notification is built. The notification manager field is fetched again on every
 * message and used only within that call.
 */
package es.rendanex.android.empleo.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.rendanex.android.empleo.DetalleConvocatoriaActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.SearchResultsActivity;
import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import java.util.List;
import java.util.Map;

import rendanex.es.notificacioneslibrary.Notify;

public class FcmListenerService extends FirebaseMessagingService {

    private static String LOG_TAG = "FcmListenerService";

    /**
     * This one id names both the channel created on Android O and later and the channel given to
     * the builder, so the two uses must stay equal.
     */
    private final static String CHANNEL_ID ="CHANNEL_ID";

    private NotificationManager mNotificationManager;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(LOG_TAG, s);
        PreferencesManager.getInstance(this).setToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.i(LOG_TAG, "Recibimos un mensaje");
        String from = message.getFrom();
        Map<String, String> data = message.getData();

        Log.i(LOG_TAG, "from: " + from );
        Log.i(LOG_TAG, "Data: " + data );

        sendNotification( data);
    }

    private void sendNotification(Map<String, String> parametrosRecibidos) {
        // The notification id is the current time in milliseconds modulo 1000, so it lies in 0 to
        // 999. A time ending in 456 gives id 456, and a later message whose time ends the same way
        // replaces that notification.
        long idNotificacion = System.currentTimeMillis()%1000;
        PendingIntent pendingIntent = null;

        String title =  parametrosRecibidos.get("title");
        String id_convocatoria = parametrosRecibidos.get("id_convocatoria");
        String id_suscripcion= parametrosRecibidos.get("id_suscripcion");
        String bodyMessage = parametrosRecibidos.get("bodyMessage");
        String url = parametrosRecibidos.get("url");
        String id_notificacion = parametrosRecibidos.get("idMensaje");

        // The receipt task is created before any notification work, and its registration runs
        // inside the constructor.
        new RegisterRecibidoTask(new Notify(this), id_notificacion).execute();

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        //notificación pueda ir a una convocatoria
        if (!TextUtils.isEmpty(id_convocatoria)) {
            // Keys are tried in order: id_convocatoria, id_suscripcion, bodyMessage, url. Only the
            // first non-empty one decides the tap target, so a message with both id_convocatoria
            // and url opens the detail screen.
            Intent intent = new Intent(this, DetalleConvocatoriaActivity.class);
            // PendingIntent matching ignores extras, and every branch uses request code 0 with
            // FLAG_UPDATE_CURRENT. A unique action keeps each Intent distinct, so a new
            // notification does not overwrite the extras of an earlier pending one.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA_NOTIFY, id_convocatoria);
            intent.putExtra(DetalleConvocatoriaActivity.EXTRA_NOTIFY_ID, id_notificacion);
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        //notificación pueda ir a una suscripción
        else if (!TextUtils.isEmpty(id_suscripcion)) {
            // The loop picks the first stored search that is subscribed and whose subscription id,
            // as text, equals the trimmed id_suscripcion; " 42 " matches id 42.
            DbHelper helper = new DbHelper(this);
            List<Busqueda> busquedas = helper.loadBusquedas();
            Busqueda busqueda = null;
            for (Busqueda bus : busquedas) {
                if (bus.isSubscribed() && bus.getSubscription().getId().toString().equals(id_suscripcion.trim())) {
                    busqueda = bus;
                    break;
                }
            }
            //Sin búsqueda asociada la notificación no lleva intent
            if (busqueda != null) {
                Intent intent = new Intent(this, SearchResultsActivity.class);
                intent.setAction(Long.toString(System.currentTimeMillis()));
                intent.putExtra(SearchResultsActivity.EXTRA_SEARCH, busqueda);
                intent.putExtra(SearchResultsActivity.EXTRA_NOTIFY_ID, id_notificacion);
                pendingIntent = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        //notificación pueda ir a un mensaje
        else if (!TextUtils.isEmpty(bodyMessage)) {
            // A plain message sets no intent, so a url in the same message is never used.
            Log.w("INFO","Notify Mensaje");
        }

        //notificación pueda ir a una URL
        else if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }



        CharSequence name = "Suscripciones";

        // Channels exist only from Android O onward. Creating one with an existing id does not add
        // a second channel, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Canal de suscripciones";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The vibration pattern waits 100 ms, vibrates 200, pauses 100 and vibrates 500. The light
        // blinks blue 500 ms on and 500 off. Before Android O the channel is ignored and
        // PRIORITY_MAX sets the importance.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_notify).setLargeIcon(icon)
                .setContentTitle(title)
                .setVibrate(new long[] { 100, 200, 100, 500 })
                .setLights(Color.BLUE, 500, 500)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(bodyMessage)
                        .setBigContentTitle(title))
                .setContentText(bodyMessage)
                .setTicker(bodyMessage)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setOngoing(false) //Indica que la notificacion NO es un servicio o similar
                .setAutoCancel(true);

                // When no branch produced an intent, pendingIntent is null and tapping opens
                // nothing.
                mBuilder.setContentIntent(pendingIntent);

                mNotificationManager.notify((int) idNotificacion,
                        mBuilder.build());

    }

    class RegisterRecibidoTask extends AsyncTask<Void, Void, Void> {

        private Notify notify;

        public RegisterRecibidoTask(Notify notify, String idNotificacion){
            this.notify = notify;

            //Solo si hay un identificador de dispositivo almacenado
            if (Notify.getStoreIDSIM(getApplicationContext())!=null){

                // Registration happens only when Notify.getStoreIDSIM returns a value. Credentials
                // come from the system properties empleo.sim.user and empleo.sim.password, and the
                // literal defaults apply when a property is unset. All three values go into static
                // fields on Notify.
                Log.e("INFO", "Not: " + idNotificacion);
                Notify.paramUsuario = System.getProperty("empleo.sim.user", "YOUR_USER");
                Notify.paramPass = System.getProperty("empleo.sim.password", "YOUR_PASSWORD");
                Notify.paramNotificacion = idNotificacion;

                // This runs on the thread that creates the task; doInBackground does nothing.
                this.notify.RegistrarRecibidoRendaNex();
            }


        }

        @Override
        protected Void doInBackground(Void... params) {


            return null;
        }

    }
}

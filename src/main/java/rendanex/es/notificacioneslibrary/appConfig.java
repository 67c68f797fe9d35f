/*
 * Shared static settings for the notification library: the caller fills the param fields, and the
 * background tasks read them to build SIM URLs and Basic credentials.
 */
package rendanex.es.notificacioneslibrary;

public class appConfig extends AppConfigEntorno {

    public static String TAG_LOG = "Everis_Library";

    // Variables para el registro en GCM
    public static String regGCMId;
    public static String paramIdUsuario;
    public static String paramUsuario;
    public static String paramPass;
    public static String paramServicio;
    public static String paramPlataforma;
    public static String paramNotificacion;
    public static String SENDER_ID;


    /**
     * Built once at class load from API_SIM_URL, which the superclass sets first; later changes to
     * API_SIM_URL do not reach these templates.
     */
    public static String API_REGISTRO = API_SIM_URL + "registro?Servicio=%s&Plataforma=%s&IdRegistro=%s";
    /**
     * Takes five values in order: service, user id, platform, registration token, device id;
     * registerRendaNexBackGround passes the stored SIM id for both ids.
     */
    public static String API_ACTUALIZACION = API_SIM_URL + "registro?Servicio=%s&IdUsuario=%s&Plataforma=%s&IdRegistro=%s&IdDispositivo=%s";


    public static String API_RECIBIDO = API_SIM_URL + "gestionNotificacionesPush?idUsuario=%s&notificacionId=%s&status=1";
    public static String API_LEIDO = API_SIM_URL + "gestionNotificacionesPush?idUsuario=%s&notificacionId=%s&status=2";

    //SIM - DESARROLLO
    public static String API_DES_SIM_URL = "https://dev-notify.example/misim-bus-webapp/rest/";
    public static String API_DES_REGISTRO = API_DES_SIM_URL + "registro?Servicio=%s&Plataforma=%s&IdRegistro=%s";
    public static String API_DES_RECIBIDO = API_DES_SIM_URL + "gestionNotificacionesPush?idUsuario=%s&notificacionId=%s&status=1";
    public static String API_DES_LEIDO = API_DES_SIM_URL + "gestionNotificacionesPush?idUsuario=%s&notificacionId=%s&status=2";

    /**
     * JSON keys read from SIM answers: status holds statusCode, statusText and details, while
     * idDispositivo sits at the top level.
     */
    public static String status = "status";
    public static String statusCode = "statusCode";
    public static String statusText = "statusText";
    public static String details = "details";
    public static String idDispositivo = "idDispositivo";


    public static String getSIMRegistroUrl() {
        return API_REGISTRO;
    }

    public static String getSIMActualizacionUrl(){ return API_ACTUALIZACION; }

    public static String getApiRendanexUrlRecibido() {
        return API_RECIBIDO;
    }

    public static String getApiRendanexUrlLeido() {
        return API_LEIDO;
    }
}

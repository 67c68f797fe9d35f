/*
 * Holds the SIM base URL, which the empleo.sim.url system property can override.
 */
package rendanex.es.notificacioneslibrary;

public class AppConfigEntorno {

    //SIM - PRODUCCION
     public static String API_SIM_URL = System.getProperty("empleo.sim.url", "https://notify.example/misim-bus-webapp/rest/");

}

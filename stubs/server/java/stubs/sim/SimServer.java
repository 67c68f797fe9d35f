package stubs.sim;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SIM notification server (not served): a plain HTTPS server on localhost that
 * keeps registered devices and the received (status 1) and read (status 2) marks of their
 * notifications in memory. Paths under /misim-bus-webapp/rest/: registro (without IdDispositivo a
 * new device gets a new idDispositivo; with the id of a known device it is an update and keeps its
 * id) and gestionNotificacionesPush. Answers {"status":{"statusCode","statusText","details"},
 * "idDispositivo"} with statusText OK, or KO for an unknown device. Its certificate (CN=localhost)
 * is stubs/sim/sim-server.p12; sim-trust.p12 holds just that certificate for the clients' trust
 * store. Start: main() listens on port 18443.
 */
public class SimServer {

    public static final int PUERTO = 18443;
    private static final String RUTA = "/misim-bus-webapp/rest/";
    private static final String CLAVE = "changeit";

    private HttpsServer server;
    private int ultimoId = 0;
    /** idDispositivo → IdRegistro (token) with which it was last registered. */
    private final Map<String, String> dispositivos = new HashMap<String, String>();
    /** idDispositivo + "/" + notificacionId → status values received, in order. */
    private final Map<String, List<Integer>> estados = new HashMap<String, List<Integer>>();

    public static void main(String[] args) throws Exception {
        new SimServer().start(PUERTO);
        System.out.println("SIM stand-in en https://localhost:" + PUERTO + RUTA);
    }

    public void start(int port) throws IOException, GeneralSecurityException {
        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(crearContextoSSL()));
        server.createContext(RUTA + "registro", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                registro(exchange);
            }
        });
        server.createContext(RUTA + "gestionNotificacionesPush", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                gestionNotificacionesPush(exchange);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The IdRegistro (push token) a device was last registered with, or null for an unknown device. */
    public synchronized String getIdRegistro(String idDispositivo) {
        return dispositivos.get(idDispositivo);
    }

    /** The status values (1 received, 2 read) recorded for a device's notification, in order. */
    public synchronized List<Integer> getEstados(String idDispositivo, String notificacionId) {
        List<Integer> lista = estados.get(idDispositivo + "/" + notificacionId);
        return lista == null ? new ArrayList<Integer>() : new ArrayList<Integer>(lista);
    }

    private synchronized void registro(HttpExchange exchange) throws IOException {
        Map<String, String> params = leerParametros(exchange);
        String id = params.get("IdDispositivo");
        if (id == null) {
            ultimoId++;
            id = String.valueOf(ultimoId);
            dispositivos.put(id, params.get("IdRegistro"));
            responder(exchange, true, "Dispositivo registrado", id);
        } else if (dispositivos.containsKey(id)) {
            dispositivos.put(id, params.get("IdRegistro"));
            responder(exchange, true, "Dispositivo actualizado", id);
        } else {
            responder(exchange, false, "Dispositivo desconocido", id);
        }
    }

    private synchronized void gestionNotificacionesPush(HttpExchange exchange) throws IOException {
        Map<String, String> params = leerParametros(exchange);
        String id = params.get("idUsuario");
        if (dispositivos.containsKey(id)) {
            String clave = id + "/" + params.get("notificacionId");
            List<Integer> lista = estados.get(clave);
            if (lista == null) {
                lista = new ArrayList<Integer>();
                estados.put(clave, lista);
            }
            lista.add(Integer.valueOf(params.get("status")));
            responder(exchange, true, "Estado registrado", id);
        } else {
            responder(exchange, false, "Dispositivo desconocido", id);
        }
    }

    private static Map<String, String> leerParametros(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    params.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"),
                            URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static void responder(HttpExchange exchange, boolean ok, String detalle, String idDispositivo)
            throws IOException {
        JsonObject status = new JsonObject();
        status.addProperty("statusCode", ok ? "200" : "400");
        status.addProperty("statusText", ok ? "OK" : "KO");
        status.addProperty("details", detalle);
        JsonObject respuesta = new JsonObject();
        respuesta.add("status", status);
        respuesta.addProperty("idDispositivo", idDispositivo);
        byte[] cuerpo = respuesta.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, cuerpo.length);
        OutputStream out = exchange.getResponseBody();
        out.write(cuerpo);
        out.close();
    }

    private static SSLContext crearContextoSSL() throws IOException, GeneralSecurityException {
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        InputStream in = SimServer.class.getResourceAsStream("/stubs/sim/sim-server.p12");
        try {
            almacen.load(in, CLAVE.toCharArray());
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, CLAVE.toCharArray());
        SSLContext contexto = SSLContext.getInstance("TLS");
        contexto.init(kmf.getKeyManagers(), null, null);
        return contexto;
    }
}

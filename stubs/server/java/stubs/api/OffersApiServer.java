/*
 * Stand-in for the offers REST API (not served here, the real one can't be had): the endpoints of
 * ApiService, SubscriptionApiService and HelpService on localhost, over the made-up data of
 * stubs/api/ (convocatorias.json, maestros.json, preguntas.json, ayuda.html). Searches filter,
 * order and page the offers; dates are kept as days from today, so open offers stay open;
 * subscriptions are kept in memory per user.
 */
package stubs.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OffersApiServer {

    /** TipoPlazo ids, as searches send them in "plazo". */
    private static final int ABIERTO = 1, CERRADO = 2, ULTIMA_HORA = 4;
    /** ULTIMA_HORA: the open offers published in these last days. */
    private static final int DIAS_ULTIMA_HORA = 15;
    private static final int TAMANO_PAGINA = 10;
    private static final DateTimeFormatter FECHA = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final String[] LISTAS = {"plazos", "plazo", "disposiciones", "disposicion",
            "bases", "base", "seguimientos", "seguimiento"};

    private final List<JsonObject> convocatorias = new ArrayList<>();
    private final JsonObject maestros;
    private final JsonObject preguntas;
    private final String ayuda;
    /** Descriptions by catalogue (the maestros' sections and "vias") and id. */
    private final Map<String, Map<Integer, JsonObject>> catalogos = new HashMap<>();
    /** Subscriptions by user and id: IDSUSCRIPCION, activa and the criteria sent. */
    private final Map<String, Map<Integer, JsonObject>> suscripciones = new HashMap<>();
    private int ultimaSuscripcion = 1000;
    private HttpServer server;

    public OffersApiServer() {
        JsonObject datos = leer("convocatorias.json").getAsJsonObject();
        for (JsonElement c : datos.getAsJsonArray("convocatorias")) {
            convocatorias.add(c.getAsJsonObject());
        }
        maestros = leer("maestros.json").getAsJsonObject();
        preguntas = leer("preguntas.json").getAsJsonObject();
        Reader reader = recurso("ayuda.html");
        StringBuilder sb = new StringBuilder();
        try {
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) sb.append(buf, 0, n);
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ayuda = sb.toString();
        for (Map.Entry<String, JsonElement> seccion : maestros.entrySet()) {
            catalogo(seccion.getKey(), seccion.getValue().getAsJsonObject().getAsJsonArray("registro"));
        }
        catalogo("vias", datos.getAsJsonArray("vias"));
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                int status = 200;
                JsonElement respuesta;
                try {
                    String ruta = exchange.getRequestURI().getPath();
                    respuesta = responder(ruta.substring(ruta.lastIndexOf('/') + 1),
                            parametros(exchange.getRequestURI().getRawQuery()));
                    if (respuesta == null) {
                        status = 404;
                        respuesta = error("No encontrado");
                    }
                } catch (RuntimeException e) {
                    status = 400;
                    respuesta = error(String.valueOf(e.getMessage()));
                }
                byte[] body = new Gson().toJson(respuesta).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(status, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new OffersApiServer().start(18080);
        System.out.println("Offers API stand-in on http://localhost:18080/");
    }

    /** The answer to one call, or null for an unknown path, offer or subscription (404). */
    private JsonElement responder(String ruta, Map<String, String> q) {
        switch (ruta) {
            case "getConvocatoriasEmpleoRapidav2":
            case "getConvocatoriasEmpleoAvanzadav2":
                return pagina(buscar(q, ruta.contains("Avanzada")), q);
            case "getDetalleConvocatoriav2":
                JsonObject c = convocatoria(Long.parseLong(q.get("id")));
                if (c == null) return null;
                JsonObject detalle = new JsonObject();
                detalle.add("convocatoria", detalle(c));
                return detalle;
            case "getMaestrosEmpleov2":
                return maestros;
            case "getAyudaConvocatoriav2":
                JsonObject a = new JsonObject();
                a.addProperty("ayuda", ayuda);
                return a;
            case "getPreguntasFrecuentes":
                JsonArray registro = new JsonArray();
                JsonArray deTipo = preguntas.getAsJsonArray(q.get("tipo"));
                if (deTipo != null) {
                    for (JsonElement p : deTipo) {
                        JsonObject pregunta = p.getAsJsonObject();
                        JsonObject r = new JsonObject();
                        r.add("pregunta", pregunta.get("pregunta"));
                        // The answers travel as escaped HTML.
                        r.addProperty("respuesta", pregunta.get("respuesta").getAsString()
                                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
                        registro.add(r);
                    }
                }
                JsonObject faq = new JsonObject();
                faq.add("registro", registro);
                return faq;
            case "altaSuscripcion":
                Map<Integer, JsonObject> deUsuario = suscripciones.get(q.get("usuario"));
                if (deUsuario == null) {
                    deUsuario = new LinkedHashMap<>();
                    suscripciones.put(q.get("usuario"), deUsuario);
                }
                JsonObject nueva = criterios(new JsonObject(), q);
                nueva.addProperty("IDSUSCRIPCION", ++ultimaSuscripcion);
                nueva.addProperty("activa", "S");
                deUsuario.put(ultimaSuscripcion, nueva);
                return nueva;
            default:
                break;
        }
        Map<Integer, JsonObject> deUsuario = suscripciones.get(q.get("usuario"));
        JsonObject s = deUsuario == null || q.get("idSuscripcion") == null ? null
                : deUsuario.get(Integer.valueOf(q.get("idSuscripcion")));
        switch (ruta) {
            case "activacionSuscripcion":
            case "desactivacionSuscripcion":
                if (s != null) s.addProperty("activa", ruta.startsWith("activacion") ? "S" : "N");
                return s;
            case "eliminacionSuscripcion":
                return s == null ? null : deUsuario.remove(s.get("IDSUSCRIPCION").getAsInt());
            case "edicionSuscripcion":
                if (s == null) return null;
                JsonObject editada = criterios(new JsonObject(), q);
                editada.add("IDSUSCRIPCION", s.get("IDSUSCRIPCION"));
                editada.add("activa", s.get("activa"));
                deUsuario.put(s.get("IDSUSCRIPCION").getAsInt(), editada);
                return editada;
            default:
                return null;
        }
    }

    /**
     * The offers a search finds. The simple one looks for every word of "texto" in the open
     * offers; the advanced one applies each filter sent, by deadline ("plazo") and publication.
     */
    private List<JsonObject> buscar(Map<String, String> q, boolean avanzada) {
        int plazo = avanzada ? entero(q.get("plazo"), 0) : ABIERTO;
        String criterio = q.get("fechapublicacioncriterio");
        Integer desde = "5".equals(criterio) || "6".equals(criterio) ? dias(q.get("fechapublicaciondesde")) : null;
        Integer hasta = "4".equals(criterio) || "6".equals(criterio) ? dias(q.get("fechapublicacionhasta")) : null;
        int minimoPlazas = entero(q.get("numeroplazadesde"), 0);
        List<JsonObject> encontradas = new ArrayList<>();
        for (JsonObject c : convocatorias) {
            boolean abierta = finPlazo(c) >= 0;
            int publicacion = c.get("publicacion").getAsInt();
            if ((plazo == ABIERTO || plazo == ULTIMA_HORA) && !abierta || plazo == CERRADO && abierta
                    || plazo == ULTIMA_HORA && publicacion < -DIAS_ULTIMA_HORA
                    || !coincide(c, "administracion", q.get("convocante")) || !coincide(c, "ambito", q.get("ambito"))
                    || !coincide(c, "ccaa", q.get("ccaa")) || !coincide(c, "provincia", q.get("provincia"))
                    || !coincide(c, "seleccion", q.get("seleccion")) || !coincide(c, "grupo", q.get("grupo"))
                    || !coincide(c, "via", q.get("via"))
                    || q.get("referencia") != null && !c.get("id").getAsString().contains(q.get("referencia").trim())
                    || !contiene(texto(c, "titulo") + " " + texto(c, "cuerpo"), q.get("denominacion"))
                    || !contiene(texto(c, "titulo") + " " + texto(c, "cuerpo") + " " + texto(c, "organismo") + " "
                            + texto(c, "unidad") + " " + descripcion(c, "comunidadautonoma", "ccaa") + " "
                            + descripcion(c, "provincias", "provincia") + " " + c.get("id").getAsString(), q.get("texto"))
                    || desde != null && publicacion < desde || hasta != null && publicacion > hasta
                    || c.get("plazas").getAsInt() < minimoPlazas) {
                continue;
            }
            encontradas.add(c);
        }
        return encontradas;
    }

    /** The page asked for ("pagina", "tamanopagina"), ordered by "ordenacion" (1 id, 2 title) and "orden" (1 up, 2 down). */
    private JsonObject pagina(List<JsonObject> encontradas, Map<String, String> q) {
        final boolean porTitulo = entero(q.get("ordenacion"), 1) == 2;
        final Collator collator = Collator.getInstance(new Locale("es", "ES"));
        Comparator<JsonObject> orden = new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int r = porTitulo ? collator.compare(texto(a, "titulo"), texto(b, "titulo")) : 0;
                return r != 0 ? r : Long.compare(a.get("id").getAsLong(), b.get("id").getAsLong());
            }
        };
        Collections.sort(encontradas, entero(q.get("orden"), 1) == 2 ? Collections.reverseOrder(orden) : orden);
        int registros = encontradas.size();
        int tamano = entero(q.get("tamanopagina"), TAMANO_PAGINA);
        int actual = entero(q.get("pagina"), 1);
        int inicio = Math.min((actual - 1) * tamano, registros);
        int fin = Math.min(actual * tamano, registros);
        JsonObject info = new JsonObject();
        info.addProperty("registros", registros);
        info.addProperty("paginas", (registros + tamano - 1) / tamano);
        info.addProperty("paginaactual", actual);
        info.addProperty("tamanopagina", tamano);
        info.addProperty("inicio", fin > inicio ? inicio + 1 : 0);
        info.addProperty("fin", fin);
        info.addProperty("ordenacion", porTitulo ? 2 : 1);
        info.addProperty("orden", entero(q.get("orden"), 1));
        JsonArray lista = new JsonArray();
        for (JsonObject c : encontradas.subList(inicio, fin)) {
            JsonObject r = new JsonObject();
            r.add("id", c.get("id"));
            r.addProperty("titulo", texto(c, "titulo"));
            r.addProperty("referencia", c.get("id").getAsString());
            r.addProperty("plazopresentacion", fecha(finPlazo(c)));
            r.addProperty("organismo", texto(c, "organismo"));
            r.addProperty("ambitogeografico", descripcion(c, "ambito", "ambito"));
            r.addProperty("comunidadautonoma", descripcion(c, "comunidadautonoma", "ccaa"));
            r.addProperty("provincia", descripcion(c, "provincias", "provincia"));
            r.addProperty("agid", c.get("ambito").getAsString());
            lista.add(r);
        }
        JsonObject envoltorio = new JsonObject();
        envoltorio.add("convocatoria", lista);
        JsonObject pagina = new JsonObject();
        pagina.add("info", info);
        pagina.add("convocatorias", envoltorio);
        return pagina;
    }

    /** The detail shape: the offer's fields with names and dates, and its four lists in wrappers. */
    private JsonObject detalle(JsonObject c) {
        JsonObject d = new JsonObject();
        d.add("referencia", c.get("id"));
        for (String campo : new String[]{"titulo", "descripcion", "unidad", "observaciones", "cuerpo"}) {
            d.addProperty(campo, texto(c, campo));
        }
        d.addProperty("organo", texto(c, "organismo"));
        d.addProperty("direccioninternet", texto(c, "web"));
        d.addProperty("pruebasselectivas", texto(c, "inscripcion"));
        d.addProperty("plazas", c.get("plazas").getAsString());
        d.addProperty("seleccion", descripcion(c, "seleccion", "seleccion"));
        d.addProperty("tipopersonalid", texto(c, "seleccion"));
        d.addProperty("via", descripcion(c, "vias", "via"));
        d.addProperty("titulacion", descripcion(c, "grupo", "grupo"));
        d.addProperty("grupoid", texto(c, "grupo"));
        d.addProperty("grupo", c.has("grupo") ? texto(catalogos.get("grupo").get(c.get("grupo").getAsInt()), "abreviatura") : "");
        d.addProperty("tipoplazas", descripcion(c, "tipoplazas", "tipoplazas"));
        d.addProperty("ambito", descripcion(c, "ambito", "ambito"));
        d.addProperty("ambitogeografico", descripcion(c, "ambito", "ambito"));
        d.addProperty("agid", texto(c, "ambito"));
        d.addProperty("ambitogeograficoid", texto(c, "ambito"));
        d.addProperty("comunidadautonoma", descripcion(c, "comunidadautonoma", "ccaa"));
        d.addProperty("ccaa", descripcion(c, "comunidadautonoma", "ccaa"));
        d.addProperty("ccaaconvocante", descripcion(c, "comunidadautonoma", "ccaa"));
        d.addProperty("comunidadid", texto(c, "ccaa"));
        d.addProperty("provincia", descripcion(c, "provincias", "provincia"));
        d.addProperty("provinciaconvocante", descripcion(c, "provincias", "provincia"));
        d.addProperty("provinciaId", texto(c, "provincia"));
        d.addProperty("administracionconvocanteid", texto(c, "administracion"));
        d.addProperty("diariopublicacion", texto(c, "diario"));
        d.addProperty("fechapublicacion", fecha(c.get("publicacion").getAsInt()));
        d.addProperty("plazo", fecha(finPlazo(c)));
        for (int i = 0; i < LISTAS.length; i += 2) {
            JsonArray lista = new JsonArray();
            if (c.has(LISTAS[i])) {
                for (JsonElement e : c.getAsJsonArray(LISTAS[i])) {
                    // Date members hold days from today.
                    JsonObject copia = new JsonObject();
                    for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                        if (m.getKey().startsWith("fecha")) copia.addProperty(m.getKey(), fecha(m.getValue().getAsInt()));
                        else copia.add(m.getKey(), m.getValue());
                    }
                    lista.add(copia);
                }
            }
            JsonObject envoltorio = new JsonObject();
            envoltorio.add(LISTAS[i + 1], lista);
            d.add(LISTAS[i], envoltorio);
        }
        return d;
    }

    private JsonObject convocatoria(long id) {
        for (JsonObject c : convocatorias) {
            if (c.get("id").getAsLong() == id) return c;
        }
        return null;
    }

    /** Days from today to the end of the first plazo (the application deadline). */
    private static int finPlazo(JsonObject c) {
        return c.getAsJsonArray("plazos").get(0).getAsJsonObject().get("fechafin").getAsInt();
    }

    private static String fecha(int dias) {
        return LocalDate.now().plusDays(dias).format(FECHA);
    }

    private static Integer dias(String fecha) {
        return fecha == null ? null : (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(fecha, FECHA));
    }

    private static int entero(String valor, int porDefecto) {
        return valor == null || valor.trim().isEmpty() ? porDefecto : Integer.parseInt(valor.trim());
    }

    private static String texto(JsonObject o, String campo) {
        return o.has(campo) ? o.get(campo).getAsString() : "";
    }

    /** A filter by id: met when it is not sent or the offer has that id. */
    private static boolean coincide(JsonObject c, String campo, String id) {
        return id == null || c.has(campo) && c.get(campo).getAsString().equals(id.trim());
    }

    /** Every word of the searched text is in the offer's text, ignoring case and accents. */
    private static boolean contiene(String textoOferta, String buscado) {
        if (buscado == null) return true;
        String donde = normalizar(textoOferta);
        for (String palabra : normalizar(buscado).split("[^\\p{Alnum}]+")) {
            if (!palabra.isEmpty() && !donde.contains(palabra)) return false;
        }
        return true;
    }

    private static String normalizar(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    private String descripcion(JsonObject c, String catalogo, String campo) {
        return c.has(campo) ? texto(catalogos.get(catalogo).get(c.get(campo).getAsInt()), "descripcion") : "";
    }

    private void catalogo(String nombre, JsonArray registros) {
        Map<Integer, JsonObject> porId = new HashMap<>();
        for (JsonElement r : registros) {
            porId.put(r.getAsJsonObject().get("id").getAsInt(), r.getAsJsonObject());
        }
        catalogos.put(nombre, porId);
    }

    /** The subscription's criteria: every parameter sent but the user. */
    private static JsonObject criterios(JsonObject s, Map<String, String> q) {
        for (Map.Entry<String, String> p : q.entrySet()) {
            if (!p.getKey().equals("usuario") && !p.getKey().equals("idSuscripcion")) s.addProperty(p.getKey(), p.getValue());
        }
        return s;
    }

    private static JsonObject error(String mensaje) {
        JsonObject e = new JsonObject();
        e.addProperty("error", mensaje);
        return e;
    }

    private static Map<String, String> parametros(String query) {
        Map<String, String> q = new HashMap<>();
        if (query == null) return q;
        try {
            for (String par : query.split("&")) {
                int igual = par.indexOf('=');
                if (igual > 0) {
                    q.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
                }
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return q;
    }

    private static Reader recurso(String nombre) {
        return new InputStreamReader(OffersApiServer.class.getResourceAsStream("/stubs/api/" + nombre), StandardCharsets.UTF_8);
    }

    private static JsonElement leer(String nombre) {
        return new JsonParser().parse(recurso(nombre));
    }
}

/*
 * Builds a Maestro from a response holding six catalogs under the keys seleccion, grupo,
 * tipoplazas, ambito, comunidadautonoma and provincias. Each key holds a wrapper object whose
 * registro member is the array. Each array is mapped into a list and set on an initially empty
 * Maestro, so the response must carry all six keys.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import es.rendanex.android.empleo.models.Ambito;
import es.rendanex.android.empleo.models.ComunidadAutonoma;
import es.rendanex.android.empleo.models.Grupo;
import es.rendanex.android.empleo.models.Maestro;
import es.rendanex.android.empleo.models.Provincia;
import es.rendanex.android.empleo.models.TipoPersonal;
import es.rendanex.android.empleo.models.TipoPlazas;

import java.lang.reflect.Type;
import java.util.Arrays;

public class DeserializerMaestro implements JsonDeserializer<Maestro> {

    @Override
    public Maestro deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        JsonObject content = json.getAsJsonObject();
        // One Gson instance is reused for all six catalogs. Having no registered adapters, it maps
        // each element by field name and never consults the context argument.
        Gson gson = new Gson();
        Maestro maestro = new Maestro();

        //Obtener el elemento seleccion
        JsonElement tiposPersonal = content.getAsJsonObject("seleccion").get("registro");
        // If a catalog key is absent, getAsJsonObject returns null and get throws
        // NullPointerException. If registro is a single object rather than an array, Gson throws
        // JsonSyntaxException. Each resulting list is fixed-size.
        maestro.setTiposPersonal(Arrays.asList(gson.fromJson(tiposPersonal, TipoPersonal[].class)));

        //Obtener el elemento grupo
        JsonElement grupos = content.getAsJsonObject("grupo").get("registro");
        maestro.setGrupos(Arrays.asList(gson.fromJson(grupos, Grupo[].class)));

        //Obtener el elemento tipoplazas
        JsonElement tiposPlaza = content.getAsJsonObject("tipoplazas").get("registro");
        maestro.setTiposPlaza(Arrays.asList(gson.fromJson(tiposPlaza, TipoPlazas[].class)));

        //Obtener el elemento ambito
        JsonElement ambitos = content.getAsJsonObject("ambito").get("registro");
        maestro.setAmbitos(Arrays.asList(gson.fromJson(ambitos, Ambito[].class)));

        //Obtener el elemento comunidadautonoma
        JsonElement comunidades = content.getAsJsonObject("comunidadautonoma").get("registro");
        maestro.setComunidadesAutonomas(Arrays.asList(gson.fromJson(comunidades, ComunidadAutonoma[].class)));

        //Obtener el elemento provincias
        JsonElement provincias = content.getAsJsonObject("provincias").get("registro");
        maestro.setProvincias(Arrays.asList(gson.fromJson(provincias, Provincia[].class)));

        return maestro;
    }
}

/*
 * Maps the array under a response's registro key to a list of PreguntaFrecuente.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import es.rendanex.android.empleo.models.PreguntaFrecuente;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class DeserializerPreguntasFrecuentes implements JsonDeserializer<List<PreguntaFrecuente>> {

    @Override
    public List<PreguntaFrecuente> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        //Obtener el elemento registro
        JsonArray results = json.getAsJsonObject().getAsJsonArray("registro");

        // registro must be present and must be an array. getAsJsonArray throws ClassCastException
        // for another JSON type. A missing key gives null, and Arrays.asList then throws
        // NullPointerException. The returned list is fixed-size.
        List<PreguntaFrecuente> listPreguntas = Arrays.asList(new Gson().fromJson(results, PreguntaFrecuente[].class));


        return listPreguntas;
    }
}

/*
 * Builds a page of Convocatoria results in two passes. The whole response is first mapped to the
 * requested Page type, then the array under convocatorias.convocatoria is mapped on its own and
 * set as the page's results.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.Page;

import java.lang.reflect.Type;
import java.util.Arrays;

public class DeserializerPageConvocatorias implements JsonDeserializer<Page<Convocatoria>> {

    @Override
    public Page<Convocatoria> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        //Obtener el contenido "content" con los datos de la respuesta
        JsonObject content = json.getAsJsonObject();

        // typeOfT carries the generic Page<Convocatoria> type, so page-level fields are filled
        // here. A new Gson is used, so this deserializer is not re-entered and the array items are
        // mapped by field name.
        Page<Convocatoria> page = new Gson().fromJson(json, typeOfT);

        //Obtener el elemento convocatoria
        JsonElement results = content.getAsJsonObject("convocatorias").get("convocatoria");

        page.setResults(Arrays.asList(new Gson().fromJson(results, Convocatoria[].class)));

        return page;
    }
}

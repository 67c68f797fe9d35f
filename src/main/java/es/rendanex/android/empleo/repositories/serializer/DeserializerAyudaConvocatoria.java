/*
 * Pulls the value under the ayuda key from a JSON object and returns it as the whole result.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class DeserializerAyudaConvocatoria implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        JsonObject content = json.getAsJsonObject();

        // A missing key yields null, which Gson turns into a null result. A numeric or boolean
        // value comes back as its text.
        JsonElement results = content.getAsJsonPrimitive("ayuda");
        String ayudaConvocatoria = new Gson().fromJson(results, String.class);

        return ayudaConvocatoria;
    }
}

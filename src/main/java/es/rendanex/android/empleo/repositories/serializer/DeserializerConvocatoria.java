/*
 * Unwraps the object held under the convocatoria key and maps it to the requested type.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import es.rendanex.android.empleo.models.Convocatoria;

import java.lang.reflect.Type;

public class DeserializerConvocatoria implements JsonDeserializer<Convocatoria> {

    @Override
    public Convocatoria deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        JsonElement detalleConvocatoria = json.getAsJsonObject().getAsJsonObject("convocatoria");

        // A fresh Gson has no adapters registered, so this call does not re-enter this
        // deserializer, and nested fields get plain field-name mapping.
        return new Gson().fromJson(detalleConvocatoria, typeOfT);

    }
}

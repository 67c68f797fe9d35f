/*
 * Builds a Subscription by hand from two optional keys, IDSUSCRIPCION and activa, and leaves any
 * field whose key is absent unset.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import es.rendanex.android.empleo.models.Subscription;

import java.lang.reflect.Type;

public class DeserializerSuscripcion implements JsonDeserializer<Subscription> {

    @Override
    public Subscription deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        JsonObject content = json.getAsJsonObject();

        Subscription subscription = new Subscription();

        if (content.get("IDSUSCRIPCION") != null) {
            // getAsInt accepts either a number or numeric text, so 42 and "42" both give id 42.
            subscription.setId(content.get("IDSUSCRIPCION").getAsInt());
        }

        if (content.get("activa")!= null) {

            // Only N, in either case, gives inactive. Any other text, such as S or an empty
            // string, counts as active.
            if ("N".equalsIgnoreCase(content.get("activa").getAsString())){
                subscription.setActiva(false);
            }else{
                subscription.setActiva(true);
            }
        }

        return subscription;

    }
}

/*
 * Turns a detail response into a ConvocatoriaDetalle. The object under the convocatoria key is
 * first mapped by field name with a plain Gson. Four lists are then mapped separately from their
 * wrapper objects: plazos.plazo, disposiciones.disposicion, bases.base and
 * seguimientos.seguimiento. Each list is set on the result. Every Gson here is new and has no
 * registered adapters, so the context argument is ignored and no custom deserializer runs on
 * nested values.
 */
package es.rendanex.android.empleo.repositories.serializer;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import es.rendanex.android.empleo.models.Base;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;
import es.rendanex.android.empleo.models.Disposicion;
import es.rendanex.android.empleo.models.Plazo;
import es.rendanex.android.empleo.models.Seguimiento;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;

public class DeserializedConvocatoriaDetalle implements JsonDeserializer<ConvocatoriaDetalle> {

    @Override
    public ConvocatoriaDetalle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException{

        //Obtener el elemento convocatoria
        JsonElement results = json.getAsJsonObject().getAsJsonObject("convocatoria");

        // The base object is mapped first and the lists are set afterwards, so the setters replace
        // whatever the default mapping produced for those four fields.
        ConvocatoriaDetalle conv = new Gson().fromJson(results, ConvocatoriaDetalle.class);

        JsonObject contetConvocatoria = results.getAsJsonObject();

        //Obtener el elemento plazo
        JsonElement resultsPlazo = contetConvocatoria.getAsJsonObject("plazos").get("plazo");
        // Each wrapper key must be present and its inner value must be a JSON array. A missing
        // wrapper gives null, and the chained get then throws NullPointerException. Arrays.asList
        // yields a fixed-size list, so adding to it later throws UnsupportedOperationException.
        List<Plazo> listPlazo = Arrays.asList(new Gson().fromJson(resultsPlazo, Plazo[].class));
        conv.setListadoPlazos(listPlazo);

        //Obtener el elemento disposiciones
        JsonElement resultsDisposiciones = contetConvocatoria.getAsJsonObject("disposiciones").get("disposicion");
        List<Disposicion> listDisposiciones = Arrays.asList(new Gson().fromJson(resultsDisposiciones, Disposicion[].class));
        conv.setListadoDisposiciones(listDisposiciones);

        //Obtener el elemento bases
        JsonElement resultsBases = contetConvocatoria.getAsJsonObject("bases").get("base");
        List<Base> listBases = Arrays.asList(new Gson().fromJson(resultsBases, Base[].class));
        conv.setListadoBases(listBases);

        //Obtener el elemento seguimiento
        JsonElement resultsSeguimiento = contetConvocatoria.getAsJsonObject("seguimientos").get("seguimiento");
        List<Seguimiento> listSeguimientos = Arrays.asList(new Gson().fromJson(resultsSeguimiento, Seguimiento[].class));
        conv.setListadoSeguimiento(listSeguimientos);


        return conv;
    }
}

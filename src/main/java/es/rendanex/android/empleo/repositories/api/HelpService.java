package es.rendanex.android.empleo.repositories.api;

import es.rendanex.android.empleo.models.PreguntaFrecuente;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Servicios REST para acceso a la ayuda y a las preguntas frecuentes.
 */
public interface HelpService {

    /**
     * The help content arrives as one string body.
     */
    @GET("getAyudaConvocatoriav2")
    Call<String> getAyudaConvocatoria();

    /**
     * The returned questions depend on the tipo query value.
     */
    @GET("getPreguntasFrecuentes")
    Call<List<PreguntaFrecuente>> getPreguntasFrecuentes(@Query("tipo") int tipo);

}

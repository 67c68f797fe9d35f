/*
 * Retrofit interface for the job-call endpoints: two searches, the detail of one call, and the
 * master data. Each method returns a Call that the caller must enqueue or execute. Null @Query
 * arguments are left out of the URL by Retrofit.
 */
package es.rendanex.android.empleo.repositories.api;

import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;
import es.rendanex.android.empleo.models.Maestro;
import es.rendanex.android.empleo.models.Page;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Servicios REST para acceso a código, convocatorias, etc..
 */
public interface ApiService {

    /**
     * Paging and sort arguments go alongside every entry of searchParams, such as the map built by
     * BusquedaQueryParamsAdapter, in the same query string.
     */
    @GET("getConvocatoriasEmpleoAvanzadav2")
    Call<Page<Convocatoria>> advancedSearch(
            @Query("tamanopagina") Integer pageSize,
            @Query("pagina") Integer page,
            @Query("ordenacion") Integer sort,
            @Query("orden") Integer order,
            @QueryMap Map<String, String> searchParams);

    /**
     * Same paging and sort arguments as the advanced search, but the filter is a single free-text
     * value.
     */
    @GET("getConvocatoriasEmpleoRapidav2")
    Call<Page<Convocatoria>> simpleSearch(
            @Query("tamanopagina") Integer pageSize,
            @Query("pagina") Integer page,
            @Query("ordenacion") Integer sort,
            @Query("orden") Integer order,
            @Query("texto") String textSearch);

    /**
     * Fetches the full record of one call by its id.
     */
    @GET("getDetalleConvocatoriav2")
    Call<ConvocatoriaDetalle> getConvocatoriaDetalle(@Query("id") Long id);

    @GET("getMaestrosEmpleov2")
    Call<Maestro> getMaestros();

}

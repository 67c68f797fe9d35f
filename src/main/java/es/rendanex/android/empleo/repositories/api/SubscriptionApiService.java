/*
 * Retrofit interface for creating, activating, deactivating, deleting and editing subscriptions.
 * Each call is a POST whose data travels entirely as query parameters, and each returns the
 * resulting Subscription. Every call identifies the user by the usuario parameter.
 */
package es.rendanex.android.empleo.repositories.api;

import es.rendanex.android.empleo.models.Subscription;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Servicios REST para gestión de suscripciones de convocatorias.
 */
public interface SubscriptionApiService {

    /**
     * The search filters come from searchParams, such as the map built by
     * SuscripcionQueryParamsAdapter, and go alongside the user and subscription name.
     */
    @POST("altaSuscripcion")
    Call<Subscription> createSubscription(@Query("usuario") String userId,
                                          @Query("nombreSuscripcion") String subscriptionName,
                                          @QueryMap Map<String, String> searchParams);

    /**
     * Activation and deactivation take the subscription id as an Integer.
     */
    @POST("activacionSuscripcion")
    Call<Subscription> activateSubscription(@Query("usuario") String userId,
                                            @Query("idSuscripcion") Integer subscriptionId);

    @POST("desactivacionSuscripcion")
    Call<Subscription> deactivateSubscription(@Query("usuario") String userId,
                                            @Query("idSuscripcion") Integer subscriptionId);

    /**
     * Deletion and editing take the subscription id as a String instead.
     */
    @POST("eliminacionSuscripcion")
    Call<Subscription> deleteSubscription(@Query("usuario") String userId,
                                              @Query("idSuscripcion") String subscriptionId);

    /**
     * Editing sends the subscription id together with the full new set of search filters.
     */
    @POST("edicionSuscripcion")
    Call<Subscription> editSubscription(@Query("usuario") String userId,
                                            @Query("idSuscripcion") String subcriptionId,
                                            @QueryMap Map<String, String> searchParams);

}

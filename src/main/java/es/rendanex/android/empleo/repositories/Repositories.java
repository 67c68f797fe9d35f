/*
 * Assembles the data layer once per process and hands out repositories that share the same
 * collaborators. The constructor builds a Gson with custom deserializers and a Retrofit client
 * that uses it. It then creates the database helper, the event bus wrapper and the
 * preference-backed search cache, and passes them into four repository implementations. The
 * convocatoria and busqueda repositories get the same DbHelper, bus and cache. Those two getters
 * reread the SIM user from preferences on each call before returning the shared repository.
 */
package es.rendanex.android.empleo.repositories;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import es.rendanex.android.empleo.common.PreferencesManager;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;
import es.rendanex.android.empleo.models.Maestro;
import es.rendanex.android.empleo.models.Page;
import es.rendanex.android.empleo.models.PreguntaFrecuente;
import es.rendanex.android.empleo.models.Subscription;
import es.rendanex.android.empleo.repositories.api.ApiService;
import es.rendanex.android.empleo.repositories.api.HelpService;
import es.rendanex.android.empleo.repositories.api.SubscriptionApiService;
import es.rendanex.android.empleo.repositories.cache.PreferenceCacheBusqueda;
import es.rendanex.android.empleo.repositories.db.DbHelper;
import es.rendanex.android.empleo.repositories.impl.BusquedaDefaultRepository;
import es.rendanex.android.empleo.repositories.impl.ConvocatoriaDefaultRepository;
import es.rendanex.android.empleo.repositories.impl.EventBusApi;
import es.rendanex.android.empleo.repositories.impl.HelpDefaultRepository;
import es.rendanex.android.empleo.repositories.impl.MaestroDefaultRepository;
import es.rendanex.android.empleo.repositories.serializer.DeserializedConvocatoriaDetalle;
import es.rendanex.android.empleo.repositories.serializer.DeserializerAyudaConvocatoria;
import es.rendanex.android.empleo.repositories.serializer.DeserializerConvocatoria;
import es.rendanex.android.empleo.repositories.serializer.DeserializerMaestro;
import es.rendanex.android.empleo.repositories.serializer.DeserializerPageConvocatorias;
import es.rendanex.android.empleo.repositories.serializer.DeserializerPreguntasFrecuentes;
import es.rendanex.android.empleo.repositories.serializer.DeserializerSuscripcion;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the data layer once: the REST client, the local database, the event bus and the search
 * cache, and hands out the repositories over them. The REST API's base URL is the setting
 * "empleo.api.url".
 */
public class Repositories {

    /**
     * Created lazily and only inside the synchronized getInstance, so concurrent first calls build
     * it once.
     */
    private static Repositories instance;

    /**
     * Always the application context, because getInstance passes getApplicationContext.
     */
    private Context context;
    private HelpRepository helpRepository;
    private MaestroRepository maestroRepository;
    /**
     * Typed as the implementation: the getter calls setSimUser on it and then returns it as
     * ConvocatoriaRepository.
     */
    private ConvocatoriaDefaultRepository convocatoriaRepository;
    private BusquedaDefaultRepository busquedaRepository;

    private Repositories(Context context) {
        this.context = context;

        // Each deserializer is registered for the type its service methods return. The one for
        // String reads the help text.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(new TypeToken<Page<Convocatoria>>() {}.getType(), new DeserializerPageConvocatorias())
                .registerTypeAdapter(ConvocatoriaDetalle.class, new DeserializedConvocatoriaDetalle())
                .registerTypeAdapter(Convocatoria.class, new DeserializerConvocatoria())
                .registerTypeAdapter(Maestro.class, new DeserializerMaestro())
                .registerTypeAdapter(new TypeToken<List<PreguntaFrecuente>>() {}.getType(), new DeserializerPreguntasFrecuentes())
                .registerTypeAdapter(Subscription.class, new DeserializerSuscripcion())
                .registerTypeAdapter(String.class, new DeserializerAyudaConvocatoria())
                .create();

        // The property is read only while the instance is built, so setting it later has no
        // effect. Retrofit rejects a base URL with a path that does not end in "/".
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("empleo.api.url", "https://api.example/empleo/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // Both service interfaces come from the one Retrofit client, so the deserializers
        // registered above apply to every call.
        ApiService apiService = retrofit.create(ApiService.class);
        SubscriptionApiService subscriptionApiService = retrofit.create(SubscriptionApiService.class);

        // One DbHelper, bus and cache are created here and shared, so the convocatoria and
        // busqueda repositories work on the same database, bus and cache.
        DbHelper dbHelper = new DbHelper(context);
        BusApi busApi = new EventBusApi();
        // The maestro repository gets these raw preferences, while the others go through the cache
        // that wraps the same preferences file.
        SharedPreferences prefs = context.getSharedPreferences(PreferencesManager.PREFERENCES_KEY, Context.MODE_PRIVATE);
        PreferenceCacheBusqueda cacheBusqueda = new PreferenceCacheBusqueda(prefs);

        // HelpService is created straight from the same Retrofit client, so it also uses the
        // registered deserializers.
        helpRepository = new HelpDefaultRepository(retrofit.create(HelpService.class), busApi);
        maestroRepository = new MaestroDefaultRepository(apiService, prefs, busApi);
        convocatoriaRepository = new ConvocatoriaDefaultRepository(apiService, subscriptionApiService, dbHelper, busApi, cacheBusqueda);
        busquedaRepository = new BusquedaDefaultRepository(dbHelper, busApi, subscriptionApiService, cacheBusqueda);
    }

    /**
     * The first call builds the instance over the application context; later calls return it.
     */
    public static synchronized Repositories getInstance(Context context) {
        // Only the first caller's context is used; later calls ignore the argument.
        if (instance == null) {
            // The application context lives as long as the process, so the static instance never
            // holds on to the caller's activity.
            instance = new Repositories(context.getApplicationContext());
        }
        return instance;
    }

    public HelpRepository getHelpRepository() {
        return helpRepository;
    }

    public MaestroRepository getMaestroRepository() {
        return maestroRepository;
    }

    /**
     * The SIM device id, once registration has stored it, is the user of the subscription calls.
     */
    public ConvocatoriaRepository getConvocatoriaRepository() {
        // Read on every call, so a device id stored after startup is applied by the next call.
        // When it is null, the repository keeps whatever user it was given before.
        String simUser = PreferencesManager.getInstance(context).getStoreIDSIM();
        if (simUser != null) convocatoriaRepository.setSimUser(simUser);
        return convocatoriaRepository;
    }

    public BusquedaRepository getBusquedaRepository() {
        // Same refresh as in getConvocatoriaRepository, applied to the shared busqueda repository.
        String simUser = PreferencesManager.getInstance(context).getStoreIDSIM();
        if (simUser != null) busquedaRepository.setSimUser(simUser);
        return busquedaRepository;
    }
}

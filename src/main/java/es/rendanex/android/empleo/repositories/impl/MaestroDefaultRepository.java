/*
 * Loads master data using a cache-then-network pattern. A JSON copy kept in shared preferences is
 * posted first. The server is then queried, and the fresh result is written back to preferences
 * and posted too. One call can therefore produce two MaestroFetchedEvent posts, with the cached
 * one first.
 */
package es.rendanex.android.empleo.repositories.impl;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import es.rendanex.android.empleo.events.MaestroFetchedEvent;
import es.rendanex.android.empleo.models.Maestro;
import es.rendanex.android.empleo.repositories.BusApi;
import es.rendanex.android.empleo.repositories.MaestroRepository;
import es.rendanex.android.empleo.repositories.api.ApiService;
import es.rendanex.android.empleo.repositories.api.DefaultCallback;

import retrofit2.Call;
import retrofit2.Response;

public class MaestroDefaultRepository implements MaestroRepository {

    private ApiService apiService;
    private SharedPreferences prefs;
    private BusApi busApi;

    public MaestroDefaultRepository(ApiService apiService, SharedPreferences prefs, BusApi busApi){
        this.apiService= apiService;
        this.prefs = prefs;
        this.busApi = busApi;
    }

    @Override
    public void fetchDataMaestros() {
        String cachedMaestro = prefs.getString("pref_cached_maestro", null);
        // A missing or empty cached string skips the immediate post, so with nothing cached only
        // the network result is posted.
        if(cachedMaestro != null && !cachedMaestro.isEmpty()){
            Maestro cached = new Gson().fromJson(cachedMaestro, Maestro.class);
            MaestroFetchedEvent event = new MaestroFetchedEvent(cached);
            busApi.post(event);
        }

        Call<Maestro> call = apiService.getMaestros();
        call.enqueue(new DefaultCallback<Maestro>(busApi) {
            @Override
            public void onSucess(Response<Maestro> response) {
                Maestro maestro = response.body();
                String maestroJson = new Gson().toJson(maestro);
                // apply() writes the preferences asynchronously, and the event is posted without
                // waiting for the write.
                prefs.edit()
                    .putString("pref_cached_maestro", maestroJson)
                    .apply();

                MaestroFetchedEvent event = new MaestroFetchedEvent(maestro);
                busApi.post(event);
            }
        });
    }
}

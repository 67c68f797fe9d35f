/*
 * Fetches help content, namely frequently asked questions of a given type and the job-call help
 * text, through asynchronous Retrofit calls. Each response body is delivered by posting an event
 * on the bus rather than being returned. Both methods return immediately, and results arrive later
 * in the success callbacks.
 */
package es.rendanex.android.empleo.repositories.impl;

import android.util.Log;

import es.rendanex.android.empleo.LogUtils;
import es.rendanex.android.empleo.events.AyudaConvocatoriaFetchedEvent;
import es.rendanex.android.empleo.events.PreguntasFrecuentesFetchedEvent;
import es.rendanex.android.empleo.models.PreguntaFrecuente;
import es.rendanex.android.empleo.repositories.BusApi;
import es.rendanex.android.empleo.repositories.HelpRepository;
import es.rendanex.android.empleo.repositories.api.DefaultCallback;
import es.rendanex.android.empleo.repositories.api.HelpService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HelpDefaultRepository implements HelpRepository {

    HelpService apiService;
    BusApi busApi;
    private final String LOG_TAG = LogUtils.makeLogTag(this.getClass());

    public HelpDefaultRepository(HelpService apiService, BusApi busApi){
        this.apiService= apiService;
        this.busApi = busApi;
    }

    @Override
    public void fetchAll(int tipo) {
        // tipo is passed to the service unchanged, and the list is posted as
        // PreguntasFrecuentesFetchedEvent in the success callback.
        Call<List<PreguntaFrecuente>> call = apiService.getPreguntasFrecuentes(tipo);
        call.enqueue(new DefaultCallback<List<PreguntaFrecuente>>(busApi) {
            @Override
            public void onSucess(Response<List<PreguntaFrecuente>> response) {
                Log.w("minhac_ConvocatoriaRem", "Preguntas: " + response.body());
                List<PreguntaFrecuente> listadoPreguntas = response.body();
                busApi.post(new PreguntasFrecuentesFetchedEvent(listadoPreguntas));
            }
        });
    }

    @Override
    public void fetchInfo() {
        // The help text arrives as a String body and is posted unchanged in
        // AyudaConvocatoriaFetchedEvent.
        Call<String> call = apiService.getAyudaConvocatoria();
        call.enqueue(new DefaultCallback<String>(busApi) {
            @Override
            public void onSucess(Response<String> response) {
                String ayudaConvocatoria = response.body();
                busApi.post(new AyudaConvocatoriaFetchedEvent(ayudaConvocatoria));
            }
        });
    }
}

/*
 * Base Retrofit callback with no retries. A successful response is handed to the subclass through
 * onSucess. Any error code or transport failure is logged and becomes a single
 * OperationFailedEvent posted on the BusApi.
 */
package es.rendanex.android.empleo.repositories.api;

import es.rendanex.android.empleo.LogUtils;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.repositories.BusApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clase para gestionar los errores de acceso a las llamadas al API.
 *
 */
public abstract class DefaultCallback<T> implements Callback<T> {

    private final String LOG_TAG = LogUtils.makeLogTag(getClass());
    private BusApi busApi;

    public DefaultCallback(BusApi busApi) {
        this.busApi = busApi;
    }

    @Override
    public void onResponse(final Call<T> call, Response<T> response) {
        // Every non-success code, 404 included, is handled the same way, unlike CallbackWithRetry.
        if (response.isSuccess()) {
            onSucess(response);
        } else {
            LogUtils.LOGW(LOG_TAG, "response error code " + response.code());

            busApi.post(new OperationFailedEvent());
        }
    }

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        LogUtils.LOGW(LOG_TAG, "failure calling API", t);
        busApi.post(new OperationFailedEvent());
    }

    /**
     * Subclasses read the body here; it runs only when the response was successful.
     */
    public abstract void onSucess(Response<T> response);

}

/*
 * Base Retrofit callback that retries failed calls with growing delays before giving up. A
 * successful response goes to the subclass through onSucess. A 404 posts an OperationFailedEvent
 * at once. Other error codes and transport failures schedule a cloned call on a shared scheduler,
 * passing this same callback. Because of that, the retry count and delay carry over between
 * attempts of one request.
 */
package es.rendanex.android.empleo.repositories.api;

import es.rendanex.android.empleo.LogUtils;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.repositories.BusApi;

import java.net.HttpURLConnection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clase para gestionar los errores de acceso a las llamadas al API mediante un número de reintentos.
 *
 */
public abstract class CallbackWithRetry<T> implements Callback<T> {

    /**
     * getClass() gives the concrete subclass, so log lines carry its name.
     */
    private final String LOG_TAG = LogUtils.makeLogTag(getClass());
    /**
     * Per-instance budget of retries; with the post-decrement check below it allows exactly five.
     */
    private int retryCount = 5;
    /**
     * Delay in seconds before the next retry.
     */
    private int timeout = 1;
    private BusApi busApi;
    /**
     * One single-thread scheduler, shared by every callback, runs the delayed retries.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    public CallbackWithRetry(BusApi busApi) {
        this.busApi = busApi;
    }

    @Override
    public void onResponse(final Call<T> call, Response<T> response) {
        // A 404 is treated as final and not retried.
        if (response.isSuccess()) {
            onSucess(response);
        } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
            busApi.post(new OperationFailedEvent());
        } else {
            LogUtils.LOGW(LOG_TAG, "response error code " + response.code());
            retry(call, this);
        }
    }

    @Override
    public void onFailure(final Call<T> call, Throwable t) {
        LogUtils.LOGW(LOG_TAG, "failure calling API", t);
        retry(call, this);
    }

    private void retry(final Call<T> call, final CallbackWithRetry<T> callback) {

        // Trace: failures at counts 5, 4, 3, 2 and 1 schedule retries after 1, 2, 4, 8 and 16
        // seconds. The next failure finds 0 and posts the failure event.
        if (retryCount-- > 0) {
            LogUtils.LOGD(LOG_TAG, "Retrying... (" + retryCount + " left out of 5)");
            scheduler.schedule(new Runnable() {
                @Override
                public void run() {
                    // A Retrofit Call can run only once, so each retry runs a fresh clone of the
                    // original request.
                    call.clone().enqueue(callback);
                }
            }, timeout, TimeUnit.SECONDS);

            timeout *= 2; // espera exponencial entre reintentos: 1, 2, 4... segundos
        } else {
            busApi.post(new OperationFailedEvent());
        }

    }

    /**
     * Called only for successful responses, possibly after one or more retries.
     */
    public abstract void onSucess(Response<T> response);

}

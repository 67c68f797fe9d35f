/*
 * Implements the job-call repository with asynchronous Retrofit calls to the search and
 * subscription services, and delivers results by posting events on the bus instead of returning
 * them. Search results are checked against the local database, which flags stored items as saved,
 * and cacheable searches are added to the search cache after a successful response. Subscribing
 * saves the item with its subscription locally. Unsubscribing removes the local row, first
 * deleting the subscription remotely when one exists. Activation and deactivation change the
 * subscription flag only in the success callback, then persist the item and post an update event.
 */
package es.rendanex.android.empleo.repositories.impl;

import android.util.Log;

import es.rendanex.android.empleo.LogUtils;
import es.rendanex.android.empleo.events.ConvocatoriaFetchedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaRemovedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaSavedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaUpdatedEvent;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEvent;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEventHome;
import es.rendanex.android.empleo.events.SavedConvocatoriasFetchedEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.ConvocatoriaDetalle;
import es.rendanex.android.empleo.models.Page;
import es.rendanex.android.empleo.models.PageInfo;
import es.rendanex.android.empleo.models.Subscription;
import es.rendanex.android.empleo.models.TipoPlazo;
import es.rendanex.android.empleo.repositories.BusApi;
import es.rendanex.android.empleo.repositories.ConvocatoriaRepository;
import es.rendanex.android.empleo.repositories.adapters.BusquedaQueryParamsAdapter;
import es.rendanex.android.empleo.repositories.api.ApiService;
import es.rendanex.android.empleo.repositories.api.CallbackWithRetry;
import es.rendanex.android.empleo.repositories.api.DefaultCallback;
import es.rendanex.android.empleo.repositories.api.SubscriptionApiService;
import es.rendanex.android.empleo.repositories.cache.CacheBusqueda;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ConvocatoriaDefaultRepository implements ConvocatoriaRepository {

    /**
     * Sort-field codes accepted for ordenacion; any other value in PageInfo falls back to
     * IDENTIFICADOR.
     */
    public static final int IDENTIFICADOR = 1;
    public static final int TITULO = 2;
    /**
     * Sort-direction codes accepted for orden; any other value falls back to ASCENDENTE.
     */
    public static final int ASCENDENTE = 1;
    public static final int DESCENDENTE = 2;
    private final String LOG_TAG = LogUtils.makeLogTag(this.getClass());

    /**
     * User identifier sent as the first argument of all four subscription-service calls;
     * setSimUser replaces it for later calls.
     */
    private String simUser = "altaSOAP";

    ApiService apiService;
    SubscriptionApiService subscriptionApiService;
    private DbHelper dbHelper;
    BusApi busApi;
    private CacheBusqueda cacheBusqueda;


    /**
     * dbHelper flags and stores saved items, busApi carries all results, and cacheBusqueda records
     * cacheable searches.
     */
    public ConvocatoriaDefaultRepository(ApiService apiService, SubscriptionApiService subscriptionApiService,
                                         DbHelper dbHelper, BusApi busApi, CacheBusqueda cacheBusqueda) {
        this.apiService = apiService;
        this.subscriptionApiService= subscriptionApiService;
        this.dbHelper = dbHelper;
        this.busApi = busApi;
        this.cacheBusqueda = cacheBusqueda;
    }

    public void setSimUser(String simUser) {
        this.simUser = simUser;
    }

    /**
     * Pagination is built only when both arguments are non-null; fetchAll(20, null) passes a null
     * PageInfo, so performSearch sends all four paging and sort parameters as null.
     */
    @Override
    public void fetchAll(Integer pageSize, Integer pageNumber){

        PageInfo pageInfo = null;
        if(pageNumber != null && pageSize != null){
            pageInfo = new PageInfo(pageNumber, pageSize);
        }

        // Routed through performSearch, so the page arrives as ConvocatoriasPageFetchedEvent.
        Busqueda busqueda = new Busqueda(null);
        performSearch(busqueda, pageInfo);
    }

    // Obtiene las convocatorias de última hora
    @Override
    public void fetchMostRecent(PageInfo paginationInfo) {

        // An advanced search restricted to the ULTIMA_HORA deadline type; performSearchHome posts
        // it as ConvocatoriasPageFetchedEventHome, an event type distinct from the one
        // performSearch posts.
        Busqueda busqueda = new Busqueda();
        busqueda.setPlazo(TipoPlazo.ULTIMA_HORA);
        busqueda.setAdvanced(true);
        performSearchHome(busqueda, paginationInfo);
    }

    @Override
    public void fetchSaved() {
        // Reads saved items synchronously on the calling thread and posts them; no network call is
        // made.
        List<Convocatoria> convocatorias = dbHelper.loadAll();
        busApi.post(new SavedConvocatoriasFetchedEvent(convocatorias));
    }

    @Override
    public void addToMyConvocatorias(final Convocatoria convocatoria) {

        // The item's reference travels as the idReferencia query parameter, while simUser and the
        // title are passed as separate arguments.
        final Map<String, String> queryParams =  new HashMap<>();
        queryParams.put("idReferencia", convocatoria.getReferencia() );

        Call<Subscription> call = subscriptionApiService.createSubscription(simUser, convocatoria.getTitulo(), queryParams);
        // This is the only call in the class that uses CallbackWithRetry; the others use
        // DefaultCallback.
        call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
            @Override
            public void onSucess(Response<Subscription> response) {
                Subscription subscription = response.body();
                // The returned subscription is marked active before it is attached, so the saved
                // row and both events carry an active subscription.
                subscription.setActiva(true);
                convocatoria.setSubscription(subscription);
                convocatoria.setSaved(true);
                // Saving comes before both posts, so a subscriber that reads the database on
                // either event finds the item.
                dbHelper.save(convocatoria);
                busApi.post(new ConvocatoriaUpdatedEvent(convocatoria));
                busApi.post(new ConvocatoriaSavedEvent(convocatoria));
            }
        });
    }

    @Override
    public void deleteFromMyConvocatorias(final Convocatoria convocatoria) {
        // With a subscription, the local row is removed only in the success callback of the remote
        // delete. Without one, it is removed at once.
        if (convocatoria.getSubscription() != null) {
            Call<Subscription> call = subscriptionApiService.deleteSubscription(simUser, String.valueOf(convocatoria.getSubscription().getId()));
            call.enqueue(new DefaultCallback<Subscription>(busApi) {
                @Override
                public void onSucess(Response<Subscription> response) {
                    // unSave returning -1 means the database delete failed: it is logged, the item
                    // keeps saved=true, and no event is posted.
                    if(dbHelper.unSave(convocatoria) == -1)
                        LogUtils.LOGW(LOG_TAG, "Error al intentar eliminar la convocatoria en BD");
                    else {
                        convocatoria.setSaved(false);
                        busApi.post(new ConvocatoriaRemovedEvent(convocatoria));
                    }
                }

            });
        }else{

            if(dbHelper.unSave(convocatoria) == -1) {
                LogUtils.LOGW(LOG_TAG, "Error al intentar eliminar la convocatoria en BD");
            }else {
                convocatoria.setSaved(false);
                busApi.post(new ConvocatoriaRemovedEvent(convocatoria));
            }
        }

    }

    @Override
    public void activateSubscription(final Convocatoria convocatoria) {
        final Subscription subscription = convocatoria.getSubscription();
        // Calls the service only for an existing, inactive subscription. An already active one, or
        // none, makes no request and posts nothing.
        if (subscription != null && !subscription.isActiva()) {
                Call<Subscription> call = subscriptionApiService.activateSubscription(simUser, subscription.getId());
                call.enqueue(new DefaultCallback<Subscription>(busApi) {
                    @Override
                    public void onSucess(Response response) {
                        // Changes the Subscription object the convocatoria holds, then persists
                        // the whole convocatoria through update.
                        subscription.setActiva(true);
                        dbHelper.update(convocatoria);
                        busApi.post(new ConvocatoriaUpdatedEvent(convocatoria));
                    }
                });
        }
    }

    @Override
    public void deactivateSubscription(final Convocatoria convocatoria) {
        final Subscription subscription = convocatoria.getSubscription();
        // Mirror of activateSubscription: a request goes out only for an existing, active
        // subscription.
        if (subscription != null && subscription.isActiva()) {
            Call<Subscription> call = subscriptionApiService.deactivateSubscription(simUser, subscription.getId());
            call.enqueue(new DefaultCallback<Subscription>(busApi) {
                @Override
                public void onSucess(Response response) {
                    subscription.setActiva(false);
                    dbHelper.update(convocatoria);
                    busApi.post(new ConvocatoriaUpdatedEvent(convocatoria));
                }
            });
        }
    }

    /**
     * Like performSearch, except every non-advanced search goes to simpleSearch regardless of
     * detail, and the page is posted as ConvocatoriasPageFetchedEventHome.
     */
    @Override
    public void performSearchHome(final Busqueda busqueda, PageInfo paginationInfo) {
        Call<Page<Convocatoria>> call;

        Integer pageSize = null;
        Integer pageNumber = null;
        Integer ordenacion = null;
        Integer orden = null;
        // Without pagination info all four parameters stay null. Unknown sort codes are replaced
        // by defaults: ordenacion 5 with orden 0 is sent as 1 and 1.
        if (paginationInfo != null) {
            pageSize = paginationInfo.getTamanoPagina();
            pageNumber = paginationInfo.getPaginaActual();
            ordenacion = (paginationInfo.getOrdenacion() == IDENTIFICADOR || paginationInfo.getOrdenacion() == TITULO) ? paginationInfo.getOrdenacion() : IDENTIFICADOR;
            orden = (paginationInfo.getOrden() == ASCENDENTE || paginationInfo.getOrden() == DESCENDENTE) ? paginationInfo.getOrden() : ASCENDENTE;
        }

        // Advanced searches send the adapter's query-parameter map, and simple ones send only the
        // free text.
        if(busqueda.isAdvanced()){
            BusquedaQueryParamsAdapter adapter = new BusquedaQueryParamsAdapter(busqueda);
            call = apiService.advancedSearch(pageSize, pageNumber, ordenacion, orden, adapter.asQueryParams());
        }else {
            call = apiService.simpleSearch(pageSize, pageNumber, ordenacion, orden, busqueda.getTexto());
        }

        call.enqueue(new DefaultCallback<Page<Convocatoria>>(busApi) {
            @Override
            public void onSucess(Response<Page<Convocatoria>> response) {
                Page<Convocatoria> page=  response.body();
                //fusionar las convocatorias locales con las cargadas
                List<Convocatoria> results =  page.getResults();
                // Each result is looked up locally by id, and a match is flagged saved. The flag
                // is only ever set to true here, so non-matches keep the value that came from the
                // server.
                for (Convocatoria convocatoria : results) {
//                    Buscar en la bd-local la convocatoria
                    Convocatoria loadedConvocatoria = dbHelper.loadConvocatoriaById(convocatoria.getId());
                    if ( loadedConvocatoria != null ) {
                        convocatoria.setSaved(true);
                    }
                }

                // The search is cached only after a successful response and only when it is
                // cacheable.
                if (busqueda.isCacheable()) {
                    cacheBusqueda.addBusqueda(busqueda);
                }

                busApi.post(new ConvocatoriasPageFetchedEventHome(page));
            }
        });
    }

    @Override
    public void performSearch(final Busqueda busqueda, PageInfo paginationInfo) {
        Call<Page<Convocatoria>> call;

        Integer pageSize = null;
        Integer pageNumber = null;
        Integer ordenacion = null;
        Integer orden = null;
        if (paginationInfo != null) {
            pageSize = paginationInfo.getTamanoPagina();
            pageNumber = paginationInfo.getPaginaActual();
            ordenacion = (paginationInfo.getOrdenacion() == IDENTIFICADOR || paginationInfo.getOrdenacion() == TITULO) ? paginationInfo.getOrdenacion() : IDENTIFICADOR;
            orden = (paginationInfo.getOrden() == ASCENDENTE || paginationInfo.getOrden() == DESCENDENTE) ? paginationInfo.getOrden() : ASCENDENTE;
        }

        if(busqueda.isAdvanced()){
            BusquedaQueryParamsAdapter adapter = new BusquedaQueryParamsAdapter(busqueda);
            call = apiService.advancedSearch(pageSize, pageNumber, ordenacion, orden, adapter.asQueryParams());
        }else {

            // For a non-advanced search, an empty detail keeps the free-text endpoint. Any other
            // detail sends the whole Busqueda through the adapter to the advanced endpoint.
            if(busqueda.getDetail().equals("")) {
                call = apiService.simpleSearch(pageSize, pageNumber, ordenacion, orden, busqueda.getTexto());
                Log.e("INFO", "Busqueda simple");
            }else                 {
                BusquedaQueryParamsAdapter adapter = new BusquedaQueryParamsAdapter(busqueda);
                call = apiService.advancedSearch(pageSize, pageNumber, ordenacion, orden, adapter.asQueryParams());
                Log.e("INFO", "Busqueda compleja");
            }
        }

        call.enqueue(new DefaultCallback<Page<Convocatoria>>(busApi) {
            @Override
            public void onSucess(Response<Page<Convocatoria>> response) {
                Page<Convocatoria> page=  response.body();
                //fusionar las convocatorias locales con las cargadas
                List<Convocatoria> results =  page.getResults();
                for (Convocatoria convocatoria : results) {
//                    Buscar en la bd-local la convocatoria
                   Convocatoria loadedConvocatoria = dbHelper.loadConvocatoriaById(convocatoria.getId());
                    if ( loadedConvocatoria != null ) {
                        convocatoria.setSaved(true);
                    }
                }

                if (busqueda.isCacheable()) {
                    cacheBusqueda.addBusqueda(busqueda);
                }

                busApi.post(new ConvocatoriasPageFetchedEvent(page));
            }
        });
    }

    @Override
    public void fetchConvocatoria(long idConvocatoria){
        // No local merge is done for the detail; the body is posted unchanged as
        // ConvocatoriaFetchedEvent.
        Call<ConvocatoriaDetalle> call = apiService.getConvocatoriaDetalle(idConvocatoria);
        call.enqueue(new DefaultCallback<ConvocatoriaDetalle>(busApi) {
            @Override
            public void onSucess(Response<ConvocatoriaDetalle> response) {
                    ConvocatoriaDetalle conv = response.body();
                    busApi.post(new ConvocatoriaFetchedEvent(conv));
            }
        });
    }

    @Override
    public void updateSearch(Busqueda search) {
        // Updates only the cached search, sending no request and posting no event.
        cacheBusqueda.updateBusqueda(search);
    }

}

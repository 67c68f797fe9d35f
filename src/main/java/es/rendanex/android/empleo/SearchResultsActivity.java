/*
 * Shows the paged results of a Busqueda received in the launching intent and lets the user save or
 * subscribe that search, edit it, and open, save or share single listings. onCreate reads the
 * search, starts the loading animation, sets the title, wires the list to an endless-scroll
 * listener that asks the repository for further pages, and requests the first page. Outcomes come
 * back as EventBus events: fetched pages fill or extend the adapter and set the result-count
 * subtitle, save events update the save option and title, failures hide the loading layer and show
 * an error, and retries request the first page again. The save option's visibility is recomputed
 * from the search's subscribed and saved flags in several of these handlers, so menu, capaLoading
 * and busqueda are shared between them.
 */
package es.rendanex.android.empleo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.rendanex.android.empleo.adapters.list.ConvocatoriasListAdapter;
import es.rendanex.android.empleo.common.EndlessScrollListener;
import es.rendanex.android.empleo.common.FadeInOutAnimation;
import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.dialogs.SetNameDialogFragment;
import es.rendanex.android.empleo.events.BusquedaSavedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaSavedEvent;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.fragments.ConvocatoriaItemListener;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.PageInfo;

import java.util.ArrayList;

import rendanex.es.notificacioneslibrary.Notify;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchResultsActivity extends BaseActivity {

    /**
     * Intent key for the Parcelable Busqueda this screen displays.
     */
    public final static String EXTRA_SEARCH = "search";
    private RecyclerView listaConvocatoriasRV;

    /**
     * Search whose results are shown; it drives the title, every page request and whether saving
     * is offered.
     */
    private Busqueda busqueda;
    private LinearLayout capaLoading;
    /**
     * Stays null until onCreateOptionsMenu runs, which may be after the first event arrives.
     */
    private Menu menu;
    private View addConfirmationView;
    private View emptyView;

    /**
     * Kept as a field so the first page can give it the total page count and a later page can
     * detach it.
     */
    private EndlessScrollListener scrollListener;

    private ConvocatoriasListAdapter adapter;

    /**
     * Intent key for a notification id; when present, that notification is marked as read.
     */
    public final static String EXTRA_NOTIFY_ID = "notificacion_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            busqueda = extras.getParcelable(EXTRA_SEARCH);
            Log.e("INFO", "BUSQ RECEP: " + busqueda.isAdvanced());
        }
        if (getIntent().getStringExtra(EXTRA_NOTIFY_ID)!= null) new RegisterLeidoTask(new Notify(this), getIntent().getStringExtra(EXTRA_NOTIFY_ID)).execute();

        //Dibuja la capa de loading mientras se realiza la consulta
        ImageView img = (ImageView) findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout) findViewById(R.id.capaLoading);
        img.setBackgroundResource(R.drawable.loading_anime);
        final AnimationDrawable frameAnimation =
                (AnimationDrawable) img.getBackground();
        frameAnimation.start();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        String gsTitulo = "";

        if (busqueda.getTitulo() != null)
        {
            gsTitulo = busqueda.getTitulo();

        }else if (busqueda.isAdvanced()){
            gsTitulo = busqueda.getTitulo();
        }else{
            gsTitulo = "Convocatorias abiertas";
        }
        getSupportActionBar().setTitle(gsTitulo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        addConfirmationView = findViewById(R.id.add_confirmation);
        emptyView = findViewById(R.id.empty);

        listaConvocatoriasRV = (RecyclerView) findViewById(R.id.lista_convocatorias);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listaConvocatoriasRV.setLayoutManager(layoutManager);

        // Each scroll-triggered load builds default pagination info and overrides only the page
        // number before asking the repository for that page.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                PageInfo pageInfo = Constants.getDefaultPaginationInfo();
                pageInfo.setPaginaActual(page);
                if (getConvocatoriaRepository(true) != null) {
                    getConvocatoriaRepository(true).performSearch(busqueda, pageInfo);
                }
            }
        };
        listaConvocatoriasRV.addOnScrollListener(scrollListener);
        // The adapter starts empty; pages reach it only through swapItems and appendItems in the
        // page handler.
        if (adapter == null) {
            adapter = new ConvocatoriasListAdapter(new ArrayList<Convocatoria>(), convocatoriaItemListener, false);
        }
        listaConvocatoriasRV.setAdapter(adapter);

        // First page uses the default pagination info unchanged; paging beyond it is left to the
        // scroll listener.
        if (getConvocatoriaRepository(true) != null) {
            getConvocatoriaRepository(true).performSearch(busqueda, Constants.getDefaultPaginationInfo());
        }
        // Registration is paired with unregister in onDestroy, so events keep reaching this screen
        // while it is stopped.
        EventBus.getDefault().register(this);
    }


    //Registra la lectura de la notificacion con la que se ha abierto la pantalla
    class RegisterLeidoTask extends AsyncTask<Void, Void, Void> {

        private Notify mNotification;

        public RegisterLeidoTask(Notify notification, String idNotificacion) {

            mNotification = notification;
            // Marking as read only happens when a stored id is available, and it runs inside this
            // constructor.
            if(Notify.getStoreIDSIM(SearchResultsActivity.this)!= null)
            {
                Notify.paramIdUsuario =  Notify.getStoreIDSIM(SearchResultsActivity.this);
                Notify.paramNotificacion = idNotificacion;
                mNotification.RegistrarLeidoRendaNex();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_results, menu);
        this.menu = menu;
        // Por defecto (al cargar el activity) esconde la opcion de guardar la búsqueda, mientras todavia no se han recibido convocatorias
        menu.findItem(R.id.menu_save_search).setVisible(getSupportActionBar().getSubtitle() != null && !busqueda.isSubscribed() && !busqueda.isSaved());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;
            case R.id.menu_save_search:
                // Plain searches are subscribed at once; advanced ones first get a name through a
                // dialog.
                if (!busqueda.isAdvanced()) {
                    if (getBusquedaRepository(true) != null) {
                        menu.findItem(R.id.menu_save_search).setVisible(false);
                        capaLoading.setVisibility(View.VISIBLE);
                        getBusquedaRepository(true).subscribeToBusqueda(busqueda);
                    }
                } else{
                    showSetNameDialog();
                }
            break;
            case R.id.menu_filter_search:
                Intent showEditSearch = new Intent(SearchResultsActivity.this, DefineSearchActivity.class);
                showEditSearch.putExtra(DefineSearchActivity.EXTRA_BUSQUEDA,busqueda);
                startActivity(showEditSearch);
                // Finishing removes these results from the back stack, so leaving the edit screen
                // does not return to a stale list.
                finish();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }


   //Dialog para dar nombre a la búsqueda avanzada antes de guardarla
    private void showSetNameDialog() {
        final SetNameDialogFragment dialog = SetNameDialogFragment.newInstance(busqueda);
        dialog.addListener(new SetNameDialogFragment.EditNameDialogListener() {
            @Override
            public void onFinishEditDialog(String name) {
                // The save option is hidden and loading shown before subscribing, so the same
                // search cannot be sent twice while waiting.
                if (getBusquedaRepository(true) != null) {
                menu.findItem(R.id.menu_save_search).setVisible(false);
                capaLoading.setVisibility(View.VISIBLE);
                busqueda.setNombre(name);
                getBusquedaRepository(true).subscribeToBusqueda(busqueda);
            }}
        });
        dialog.show(getSupportFragmentManager(), "setNameDialog");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NavUtils.navigateUpFromSameTask(this);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listaConvocatoriasRV.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        listaConvocatoriasRV.setVisibility(View.VISIBLE);
    }

    /**
     * Priority 1 makes this subscriber receive the page before default-priority ones, which
     * matters because it cancels delivery at the end.
     */
    @Subscribe(priority = 1)
    public void onMessageEvent(ConvocatoriasPageFetchedEvent pageFetchedEvent) {
        capaLoading.setVisibility(View.GONE);
        // Saving is offered only for a search that is neither subscribed nor saved yet. The answer
        // can come before the options menu is made, which then reads the state itself.
        if (menu != null && !busqueda.isSubscribed() && !busqueda.isSaved()) {
            menu.findItem(R.id.menu_save_search).setVisible(true);
        }
        PageInfo pageInfo = pageFetchedEvent.getPage().getInfo();
        getSupportActionBar().setSubtitle(pageInfo.getRegistros() + " resultados");
        // Example: page 2 of 5 gives true and the adapter keeps showing more is coming; page 5 of
        // 5 gives false.
        adapter.setHasMore(pageInfo.getPaginaActual() < pageInfo.getPaginas());
        // A first page replaces the list, covering both the initial load and a retry, instead of
        // appending to old results.
        if (pageInfo.isFirstPage()) {
            scrollListener.setTotalPages(pageInfo.getPaginas());
            adapter.swapItems(pageFetchedEvent.getPage().getResults());
        } else {
            // If the list already holds more items than the total record count, the scroll
            // listener is detached and this page is dropped, which stops further page requests.
            if (adapter.getItemCount() > pageInfo.getRegistros()) {
                listaConvocatoriasRV.removeOnScrollListener(scrollListener);
            } else {
                adapter.appendItems(pageFetchedEvent.getPage().getResults());
            }
        }
        // Zero total records swaps the list for the empty view; any other count shows the list
        // again.
        if (pageInfo.getRegistros() == 0) {
            showEmptyView();
        } else {
            showListView();
        }
        // Stops lower-priority subscribers of the same event from receiving this page.
        EventBus.getDefault().cancelEventDelivery(pageFetchedEvent);
    }

    @Subscribe
    public void onMessageEvent(BusquedaSavedEvent busquedaSavedEvent) {
        capaLoading.setVisibility(View.GONE);
        new FadeInOutAnimation(addConfirmationView).animate();
        // Checks this screen's own busqueda: when it is saved the listing repository is told of
        // the updated search and saving is no longer offered; otherwise the option reappears so
        // the user can try again.
        if (busqueda.isSaved()) {
            getConvocatoriaRepository(false).updateSearch(busqueda);
            menu.findItem(R.id.menu_save_search).setVisible(false);

            if(getSupportActionBar()!= null){
                // A saved search without a title falls back to the same default title used in
                // onCreate.
                if(busqueda.getTitulo() != null){
                    getSupportActionBar().setTitle(busqueda.getTitulo());
                }else{
                    getSupportActionBar().setTitle("Convocatorias abiertas");
                }

            }
        } else menu.findItem(R.id.menu_save_search).setVisible(true);
    }

    @Subscribe
    public void onMessageEvent(RetryOperationEvent event) {
        // Retrying restarts from the first page, which the page handler applies as a full
        // replacement.
        capaLoading.setVisibility(View.VISIBLE);
        menu.findItem(R.id.menu_save_search).setVisible(false);
        if (getConvocatoriaRepository(true) != null) {
            getConvocatoriaRepository(true).performSearch(busqueda, Constants.getDefaultPaginationInfo());
        }
    }

    @Subscribe
    public void onMessageEvent(ConvocatoriaSavedEvent convocatoriaSavedEvent) {
        // Refreshes the row for the listing that was just saved, so its saved state shows in the
        // list.
        adapter.changedItem(convocatoriaSavedEvent.getConvocatoria());
    }

    @Subscribe
    public void onMessageEvent(OperationFailedEvent event) {
        // The handler runs on the posting thread, so when the failure is posted off the main
        // thread the view changes are moved onto the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            capaLoading.setVisibility(View.GONE);
            if (menu != null && !busqueda.isSubscribed() && !busqueda.isSaved()) {
                menu.findItem(R.id.menu_save_search).setVisible(true);
            }
            showDialogGenericError();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    capaLoading.setVisibility(View.GONE);
                    if (menu != null && !busqueda.isSubscribed() && !busqueda.isSaved()) {
                        menu.findItem(R.id.menu_save_search).setVisible(true);
                    }
                    showDialogGenericError();
                }
            });
        }

    }

    /**
     * Field initialisers run before onCreate, so this listener already exists when the adapter is
     * built with it.
     */
    ConvocatoriaItemListener convocatoriaItemListener = new ConvocatoriaItemListener() {

        @Override
        public void onSaveConvocatoriaClick(Convocatoria convocatoria) {
            // Saving a listing only starts the request; the row is refreshed when
            // ConvocatoriaSavedEvent arrives.
            if (getConvocatoriaRepository(true) != null) {
                getConvocatoriaRepository(true).addToMyConvocatorias(convocatoria);
            }
        }

        @Override
        public void onConvocatoriaItemClick(Convocatoria convocatoria) {
            Intent intent = new Intent(getBaseContext(), DetalleConvocatoriaActivity.class);
            intent.putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA, convocatoria);
            startActivity(intent);
        }

        @Override
        public void onShareConvocatoriaClick(Convocatoria convocatoria) {
            // Any exception while sharing is reported as a snackbar instead of propagating.
            try {
                Utils.ShareConvocatoria(SearchResultsActivity.this, convocatoria.getTitulo(),
                        convocatoria.getAmbitoGeografico(), convocatoria.getId());
            } catch (Exception e) {
                Snackbar.make(findViewById(android.R.id.content),getResources().getString(R.string.share_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }

    };
}

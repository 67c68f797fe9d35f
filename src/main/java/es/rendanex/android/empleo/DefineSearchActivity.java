/*
 * Hosts the advanced-search form for a new or an existing Busqueda and acts on the toolbar save
 * action. The Busqueda from the intent, or a fresh one, is marked advanced and handed to
 * AdvancedSearchFragment. Edits come back as PropertyUpdateEvent posts on the EventBus, which
 * write them into this same object while the activity is started. Saving an existing search sends
 * it to the repository and then waits for an updated or a failed event. A new search is instead
 * opened in SearchResultsActivity, and this screen finishes.
 */
package es.rendanex.android.empleo;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import es.rendanex.android.empleo.events.BusquedaSavedEvent;
import es.rendanex.android.empleo.events.BusquedaUpdatedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.fragments.AdvancedSearchFragment;
import es.rendanex.android.empleo.models.Busqueda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DefineSearchActivity extends BaseActivity {

    /**
     * Key of the Parcelable Busqueda read in onCreate. A search with a non-null id switches the
     * title, the save icon and the save action to modify mode.
     */
    public static final String EXTRA_BUSQUEDA = "busqueda";
    private Busqueda busqueda;

    /**
     * Kept from onCreateOptionsMenu so the event handlers can hide and restore the save item.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_define_search);

        // A fresh search is the default. If the intent has extras, the parcelable under
        // EXTRA_BUSQUEDA replaces it.
        busqueda = new Busqueda();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            busqueda = extras.getParcelable(EXTRA_BUSQUEDA);
        }

        // Set on both paths, so every search leaving this screen is marked advanced.
        busqueda.setAdvanced(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            //si se modifica la búsqueda avanzada, cambiamos el título
            if (busqueda.getId() != null) {
                getSupportActionBar().setTitle("Modificar búsqueda");
            }
            else {
                getSupportActionBar().setTitle("");
            }
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentManager mFrgManager = getFragmentManager();
        FragmentTransaction ft = mFrgManager.beginTransaction();

        // The fragment receives the same Busqueda instance that the property events update.
        ft.add(R.id.advanced_form, AdvancedSearchFragment.newInstance(busqueda), "AdvancedSearchFragment");
        ft.commit();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
     protected void onPause(){
        super.onPause();
        // Zero resource ids turn off the transition animation when the screen is left.
        overridePendingTransition( 0, 0);
     }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_search, menu);
        this.menu = menu;
        // For an existing search, the save item shows the ok icon.
        if(busqueda.getId()!=null) {
            MenuItem menuSave = menu.findItem(R.id.menu_add_search);
            menuSave.setIcon(R.drawable.navbar_ico_ok);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_add_search:
                //si es una busqueda avanzada existente la modificamos.
                if (busqueda.getId()!=null) {
                    if (getBusquedaRepository(true) != null) {
                        // The save item is hidden and the fragment's loading layer is shown before
                        // modify is called, so the save cannot be repeated while the request is
                        // pending. BusquedaUpdatedEvent or OperationFailedEvent later clears the
                        // loading layer.
                        menu.findItem(R.id.menu_add_search).setVisible(false);
                        AdvancedSearchFragment toModifyFragment = (AdvancedSearchFragment) getFragmentManager().findFragmentById(R.id.advanced_form);
                        toModifyFragment.setVisibleCapaLoading(View.VISIBLE);
                        getBusquedaRepository(true).modify(busqueda);
                    }
                }
                //si es una nueva búsqueda avanzada, mostramos los resultados.
                else {
                    Log.e("INFO", "Busqueda Define: " + busqueda.isAdvanced());
                    // A new search is not stored here. The results screen receives it and this
                    // activity finishes, so Back does not return to the form.
                    showSearchResults(busqueda);
                }
                return true;
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showSearchResults(Busqueda busqueda) {
        Intent showResults = new Intent(this, SearchResultsActivity.class);
        showResults.putExtra(SearchResultsActivity.EXTRA_SEARCH, busqueda);
        startActivity(showResults);
        finish();
    }

    @Subscribe
    public void onMessageEvent(PropertyUpdateEvent event) {
        LogUtils.LOGD("EMPLEO", "applying update " + event.getClass().getName() + " with value " + event.getValue());
        // Each event carries its own change and writes it into the shared busqueda, so the form
        // and this activity work on one object.
        event.applyUpdate(busqueda);
    }

    @Subscribe
    public void onMessageEvent(BusquedaSavedEvent busquedaSavedEvent) {
        // Once the search is saved, the form closes.
        finish();
    }

    @Subscribe
    public void onMessageEvent(BusquedaUpdatedEvent busquedaUpdatedEvent) {
        AdvancedSearchFragment toModifyFragment = (AdvancedSearchFragment) getFragmentManager().findFragmentById(R.id.advanced_form);
        // Clears the loading layer shown by the save action, then closes the screen.
        toModifyFragment.setVisibleCapaLoading(View.GONE);
        finish();
    }

    @Subscribe
    public void onMessageEvent(OperationFailedEvent operationFailed) {
        //si no estamos en el hilo principal, lanzamos el thread principal
        if(Looper.getMainLooper() == Looper.myLooper()){
            // Restores the hidden save item, hides the loading layer and reports a network error.
            // View calls must run on the main thread, so on any other thread the same steps are
            // posted with runOnUiThread.
            menu.findItem(R.id.menu_add_search).setVisible(true);
            AdvancedSearchFragment toModifyFragment = (AdvancedSearchFragment)getFragmentManager().findFragmentById(R.id.advanced_form);
            toModifyFragment.setVisibleCapaLoading(View.GONE);
            Toast.makeText(getBaseContext(), R.string.error_network_connection, Toast.LENGTH_SHORT).show();
        }
        else{
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            menu.findItem(R.id.menu_add_search).setVisible(true);
                            AdvancedSearchFragment toModifyFragment = (AdvancedSearchFragment)getFragmentManager().findFragmentById(R.id.advanced_form);
                            toModifyFragment.setVisibleCapaLoading(View.GONE);
                            Toast.makeText(getBaseContext(), R.string.error_network_connection, Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }
}

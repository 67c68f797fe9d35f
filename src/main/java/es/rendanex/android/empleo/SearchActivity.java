/*
 * Lets the user start a job search by typing text, by picking a recent search, or by opening the
 * advanced form. One Busqueda, created with empty text and marked cacheable, is shared by these
 * paths. The simple search writes its text into it, and the advanced path passes it to another
 * activity. Property update events from the default EventBus are applied to it while the activity
 * is started. Submitting a simple or recent search opens the results screen with the Busqueda as
 * an extra and finishes this activity.
 */
package es.rendanex.android.empleo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.fragments.AdvancedSearchFragment;
import es.rendanex.android.empleo.models.Busqueda;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchActivity extends BaseActivity {

    private View mainBackground, searchContainer, recentSearchesContainer;
    private EditText searchTextView;
    private ImageView searchButton, filterActionView;
    /**
     * One search object is reused by every path. Each simple submission sets its advanced flag
     * again, because the advanced path may have left it true.
     */
    private Busqueda busqueda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolBar = (Toolbar) findViewById(R.id.search_toolbar);
        setSupportActionBar(toolBar);
        // The back arrow is tinted grey before it becomes the up indicator; the action bar can be
        // null, so it is checked first.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.lightGrey), PorterDuff.Mode.SRC_ATOP);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(upArrow);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        //Preparamos el objeto búsqueda por defecto
        busqueda = new Busqueda("");
        busqueda.setCacheable(true);
        mainBackground = findViewById(R.id.main_background);
        recentSearchesContainer = findViewById(R.id.recent_searches);
        setupRecentSearches();

        searchContainer = findViewById(R.id.search_container);
        searchTextView = ((EditText) findViewById(R.id.search_view));
        searchButton = (ImageView) findViewById(R.id.search_button);
        filterActionView = (ImageView) findViewById(R.id.advanced_search);
        setupSimpleSearch();

        //Añadimos el Fragment para la búsqueda avanzada
        getFragmentManager().beginTransaction().add(R.id.advanced_form, AdvancedSearchFragment.newInstance(busqueda)).commit();
    }

    private void setupSimpleSearch() {
        busqueda.setAdvanced(false);
        searchContainer.setBackgroundResource(R.drawable.round_corners_layout);
        mainBackground.setBackgroundResource(R.drawable.round_corners_layout);
        searchButton.setImageResource(R.drawable.search_ico_search_active);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button submits even when the trimmed text is empty, while the keyboard
                // search action below ignores empty text.
                String searchText = searchTextView.getText().toString().trim();
                busqueda.setAdvanced(false);
                busqueda.setTexto(searchText);
                showSearchResults(busqueda);
            }
        });
        searchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String searchText = searchTextView.getText().toString().trim();
                   if (!searchText.isEmpty()) {
                        busqueda.setAdvanced(false);
                        busqueda.setTexto(searchText);
                        showSearchResults(busqueda);
                    }
                }
                // Returning true consumes every editor action, not only the search one.
                return true;
            }
        });
        filterActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupAdvancedSearch();
            }
        });

    }

    private void setupAdvancedSearch() {
        // The flag is set before the object goes into the intent, so the advanced screen receives
        // it already marked as advanced.
        busqueda.setAdvanced(true);
        Intent showAdvancedSearch = new Intent(this, DefineSearchActivity.class);
        showAdvancedSearch.putExtra(DefineSearchActivity.EXTRA_BUSQUEDA, busqueda);
        showAdvancedSearch.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(showAdvancedSearch);
    }

    private void setupRecentSearches() {

        // The repository is requested with false. When it is null, or the recent list is null or
        // empty, the recent-searches container keeps the visibility it has in the layout.
        if (getBusquedaRepository(false)!=null) {
            List<Busqueda> recent = getBusquedaRepository(false).getRecent();
            if (recent!= null && !recent.isEmpty()) {
                recentSearchesContainer.setVisibility(View.VISIBLE);
                ViewGroup recentSearches = (ViewGroup) findViewById(R.id.recent_search_container);
                for (Busqueda recentSearch : recent) {
                    TextView searchTV = (TextView) getLayoutInflater().inflate(R.layout.item_recent_search, recentSearches, false);
                    // A recent search with empty text gets a fixed label instead of a blank row.
                    if(!recentSearch.getTexto().toString().equals("")) {
                        searchTV.setText(recentSearch.getTexto());
                    } else {
                        searchTV.setText("Convocatorias abiertas");
                    }
                    // The tag carries the Busqueda itself, so the click handler reads the search
                    // from the tapped view.
                    searchTV.setTag(recentSearch);
                    searchTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Busqueda busqueda = (Busqueda) v.getTag();
                            // Re-running a recent search marks that stored object as not cacheable
                            // before it is sent to the results screen.
                            busqueda.setCacheable(false);
                            showSearchResults(busqueda);
                        }
                    });
                    recentSearches.addView(searchTV);
                }
            }
        }
    }
    private void showSearchResults(Busqueda busqueda) {
        Intent showResults = new Intent(this, SearchResultsActivity.class);
        showResults.putExtra(SearchResultsActivity.EXTRA_SEARCH, busqueda);
        startActivity(showResults);
        // Finishing here takes this screen off the back stack, so Back from the results screen
        // does not return to it.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Updates posted while the activity is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(PropertyUpdateEvent event) {
        LogUtils.LOGD("EMPLEO", "applying update "+event.getClass().getName()+" with value "+event.getValue());
        // The update changes the shared search object, so later submissions from any path carry
        // it.
        event.applyUpdate(busqueda);
    }
}

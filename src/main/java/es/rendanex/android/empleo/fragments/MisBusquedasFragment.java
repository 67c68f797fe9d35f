/*
 * Shows the user's saved searches in a list and lets them open, edit, delete or silence each one,
 * singly or through a multiselect mode. The work is asynchronous: onStart registers with the
 * default EventBus and asks the host activity's busqueda repository for the saved searches.
 * Results, removals, updates and failures come back as events handled by the onMessageEvent
 * overloads. A loading layer is shown before each repository request and hidden when the matching
 * event arrives, so every request path needs either an event or an explicit hide. The host must be
 * a BaseActivity, because every repository access casts getActivity() to it.
 */
package es.rendanex.android.empleo.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.rendanex.android.empleo.BaseActivity;
import es.rendanex.android.empleo.DefineSearchActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.SearchResultsActivity;
import es.rendanex.android.empleo.adapters.list.SearchSubscriptionsListAdapter;
import es.rendanex.android.empleo.common.LineDividerItemDecoration;
import es.rendanex.android.empleo.events.BusquedaRemovedEvent;
import es.rendanex.android.empleo.events.BusquedaUpdatedEvent;
import es.rendanex.android.empleo.events.BusquedasFetchedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Subscription;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MisBusquedasFragment extends Fragment {

    private RecyclerView listaBusquedasRV;
    private SearchSubscriptionsListAdapter adapter;
    private Toolbar multiselectActionsTB;
    private View emptyView;
    private View multiselectHeaderView;
    private TextView selectedSearchesTV;
    private View addSearchView;
    private LinearLayout capaLoading;


    /**
     * Callbacks handed to the adapter in onCreateView. Single clicks open results or the editor. A
     * selection drives the multiselect header, and the delete and silence actions go to the
     * repository.
     */
    BusquedaItemListener busquedaItemListener = new BusquedaItemListener() {
        @Override
        public void onBusquedaItemClick(Busqueda busqueda) {
            showSearchResults(busqueda);
        }

        @Override
        public void onBusquedaItemSelected(Busqueda busqueda) {
            // The first selection switches the adapter into multiselect and writes a count of one
            // directly. Later selections read the count back from the adapter's selected items.
            if (!adapter.isMultiselect()) {
                adapter.setMultiselect(true);
                showMultiSelectionViews();
                selectedSearchesTV.setText(getString(R.string.num_seleccionadas, "1"));
            } else {
                selectedSearchesTV.setText(getString(R.string.num_seleccionadas, adapter.getSelectedItems().size()));
            }
        }

        @Override
        public void onDeleteBusquedaClick(Busqueda busqueda) {
            // The loading layer is only shown when a repository is available, so with none the
            // click does nothing. The layer is hidden again by the BusquedaRemovedEvent or
            // OperationFailedEvent handler.
            if (((BaseActivity) getActivity()).getBusquedaRepository(true) != null) {
                capaLoading.setVisibility(View.VISIBLE);
                ((BaseActivity) getActivity()).getBusquedaRepository(true).deleteBusquedas(busqueda);
            }

        }

        @Override
        public void onSilenceBusquedaClick(Busqueda busqueda) {
            Subscription subscription = busqueda.getSubscription();
            // A search without a subscription is ignored, and no loading layer is shown for it.
            if (subscription != null && ((BaseActivity) getActivity()).getBusquedaRepository(true) != null) {
                capaLoading.setVisibility(View.VISIBLE);
                // The button acts as a toggle: an active subscription is deactivated and an
                // inactive one is activated. Either way, the answer comes back as a
                // BusquedaUpdatedEvent.
                if (subscription.isActiva()) {
                    ((BaseActivity) getActivity()).getBusquedaRepository(true).deactivateSubscription(busqueda);
                } else {
                    ((BaseActivity) getActivity()).getBusquedaRepository(true).activateSubscription(busqueda);
                }
            }
        }

        @Override
        public void onEditBusquedaClick(Busqueda busqueda) {
            // Without an extra, the same DefineSearchActivity is used to create a new search (see
            // the add-search click below). Passing the search here puts it in edit mode for that
            // search.
            Intent editBusqueda = new Intent(MisBusquedasFragment.this.getContext(), DefineSearchActivity.class);
            editBusqueda.putExtra(DefineSearchActivity.EXTRA_BUSQUEDA, busqueda);
            startActivity(editBusqueda);
        }
    };

    public static MisBusquedasFragment newInstance() {
        return new MisBusquedasFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mis_busquedas, container, false);
        listaBusquedasRV = (RecyclerView) view.findViewById(R.id.lista_mis_busquedas);
        listaBusquedasRV.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView.ItemDecoration itemDecoration = new LineDividerItemDecoration(getContext());
        listaBusquedasRV.addItemDecoration(itemDecoration);
        emptyView = view.findViewById(R.id.empty);
        multiselectHeaderView = view.findViewById(R.id.multiselect_header);
        addSearchView = view.findViewById(R.id.add_search);

        // The frame animation is started once here and keeps running. Showing or hiding
        // capaLoading alone controls whether the user sees it.
        ImageView img = (ImageView) view.findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout) view.findViewById(R.id.capaLoading);
        img.setBackgroundResource(R.drawable.loading_anime);
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
        frameAnimation.start();
        // The layer starts hidden until onStart issues the first fetch.
        capaLoading.setVisibility(View.GONE);


        multiselectActionsTB = (Toolbar) view.findViewById(R.id.multiselect_actions);
        multiselectHeaderView.findViewById(R.id.close_multiselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endMultiselection();
            }
        });
        final View toggleSelect = multiselectHeaderView.findViewById(R.id.toggle_select_all);
        // The tag records whether the last toggle selected everything, and starts as false. First
        // click: false, so selectAll and the tag becomes true. Second click: selectNone and the
        // tag becomes false again.
        toggleSelect.setTag(false);
        toggleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selectAll = (boolean) toggleSelect.getTag();
                if (selectAll) {
                    adapter.selectNone();
                } else {
                    adapter.selectAll();
                }
                toggleSelect.setTag(!selectAll);
                selectedSearchesTV.setText(getString(R.string.num_seleccionadas, adapter.getSelectedItems().size()));
            }
        });
        View deleteSelectionView = view.findViewById(R.id.delete_selection);
        deleteSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Busqueda> selectedItems = adapter.getSelectedItems();
                // The delete request is sent even when the selection is empty. For a non-empty
                // selection, the loading layer and multiselect mode are cleared later by the
                // BusquedaRemovedEvent handler.
                if (((BaseActivity) getActivity()).getBusquedaRepository(true) != null) {
                    capaLoading.setVisibility(View.VISIBLE);
                    ((BaseActivity) getActivity()).getBusquedaRepository(true).deleteBusquedas(
                            selectedItems.toArray(new Busqueda[selectedItems.size()]));
                    // Nothing to delete: no event will arrive to hide the loading layer
                    if (selectedItems.isEmpty()) {
                        capaLoading.setVisibility(View.GONE);
                        endMultiselection();
                    }
                }
            }
        });
        View silenceSelectionView = view.findViewById(R.id.silent_selection);
        silenceSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Busqueda> selectedItems = adapter.getSelectedItems();

                if (((BaseActivity) getActivity()).getBusquedaRepository(true) != null) {
                    // numActions counts the deactivation requests actually sent. Only selected
                    // searches with an active subscription qualify. For example, three selected
                    // searches with one active subscription give one request, so the layer stays
                    // up until its BusquedaUpdatedEvent arrives.
                    int numActions = 0;
                    capaLoading.setVisibility(View.VISIBLE);
                    for (Busqueda busqueda : selectedItems) {
                        if (busqueda != null && busqueda.getSubscription() != null &&
                                busqueda.getSubscription().isActiva()) {
                            numActions++;
                            ((BaseActivity) getActivity()).getBusquedaRepository(true).deactivateSubscription(busqueda);

                        }
                    }
                    // Nothing to silence: no event will arrive to hide the loading layer
                    if (numActions == 0) {
                        capaLoading.setVisibility(View.GONE);
                        endMultiselection();
                    }
                }
            }
        });

        // This field is assigned after the listeners that use it are created, which works because
        // those listeners only run on later clicks.
        selectedSearchesTV = (TextView) multiselectHeaderView.findViewById(R.id.selected_searches);

        // The adapter starts empty and is filled by swapItems when the BusquedasFetchedEvent
        // arrives.
        adapter = new SearchSubscriptionsListAdapter(new ArrayList<Busqueda>(), busquedaItemListener);
        listaBusquedasRV.setAdapter(adapter);

        addSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newSearch = new Intent(v.getContext(), DefineSearchActivity.class);
                startActivity(newSearch);
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events are only delivered while the
        // fragment is started. The fetch is issued after registering, so its reply cannot arrive
        // before the subscriber exists.
        EventBus.getDefault().register(this);
        if (((BaseActivity) getActivity()).getBusquedaRepository(true) != null) {
            capaLoading.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getBusquedaRepository(true).fetchSaved();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((BaseActivity) getActivity()).getBusquedaRepository(false);
    }

    /**
     * The empty view and the list are always toggled as a pair, so only one of them is visible.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listaBusquedasRV.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        listaBusquedasRV.setVisibility(View.VISIBLE);
    }

    private void showMultiSelectionViews() {
        multiselectHeaderView.setVisibility(View.VISIBLE);
        multiselectActionsTB.setVisibility(View.VISIBLE);
        addSearchView.setVisibility(View.GONE);
    }

    private void endMultiselection() {
        adapter.setMultiselect(false);
        // Resetting the tag makes the next multiselect session begin with a select-all click.
        multiselectHeaderView.findViewById(R.id.toggle_select_all).setTag(false);
        multiselectHeaderView.setVisibility(View.GONE);
        multiselectActionsTB.setVisibility(View.GONE);
        addSearchView.setVisibility(View.VISIBLE);
    }

    private void showSearchResults(Busqueda busqueda) {
        Intent showResults = new Intent(getContext(), SearchResultsActivity.class);
        showResults.putExtra(SearchResultsActivity.EXTRA_SEARCH, busqueda);
        startActivity(showResults);
    }

    @Subscribe
    public void onMessageEvent(BusquedasFetchedEvent busquedasFetchedEvent) {
        // With an empty result, the empty view is shown but swapItems is not called, so the
        // adapter keeps whatever items it held before.
        capaLoading.setVisibility(View.GONE);
        List<Busqueda> busquedas = busquedasFetchedEvent.getBusquedas();

        if (busquedas.isEmpty()) {
            showEmptyView();
        } else {
            adapter.swapItems(busquedas);
            showListView();
        }
    }

    @Subscribe
    public void onMessageEvent(BusquedaRemovedEvent event) {
        // After a removal, multiselect mode is closed and the item is dropped from the adapter.
        // The empty view replaces the list once the adapter count reaches zero. The removed search
        // is then passed to the convocatoria repository's updateSearch.
        capaLoading.setVisibility(View.GONE);
        endMultiselection();
        adapter.removedItems(event.getBusqueda());
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
        ((BaseActivity) getActivity()).getConvocatoriaRepository(false).updateSearch(event.getBusqueda());

    }

    @Subscribe
    public void onMessageEvent(BusquedaUpdatedEvent event) {
        // An activation or deactivation reply refreshes only the matching row, through
        // changedItem.
        capaLoading.setVisibility(View.GONE);
        endMultiselection();
        adapter.changedItem(event.getBusqueda());
    }

    @Subscribe
    public void onMessageEvent(RetryOperationEvent event) {
        // A retry always refetches the whole saved list, whatever operation originally failed.
        if (((BaseActivity) getActivity()).getBusquedaRepository(true) != null) {
            capaLoading.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getBusquedaRepository(true).fetchSaved();
        }
    }

    @Subscribe
    public void onMessageEvent(OperationFailedEvent event) {
        // The failure event may be posted from a background thread, and view changes must happen
        // on the main thread. On the main looper the handler runs directly; otherwise the same
        // steps are posted through runOnUiThread. notifyDataSetChanged redraws every row from the
        // adapter's current data before the generic error dialog is shown.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            capaLoading.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            ((BaseActivity) getActivity()).showDialogGenericError();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    capaLoading.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    ((BaseActivity) getActivity()).showDialogGenericError();
                }
            });
        }
    }
}

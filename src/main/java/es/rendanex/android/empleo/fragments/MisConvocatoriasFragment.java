/*
 * Shows the user's saved convocatorias in a swipeable list and lets them open, delete or silence
 * one, or delete or silence several at once in a multiselect mode. Each onStart registers on the
 * default EventBus and asks the activity's repository to fetch the saved list; the repository
 * answers through events that update the adapter. Every repository call first shows the loading
 * layer, and the fetched, removed, updated and failed handlers hide it again. Removed and updated
 * events also end multiselect, so the header and the actions bar close once a result arrives.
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

import com.daimajia.swipe.util.Attributes;

import es.rendanex.android.empleo.BaseActivity;
import es.rendanex.android.empleo.DetalleConvocatoriaActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.adapters.list.SavedConvocatoriasListAdapter;
import es.rendanex.android.empleo.common.LineDividerItemDecoration;
import es.rendanex.android.empleo.events.ConvocatoriaRemovedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaUpdatedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.SavedConvocatoriasFetchedEvent;
import es.rendanex.android.empleo.models.Convocatoria;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MisConvocatoriasFragment extends Fragment {

    private RecyclerView listaConvocatoriasRV;
    private SavedConvocatoriasListAdapter adapter;
    private View emptyView;
    private Toolbar  multiselectActionsTB;
    private TextView selectedSearchesTV;
    private View multiselectHeaderView;
    /**
     * Overlay with a frame animation, shown while a repository request is pending and hidden by
     * the event handlers that end it.
     */
    private LinearLayout capaLoading;

    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };


    /**
     * Receives the adapter's item callbacks; the delete and silence requests are made only when
     * the activity hands back a repository, and otherwise the tap does nothing.
     */
    SavedConvocatoriaItemListener savedConvocatoriaItemListener = new SavedConvocatoriaItemListener() {

        @Override
        public void onConvocatoriaItemClick(Convocatoria convocatoria) {

            // Every item in this list is a saved one, so the flag is set before the convocatoria
            // is passed to the detail screen.
            convocatoria.setSaved(true);

            Intent intent = new Intent(getActivity(),
                    DetalleConvocatoriaActivity.class);
            intent.putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA, convocatoria);
            startActivity(intent);
        }

        @Override
        public void onConvocatoriaItemSelected(Convocatoria convocatoria) {
            // The first selection switches the adapter into multiselect and shows the header with
            // a count of one; later selections show the adapter's current count, e.g. a third
            // ticked item shows 3.
            if (!adapter.isMultiselect()) {
                adapter.setMultiselect(true);
                showMultiSelectionViews();
                selectedSearchesTV.setText(getString(R.string.num_seleccionadas, "1"));

            } else  {
                selectedSearchesTV.setText(getString(R.string.num_seleccionadas,  Integer.valueOf(adapter.getSelectedItems().size())));
            }
        }

        @Override
        public void onDeleteConvocatoriaClick(Convocatoria convocatoria) {
            if (((BaseActivity) getActivity()).getConvocatoriaRepository(true)!=null) {
                capaLoading.setVisibility(View.VISIBLE);
                ((BaseActivity) getActivity()).getConvocatoriaRepository(true).deleteFromMyConvocatorias(convocatoria);
            }
        }

        @Override
        public void onSilenceConvocatoriaClick(Convocatoria convocatoria) {
            // Items without a subscription are ignored; otherwise the tap flips the subscription,
            // deactivating an active one and activating an inactive one, and the resulting updated
            // event hides the loading layer.
            if (convocatoria.getSubscription()!=null && ((BaseActivity) getActivity()).getConvocatoriaRepository(true)!=null) {
                capaLoading.setVisibility(View.VISIBLE);

                if (convocatoria.getSubscription().isActiva()) {
                    ((BaseActivity) getActivity()).getConvocatoriaRepository(true).deactivateSubscription(convocatoria);
                } else {
                    ((BaseActivity) getActivity()).getConvocatoriaRepository(true).activateSubscription(convocatoria);
                }
            }
        }
    };


    public static MisConvocatoriasFragment newInstance() {
        return new MisConvocatoriasFragment();
    }

    public MisConvocatoriasFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events are handled only while the
        // fragment is started, and the saved list is fetched again each time the fragment starts.
        EventBus.getDefault().register(this);
        if (((BaseActivity) getActivity()).getConvocatoriaRepository(true)!=null) {
            // The loading layer stays up until the fetched event, or a failed event, hides it.
            capaLoading.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).getConvocatoriaRepository(true).fetchSaved();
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
        ((BaseActivity) getActivity()).getConvocatoriaRepository(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mis_convocatorias, container, false);

        listaConvocatoriasRV = (RecyclerView) view.findViewById(R.id.lista_mis_convocatorias);
        listaConvocatoriasRV.setLayoutManager(new LinearLayoutManager(getContext()));
        listaConvocatoriasRV.addItemDecoration(new LineDividerItemDecoration(getContext()));
        listaConvocatoriasRV.setItemAnimator(new FadeInLeftAnimator());

        emptyView = view.findViewById(R.id.empty);
        // The adapter starts empty and is filled by the fetched event; Single mode lets only one
        // row's swipe layout be open at a time.
        adapter = new SavedConvocatoriasListAdapter(new ArrayList<Convocatoria>(), savedConvocatoriaItemListener, getActivity());
        adapter.setMode(Attributes.Mode.Single);
        listaConvocatoriasRV.setAdapter(adapter);
        listaConvocatoriasRV.setOnScrollListener(onScrollListener);

        // Multiselection
        multiselectHeaderView = view.findViewById(R.id.multiselect_header);
        selectedSearchesTV = (TextView) multiselectHeaderView.findViewById(R.id.selected_searches);
        multiselectActionsTB = (Toolbar) view.findViewById(R.id.multiselect_actions);

        multiselectHeaderView.findViewById(R.id.close_multiselect)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        endMultiselection();
                    }
                });

        // The view's tag records whether everything is currently selected: it starts false, so the
        // first tap selects all and the next selects none.
        final View toggleSelect = multiselectHeaderView.findViewById(R.id.toggle_select_all);
        toggleSelect.setTag(false);
        toggleSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selectAll = (boolean) toggleSelect.getTag();
                if (selectAll) adapter.selectNone();
                else adapter.selectAll();
                toggleSelect.setTag(!selectAll);
                selectedSearchesTV.setText(getString(R.string.num_seleccionadas, Integer.valueOf(adapter.getSelectedItems().size())));
            }
        });

        View silenceSelectionView = view.findViewById(R.id.silent_selection);
        silenceSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Convocatoria> selectedItems = adapter.getSelectedItems();
                // Only selected items with an active subscription are deactivated, and numActions
                // counts those calls, e.g. three selected items with one active subscription give
                // one call.
                int numActions = 0;
                if (((BaseActivity) getActivity()).getConvocatoriaRepository(true) != null) {
                    capaLoading.setVisibility(View.VISIBLE);
                    for (Convocatoria convocatoria : selectedItems) {
                        if (convocatoria.getSubscription() != null && convocatoria.getSubscription().isActiva()) {
                            numActions++;
                            ((BaseActivity) getActivity()).getConvocatoriaRepository(true).deactivateSubscription(convocatoria);
                        }
                    }
                    // With no call made no updated event will come, so the loading layer and
                    // multiselect are closed here instead.
                    if (numActions == 0) {
                        capaLoading.setVisibility(View.GONE);
                        endMultiselection();
                    }

                }
            }
        });

        View deleteSelectionView = view.findViewById(R.id.delete_selection);
        deleteSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Convocatoria> selectedItems = adapter.getSelectedItems();
                if (((BaseActivity) getActivity()).getConvocatoriaRepository(true) != null) {
                    capaLoading.setVisibility(View.VISIBLE);
                    // Each selected item gets its own delete call and its own removed event; the
                    // first of those events already hides the loading layer and ends multiselect.
                    for (Convocatoria convocatoria : selectedItems) {
                        ((BaseActivity) getActivity()).getConvocatoriaRepository(true).deleteFromMyConvocatorias(convocatoria);
                    }
                    // With nothing selected no event will arrive, so the loading layer is hidden
                    // and multiselect is ended here.
                    if (selectedItems.isEmpty()) {
                        capaLoading.setVisibility(View.GONE);
                        endMultiselection();
                    }
                }
            }
        });

        // The loading animation is started once here and keeps running; later code only shows or
        // hides capaLoading.
        ImageView img = (ImageView)view.findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout)view.findViewById(R.id.capaLoading);
        img.setBackgroundResource(R.drawable.loading_anime);
        AnimationDrawable frameAnimation =
                (AnimationDrawable) img.getBackground();
        frameAnimation.start();
        capaLoading.setVisibility(View.GONE);
        
        return view;
    }

    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listaConvocatoriasRV.setVisibility(View.GONE);
    }

    private void showListView() {
        emptyView.setVisibility(View.GONE);
        listaConvocatoriasRV.setVisibility(View.VISIBLE);
    }

    // show multiselection header and multiselection actions bar
    private void showMultiSelectionViews() {
        multiselectHeaderView.setVisibility(View.VISIBLE);
        multiselectActionsTB.setVisibility(View.VISIBLE);
    }

    // leave multiselect mode and hide multiselection header and actions bar
    private void endMultiselection() {
        // Leaving multiselect also resets the select-all tag to false, so the next multiselect
        // session starts by selecting all.
        adapter.setMultiselect(false);
        multiselectHeaderView.findViewById(R.id.toggle_select_all).setTag(false);
        multiselectHeaderView.setVisibility(View.GONE);
        multiselectActionsTB.setVisibility(View.GONE);
    }

    @Subscribe
    public void onMessageEvent(final SavedConvocatoriasFetchedEvent convocatoriasFetchedEvent) {

        // An empty result shows the empty view without swapping the adapter's items; a non-empty
        // one replaces the list and shows it.
        capaLoading.setVisibility(View.GONE);
        List<Convocatoria> convocatorias = convocatoriasFetchedEvent.getConvocatorias();
        if (convocatorias.isEmpty()) {
            showEmptyView();
        } else {
            adapter.swapItems(convocatoriasFetchedEvent.getConvocatorias());
            showListView();
        }

    }

    @Subscribe
    public void onMessageEvent(final ConvocatoriaRemovedEvent convocatoriaRemovedEvent) {

        capaLoading.setVisibility(View.GONE);
        endMultiselection();

        // After the item is removed, the empty view is shown once the adapter has no rows left,
        // e.g. when the last saved convocatoria is deleted.
        adapter.removedItem(convocatoriaRemovedEvent.getConvocatoria());

        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
    }

    @Subscribe
    public void onMessageEvent(final ConvocatoriaUpdatedEvent event) {

        // The updated convocatoria, such as one whose subscription was activated or deactivated,
        // is passed to the adapter to refresh its row.
        capaLoading.setVisibility(View.GONE);
        endMultiselection();
        adapter.changedItem(event.getConvocatoria());
    }

    @Subscribe
    public void onMessageEvent(final OperationFailedEvent event) {
        // With EventBus's default delivery this handler runs on the thread that posted the event,
        // so off the main thread the UI work is posted to the UI thread; both branches hide the
        // loading layer, redraw the list and show the generic error dialog.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            capaLoading.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            ((BaseActivity) getActivity()).showDialogGenericError();
        }
        else {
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

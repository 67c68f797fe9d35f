/*
 * Lists convocatorias in a paged RecyclerView and updates it from repository results delivered
 * over the default EventBus. onCreateView starts a loading animation and decodes a down-sampled
 * background image. It then wires two scroll listeners, one that moves the background with the top
 * rows and an EndlessScrollListener that requests further pages, and asks the host's repository
 * for a page. The @Subscribe handlers hide the loading layer, replace or extend the adapter's
 * items, pass saved or removed items to the adapter, retry, or show a generic error. All
 * repository access goes through the hosting activity, which must be a BaseActivity.
 */
package es.rendanex.android.empleo.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import es.rendanex.android.empleo.BaseActivity;
import es.rendanex.android.empleo.Constants;
import es.rendanex.android.empleo.DetalleConvocatoriaActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.adapters.list.ConvocatoriasListAdapter;
import es.rendanex.android.empleo.common.EndlessScrollListener;
import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.events.ConvocatoriaRemovedEvent;
import es.rendanex.android.empleo.events.ConvocatoriaSavedEvent;
import es.rendanex.android.empleo.events.ConvocatoriasPageFetchedEventHome;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.models.Convocatoria;
import es.rendanex.android.empleo.models.PageInfo;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 */
public class ListaConvocatoriasFragment extends Fragment {

    /**
     * Adapter to provide data to the list
     */
    private ConvocatoriasListAdapter adapter;

    /**
     * List view
     */
    private RecyclerView listaConvocatoriasRV;

    /**
     * List scroll listener
     */
    private EndlessScrollListener scrollListener;

    /**
     * Empty view
     */
    private View emptyView;

    /**
     * This is the target of the decoded background. It is assigned in onCreateView before
     * setImageInViewPager runs, and that method checks it for null.
     */
    private ImageView imgBackGround;

    /**
     * Kept so onDestroyView can recycle it; each call to setImageInViewPager overwrites it.
     */
    private Bitmap myBitmap;

    /**
     * Made visible when a page is requested and hidden by the page and failure handlers.
     */
    private LinearLayout capaLoading;

    public static ListaConvocatoriasFragment newInstance() {
        return new ListaConvocatoriasFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription spans onCreate to onDestroy, which is longer than the view's lifetime,
        // so handlers can run between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        // The host is cast to BaseActivity here and throughout the class, so any other activity
        // type throws ClassCastException. The repository returned for false is not kept.
        super.onAttach(context);
        ((BaseActivity) getActivity()).getConvocatoriaRepository(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_lista_convocatorias, container, false);

        ImageView img = (ImageView)view.findViewById(R.id.imgLoading);
        capaLoading = (LinearLayout)view.findViewById(R.id.capaLoading);
        //esta linea muestra la animacion de refrescar
        img.setBackgroundResource(R.drawable.loading_anime);
        // getBackground returns the drawable set just above, so this cast holds only while
        // loading_anime is an animation-list resource.
        AnimationDrawable frameAnimation = (AnimationDrawable) img.getBackground();
        frameAnimation.start();

        imgBackGround = (ImageView) view.findViewById(R.id.bg_list_image);
        // imgBackGround is assigned on the line before, so setImageInViewPager finds its target.
        setImageInViewPager();

        listaConvocatoriasRV = (RecyclerView) view.findViewById(R.id.lista_convocatorias);
        emptyView = view.findViewById(R.id.empty);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        listaConvocatoriasRV.setLayoutManager(layoutManager);
        final View listBackgroundView = view.findViewById(R.id.bg_list_image);
        // Moves the background image with the list. While position 0 is first visible, the
        // background is pinned to the y of the first attached child. Once position 1 is first, it
        // shifts by -dy on each event, so scrolling 30 px down lifts it 30 px. From position 2 on,
        // it stays where it was left.
        listaConvocatoriasRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    listBackgroundView.setY(layoutManager.getChildAt(0).getY());
                } else if (layoutManager.findFirstVisibleItemPosition() == 1) {
                    listBackgroundView.setY(listBackgroundView.getY() - dy);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The EndlessScrollListener calls onLoadMore with the page number to load; the default
        // pagination info is reused with only paginaActual changed.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                //Mostramos circulo de espera
                capaLoading.setVisibility(View.VISIBLE);

                PageInfo pageInfo = Constants.getDefaultPaginationInfo();
                pageInfo.setPaginaActual(currentPage);
                // The request is sent only when the repository lookup returns non-null; otherwise
                // the loading layer just made visible stays shown.
                if(((BaseActivity) getActivity()).getConvocatoriaRepository(true) != null) {
                    ((BaseActivity) getActivity()).getConvocatoriaRepository(true).fetchMostRecent(pageInfo);
                }
            }
        };
        listaConvocatoriasRV.addOnScrollListener(scrollListener);

        // The adapter field outlives onDestroyView, so a recreated view reuses the items already
        // loaded instead of starting from an empty list.
        if (adapter == null) {
            adapter = new ConvocatoriasListAdapter(new ArrayList<Convocatoria>(), convocatoriaItemListener, true);
        }
        listaConvocatoriasRV.setAdapter(adapter);
        // Every created view requests a page with the default pagination info again.
        if(((BaseActivity) getActivity()).getConvocatoriaRepository(true) != null) {
            ((BaseActivity) getActivity()).getConvocatoriaRepository(true).fetchMostRecent(Constants.getDefaultPaginationInfo());
        }
        return view;
    }


    //se comprueba el tamaño de la imagen de fondo, se reduce si es grande y despues se asocia al imageView
    public void setImageInViewPager() {
        // The first decode with inJustDecodeBounds loads no pixels, only outWidth and outHeight,
        // which choose the sample size. For example, a 2400x1600 image is not over 3000x2000 but
        // is wider than 2000, so inSampleSize becomes 3. Images within 1000x1000 are decoded at
        // full size.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_img_bg, options);

            //mas de 3000x2000
            if (options.outWidth > 3000 || options.outHeight > 2000) {
                options.inSampleSize = 4;
            }
            //hasta 3000x2000
            else if (options.outWidth > 2000 || options.outHeight > 1500) {
                options.inSampleSize = 3;
            }
            //hasta 2000x1500
            else if (options.outWidth > 1000 || options.outHeight > 1000) {
                options.inSampleSize = 2;
            }
            // The flag must be cleared before the second decode, or that decode would again return
            // no bitmap.
            options.inJustDecodeBounds = false;
            myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_img_bg, options);

            // Set the Image in ImageView for Display
            if (myBitmap != null) {
                try {
                    if (imgBackGround != null)
                        imgBackGround.setImageBitmap(myBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (myBitmap != null) {
            // Recycling frees the pixel memory once the view is gone. The field is nulled so a
            // later onDestroyView does not recycle the same bitmap twice.
            myBitmap.recycle();
            myBitmap = null;
        }
    }

    @Subscribe
    public void onMessageEvent(ConvocatoriasPageFetchedEventHome pageFetchedEvent) {
        //ocultamos el circulo de espera
        capaLoading.setVisibility(View.GONE);
        PageInfo pageInfo = pageFetchedEvent.getPage().getInfo();
        if(pageInfo.isFirstPage()) {
            scrollListener.setTotalPages(pageInfo.getPaginas());
            adapter.swapItems(pageFetchedEvent.getPage().getResults());
            if(pageInfo.getRegistros() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if(adapter.getItemCount() > pageInfo.getRegistros()) {
                listaConvocatoriasRV.removeOnScrollListener(scrollListener);
            } else {
                adapter.appendItems(pageFetchedEvent.getPage().getResults());
            }
        }

    }

    @Subscribe
    public void onMessageEvent(ConvocatoriaSavedEvent convocatoriaSavedEvent) {
        // Saved and removed events both pass the affected convocatoria to adapter.changedItem.
        adapter.changedItem(convocatoriaSavedEvent.getConvocatoria());
    }

    @Subscribe
    public void onMessageEvent(ConvocatoriaRemovedEvent convocatoriaRemovedEvent) {
        adapter.changedItem(convocatoriaRemovedEvent.getConvocatoria());
    }

    @Subscribe
    public void onMessageEvent(RetryOperationEvent event) {
        // A retry reloads using the default pagination info, the same request a new view makes.
        capaLoading.setVisibility(View.VISIBLE);
        if(((BaseActivity) getActivity()).getConvocatoriaRepository(true) != null) {
            ((BaseActivity) getActivity()).getConvocatoriaRepository(true).fetchMostRecent(Constants.getDefaultPaginationInfo());
        }
    }

    @Subscribe
    public void onMessageEvent(OperationFailedEvent event) {
        // The failure may be posted from any thread. On the main thread the UI is updated at once;
        // otherwise the same three steps are queued with runOnUiThread, because views may only
        // change on the main thread.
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

    /**
     * Created with the fragment and passed to the adapter in onCreateView, which calls these
     * methods when rows are clicked.
     */
    ConvocatoriaItemListener convocatoriaItemListener = new ConvocatoriaItemListener() {
        @Override
        public void onSaveConvocatoriaClick(Convocatoria convocatoria) {
            if(((BaseActivity) getActivity()).getConvocatoriaRepository(true) != null) {
                ((BaseActivity) getActivity()).getConvocatoriaRepository(true).addToMyConvocatorias(convocatoria);
            }
        }

        @Override
        public void onConvocatoriaItemClick(Convocatoria convocatoria) {
            final Intent intent = new Intent(ListaConvocatoriasFragment.this.getActivity(), DetalleConvocatoriaActivity.class);
            // Passing an object through putExtra requires Convocatoria to be Parcelable or
            // Serializable.
            intent.putExtra(DetalleConvocatoriaActivity.EXTRA_CONVOCATORIA, convocatoria);      //Se pasa el objeto convocatoria seleccionado
            startActivity(intent);
        }

        @Override
        public void onShareConvocatoriaClick(Convocatoria convocatoria) {
            // Any exception from sharing becomes a long Snackbar, shown only while the fragment
            // still has a view to anchor it.
            try {
                Utils.ShareConvocatoria(getActivity(), convocatoria.getTitulo(), convocatoria.getAmbitoGeografico(), convocatoria.getId());
            } catch (Exception e) {
                if (getView() != null) {
                    Snackbar.make(getView(), getActivity().getResources().getString(R.string.share_error), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        }
    };

}

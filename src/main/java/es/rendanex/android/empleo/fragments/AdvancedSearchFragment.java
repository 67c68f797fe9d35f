/*
 * Shows an advanced search form for the Busqueda passed in the arguments and reports each edit as
 * an event. On start it registers with the default EventBus, shows the loading layer and asks the
 * repository for master data. When a MaestroFetchedEvent arrives, it hides the layer and fills
 * spinners, text fields, icon selectors, a counter and date pickers from that data and the
 * search's current values. Each widget posts its own PropertyUpdateEvent subclass to EventBus when
 * its value changes. Retry events fetch again, and failure events hide the layer and show a
 * generic error dialog on the UI thread.
 */
package es.rendanex.android.empleo.fragments;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import es.rendanex.android.empleo.BaseActivity;
import es.rendanex.android.empleo.R;
import es.rendanex.android.empleo.adapters.NoDefaultSelectionAdapter;
import es.rendanex.android.empleo.common.Utils;
import es.rendanex.android.empleo.dialogs.DatePickerFragment;
import es.rendanex.android.empleo.events.MaestroFetchedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.events.PropertyUpdateEvent;
import es.rendanex.android.empleo.events.RetryOperationEvent;
import es.rendanex.android.empleo.events.property.BusquedaAdministracionUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaAmbitoUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaComunidadUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaCuerpoUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaDesdeUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaGrupoUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaHastaUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaMinimoPlazasUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaNombreUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaProvinciaUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaReferenciaUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaTipoPersonalUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaTipoPlazoUpdatedEvent;
import es.rendanex.android.empleo.events.property.BusquedaViaUpdatedEvent;
import es.rendanex.android.empleo.models.Administracion;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.ComunidadAutonoma;
import es.rendanex.android.empleo.models.IdDescModel;
import es.rendanex.android.empleo.models.Maestro;
import es.rendanex.android.empleo.models.Provincia;
import es.rendanex.android.empleo.models.TipoPlazo;
import es.rendanex.android.empleo.models.Via;
import es.rendanex.android.empleo.repositories.MaestroRepository;
import es.rendanex.android.empleo.repositories.Repositories;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AdvancedSearchFragment extends Fragment {

	public final static String TAG = "AdvancedSearchFragment";

	/**
	 * Bundle key under which newInstance stores the search and onCreate reads it back.
	 */
	public static final String ARG_BUSQUEDA = "arg_busqueda";

	// Elementos de l'aplicació.
	private Maestro maestro;
	/**
	 * Search whose values seed every widget; the date delete buttons also write into it directly.
	 */
	private Busqueda busqueda;

	// Elementos de la vista.
	private LinearLayout capaLoading;

	// Acceso a Maestro.
	private MaestroRepository maestroRepository;

	/**
	 * The search travels as a Parcelable in the arguments, so a fragment the framework recreates
	 * gets it back in onCreate.
	 */
	public static AdvancedSearchFragment newInstance(Busqueda busqueda) {
		Bundle args = new Bundle();
		args.putParcelable(ARG_BUSQUEDA, busqueda);
		AdvancedSearchFragment fragment = new AdvancedSearchFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Android recreates fragments through this no-argument constructor, which is why the search
	 * goes through the arguments bundle and not a constructor parameter.
	 */
	public AdvancedSearchFragment() {
	}

	@Override
	public void onCreate(@Nullable  Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			busqueda = args.getParcelable(ARG_BUSQUEDA);
		}
		// Kept for onStart and the retry handler, which both ask it for master data.
		maestroRepository = Repositories.getInstance(getActivity()).getMaestroRepository();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.fragment_advanced_search, container, false);

		// Capa Loading
		capaLoading = (LinearLayout) view.findViewById(R.id.capaLoading);
		ImageView ivLoading = (ImageView) view.findViewById(R.id.imgLoading);
		// The animation must be set as the background before it can be started; the layer stays
		// hidden until onStart shows it.
		ivLoading.setBackgroundResource(R.drawable.loading_anime);
		((AnimationDrawable)ivLoading.getBackground()).start();
		capaLoading.setVisibility(View.GONE);

		// The name field needs no master data, so it is made visible and wired at once, and only
		// when the search has a name.
		if (busqueda.getNombre() != null) {
			view.findViewById(R.id.nombre_container).setVisibility(View.VISIBLE);
			setupTextView((EditText) view.findViewById(R.id.nombre), new BusquedaNombreUpdatedEvent(), busqueda.getNombre());
		}

		return view;
	}

	/**
	 * A hint of -1 gives the adapter a null hint, otherwise that string resource is its hint. The
	 * same event object is filled and posted again on every selection, and the saved selection is
	 * restored by the adapter's position for it.
	 */
	private void setUpSpinner(Spinner spinner, List<? extends IdDescModel> data, int textResourceHint, final PropertyUpdateEvent<IdDescModel> event, IdDescModel selection) {
		NoDefaultSelectionAdapter adapter;
		if (textResourceHint == -1) {
			adapter = new NoDefaultSelectionAdapter(spinner.getContext(), R.layout.spinner_multiline_item, null, data);
		}
		else {
			adapter = new NoDefaultSelectionAdapter(spinner.getContext(), R.layout.spinner_multiline_item, getString(textResourceHint), data);
		}
		adapter.setDropDownViewResource(R.layout.spinner_check_multiline_item);
		spinner.setAdapter(adapter);
		if (selection != null) {
			spinner.setSelection(adapter.getPosition(selection));
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				IdDescModel spinnerItem = (IdDescModel) parent.getItemAtPosition(position);
				event.setValue(spinnerItem);
				EventBus.getDefault().post(event);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Hides the keyboard when the finger lifts; returning false lets the spinner still handle
		// the touch and open.
		spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Utils.hideKeyboard(getActivity());
				}
				return false;
			}
		});
	}

	/**
	 * Does nothing once the view is gone. Provinces are loaded into a new ArrayList, so the clear
	 * and addAll calls below change only that copy and never the list held by maestro.
	 */
	private void setUpSpinnerProvinciasAndComunidades() {
		if(getView()!=null) {
			final ComunidadAutonoma selectedCcaa = busqueda.getCcaa();
			final Provincia selectedProvincia = busqueda.getProvincia();
			final Spinner ccaa = (Spinner) getView().findViewById(R.id.comunidad);

			NoDefaultSelectionAdapter adapterCcaa = new NoDefaultSelectionAdapter(
					ccaa.getContext(), R.layout.spinner_multiline_item,
					getString(R.string.todas), maestro.getComunidadesAutonomas());
			adapterCcaa.setDropDownViewResource(R.layout.spinner_check_multiline_item);
			ccaa.setAdapter(adapterCcaa);

			final Spinner provincias = (Spinner) getView().findViewById(R.id.provincia);

			final NoDefaultSelectionAdapter adapter = new NoDefaultSelectionAdapter(
					ccaa.getContext(), R.layout.spinner_multiline_item,
					getString(R.string.todas), new ArrayList<>(maestro.getProvincias()) );
			adapter.setDropDownViewResource(R.layout.spinner_check_multiline_item);
			provincias.setAdapter(adapter);

			// A saved community is selected and the province list narrowed to it first, so the
			// saved province's position below is looked up in the narrowed list.
			if (selectedCcaa != null && ccaa.getSelectedItem() != selectedCcaa) {
				ccaa.setSelection(adapterCcaa.getPosition(selectedCcaa));
				adapter.clear();
				adapter.addAll(maestro.getProvinciasForComunidad(selectedCcaa.getId()));
				adapter.notifyDataSetChanged();
			}
			if (selectedProvincia != null && provincias.getSelectedItem() != selectedProvincia) {
				provincias.setSelection(adapter.getPosition(selectedProvincia));
			}

			ccaa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				// With nothing restored, the first callback reports position 0 and is skipped;
				// choosing position 3 runs the body and stores 3, so a later callback for 3 posts
				// nothing.
				private int currentSelection = 0;  // dirty hack (that works) to fool the initial onItemSelected from the Spinner

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					if (currentSelection != position) {
						IdDescModel spinnerItem = (IdDescModel) parent.getItemAtPosition(position);
						BusquedaComunidadUpdatedEvent event = new BusquedaComunidadUpdatedEvent();
						event.setValue(spinnerItem);
						adapter.clear();
						// Replaces the province choices with those of the chosen community.
						adapter.addAll(maestro.getProvinciasForComunidad(spinnerItem.getId()));
						adapter.notifyDataSetChanged();
						// Resets the province spinner to position 0 when the search's current
						// province belongs to another community.
						if(busqueda.getProvincia() != null && busqueda.getProvincia().getIdCCAA() != spinnerItem.getId()){
							provincias.setSelection(0);
						}
						// Posted only after the province list and any reset are done.
						EventBus.getDefault().post(event);
						currentSelection = position;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			ccaa.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Utils.hideKeyboard(getActivity());
					}
					return false;
				}
			});

			// Every callback is posted, the one the spinner sends for its initial selection
			// included.
			provincias.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					IdDescModel spinnerItem = (IdDescModel) parent.getItemAtPosition(position);
					BusquedaProvinciaUpdatedEvent event = new BusquedaProvinciaUpdatedEvent();
					event.setValue(spinnerItem);
					EventBus.getDefault().post(event);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			provincias.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						Utils.hideKeyboard(getActivity());
					}
					return false;
				}
			});

		}
	}


	private void setupTextView(EditText view, final PropertyUpdateEvent<String> event, String current) {
		// The listener is attached before setText, so a restored value is posted like typed text.
		// A null or empty value leaves the field alone and posts nothing. The same event object is
		// reused for every change. The listener of an earlier fetch, kept as the tag, is removed.
		view.removeTextChangedListener((TextWatcher) view.getTag());
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Posts the whole current text on each change, not only the edited range.
				event.setValue(s.toString());
				EventBus.getDefault().post(event);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		view.setTag(watcher);
		view.addTextChangedListener(watcher);
		if (current != null && !current.isEmpty())
			view.setText(current);
	}

	private void setUpEditTextViews(View view) {
		setupTextView((EditText)view.findViewById(R.id.referencia), new BusquedaReferenciaUpdatedEvent(), busqueda.getReferencia());
		setupTextView((EditText)view.findViewById(R.id.cuerpo_proceso), new BusquedaCuerpoUpdatedEvent(), busqueda.getCuerpoProceso());
	}

	/**
	 * With no saved plazo, ABIERTO is selected, and that select posts the event too. With no saved
	 * administration, selectNone runs while the index is still 0, so it posts null, clears LOCAL
	 * and leaves nothing selected.
	 */
	private void setupMultiIconViews(View view) {
		Multiselect<TipoPlazo> tipoPlazoMultiselect = new Multiselect<>(new BusquedaTipoPlazoUpdatedEvent());
		tipoPlazoMultiselect.addComponent((ViewGroup)view.findViewById(R.id.plazo_abierto), TipoPlazo.ABIERTO)
			.addComponent((ViewGroup)view.findViewById(R.id.plazo_cerrado), TipoPlazo.CERRADO)
			.addComponent((ViewGroup)view.findViewById(R.id.plazo_todas), TipoPlazo.TODAS);
		if (busqueda.getPlazo() != null)
			tipoPlazoMultiselect.select(busqueda.getPlazo());
		else
			tipoPlazoMultiselect.select(TipoPlazo.ABIERTO);

		Multiselect<Administracion> admonMultiselect = new Multiselect<>(new BusquedaAdministracionUpdatedEvent());
		admonMultiselect.addComponent((ViewGroup)view.findViewById(R.id.local), Administracion.LOCAL)
			.addComponent((ViewGroup)view.findViewById(R.id.country), Administracion.ESTADO)
			.addComponent((ViewGroup)view.findViewById(R.id.ccaa), Administracion.AUTONOMICA)
			.addComponent((ViewGroup)view.findViewById(R.id.international), Administracion.INTERNACIONAL);
		if (busqueda.getAdministracion() != null)
			admonMultiselect.select(busqueda.getAdministracion());
		else
			admonMultiselect.selectNone();
	}

	/**
	 * The tag holds the current count as an Integer and the text shows it. A 0 at setup leaves the
	 * text as the layout has it, and the todas string appears only after decrementing to 0.
	 */
	private void setupNumberSelectorView(View view) {
		View decPlazas = view.findViewById(R.id.dec_plazas);
		View incPlazas = view.findViewById(R.id.inc_plazas);
		final TextView minPlazas = (TextView) view.findViewById(R.id.min_plazas);
		if (busqueda.getMinimoPlazas() > 0 ) {
			minPlazas.setText(String.valueOf(busqueda.getMinimoPlazas()));
		}
		// Stored even when 0 so both click handlers can always unbox it.
		minPlazas.setTag(busqueda.getMinimoPlazas());

		decPlazas.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentMinPlazas = (Integer) minPlazas.getTag();
				// Only steps down to values of 0 or more: from 1 it shows todas, stores 0 and
				// posts 0; from 0 it does nothing.
				if (currentMinPlazas - 1 >= 0) {
					if (currentMinPlazas - 1 == 0)
						minPlazas.setText(R.string.todas);
					else
						minPlazas.setText(String.valueOf(currentMinPlazas - 1));
					minPlazas.setTag(currentMinPlazas - 1);
					BusquedaMinimoPlazasUpdatedEvent event = new BusquedaMinimoPlazasUpdatedEvent();
					event.setValue(currentMinPlazas - 1);
					EventBus.getDefault().post(event);
				}
			}
		});

		incPlazas.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentMinPlazas = (Integer) minPlazas.getTag();
				// No upper bound: each tap adds one, stores it and posts it.
				minPlazas.setText(String.valueOf(currentMinPlazas + 1));
				minPlazas.setTag(currentMinPlazas + 1);
				BusquedaMinimoPlazasUpdatedEvent event = new BusquedaMinimoPlazasUpdatedEvent();
				event.setValue(currentMinPlazas + 1);
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * tipoFecha 0 is the start date; any other value is the end date. A new picker dialog is shown
	 * on each tap.
	 */
	private void setupDatePicker(final TextView picker, final ImageView deleteImg, final PropertyUpdateEvent<Date> event, Date initialValue, final int tipoFecha) {

		picker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DatePickerFragment newFragment = new DatePickerFragment();
				newFragment.setListener(new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// set(year, month, day) keeps the current time of day, so the posted Date
						// carries it; the month is zero-based in both DatePicker and Calendar.
						c.set(year, monthOfYear, dayOfMonth);
						// Uses the short date style of the default locale, the same as the initial
						// value below.
						DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);
						String formattedDate = sdf.format(c.getTime());
						picker.setText(formattedDate);
						deleteImg.setVisibility(View.VISIBLE);
						event.setValue(c.getTime());
						EventBus.getDefault().post(event);
					}
				});
				newFragment.show(getFragmentManager(), "datePicker");
			}
		});

		// A saved date is shown and its delete icon made visible.
		if (initialValue != null) {
			DateFormat sdf = DateFormat.getDateInstance(DateFormat.SHORT);
			String fechaFormateada = sdf.format(initialValue);
			picker.setText(fechaFormateada);
			deleteImg.setVisibility(View.VISIBLE);
		}

		// Resets the label to the desde or hasta string and clears the date directly on busqueda;
		// no event is posted.
		deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteImg.setVisibility(View.GONE);
				if (tipoFecha == 0){
					picker.setText(getActivity().getResources().getString(R.string.desde));
					busqueda.setDesde(null);
				}else {
					picker.setText(getActivity().getResources().getString(R.string.hasta));
					busqueda.setHasta(null);
				}
			}
		});
	}

	private void setupDatePickers(View view) {
		setupDatePicker((TextView)view.findViewById(R.id.desde), (ImageView) view.findViewById(R.id.deleteFechaDesde), new BusquedaDesdeUpdatedEvent(), busqueda.getDesde(), 0);
		setupDatePicker((TextView)view.findViewById(R.id.hasta), (ImageView) view.findViewById(R.id.deleteFechaHasta), new BusquedaHastaUpdatedEvent(), busqueda.getHasta(), 1);
	}

	private void prepareFilterActionView(View view) {
		setUpSpinner((Spinner)view.findViewById(R.id.via), Arrays.asList(Via.values()), -1, new BusquedaViaUpdatedEvent(), busqueda.getVia());
		setUpSpinner((Spinner)view.findViewById(R.id.ambito), maestro.getAmbitos(), R.string.todos, new BusquedaAmbitoUpdatedEvent(), busqueda.getAmbito());
		setUpSpinner((Spinner)view.findViewById(R.id.grupo_personal), maestro.getTiposPersonal(), R.string.todos, new BusquedaTipoPersonalUpdatedEvent(), busqueda.getTipoPersonal());
		setUpSpinner((Spinner)view.findViewById(R.id.titulacion), maestro.getGrupos(), R.string.todos, new BusquedaGrupoUpdatedEvent(), busqueda.getGrupoTitulacion());
		setUpSpinnerProvinciasAndComunidades();
		setUpEditTextViews(view);
		setupMultiIconViews(view);
		setupNumberSelectorView(view);
		setupDatePickers(view);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registers before fetching so the result event cannot be missed. The fetch repeats on
		// every start, so all widgets are set up again each time.
		EventBus.getDefault().register(this);
		capaLoading.setVisibility(View.VISIBLE);
		maestroRepository.fetchDataMaestros();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Unregisters to match the registration in onStart.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setVisibleCapaLoading(int visible) {
		capaLoading.setVisibility(visible);
	}

	/**
	 * Has no thread mode, so EventBus calls it on the posting thread. The views are built only
	 * while the fragment still has its view.
	 */
	@Subscribe
	public void onMessageEvent(MaestroFetchedEvent maestroFetchedEvent) {
		// Ocultar la capa de Loading.
		capaLoading.setVisibility(View.GONE);

		maestro = maestroFetchedEvent.getMaestro();
		if (getView() != null) {
			prepareFilterActionView(getView());
		}
	}

	/**
	 * Shows the layer and fetches again; the result comes back through the MaestroFetchedEvent
	 * handler.
	 */
	@Subscribe
	public void onMessageEvent(RetryOperationEvent event) {
		capaLoading.setVisibility(View.VISIBLE);
		maestroRepository.fetchDataMaestros();
	}

	@Subscribe
	public void onMessageEvent(OperationFailedEvent event) {
		// Failure may be posted off the main thread, and views may only be touched on it, so other
		// threads hop there with runOnUiThread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			capaLoading.setVisibility(View.GONE);
			((BaseActivity) getActivity()).showDialogGenericError();
		}
		else {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					capaLoading.setVisibility(View.GONE);
					((BaseActivity) getActivity()).showDialogGenericError();
				}
			});
		}
	}

	/**
	 * Single-choice selector that also allows none. vgs and values are parallel lists with
	 * matching indices, and currentlySelected is an index into both or -1 for none. It starts at 0
	 * even though nothing is marked yet, and one event object is reused for every post.
	 */
	class Multiselect<T> {
		private List<ViewGroup> vgs = new ArrayList<>();
		private List<T> values = new ArrayList<>();
		private int currentlySelected = 0;
		private final PropertyUpdateEvent<T> event;

		public Multiselect(PropertyUpdateEvent<T> event) {
			this.event = event;
		}

		/**
		 * Returns this for chaining. Tapping the selected component clears the choice, and tapping
		 * another one selects its value.
		 */
		protected Multiselect<T> addComponent(ViewGroup vg, T value) {
			vgs.add(vg);
			values.add(value);
			vg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewGroup vg = (ViewGroup) v;
					int position = vgs.indexOf(vg);
					if (currentlySelected == position) {
						selectNone();
					}
					else {
						select(values.get(position));
					}
				}
			});
			return this;
		}

		/**
		 * No-op when nothing is selected; otherwise posts null and unmarks the current component.
		 */
		protected void selectNone() {
			if (currentlySelected != -1) {
				setValue(null);
				setSelected(vgs.get(currentlySelected), false);
				currentlySelected = -1;
			}
		}

		/**
		 * Posts before the views change, then unmarks the old component and marks the new one;
		 * selecting the current value posts it again.
		 */
		protected void select(T selection) {
			int newSelected = values.indexOf(selection);
			setValue(selection);
			if (currentlySelected != -1) {
				setSelected(vgs.get(currentlySelected), false);
			}
			setSelected(vgs.get(newSelected), true);
			currentlySelected = newSelected;
		}

		protected void setValue(T value) {
			event.setValue(value);
			EventBus.getDefault().post(event);
		}

		/**
		 * Marks the component's first two children, so each component needs at least two.
		 */
		private void setSelected(ViewGroup vg, boolean selected) {
			vg.getChildAt(0).setSelected(selected);
			vg.getChildAt(1).setSelected(selected);
		}
	}

}

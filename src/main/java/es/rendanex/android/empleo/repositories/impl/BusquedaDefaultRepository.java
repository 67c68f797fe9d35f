package es.rendanex.android.empleo.repositories.impl;

import android.util.Log;

import es.rendanex.android.empleo.events.BusquedaRemovedEvent;
import es.rendanex.android.empleo.events.BusquedaSavedEvent;
import es.rendanex.android.empleo.events.BusquedaUpdatedEvent;
import es.rendanex.android.empleo.events.BusquedasFetchedEvent;
import es.rendanex.android.empleo.events.OperationFailedEvent;
import es.rendanex.android.empleo.models.Busqueda;
import es.rendanex.android.empleo.models.Subscription;
import es.rendanex.android.empleo.models.TipoPlazo;
import es.rendanex.android.empleo.repositories.BusApi;
import es.rendanex.android.empleo.repositories.BusquedaRepository;
import es.rendanex.android.empleo.repositories.adapters.SuscripcionQueryParamsAdapter;
import es.rendanex.android.empleo.repositories.api.CallbackWithRetry;
import es.rendanex.android.empleo.repositories.api.DefaultCallback;
import es.rendanex.android.empleo.repositories.api.SubscriptionApiService;
import es.rendanex.android.empleo.repositories.cache.CacheBusqueda;
import es.rendanex.android.empleo.repositories.db.DbHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implementation of repository that store Busqueda info on local database
 * and on the remote subscription service.
 */
public class BusquedaDefaultRepository implements BusquedaRepository {

	private DbHelper dbHelper;
	// Event bus
	private BusApi busApi;
	// Remote API service
	private SubscriptionApiService apiService;

	private CacheBusqueda cacheBusqueda;

	// Simulated user
	private String simUser = "altaSOAP";

	public BusquedaDefaultRepository(DbHelper dbHelper, BusApi busApi,
									 SubscriptionApiService apiService,
									 CacheBusqueda cacheBusqueda) {
		this.dbHelper = dbHelper;
		this.busApi = busApi;
		this.apiService = apiService;
		this.cacheBusqueda = cacheBusqueda;
	}

	/**
	 * Set the simulated user.
	 *
	 * @param simUser simulated user
	 */
	public void setSimUser(String simUser) {
		// Every later API call sends this user. Calls already enqueued keep the value they were
		// built with.
		this.simUser = simUser;
	}

	@Override
	public void subscribeToBusqueda(final Busqueda busqueda) {
		TipoPlazo plazo = busqueda.getPlazo();
		// Closed searches never get a remote subscription, so they are saved locally and the event
		// fires at once. All others are saved only after the server creates the subscription, so a
		// failed create leaves nothing stored.
		if (plazo != null && plazo == TipoPlazo.CERRADO) {
			// if busqueda is marked as closed only store it on local database
			long id = dbHelper.save(busqueda);
            busqueda.setId(id);
			busqueda.setSaved(true);
            busApi.post(new BusquedaSavedEvent(busqueda));
		} else {
			// adapter for create JSON request
			SuscripcionQueryParamsAdapter adapter = new SuscripcionQueryParamsAdapter(busqueda);
			// Consume API
			Call<Subscription> call = apiService.createSubscription(simUser, busqueda.getTitulo(),
					adapter.asQueryParams());
			// Invoke callback, retrying on error
			call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
				@Override
				public void onSucess(Response<Subscription> response) {
					// The subscription is marked active and stored inside the busqueda, so it is
					// written into the row's JSON.
					Subscription subscription = response.body();
					// Set subscription as active
					subscription.setActiva(true);
					busqueda.setSubscription(subscription);
					// insert busqueda into local database
					long id = dbHelper.save(busqueda);
					// The row id must be set before the event, because update and unSave match on
					// it later.
					busqueda.setId(id);
					busqueda.setSaved(true);
					// fire event
					busApi.post(new BusquedaSavedEvent(busqueda));
				}
			});
		}
	}

	@Override
	public void activateSubscription(final Busqueda busqueda) {
		final Subscription subscription = busqueda.getSubscription();
		// Does nothing without a subscription or when it is already active, so repeated calls send
		// no request.
		if (subscription != null && !subscription.isActiva()) {
			Call<Subscription> call = apiService.activateSubscription(simUser, subscription.getId());
			// Invoke callback, retrying on error
			call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
				@Override
				public void onSucess(Response response) {
					// The local flag changes only after the server confirms. The JSON is rewritten
					// so the new state persists.
					subscription.setActiva(true);
					// update busqueda from local database
					dbHelper.update(busqueda);
					// fire event
					busApi.post(new BusquedaUpdatedEvent(busqueda));
				}
			});
		}
	}

	@Override
	public void deactivateSubscription(final Busqueda busqueda) {
		final Subscription subscription = busqueda.getSubscription();
		// Does nothing without a subscription or when it is already inactive.
		if (subscription != null && subscription.isActiva()) {
			Call<Subscription> call = apiService.deactivateSubscription(simUser, subscription.getId());
			// Invoke callback, retrying on error
			call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
				@Override
				public void onSucess(Response response) {
					subscription.setActiva(false);
					// update busqueda from local database
					dbHelper.update(busqueda);
					// fire event
					busApi.post(new BusquedaUpdatedEvent(busqueda));
				}
			});
		}
	}

	@Override
	public void fetchSaved() {
		// Reads synchronously on the calling thread and posts the whole list, which is empty if
		// nothing is saved.
		List<Busqueda> busquedas = dbHelper.loadBusquedas();
		busApi.post(new BusquedasFetchedEvent(busquedas));
	}

	@Override
	public void deleteBusquedas(Busqueda... busquedas) {
		// Each search is handled on its own. One with a subscription is removed locally only after
		// the server deletes it, through DefaultCallback rather than CallbackWithRetry.
		for (final Busqueda busqueda : busquedas) {
			if (busqueda.getSubscription() != null) {
				// Consume API for deleting subscription
				Call<Subscription> call = apiService.deleteSubscription(simUser,
						String.valueOf(busqueda.getSubscription().getId()));
				// Invoke callback
				call.enqueue(new DefaultCallback<Subscription>(busApi) {
					@Override
					public void onSucess(Response<Subscription> response) {
						// remove busqueda from local database
						if (dbHelper.unSave(busqueda) == -1) {
							// Notify failure
							busApi.post(new OperationFailedEvent());
						} else {
							// Once the row is gone, id, saved flag and subscription are cleared so
							// the object no longer points at either store.
							busqueda.setId(null);
							busqueda.setSaved(false);
							busqueda.setSubscription(null);
							busApi.post(new BusquedaRemovedEvent(busqueda));
						}
					}
				});
			} else {
				// remove busqueda from local database
				if (dbHelper.unSave(busqueda) == -1) {
					// Notify failure
					busApi.post(new OperationFailedEvent());
				} else {
					// Notify operation result
					busApi.post(new BusquedaRemovedEvent(busqueda));
					busqueda.setId(null);
					busqueda.setSaved(false);
				}
			}
		}
	}

	@Override
	public void modify(final Busqueda busqueda) {
		// There are four cases. With a subscription, a now closed search deletes it remotely and
		// an open one edits it. Without one, an open search creates it and a closed search only
		// updates locally. Each case reports success only when exactly one row is updated.
		if (busqueda.getSubscription() != null) {
			if (busqueda.getPlazo() == TipoPlazo.CERRADO) {
				// Delete remote subscription
				Call<Subscription> call = apiService.deleteSubscription(simUser,
						String.valueOf(busqueda.getSubscription().getId()));
				call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
					@Override
					public void onSucess(Response<Subscription> response) {
						// Cleared before the update so the stored JSON no longer carries the
						// deleted subscription.
						busqueda.setSubscription(null);
						if (dbHelper.update(busqueda) == 1) {
							busApi.post(new BusquedaUpdatedEvent(busqueda));
						} else {
							// Notify failure
							busApi.post(new OperationFailedEvent());
						}
					}
				});
			} else {
				// adapter for create JSON request
				SuscripcionQueryParamsAdapter adapter = new SuscripcionQueryParamsAdapter(busqueda);
				// Edit remote subscription
				Call<Subscription> call = apiService.editSubscription(simUser,
						String.valueOf(busqueda.getSubscription().getId()), adapter.asQueryParams());
				call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
					@Override
					public void onSucess(Response<Subscription> response) {
						// Update busqueda on local db
						if (dbHelper.update(busqueda) == 1) {
							busApi.post(new BusquedaUpdatedEvent(busqueda));
						} else {
							// Notify failure
							busApi.post(new OperationFailedEvent());
						}
					}
				});
			}
		} else {
			if (busqueda.getPlazo() != TipoPlazo.CERRADO) {
				// adapter for create JSON request
				SuscripcionQueryParamsAdapter adapter = new SuscripcionQueryParamsAdapter(busqueda);
				// create remote subscription
				Call<Subscription> call = apiService.createSubscription(simUser, busqueda.getTitulo(),
						adapter.asQueryParams());
				// Invoke callback, retrying on error
				call.enqueue(new CallbackWithRetry<Subscription>(busApi) {
					@Override
					public void onSucess(Response<Subscription> response) {
						Subscription subscription = response.body();
						// Set subscription to active
						subscription.setActiva(true);
						// The new subscription must be attached before the update so it is written
						// into the row's JSON.
						busqueda.setSubscription(subscription);
						// update busqueda from local database
						Log.e("INFO", "MODIFICAMOS LA BUSQUEDA");
						if (dbHelper.update(busqueda) == 1) {
							busApi.post(new BusquedaUpdatedEvent(busqueda));
						} else {
							// Notify failure
							busApi.post(new OperationFailedEvent());
						}
					}
				});
			} else {
				// update busqueda from local database
				if (dbHelper.update(busqueda) == 1) {
					busApi.post(new BusquedaUpdatedEvent(busqueda));
				} else {
					// Notify failure
					busApi.post(new OperationFailedEvent());
				}
			}
		}
	}

	/**
	 * Served from the cache, not the database, so unsaved searches can appear here.
	 */
	@Override
	public List<Busqueda> getRecent() {
		return cacheBusqueda.getBusquedas();
	}
}

/*
 * Keeps recent searches in an in-memory LinkedList, newest first, and mirrors it as JSON under
 * "pref_recent_searches" in SharedPreferences. The constructor loads the stored list. Every change
 * rewrites the whole list, and adding trims it to maxSize.
 */
package es.rendanex.android.empleo.repositories.cache;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.rendanex.android.empleo.models.Busqueda;

import java.util.LinkedList;
import java.util.List;

/**
 * Implementación sobre fichero de preferencias, de caché de búsquedas.
 *
 */
public class PreferenceCacheBusqueda implements CacheBusqueda {

    private SharedPreferences prefs;
    private Gson gson;
    private LinkedList<Busqueda> cached = new LinkedList<>();
    /**
     * The size limit is only applied when a search is added, so lowering it does not trim entries
     * already in the list.
     */
    private int maxSize = 4;


    public PreferenceCacheBusqueda(SharedPreferences prefs) {

        this.prefs = prefs;
        // Gson and the stored list are only set up when preferences are given; otherwise the cache
        // starts empty.
        if (prefs != null) {
            gson = new Gson();
            String cacheJson = prefs.getString("pref_recent_searches", null);
            // With no stored value, the empty list from the field initializer is kept.
            if (cacheJson != null) {
                TypeToken<LinkedList<Busqueda>> token = new TypeToken<LinkedList<Busqueda>>() {};
                cached = gson.fromJson(cacheJson, token.getType());

            }
        }
    }

    @Override
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public synchronized void addBusqueda(Busqueda model) {
        // Null and advanced searches are never cached. A search already in the list, by equals, is
        // not moved or re-added.
        if (model != null && !model.isAdvanced()) {
            if (!cached.contains(model)) {
                cached.addFirst(model);
                // With a limit of 4 and four entries, a fifth search goes to the front and the
                // oldest one is dropped.
                if (cached.size() > maxSize) {
                    cached.removeLast();
                }
                // apply() writes the preferences in the background; the in-memory list is already
                // up to date.
                prefs.edit().putString("pref_recent_searches", gson.toJson(cached)).apply();
            }
        }
    }

    /**
     * Matches entries by their text. A subscribed search is put back at the front through
     * addBusqueda. Otherwise a new Busqueda holding only the text takes its place at the front.
     */
    @Override
    public void updateBusqueda(Busqueda model) {
        for (int i = 0; i < cached.size(); i++) {
            Busqueda savedModel = cached.get(i);
            if (savedModel.getTexto().equals(model.getTexto())) {
                // Update the model to ensure that the changes are saved.
                cached.remove(i);
                if (model.isSubscribed()) {
                    // The list without the old entry is saved first, because addBusqueda writes
                    // only when it actually adds.
                    prefs.edit().putString("pref_recent_searches", gson.toJson(cached)).apply();
                    addBusqueda(model);
                }else {
                    cached.addFirst(new Busqueda(model.getTexto()));
                    prefs.edit().putString("pref_recent_searches", gson.toJson(cached)).apply();
                }
            }
        }
    }

    @Override
    public void removeBusqueda(Busqueda model) {
        for (int i = 0; i < cached.size(); i++) {
            Busqueda savedModel = cached.get(i);
            // Ids are Long objects, so they are compared by value.
            if (savedModel.getId() == null ? model.getId() == null : savedModel.getId().equals(model.getId())) {
                // The next entry moves to index i, so i is not advanced past it.
                cached.remove(i--);
            }
        }
        prefs.edit().putString("pref_recent_searches", gson.toJson(cached)).apply();
    }

    @Override
    public List<Busqueda> getBusquedas() {
        // Returns the internal list itself, so callers see later changes and changes they make
        // affect the cache.
        return cached;
    }
}

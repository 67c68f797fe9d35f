package es.rendanex.android.empleo.events;

import es.rendanex.android.empleo.models.Busqueda;

/**
 * A change of one search criterion made in the form. Each subclass knows which Busqueda property
 * its value goes to.
 */
public abstract class PropertyUpdateEvent<T> {

    private T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public abstract void applyUpdate(Busqueda model);
}

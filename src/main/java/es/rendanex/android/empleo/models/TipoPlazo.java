/*
 * Four fixed deadline states, each pairing the numeric id sent to the server with a description,
 * which toString returns so any string conversion shows the text. A parcel carries only the
 * ordinal, and CREATOR maps it back through values(). Reordering the constants therefore changes
 * what a parcel decodes to, while the ids do not depend on order.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Deadline state of a convocatoria. The id is what searches send as "plazo".
 * Parcelled by ordinal; Gson writes the constant's name.
 */
public enum TipoPlazo implements IdDescModel, Parcelable {
    ABIERTO(1, "Plazo abierto"),
    CERRADO(2, "Plazo cerrado"),
    TODAS(3, "Todas"),
    ULTIMA_HORA(4, "Última hora");

    private final int id;
    private final String descripcion;

    TipoPlazo(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public static final Creator<TipoPlazo> CREATOR = new Creator<TipoPlazo>() {
        @Override
        public TipoPlazo createFromParcel(Parcel in) {
            // An ordinal outside 0 to 3 throws ArrayIndexOutOfBoundsException.
            return TipoPlazo.values()[in.readInt()];
        }

        @Override
        public TipoPlazo[] newArray(int size) {
            return new TipoPlazo[size];
        }
    };

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getDescripcion() {
        return descripcion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return descripcion;
    }
}

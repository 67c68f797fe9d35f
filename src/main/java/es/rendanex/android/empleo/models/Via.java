/*
 * Two access routes, each pairing the id sent to the server with the description that toString
 * returns. writeToParcel stores only the ordinal and CREATOR indexes values() with it. So LIBRE
 * goes through a parcel as 0 and PROMOCION as 1, not as their ids 1 and 2.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Access route of a convocatoria. The id is what searches send as "via".
 * Parcelled by ordinal; Gson writes the constant's name.
 */
public enum Via implements IdDescModel, Parcelable {
    LIBRE(1, "Acceso libre"),
    PROMOCION(2, "Promoción interna");

    private final int id;
    private final String descripcion;

    Via(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public static final Creator<Via> CREATOR = new Creator<Via>() {
        @Override
        public Via createFromParcel(Parcel in) {
            // Reads back the ordinal written by writeToParcel; any value other than 0 or 1 throws.
            return Via.values()[in.readInt()];
        }

        @Override
        public Via[] newArray(int size) {
            return new Via[size];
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

package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Convoking administration. The id is what searches send as "convocante" and subscriptions as
 * "admConvocante", and what ConvocatoriaDetalle.administracionconvocanteid holds: 3 and 4 as in
 * its agid scheme (comunidad, provincia).
 * Parcelled by ordinal; Gson writes the constant's name.
 */
public enum Administracion implements IdDescModel, Parcelable {
    LOCAL(4, "Administración local"),
    ESTADO(2, "Administración del Estado"),
    AUTONOMICA(3, "Administración autonómica"),
    INTERNACIONAL(5, "Internacional");

    private final int id;
    private final String descripcion;

    Administracion(int id, String descripcion) {
        this.id = id;
        this.descripcion = descripcion;
    }

    public static final Creator<Administracion> CREATOR = new Creator<Administracion>() {
        @Override
        public Administracion createFromParcel(Parcel in) {
            return Administracion.values()[in.readInt()];
        }

        @Override
        public Administracion[] newArray(int size) {
            return new Administracion[size];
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

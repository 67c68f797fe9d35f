/*
 * Lookup value for a tipo de personal, passed through a Parcel as id then descripcion, and
 * compared by id alone.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TipoPersonal implements Parcelable, IdDescModel {
    private int id;
    private String descripcion;

    /**
     * The only constructor; its read order must match writeToParcel, id first and then
     * descripcion.
     */
    protected TipoPersonal(Parcel in) {
        id = in.readInt();
        descripcion = in.readString();
    }

    public static final Creator<TipoPersonal> CREATOR = new Creator<TipoPersonal>() {
        @Override
        public TipoPersonal createFromParcel(Parcel in) {
            return new TipoPersonal(in);
        }

        @Override
        public TipoPersonal[] newArray(int size) {
            return new TipoPersonal[size];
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(descripcion);
    }

    @Override
    public String toString() {
        // Returns descripcion as it is, without the whitespace cleanup that Grupo applies.
        return descripcion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TipoPersonal tipoPersonal = (TipoPersonal) o;

        // Only the id decides equality, so two entries with different descripcion but the same id
        // are equal.
        return id == tipoPersonal.id;

    }
}

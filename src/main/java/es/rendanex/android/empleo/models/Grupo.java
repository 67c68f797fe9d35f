/*
 * Lookup value for a grupo, identified by an integer id, that travels through a Parcel as id,
 * descripcion, abreviatura in that order and compares by id alone.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Grupo implements Parcelable, IdDescModel{
    private int id;
    private String descripcion;
    private String abreviatura;

    /**
     * Sets only the id and leaves descripcion null; this is enough for equals and hashCode, which
     * read only the id.
     */
    public Grupo(int id) {
        this.id = id;
    }

    protected Grupo(Parcel in) {
        id = in.readInt();
        descripcion = in.readString();
        abreviatura = in.readString();
    }

    public static final Creator<Grupo> CREATOR = new Creator<Grupo>() {
        @Override
        public Grupo createFromParcel(Parcel in) {
            return new Grupo(in);
        }

        @Override
        public Grupo[] newArray(int size) {
            return new Grupo[size];
        }
    };

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getDescripcion() {
        // Trims both ends and collapses runs of spaces, so '  A   B ' becomes 'A B'; a null
        // descripcion throws NullPointerException.
        return descripcion.trim().replaceAll(" +", " ");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(descripcion);
        parcel.writeString(abreviatura);
    }

    @Override
    public String toString() {
        // Returns the raw descripcion, without the cleanup that getDescripcion applies.
        return descripcion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Grupo grupo = (Grupo) o;

        return id == grupo.id;

    }

    @Override
    public int hashCode() {
        return id;
    }
}

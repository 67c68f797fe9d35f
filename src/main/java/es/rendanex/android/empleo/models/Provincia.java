/*
 * Lookup value for a provincia that moves through a Parcel as id, descripcion and idCCAA. Its
 * idCCAA links it to a comunidad autonoma for filtering in Maestro.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Provincia implements Parcelable, IdDescModel {
    private int id;
    private String descripcion;
    private int idCCAA;

    /**
     * The only constructor; it reads the three values in the order writeToParcel writes them, so
     * the two must change together.
     */
    protected Provincia(Parcel in) {
        id = in.readInt();
        descripcion = in.readString();
        idCCAA = in.readInt();
    }

    public static final Creator<Provincia> CREATOR = new Creator<Provincia>() {
        @Override
        public Provincia createFromParcel(Parcel in) {
            return new Provincia(in);
        }

        @Override
        public Provincia[] newArray(int size) {
            return new Provincia[size];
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

    /**
     * Id of the owning comunidad, compared by Maestro.getProvinciasForComunidad.
     */
    public int getIdCCAA() {
        return idCCAA;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(descripcion);
        parcel.writeInt(idCCAA);
    }

    @Override
    public String toString() {
        return descripcion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Provincia provincia = (Provincia) o;

        // Equality uses id alone; descripcion and idCCAA are ignored.
        return id == provincia.id;

    }
}

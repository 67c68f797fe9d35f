package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Remote subscription held by a Busqueda or a Convocatoria. A null id means there is none; it goes
 * through a parcel as -1, as Busqueda does with its id.
 */
public class Subscription implements Parcelable {

    private Integer id;
    private boolean activa;

    public Subscription() {
    }

    protected Subscription(Parcel in) {
        int tmpId = in.readInt();
        id = tmpId == -1 ? null : tmpId;
        activa = in.readByte() != 0;
    }

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            return new Subscription(in);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id != null ? id : -1);
        dest.writeByte((byte) (activa ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isActiva() {
        return activa;
    }

    public void setActiva(boolean activa) {
        this.activa = activa;
    }
}

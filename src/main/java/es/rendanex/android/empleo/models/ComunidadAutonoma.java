/*
 * Holds a region lookup item with an int id and a description, carried through Android parcels and
 * shown by its description.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ComunidadAutonoma implements Parcelable, IdDescModel {

	private int id;
	private String descripcion;

	public static final Creator<ComunidadAutonoma> CREATOR = new Creator<ComunidadAutonoma>() {
		@Override
		public ComunidadAutonoma createFromParcel(Parcel in) {
			return new ComunidadAutonoma(in);
		}

		@Override
		public ComunidadAutonoma[] newArray(int size) {
			return new ComunidadAutonoma[size];
		}
	};

	/**
	 * Reads the id and then the description, the same order writeToParcel writes them.
	 */
	protected ComunidadAutonoma(Parcel in) {
		id = in.readInt();
		descripcion = in.readString();
	}

	public int getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(descripcion);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return descripcion;
	}

	@Override
	public boolean equals(Object o) {
		// Two instances are equal when both are exactly this class and share the id; the
		// description is ignored.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		ComunidadAutonoma that = (ComunidadAutonoma) o;

		if (id != that.id) return false;
		return true;
	}

}

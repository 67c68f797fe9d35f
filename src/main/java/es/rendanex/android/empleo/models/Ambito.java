/*
 * Holds a lookup item made of an int id and a description, carried through Android parcels and
 * shown by its description. Equality and hashing use the id alone, so two instances with the same
 * id but different text are equal and hash alike.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Ambito implements Parcelable, IdDescModel {

	private int id;
	private String descripcion;

	public static final Creator<Ambito> CREATOR = new Creator<Ambito>() {
		@Override
		public Ambito createFromParcel(Parcel in) {
			return new Ambito(in);
		}

		@Override
		public Ambito[] newArray(int size) {
			return new Ambito[size];
		}
	};

	/**
	 * Reads the id and then the description, the same order writeToParcel writes them; changing
	 * one order without the other misreads the parcel.
	 */
	protected Ambito(Parcel in) {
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
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Ambito that = (Ambito) o;

		if (id != that.id) return false;
		return true;
	}

	@Override
	public int hashCode() {
		return id;
	}

}

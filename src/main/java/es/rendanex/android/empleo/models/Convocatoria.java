/*
 * Models one job call mapped from JSON through Gson, where the SerializedName annotations bind the
 * lowercase keys plazopresentacion, ambitogeografico and comunidadautonoma to camel-case fields.
 * The summary fields, the saved flag, the subscription and agid travel through Android parcels,
 * while the detail fields live only in the in-memory object. Identity is the numeric id, since
 * equals and hashCode use nothing else. getLocalizacion builds a place label from agid and the
 * location strings, and getReferencia falls back to the id when no reference is set.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Convocatoria implements Parcelable {
	private long id;
	private String titulo;
	private String referencia;

	@SerializedName("plazopresentacion")
	private String plazoPresentacion;
	private String organismo;


	@SerializedName("ambitogeografico")
	private String ambitoGeografico;
	@SerializedName("comunidadautonoma")
	private String comunidadAutonoma;
	private String provincia;

	/**
	 * Being transient keeps Gson from reading or writing it, so only the app sets it; it still
	 * goes through the parcel.
	 */
	private transient boolean saved = false;

    private Subscription subscription;
    private String agid;

    //detalle
    private String unidad;
    /**
     * These detail fields are filled only by Gson or the setters; the parcel constructor leaves
     * them null.
     */
    private String seleccion;
    private String via;
    private String titulacion;
    private String plazas;
    private String observaciones;
    private String web;
    private String inscripcionTelematica;
    private String disposiscionFuente;
    private String disposiscionFechaPublicacion;
    private String disposiscionDescripcion;
    private String basesFecha;
    private String basesObservaciones;
    private String basesBoletin;
    private List<Seguimiento> listadoSeguimiento;
    private String baseFuente;
    private String disposicionBoletin;

	public Convocatoria() {
	}

	protected Convocatoria(Parcel in) {
		// Fields must be read in the order writeToParcel writes them: the id, the seven strings,
		// saved as a byte, the subscription, then agid.
		id = in.readLong();
		titulo = in.readString();
		referencia = in.readString();
		plazoPresentacion = in.readString();
		organismo = in.readString();
		ambitoGeografico = in.readString();
		comunidadAutonoma = in.readString();
		provincia = in.readString();
		saved = in.readByte() != 0;
		subscription = in.readParcelable(Subscription.class.getClassLoader());
        agid = in.readString();

	}

	public static final Creator<Convocatoria> CREATOR = new Creator<Convocatoria>() {
		@Override
		public Convocatoria createFromParcel(Parcel in) {
			return new Convocatoria(in);
		}

		@Override
		public Convocatoria[] newArray(int size) {
			return new Convocatoria[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(titulo);
		dest.writeString(referencia);
		dest.writeString(plazoPresentacion);
		dest.writeString(organismo);
		dest.writeString(ambitoGeografico);
		dest.writeString(comunidadAutonoma);
		dest.writeString(provincia);
		// The boolean is stored as one byte, 1 for true, and the reader takes any non-zero value
		// as true.
		dest.writeByte((byte) (saved ? 1 : 0));
		dest.writeParcelable(subscription, flags);
        dest.writeString(agid);

    }

	@Override
	public int describeContents() {
		return 0;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getReferencia() {
		// Without a reference, the id is returned as text, so id 42 gives 42.
		return referencia == null ? String.valueOf(getId()) : referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getPlazoPresentacion() {
		return plazoPresentacion;
	}

	public void setPlazoPresentacion(String plazoPresentacion) {
		this.plazoPresentacion = plazoPresentacion;
	}

	public String getOrganismo() {
		return organismo;
	}

	public void setOrganismo(String organismo) {
		this.organismo = organismo;
	}

	public String getAmbitoGeografico() {
		return ambitoGeografico;
	}

	public void setAmbitoGeografico(String ambitoGeografico) {
		this.ambitoGeografico = ambitoGeografico;
	}

	public String getComunidadAutonoma() {
		return comunidadAutonoma;
	}

	public void setComunidadAutonoma(String comunidadAutonoma) {
		this.comunidadAutonoma = comunidadAutonoma;
	}

	public String getProvincia() {
		return provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

	public String getLocalizacionX() {
		// Joins the geographic scope and the region with a comma, skipping nulls; for example
		// scope null and region Y gives , Y, while scope X and region null gives X.
		String ambitoGeo = "";
		String comunidad = "";
		if (getAmbitoGeografico() != null)
			ambitoGeo = getAmbitoGeografico();
		if (getComunidadAutonoma() != null)
			comunidad = ", " + getComunidadAutonoma();

		return ambitoGeo + comunidad;
	}

	public String getLocalizacion() {
		// Replaces null location fields with empty strings on the object itself, so after this
		// call their getters return empty text instead of null and toString shows them as empty.
		ambitoGeografico = ambitoGeografico == null ? "" : ambitoGeografico;
        comunidadAutonoma = comunidadAutonoma == null ? "" : comunidadAutonoma;
        provincia = provincia == null ? "" : provincia;

        String localizacion = ambitoGeografico;
        // agid is parsed as an int, so non-numeric text makes parseInt throw
        // NumberFormatException; an empty or null agid skips this block and returns the scope
        // alone.
        if(!TextUtils.isEmpty(agid)) {
            int valor = Integer.parseInt(agid);
            // Only values 3 and 4 add a second part: with scope A, region B and province C, agid 3
            // gives A - B and agid 4 gives A - C; any other number returns A.
            if(valor == 3) {
                localizacion = ambitoGeografico+" - "+comunidadAutonoma;
            }
            else if(valor == 4) {
                localizacion = ambitoGeografico+" - "+provincia;
            }

        }
        return localizacion;
	}


	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	@Override
	public String toString() {
		// Lists only the summary fields plus saved; the detail fields, subscription and agid are
		// left out.
		return "Convocatoria{" +
				"id=" + id +
				", titulo='" + titulo + '\'' +
				", referencia='" + referencia + '\'' +
				", plazoPresentacion='" + plazoPresentacion + '\'' +
				", organismo='" + organismo + '\'' +
				", ambitoGeografico='" + ambitoGeografico + '\'' +
				", comunidadAutonoma='" + comunidadAutonoma + '\'' +
				", provincia='" + provincia + '\'' +
				", saved=" + saved +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		// Equal when both are exactly this class with the same id, whatever the other fields hold.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Convocatoria that = (Convocatoria) o;

		if (id != that.id) return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into 32 bits by XOR of its high and low halves, as Long.hashCode
		// does; for example id 1 hashes to 1.
		return (int) (id ^ (id >>> 32));
	}


    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getSeleccion() {
        return seleccion;
    }

    public void setSeleccion(String seleccion) {
        this.seleccion = seleccion;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getTitulacion() {
        return titulacion;
    }

    public void setTitulacion(String titulacion) {
        this.titulacion = titulacion;
    }

    public String getPlazas() {
        return plazas;
    }

    public void setPlazas(String plazas) {
        this.plazas = plazas;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getWeb() {
        return web;
    }

    public void setWeb(String web) {
        this.web = web;
    }

    public String getInscripcionTelematica() {
        return inscripcionTelematica;
    }

    public void setInscripcionTelematica(String inscripcionTelematica) {
        this.inscripcionTelematica = inscripcionTelematica;
    }

    public String getDisposiscionFuente() {
        return disposiscionFuente;
    }

    public void setDisposiscionFuente(String disposiscionFuente) {
        this.disposiscionFuente = disposiscionFuente;
    }

    public String getDisposiscionFechaPublicacion() {
        return disposiscionFechaPublicacion;
    }

    public void setDisposiscionFechaPublicacion(String disposiscionFechaPublicacion) {
        this.disposiscionFechaPublicacion = disposiscionFechaPublicacion;
    }

    public String getDisposiscionDescripcion() {
        return disposiscionDescripcion;
    }

    public void setDisposiscionDescripcion(String disposiscionDescripcion) {
        this.disposiscionDescripcion = disposiscionDescripcion;
    }

    public String getBasesFecha() {
        return basesFecha;
    }

    public void setBasesFecha(String basesFecha) {
        this.basesFecha = basesFecha;
    }

    public String getBasesObservaciones() {
        return basesObservaciones;
    }

    public void setBasesObservaciones(String basesObservaciones) {
        this.basesObservaciones = basesObservaciones;
    }

    public String getBasesBoletin() {
        return basesBoletin;
    }

    public void setBasesBoletin(String basesBoletin) {
        this.basesBoletin = basesBoletin;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it show in this object; it stays
     * null until Gson or the setter fills it.
     */
    public List<Seguimiento> getListadoSeguimiento() {
        return listadoSeguimiento;
    }

    public void setListadoSeguimiento(List<Seguimiento> listadoSeguimiento) {
        this.listadoSeguimiento = listadoSeguimiento;
    }

    public String getBaseFuente() {
        return baseFuente;
    }

    public void setBaseFuente(String baseFuente) {
        this.baseFuente = baseFuente;
    }

    public String getDisposicionBoletin() {
        return disposicionBoletin;
    }

    public void setDisposicionBoletin(String disposicionBoletin) {
        this.disposicionBoletin = disposicionBoletin;
    }

    /**
     * agid holds a number as text, parsed by getLocalizacion to choose the label format.
     */
    public String getAgid() {
        return agid;
    }

    public void setAgid(String agid) {
        this.agid = agid;
    }


}

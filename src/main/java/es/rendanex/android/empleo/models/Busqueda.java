/*
 * Holds the criteria of one search: either free text, or, when advanced is set, filters such as
 * deadline state, staff type, administration, region and a minimum number of posts. The object
 * travels between components as a Parcelable, so the parcel constructor must read fields in
 * exactly the order writeToParcel writes them. getDetail turns the advanced filters into one
 * comma-separated summary line. Saved state comes from either the transient flag or a positive id,
 * and equality reduces simple searches to their text.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Busqueda implements Parcelable {


	/**
	 * Not written to the parcel, so an unparcelled copy reports saved only through a positive id.
	 */
	private transient boolean saved; //indica si se encuentra guardada en base de datos
	private transient boolean cacheable;
	private Long id;
	private String texto;
	private String nombre;
	private boolean advanced;

	private TipoPlazo plazo;
	private String referencia;
	private TipoPersonal tipoPersonal;
	private Grupo grupoTitulacion;
	private String cuerpoProceso;
	private Administracion administracion;
	private Ambito ambito;
	private ComunidadAutonoma ccaa;
	private Provincia provincia;
	private Via via;
	/**
	 * Starts at 0 so writeToParcel can unbox it without a null; setMinimoPlazas clamps negatives
	 * back to 0.
	 */
	private Integer minimoPlazas = 0;
	private Date desde;
	private Date hasta;
	
	private Subscription subscription;

	public Busqueda() {
	}

	public Busqueda(String texto) {
		this.texto = texto;
		this.advanced = false;
	}

	protected Busqueda(Parcel in) {
		// A -1 in the parcel marks no id, mirroring writeToParcel; so an id of -1 stored by setId
		// comes back as null after a parcel round trip.
		id = in.readLong();
		if (id == -1L) id = null;
		texto = in.readString();
		nombre = in.readString();
		advanced = in.readByte() != 0;
		cacheable = in.readByte() != 0;
		subscription = in.readParcelable(Subscription.class.getClassLoader());

		plazo = in.readParcelable(TipoPlazo.class.getClassLoader());
		administracion = in.readParcelable(Administracion.class.getClassLoader());
		referencia = in.readString();
		tipoPersonal = in.readParcelable(TipoPersonal.class.getClassLoader());
		grupoTitulacion = in.readParcelable(Grupo.class.getClassLoader());
		cuerpoProceso = in.readString();
		ambito = in.readParcelable(Ambito.class.getClassLoader());
		ccaa = in.readParcelable(ComunidadAutonoma.class.getClassLoader());
		provincia = in.readParcelable(Provincia.class.getClassLoader());
		via = in.readParcelable(Via.class.getClassLoader());

		// Dates travel as epoch milliseconds with -1 marking null, matching the last two writes in
		// writeToParcel.
		minimoPlazas = in.readInt();
		long tmpDesde = in.readLong();
		desde = tmpDesde == -1L ? null : new Date(tmpDesde);
		long tmpHasta = in.readLong();
		hasta = tmpHasta == -1L ? null : new Date(tmpHasta);
	}

	public static final Creator<Busqueda> CREATOR = new Creator<Busqueda>() {
		@Override
		public Busqueda createFromParcel(Parcel in) {
			return new Busqueda(in);
		}

		@Override
		public Busqueda[] newArray(int size) {
			return new Busqueda[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id != null ? id : -1L);
		dest.writeString(texto);
		dest.writeString(nombre);
		dest.writeByte((byte) (advanced ? 1 : 0));
		dest.writeByte((byte) (cacheable ? 1 : 0));
		dest.writeParcelable(subscription, flags);

		dest.writeParcelable(plazo, flags);
		dest.writeParcelable(administracion, flags);
		dest.writeString(referencia);
		dest.writeParcelable(tipoPersonal, flags);
		dest.writeParcelable(grupoTitulacion, flags);
		dest.writeString(cuerpoProceso);

		dest.writeParcelable(ambito, flags);
		dest.writeParcelable(ccaa, flags);
		dest.writeParcelable(provincia, flags);
		dest.writeParcelable(via, flags);

		dest.writeInt(minimoPlazas);
		dest.writeLong(desde != null ? desde.getTime() : -1L);
		dest.writeLong(hasta != null ? hasta.getTime() : -1L);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// Getters
	public String getTitulo() {
		// Falls back to the name when the text is null or only whitespace; the name itself may
		// still be null.
		String title = getTexto();
		if (title == null || title.trim().isEmpty()) {
			title = getNombre();
		}
		return title;
	}

	public String getTexto() {
		return texto;
	}

	public String getNombre() {
		return nombre;
	}

	public void setId(Long id) {
		// A null id is stored as -1 rather than null, so getId then returns -1 and isSaved stays
		// false unless the saved flag is set, because it needs an id above 0.
		if (id == null)
			this.id = -1L;
		else
			this.id = id;
	}

	public Long getId() {
		return id;
	}

	public boolean isSaved() {
		// True either when flagged through setSaved or when an id above 0 is present; an id of -1
		// or 0 counts as unsaved.
		return saved || (id != null && id > 0);
	}

	/**
	 * Devuelve si está realmente suscrito: hay algo en el objeto y hay un identificador válido
	 */
	public boolean isSubscribed() {
		return getSubscription() != null && getSubscription().getId()!=null && getSubscription().getId() != -1 ;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public boolean isAdvanced() {
		return advanced;
	}

	public void setAdvanced(boolean advanced) {
		this.advanced = advanced;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setPlazo(TipoPlazo plazo) {
		this.plazo = plazo;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public void setTipoPersonal(TipoPersonal tipoPersonal) {
		this.tipoPersonal = tipoPersonal;
	}

	public void setGrupoTitulacion(Grupo grupoTitulacion) {
		this.grupoTitulacion = grupoTitulacion;
	}

	public void setCuerpoProceso(String cuerpoProceso) {
		this.cuerpoProceso = cuerpoProceso;
	}

	public void setAdministracion(Administracion administracion) {
		this.administracion = administracion;
	}

	public void setAmbito(Ambito ambito) {
		this.ambito = ambito;
	}

	public void setCcaa(ComunidadAutonoma ccaa) {
		this.ccaa = ccaa;
	}

	public void setProvincia(Provincia provincia) {
		this.provincia = provincia;
	}

	public void setVia(Via via) {
		this.via = via;
	}

	public void setMinimoPlazas(Integer minimoPlazas) {
		// Negative counts become 0, which getDetail treats as no minimum; for example -3 is stored
		// as 0 and no Plazas desde part is shown.
		if (minimoPlazas < 0)
			this.minimoPlazas = 0;
		else
			this.minimoPlazas = minimoPlazas;
	}

	public Integer getMinimoPlazas() {
		return minimoPlazas;
	}

	public void setDesde(Date desde) {
		this.desde = desde;
	}

	public void setHasta(Date hasta) {
		this.hasta = hasta;
	}

	public TipoPlazo getPlazo() {
		return plazo;
	}

	public String getReferencia() {
		return referencia;
	}

	public TipoPersonal getTipoPersonal() {
		return tipoPersonal;
	}

	public Grupo getGrupoTitulacion() {
		return grupoTitulacion;
	}

	public String getCuerpoProceso() {
		return cuerpoProceso;
	}

	public Administracion getAdministracion() {
		return administracion;
	}

	public Ambito getAmbito() {
		return ambito;
	}

	public ComunidadAutonoma getCcaa() {
		return ccaa;
	}

	public Provincia getProvincia() {
		return provincia;
	}

	public Via getVia() {
		return via;
	}

	public Date getDesde() {
		return desde;
	}

	public Date getHasta() {
		return hasta;
	}

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

	/**
	 * Adds the model's description, preceded by a comma separator unless the builder is still
	 * empty; a null model adds nothing.
	 */
	private void append(IdDescModel model, StringBuilder sb) {
        if (model != null) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(model.getDescripcion());
		}
    }

	/**
	 * Works like the model variant, but skips null or whitespace-only text.
	 */
	private void append(String text, StringBuilder sb) {
		if (text!=null && !text.trim().isEmpty()) {
			if (sb.length() > 0) sb.append(", ");
			sb.append(text);
		}
	}

	public String getDetail() {
        StringBuilder sb = new StringBuilder("");
        // Simple searches have no filter summary and get an empty string.
        if (!isAdvanced()) return sb.toString();

        // The reference goes first and without the blank check the helpers apply, so it never gets
        // a leading separator. Example: an advanced search with reference R1, plazo ABIERTO and
        // minimoPlazas 5 yields Ref. R1, Plazo abierto, Plazas desde 5.
        if (getReferencia() != null) sb.append("Ref. " + getReferencia());
		append(getCuerpoProceso(), sb);
        // Only the two listed plazo values and the two listed via values produce text; any other
        // value adds nothing.
        if (getPlazo() == TipoPlazo.ABIERTO) append("Plazo abierto", sb);
        if (getPlazo() == TipoPlazo.CERRADO) append("Plazo cerrado", sb);
        append(getTipoPersonal(), sb);
        append(getGrupoTitulacion(), sb);
        if (getVia() == Via.LIBRE) append("Acceso libre", sb);
        if (getVia() == Via.PROMOCION) append("Promoción interna", sb);
        append(getAdministracion(), sb);
        append(getAmbito(), sb);
        append(getCcaa(), sb);
        append(getProvincia(), sb);

        if (getMinimoPlazas() != null && getMinimoPlazas() > 0) {
			if (sb.length() > 0) sb.append(", ");
            sb.append("Plazas desde " + getMinimoPlazas());
        }

        return sb.toString();
    }



    @Override
    public boolean equals(Object o) {
        // When the argument is a simple search with text, equality depends only on the text, so
        // two simple searches with the same text are equal whatever their ids; otherwise it falls
        // back to Object identity.
        Busqueda that = (Busqueda) o;
        if (that == null) return false;
        //Si no es avanzada y hay texto, entonces sólo comparamos por este texto.
        if (that.getTexto()!= null && ! that.isAdvanced()) {
            return that.texto.equals(this.texto);
        } else {
            return super.equals(o);
        }
    }

    /**
     * Searches with the same text hash alike, as a simple search with that text equals them.
     */
    @Override
    public int hashCode() {
        return texto != null ? texto.hashCode() : super.hashCode();
    }
}

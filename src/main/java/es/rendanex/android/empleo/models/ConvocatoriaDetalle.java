/*
 * Holds the full detail of one convocatoria and carries it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel move referencia and the string fields in
 * one fixed order, so the two must change together. The four listado lists are set only through
 * setters and are not parcelled. getAmbitogeografico, getAmbito and getOrgano build display text
 * by appending a region name, chosen by a numeric id held as text. As they run, they replace null
 * fields with empty strings in place, and later getters and writeToParcel see that change.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ConvocatoriaDetalle implements Parcelable {
    /**
     * The only int field; it is parcelled first as an int, and every other parcelled field follows
     * as a string.
     */
    private int referencia;
    private String titulo;
    private String descripcion;
    private String organo;
    private String seleccion;
    private String via;
    private String titulacion;
    private String ambito;
    private String comunidadautonoma;
    private String provincia;
    private String plazas;
    private String suscripcionseguimiento;
    private String unidad;
    private String requisitos;
    private String observaciones;
    private String pruebasselectivas;
    private String direccioninternet;
    private String cuerpoid;
    private String tipopersonalid;
    private String personalid;
    private String grupoid;
    private String comunidadid;
    private String provinciaId;
    /**
     * Numeric text read by getAmbito and getAmbitogeografico: 3 appends comunidadautonoma, 4
     * appends provincia, and in getAmbito 5 gives a fixed label; empty or null means no suffix.
     */
    private String agid;
    private String cuerpopersonalId;
    private String claseterritorialId;
    private String grupo;
    private String cuerpo;
    private String diariopublicacion;
    private String fechapublicacion;
    private String plazo;
    private String observacionesplazo;
    /**
     * Numeric text that getOrgano compares with Administracion ids to pick ccaaconvocante or
     * provinciaconvocante as the suffix.
     */
    private String administracionconvocanteid;
    private String tipoplazas;
    private String ccaaconvocante;
    private String provinciaconvocante;
    private String ambitogeografico;
    private String ambitogeograficoid;
    private String ccaa;
    /**
     * These four lists are outside the parcel, so an instance rebuilt through CREATOR has all of
     * them null.
     */
    private List<Disposicion> listadoDisposiciones;
    private List<Base> listadoBases;
    private List<Seguimiento> listadoSeguimiento;
    private List<Plazo> listadoPlazos;

    /**
     * Leaves every field at its default, 0 for referencia and null elsewhere, until setters fill
     * it.
     */
    public ConvocatoriaDetalle() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a reordered or missing read shifts every
     * later field onto the wrong value.
     */
    protected ConvocatoriaDetalle(Parcel in) {
        referencia = in.readInt();
        titulo = in.readString();
        descripcion = in.readString();
        organo = in.readString();
        seleccion = in.readString();
        via = in.readString();
        titulacion = in.readString();
        ambito = in.readString();
        comunidadautonoma = in.readString();
        provincia = in.readString();
        plazas = in.readString();
        suscripcionseguimiento = in.readString();
        unidad = in.readString();
        requisitos = in.readString();
        observaciones = in.readString();
        pruebasselectivas = in.readString();
        direccioninternet = in.readString();
        cuerpoid = in.readString();
        tipopersonalid = in.readString();
        personalid = in.readString();
        grupoid = in.readString();
        comunidadid = in.readString();
        provinciaId = in.readString();
        agid = in.readString();
        cuerpopersonalId = in.readString();
        claseterritorialId = in.readString();
        grupo = in.readString();
        cuerpo = in.readString();
        diariopublicacion = in.readString();
        fechapublicacion = in.readString();
        plazo = in.readString();
        observacionesplazo = in.readString();
        administracionconvocanteid = in.readString();
        tipoplazas = in.readString();
        ccaaconvocante = in.readString();
        provinciaconvocante = in.readString();
        ambitogeografico = in.readString();
        ambitogeograficoid = in.readString();
        // Last value in the parcel; nothing follows for the lists.
        ccaa = in.readString();
    }

    /**
     * Required by Parcelable so the framework can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<ConvocatoriaDetalle> CREATOR = new Creator<ConvocatoriaDetalle>() {
        @Override
        public ConvocatoriaDetalle createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, the only path that reads a parcel.
            return new ConvocatoriaDetalle(in);
        }

        @Override
        public ConvocatoriaDetalle[] newArray(int size) {
            return new ConvocatoriaDetalle[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must mirror the Parcel constructor field for field. Strings already normalised by
        // a display getter go out as empty text rather than null.
        dest.writeInt(referencia);
        dest.writeString(titulo);
        dest.writeString(descripcion);
        dest.writeString(organo);
        dest.writeString(seleccion);
        dest.writeString(via);
        dest.writeString(titulacion);
        dest.writeString(ambito);
        dest.writeString(comunidadautonoma);
        dest.writeString(provincia);
        dest.writeString(plazas);
        dest.writeString(suscripcionseguimiento);
        dest.writeString(unidad);
        dest.writeString(requisitos);
        dest.writeString(observaciones);
        dest.writeString(pruebasselectivas);
        dest.writeString(direccioninternet);
        dest.writeString(cuerpoid);
        dest.writeString(tipopersonalid);
        dest.writeString(personalid);
        dest.writeString(grupoid);
        dest.writeString(comunidadid);
        dest.writeString(provinciaId);
        dest.writeString(agid);
        dest.writeString(cuerpopersonalId);
        dest.writeString(claseterritorialId);
        dest.writeString(grupo);
        dest.writeString(cuerpo);
        dest.writeString(diariopublicacion);
        dest.writeString(fechapublicacion);
        dest.writeString(plazo);
        dest.writeString(observacionesplazo);
        dest.writeString(administracionconvocanteid);
        dest.writeString(tipoplazas);
        dest.writeString(ccaaconvocante);
        dest.writeString(provinciaconvocante);
        dest.writeString(ambitogeografico);
        dest.writeString(ambitogeograficoid);
        dest.writeString(ccaa);
    }

    @Override
    public String toString() {
        // Covers only a subset of the fields and labels itself Convocatoria; referencia is quoted
        // although it is an int.
        return "Convocatoria{" +
                "referencia='" + referencia + '\'' +
                ", titulo='" + titulo + '\'' +
                ", organo='" + organo + '\'' +
                ", seleccion='" + seleccion + '\'' +
                ", via='" + via + '\'' +
                ", titulacion='" + titulacion + '\'' +
                ", plazas='" + plazas + '\'' +
                ", ambito='" + ambito + '\'' +
                ", observaciones='" + observaciones + '\'' +
                ", direccioninternet='" + direccioninternet + '\'' +
                ", plazo='" + plazo + '\'' +
                '}';
    }

    public int getReferencia() {
        return referencia;
    }

    public void setReferencia(int referencia) {
        this.referencia = referencia;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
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

    public String getAmbitogeografico() {
        // Null fields are overwritten with empty text so that concatenation never yields the word
        // null. This changes the state that getComunidadautonoma, getProvincia and writeToParcel
        // later see.
        ambitogeografico = ambitogeografico == null ? "" : ambitogeografico;
        comunidadautonoma = comunidadautonoma == null ? "" : comunidadautonoma;
        provincia = provincia == null ? "" : provincia;

        // TextUtils.isEmpty is true for both null and empty agid, and both fall back to the bare
        // value.
        if (!TextUtils.isEmpty(agid)){
            // A non-numeric agid makes parseInt throw NumberFormatException, which this method
            // does not catch.
            int id = Integer.parseInt(this.agid);
            // Example: ambitogeografico Autonomico, agid 3 and comunidadautonoma Galicia give
            // Autonomico - Galicia; with comunidadautonoma null the result is Autonomico -
            // followed by a trailing space.
            if (id == 3) { // CCAA
                return ambitogeografico + " - " + comunidadautonoma;
            } else if (id == 4) { // Provincia
                return ambitogeografico + " - " + provincia;
            } else {
                // Any other id, including 5, returns the bare value here, unlike getAmbito.
                return ambitogeografico;
            }
        }else{
            return ambitogeografico;
        }
    }

    public String getAmbito() {
        // Same in-place null normalisation as getAmbitogeografico, here starting from ambito.
        ambito = ambito == null ? "" : ambito;
        comunidadautonoma = comunidadautonoma == null ? "" : comunidadautonoma;
        provincia = provincia == null ? "" : provincia;

        if (!TextUtils.isEmpty(agid)){
            int id = Integer.parseInt(this.agid);
            if (id == 3) { // CCAA
                return ambito + " - " + comunidadautonoma;
            } else if (id == 4) { // Provincia
                // Example: ambito Local, agid 4 and provincia Sevilla give Local - Sevilla.
                return ambito + " - " + provincia;
            } else if (id == 5) { // Internacional
                return "Internacional";
            } else {
                return ambito;
            }
        }else{
            return ambito;
        }
    }

    /**
     * Stores the value as given; a null here becomes empty text on the next getAmbito call.
     */
    public void setAmbito(String ambito) {
        this.ambito = ambito;
    }

    /**
     * Can return null or empty text for the same data, depending on whether getAmbito or
     * getAmbitogeografico has already run.
     */
    public String getComunidadautonoma() {
        return comunidadautonoma;
    }

    public void setComunidadautonoma(String comunidadautonoma) {
        this.comunidadautonoma = comunidadautonoma;
    }

    /**
     * As with getComunidadautonoma, a null here can become empty text after a display getter runs.
     */
    public String getProvincia() {
        return provincia;
    }

    public void setProvincia(String provincia) {
        this.provincia = provincia;
    }

    public String getPlazas() {
        return plazas;
    }

    public void setPlazas(String plazas) {
        this.plazas = plazas;
    }

    public String getSuscripcionseguimiento() {
        return suscripcionseguimiento;
    }

    public void setSuscripcionseguimiento(String suscripcionseguimiento) {
        this.suscripcionseguimiento = suscripcionseguimiento;
    }

    public String getUnidad() {
        return unidad;
    }

    public void setUnidad(String unidad) {
        this.unidad = unidad;
    }

    public String getRequisitos() {
        return requisitos;
    }

    public void setRequisitos(String requisitos) {
        this.requisitos = requisitos;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }

    public String getPruebasselectivas() {
        return pruebasselectivas;
    }

    public void setPruebasselectivas(String pruebasselectivas) {
        this.pruebasselectivas = pruebasselectivas;
    }

    public String getDireccioninternet() {
        return direccioninternet;
    }

    public void setDireccioninternet(String direccioninternet) {
        this.direccioninternet = direccioninternet;
    }

    public String getCuerpoid() {
        return cuerpoid;
    }

    public void setCuerpoid(String cuerpoid) {
        this.cuerpoid = cuerpoid;
    }

    public String getTipopersonalid() {
        return tipopersonalid;
    }

    public void setTipopersonalid(String tipopersonalid) {
        this.tipopersonalid = tipopersonalid;
    }

    public String getPersonalid() {
        return personalid;
    }

    public void setPersonalid(String personalid) {
        this.personalid = personalid;
    }

    public String getGrupoid() {
        return grupoid;
    }

    public void setGrupoid(String grupoid) {
        this.grupoid = grupoid;
    }

    public String getComunidadid() {
        return comunidadid;
    }

    public void setComunidadid(String comunidadid) {
        this.comunidadid = comunidadid;
    }

    public String getProvinciaId() {
        return provinciaId;
    }

    public void setProvinciaId(String provinciaId) {
        this.provinciaId = provinciaId;
    }

    public String getAgid() {
        return agid;
    }

    public void setAgid(String agid) {
        this.agid = agid;
    }

    public String getCuerpopersonalId() {
        return cuerpopersonalId;
    }

    public void setCuerpopersonalId(String cuerpopersonalId) {
        this.cuerpopersonalId = cuerpopersonalId;
    }

    public String getClaseterritorialId() {
        return claseterritorialId;
    }

    public void setClaseterritorialId(String claseterritorialId) {
        this.claseterritorialId = claseterritorialId;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getCuerpo() {
        return cuerpo;
    }

    public void setCuerpo(String cuerpo) {
        this.cuerpo = cuerpo;
    }

    public String getDiariopublicacion() {
        return diariopublicacion;
    }

    public void setDiariopublicacion(String diariopublicacion) {
        this.diariopublicacion = diariopublicacion;
    }

    public String getFechapublicacion() {
        return fechapublicacion;
    }

    public void setFechapublicacion(String fechapublicacion) {
        this.fechapublicacion = fechapublicacion;
    }

    public String getPlazo() {
        return plazo;
    }

    public void setPlazo(String plazo) {
        this.plazo = plazo;
    }

    public String getObservacionesplazo() {
        return observacionesplazo;
    }

    public void setObservacionesplazo(String observacionesplazo) {
        this.observacionesplazo = observacionesplazo;
    }

    public String getAdministracionconvocanteid() {
        return administracionconvocanteid;
    }

    public void setAdministracionconvocanteid(String administracionconvocanteid) {
        this.administracionconvocanteid = administracionconvocanteid;
    }

    public String getTipoplazas() {
        return tipoplazas;
    }

    public void setTipoplazas(String tipoplazas) {
        this.tipoplazas = tipoplazas;
    }

    public String getOrgano() {
        // Normalises organo and both convocante region fields to empty text in place, as the
        // ambito getters do.
        organo = organo == null ? "" : organo;
        ccaaconvocante = ccaaconvocante == null ? "" : ccaaconvocante;
        provinciaconvocante = provinciaconvocante == null ? "" : provinciaconvocante;

        if (!TextUtils.isEmpty(administracionconvocanteid)){
            // A non-numeric administracionconvocanteid throws NumberFormatException here.
            int id = Integer.parseInt(this.administracionconvocanteid);

            // Ids come from Administracion.getId and are checked in the order autonomica, local,
            // estado; the first match wins.
            if (id == Administracion.AUTONOMICA.getId()) { // CCAA
                return organo + " - " + ccaaconvocante;
            } else if (id == Administracion.LOCAL.getId()) { // Provincia
                return organo + " - " + provinciaconvocante;
            } else if (id == Administracion.ESTADO.getId()) { // Estado
                // Estado and unknown ids both return organo unchanged.
                return organo;

            } else {
                return organo;
            }
        } else {
            // An empty or null administracionconvocanteid lands here with no suffix.
            return organo;
        }
    }

    public void setOrgano(String organo) {
        this.organo = organo;
    }

    /**
     * Each listado getter returns the stored list itself, not a copy, and it is null unless its
     * setter ran.
     */
    public List<Disposicion> getListadoDisposiciones() {
        return listadoDisposiciones;
    }

    public void setListadoDisposiciones(List<Disposicion> listadoDisposiciones) {
        this.listadoDisposiciones = listadoDisposiciones;
    }

    public List<Base> getListadoBases() {
        return listadoBases;
    }

    public void setListadoBases(List<Base> listadoBases) {
        this.listadoBases = listadoBases;
    }

    public List<Seguimiento> getListadoSeguimiento() {
        return listadoSeguimiento;
    }

    public void setListadoSeguimiento(List<Seguimiento> listadoSeguimiento) {
        this.listadoSeguimiento = listadoSeguimiento;
    }

    public List<Plazo> getListadoPlazos() {
        return listadoPlazos;
    }

    public void setListadoPlazos(List<Plazo> listadoPlazos) {
        this.listadoPlazos = listadoPlazos;
    }
}

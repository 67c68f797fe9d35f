/*
 * Holds the master lookup lists, each set and read as one list reference. It also derives the
 * provincias that belong to one comunidad autonoma by matching Provincia.getIdCCAA.
 */
package es.rendanex.android.empleo.models;

import java.util.ArrayList;
import java.util.List;

public class Maestro {
    /**
     * Setters store the caller's lists by reference and getters hand the same references back, so
     * changes made on either side are shared.
     */
    private List<Administracion> administraciones;
    private List<Ambito> ambitos;
    private List<ComunidadAutonoma> comunidadesAutonomas;
    private List<Provincia> provincias;
    private List<Grupo> grupos;
    private List<TipoPlazo> tiposPlazo;
    private List<TipoPlazas> tiposPlaza;
    private List<TipoPersonal> tiposPersonal;

    public void setAdministraciones(List<Administracion> administraciones) {
        this.administraciones = administraciones;
    }

    public void setAmbitos(List<Ambito> ambitos) {
        this.ambitos = ambitos;
    }

    public void setComunidadesAutonomas(List<ComunidadAutonoma> comunidadesAutonomas) {
        this.comunidadesAutonomas = comunidadesAutonomas;
    }

    public void setProvincias(List<Provincia> provincias) {
        this.provincias = provincias;
    }

    public void setGrupos(List<Grupo> grupos) {
        this.grupos = grupos;
    }

    public void setTiposPlazo(List<TipoPlazo> tiposPlazo) {
        this.tiposPlazo = tiposPlazo;
    }

    public void setTiposPlaza(List<TipoPlazas> tiposPlaza) {
        this.tiposPlaza = tiposPlaza;
    }

    public void setTiposPersonal(List<TipoPersonal> tiposPersonal) {
        this.tiposPersonal = tiposPersonal;
    }

    public List<Administracion> getAdministraciones() {
        return administraciones;
    }

    public List<Ambito> getAmbitos() {
        return ambitos;
    }

    public List<ComunidadAutonoma> getComunidadesAutonomas() {
        return comunidadesAutonomas;
    }

    public List<Provincia> getProvincias() {
        return provincias;
    }

    /**
     * Always builds a new list, so callers may modify the result without touching provincias; a
     * null provincias list makes this throw NullPointerException.
     */
    public List<Provincia> getProvinciasForComunidad(int idComunidad) {
        List<Provincia> provinciasFiltradas;

        // -1 selects every comunidad, so all provincias are returned
        if (idComunidad == -1) {
            // Copies the list rather than returning the field, so -1 gives the same ownership as
            // the filtered case.
            provinciasFiltradas = new ArrayList<>(provincias);
        } else {
            provinciasFiltradas = new ArrayList<>();

            // Linear scan that keeps the original order. Example: idComunidad 7 over provincias
            // with idCCAA 7, 3, 7 returns the first and third.
            for (Provincia provincia : provincias) {
                if (provincia.getIdCCAA() == idComunidad) {
                    provinciasFiltradas.add(provincia);
                }
            }
        }

        // An id that matches no provincia yields an empty list, never null.
        return provinciasFiltradas;
    }

    public List<Grupo> getGrupos() {
        return grupos;
    }

    public List<TipoPlazo> getTiposPlazo() {
        return tiposPlazo;
    }

    public List<TipoPlazas> getTiposPlaza() {
        return tiposPlaza;
    }

    public List<TipoPersonal> getTiposPersonal() {
        return tiposPersonal;
    }
}

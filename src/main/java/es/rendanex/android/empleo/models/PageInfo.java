/*
 * Carries paging state for a list of results, mapped to and from JSON by Gson, with paginaactual
 * and tamanopagina renamed through SerializedName. isFirstPage and isLastPage derive the
 * navigation limits from that state.
 */
package es.rendanex.android.empleo.models;

import com.google.gson.annotations.SerializedName;

public class PageInfo {
    private int inicio;
    private int fin;
    private int orden;
    private int registros;
    private int paginas;
    @SerializedName("paginaactual")
    private int paginaActual;
    private int ordenacion;
    @SerializedName("tamanopagina")
    private int tamanoPagina;

    public PageInfo() {
    }

    /**
     * Sets only the page number and the page size; inicio, fin, registros and the other fields
     * stay 0.
     */
    public PageInfo(int paginaActual, int tamanoPagina) {
        this.paginaActual = paginaActual;
        this.tamanoPagina = tamanoPagina;
    }

    public int getRegistros() {
        return registros;
    }

    public void setRegistros(int registros) {
        this.registros = registros;
    }

    public int getPaginas() {
        return paginas;
    }

    public void setPaginas(int paginas) {
        this.paginas = paginas;
    }

    public int getPaginaActual() {
        return paginaActual;
    }

    public void setPaginaActual(int paginaActual) {
        this.paginaActual = paginaActual;
    }

    public int getOrdenacion() {
        return ordenacion;
    }

    public void setOrdenacion(int ordenacion) {
        this.ordenacion = ordenacion;
    }

    public int getTamanoPagina() {
        return tamanoPagina;
    }

    public void setTamanoPagina(int tamanoPagina) {
        this.tamanoPagina = tamanoPagina;
    }

    public int getInicio() {
        return inicio;
    }

    public void setInicio(int inicio) {
        this.inicio = inicio;
    }

    public int getFin() {
        return fin;
    }

    public void setFin(int fin) {
        this.fin = fin;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "registros=" + registros +
                ", paginas=" + paginas +
                ", paginaActual=" + paginaActual +
                ", ordenacion=" + ordenacion +
                ", tamanoPagina=" + tamanoPagina +
                ", inicio=" + inicio +
                ", fin=" + fin +
                ", orden=" + orden +
                '}';
    }

    public boolean isFirstPage() {
        // Treats 1 as the first page, so pages count from 1 and a default of 0 is not reported as
        // first.
        return paginaActual == 1;
    }

    public boolean isLastPage() {
        // True once the last index fin reaches the total registros: fin 40 with registros 40 is
        // last, and fin 20 with registros 45 is not. Both at the default 0 also count as last.
        return fin >= registros;
    }
}

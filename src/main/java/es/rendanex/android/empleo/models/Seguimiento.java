/*
 * Plain holder for one seguimiento entry of a convocatoria, with a get and set pair for each field
 * and no Parcelable support, unlike the other models here.
 */
package es.rendanex.android.empleo.models;

public class Seguimiento {

    private int id;
    private String tiposeguimiento;
    /**
     * The publication date is kept as text; nothing here parses or checks it.
     */
    private String fechapublicacion;
    private String descripcion;
    private String masinformacion;
    private String documento;
    
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * Accessor names are camel case although the fields are lower case; for example,
	 * getTipoSeguimiento reads tiposeguimiento.
	 */
	public String getTipoSeguimiento() {
		return tiposeguimiento;
	}
	public void setTipoSeguimiento(String tiposeguimiento) {
		this.tiposeguimiento = tiposeguimiento;
	}
	public String getFechaPublicacion() {
		return fechapublicacion;
	}
	public void setFechaPublicacion(String fechapublicacion) {
		this.fechapublicacion = fechapublicacion;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public String getMasinformacion() {
		return masinformacion;
	}
	public void setMasinformacion(String masinformacion) {
		this.masinformacion = masinformacion;
	}
	public String getDocumento() {
		return documento;
	}
	public void setDocumento(String documento) {
		this.documento = documento;
	}
	
}

package rendanex.es.notificacioneslibrary;

/**
 * Answer of the SIM server: the fields of its "status" object and, on registration, the device id
 * it assigned.
 */
public class RespuestaSIM {

    private String statusCode;
    private String statusText;
    private String details;
    private String idDispositivo;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getIdDispositivo() {
        return idDispositivo;
    }

    public void setIdDispositivo(String idDispositivo) {
        this.idDispositivo = idDispositivo;
    }
}

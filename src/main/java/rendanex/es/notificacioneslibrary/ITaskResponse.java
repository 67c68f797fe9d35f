package rendanex.es.notificacioneslibrary;

/**
 * Callback for asynchronous results. Registration steps pass null when they fail.
 */
public interface ITaskResponse {
    /**
     * Responde la llamada al WS
     */
    void postResult(String resultado);

}

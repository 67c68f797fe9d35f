package es.rendanex.android.empleo.models;

/**
 * One tutorial slide: resource ids of its image, title and body text.
 */
public class Tutorial {

    private int imagen;
    private int title;
    private int body;

    public int getImagen() {
        return imagen;
    }

    public void setImagen(int imagen) {
        this.imagen = imagen;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getBody() {
        return body;
    }

    public void setBody(int body) {
        this.body = body;
    }
}

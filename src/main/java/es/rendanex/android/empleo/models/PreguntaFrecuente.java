/*
 * Holds one question and its answer, filled by Gson and passed between screens as a Parcelable.
 * The parcel constructor reads the two strings in the order writeToParcel writes them, question
 * first. The two methods must keep that order, or question and answer swap.
 */
package es.rendanex.android.empleo.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A frequently asked question as bound by Gson. The answer is escaped HTML that holds
 * &lt;body&gt;...&lt;/body&gt;.
 */
public class PreguntaFrecuente implements Parcelable {
    private String pregunta;
    private String respuesta;

    /**
     * Reached only through CREATOR; Gson creates instances without it.
     */
    protected PreguntaFrecuente(Parcel in) {
        pregunta = in.readString();
        respuesta = in.readString();
    }

    public static final Creator<PreguntaFrecuente> CREATOR = new Creator<PreguntaFrecuente>() {
        @Override
        public PreguntaFrecuente createFromParcel(Parcel in) {
            return new PreguntaFrecuente(in);
        }

        @Override
        public PreguntaFrecuente[] newArray(int size) {
            return new PreguntaFrecuente[size];
        }
    };

    public String getPregunta() {
        return pregunta;
    }

    public String getRespuesta() {
        return respuesta;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pregunta);
        dest.writeString(respuesta);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Contract for lookup values that expose an integer id and a description.
 */
package es.rendanex.android.empleo.models;

public interface IdDescModel {
    int getId();

    String getDescripcion();
}

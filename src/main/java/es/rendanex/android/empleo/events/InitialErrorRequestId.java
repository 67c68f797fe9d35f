/*
 * An empty class with no fields or methods, so whatever it signals lies in its type alone.
 */
package es.rendanex.android.empleo.events;

public class InitialErrorRequestId {}

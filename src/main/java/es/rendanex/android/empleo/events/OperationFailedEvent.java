package es.rendanex.android.empleo.events;

/**
 * Marker-class indicating that an operation failed
 */
public class OperationFailedEvent {}

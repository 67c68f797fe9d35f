package es.rendanex.android.empleo.events;

/**
 * Marker-class indicating that a failed operation should be retried
 */
public class RetryOperationEvent {}

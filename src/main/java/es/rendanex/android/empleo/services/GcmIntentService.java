/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package es.rendanex.android.empleo.services;

public class GcmIntentService {
}

/*
 * Forwards each posted object to the process-wide default greenrobot EventBus instance.
 */
package es.rendanex.android.empleo.repositories.impl;

import es.rendanex.android.empleo.repositories.BusApi;

import org.greenrobot.eventbus.EventBus;

public class EventBusApi implements BusApi {

    @Override
    public void post(Object o) {
        EventBus.getDefault().post(o);
    }
}

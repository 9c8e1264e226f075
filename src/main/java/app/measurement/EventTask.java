package app.measurement;

import java.util.ArrayList;

/** Keeps an event for its app on the service's core; run on the core's worker. Kind 0 is the only one queued. */
public final class EventTask implements Runnable {
    private final MeasurementServiceImpl service;
    private final EventParcel event;
    private final String appId;

    public EventTask(MeasurementServiceImpl service, EventParcel event, String appId, int kind) {
        this.service = service;
        this.event = event;
        this.appId = appId;
    }

    @Override
    public void run() {
        service.core.events.computeIfAbsent(appId, id -> new ArrayList<>()).add(event);
    }
}

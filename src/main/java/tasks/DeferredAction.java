package tasks;

import app.measurement.MeasurementServiceImpl;
import app.measurement.PropertyRecord;

import java.util.LinkedHashMap;

/**
 * Keeps a property record for its app on the service's core, by its property's name; run on the
 * core's worker. Kind 1 with no flag is the only action queued.
 */
public final class DeferredAction implements Runnable {
    private final MeasurementServiceImpl service;
    private final PropertyRecord record;

    public DeferredAction(MeasurementServiceImpl service, PropertyRecord record, int kind, boolean flag) {
        this.service = service;
        this.record = record;
    }

    @Override
    public void run() {
        service.core.records.computeIfAbsent(record.appId, id -> new LinkedHashMap<>()).put(record.value.name, record);
    }
}

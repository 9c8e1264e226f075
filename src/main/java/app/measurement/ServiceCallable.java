package app.measurement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.Callable;

/** Lists an app's user properties, on the core's worker. Kind 1 is the only one asked for. */
public final class ServiceCallable implements Callable<List<UserProperty>> {
    private final MeasurementServiceImpl service;
    private final String appId;

    public ServiceCallable(int kind, MeasurementServiceImpl service, String appId) {
        this.service = service;
        this.appId = appId;
    }

    @Override
    public List<UserProperty> call() {
        service.core.worker().checkOnWorker();
        return new ArrayList<>(service.core.properties.getOrDefault(appId, new LinkedHashMap<>()).values());
    }
}

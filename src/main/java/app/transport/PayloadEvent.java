/*
 * Event holding an O3 payload with DEFAULT priority and a null code. It rejects a null payload and
 * compares, hashes and prints by payload and priority.
 */
package app.transport;

import com.google.android.gms.internal.play_billing.O3;

public final class PayloadEvent<T> extends Event<T> {
    public final O3 payload;
    public final Priority priority;

    public PayloadEvent(O3 payload) {
        Priority defaultPriority = Priority.DEFAULT;
        if (payload != null) {
            this.payload = payload;
            this.priority = defaultPriority;
            return;
        }
        throw new NullPointerException("Null payload");
    }

    @Override
    public final Integer getCode() {
        return null;
    }

    @Override
    public final T getPayload() {
        return (T) this.payload;
    }

    @Override
    public final Priority getPriority() {
        return this.priority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event event = (Event) obj;
            // Equality accepts any Event subclass, not just PayloadEvent, as long as its code is
            // null and its payload and priority match.
            return event.getCode() == null && this.payload.equals(event.getPayload()) && this.priority.equals(event.getPriority());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The null code adds nothing to the hash, and Java applies multiplication before XOR. Int
        // overflow wraps, so the result is still deterministic.
        return ((1000003 * 1000003 ^ this.payload.hashCode()) * 1000003) ^ this.priority.hashCode();
    }

    @Override
    public final String toString() {
        return "Event{code=null, payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}

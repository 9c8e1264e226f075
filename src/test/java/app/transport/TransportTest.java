/*
 * Checks that Encoding and PayloadEvent act as values: instances with equal fields are equal and
 * hash alike, toString follows a fixed format, and a null argument to either constructor throws
 * NullPointerException. An Event of another class matches a PayloadEvent only when it has the same
 * payload and a null code.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.gms.internal.play_billing.O3;

import org.junit.Test;

public class TransportTest {
    /**
     * An anonymous Event with a chosen code, for comparing PayloadEvent against another
     * implementation; its priority is DEFAULT.
     */
    private static Event<O3> event(Integer code, O3 payload) {
        return new Event<O3>() {
            public Integer getCode() { return code; }
            public O3 getPayload() { return payload; }
            public Priority getPriority() { return Priority.DEFAULT; }
        };
    }

    @Test
    public void encodingAndPayloadEventAreValues() {
        Encoding proto = new Encoding("proto");
        assertEquals(new Encoding("proto"), proto);
        assertEquals(new Encoding("proto").hashCode(), proto.hashCode());
        assertNotEquals(new Encoding("json"), proto);
        assertEquals("Encoding{name=\"proto\"}", proto.toString());
        O3 payload = new O3();
        PayloadEvent<O3> event = new PayloadEvent<>(payload);
        assertEquals(new PayloadEvent<O3>(payload), event);
        assertEquals(new PayloadEvent<O3>(payload).hashCode(), event.hashCode());
        // A different payload object makes the events unequal.
        assertNotEquals(new PayloadEvent<O3>(new O3()), event);
        // A PayloadEvent prints a null code and DEFAULT priority.
        assertEquals("Event{code=null, payload=" + payload + ", priority=DEFAULT}", event.toString());
    }

    @Test
    public void eventEqualityNeedsANullCodeAndNullsAreRefused() {
        O3 payload = new O3();
        assertEquals(new PayloadEvent<O3>(payload), event(null, payload));
        // A code of 1 is enough to break equality.
        assertNotEquals(new PayloadEvent<O3>(payload), event(1, payload));
        assertThrows(NullPointerException.class, () -> new Encoding(null));
        assertThrows(NullPointerException.class, () -> new PayloadEvent<O3>(null));
    }
}

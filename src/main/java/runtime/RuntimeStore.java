package runtime;

/** The store a RuntimeModule works on; StoreFactory makes it. */
public final class RuntimeStore {
}

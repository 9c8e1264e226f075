package runtime;

/** The runtime settings a RuntimeModule is built with. */
public final class RuntimeConfig {
}

package config;

/** The configuration a RuntimeModule is built with. */
public final class ConfigValue {
}

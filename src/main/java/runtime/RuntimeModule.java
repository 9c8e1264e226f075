/*
 * Groups the five parts of a runtime in final fields. The constructor sets them once, and they are
 * read directly after that.
 */
package runtime;

import config.ConfigValue;
import factories.SelectorFactory;
import selectors.SelectorValue;

/** The parts a runtime is made of, as FlagProvider.get() puts them together. */
public final class RuntimeModule {
    public final SelectorFactory selectorFactory;
    public final SelectorValue selectorValue;
    /**
     * Each get() of StoreFactory makes a new RuntimeStore, so two modules share a store only if
     * the same one is passed to both.
     */
    public final RuntimeStore store;
    public final RuntimeConfig config;
    public final ConfigValue configValue;

    public RuntimeModule(SelectorFactory selectorFactory, SelectorValue selectorValue, RuntimeStore store,
            RuntimeConfig config, ConfigValue configValue) {
        this.selectorFactory = selectorFactory;
        this.selectorValue = selectorValue;
        this.store = store;
        this.config = config;
        this.configValue = configValue;
    }
}

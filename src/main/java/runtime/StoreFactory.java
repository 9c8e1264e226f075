package runtime;

import javax.inject.Provider;

/** Makes a new RuntimeStore on each get(); one factory serves all, through Holder. */
public final class StoreFactory implements Provider<RuntimeStore> {
    @Override
    public RuntimeStore get() {
        return new RuntimeStore();
    }

    public static final class Holder {
        public static final StoreFactory instance = new StoreFactory();
    }
}

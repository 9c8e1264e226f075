package di.internal;

import javax.inject.Provider;

/** A {@link Provider} that caches the value of a delegate provider. */
public final class DoubleCheck<T> implements Provider<T> {

  public static final Object UNINITIALIZED = new Object();

  public volatile Provider factory;
  public volatile Object instance;

  /**
   * Returns a {@link Provider} that caches the value from the given delegate provider.
   * A delegate that is already a {@link DoubleCheck} is returned as it is.
   */
  public static Provider of(Provider delegate) {
    if (delegate instanceof DoubleCheck) {
      return delegate;
    }
    DoubleCheck value = new DoubleCheck();
    // The sentinel, not null, marks "not yet computed", so a delegate that returns null is still
    // cached.
    value.instance = UNINITIALIZED;
    value.factory = delegate;
    return value;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // The volatile read skips locking once a value is cached. The second read under the lock stops
    // two threads from both calling the factory.
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = factory.get();
          Object current = instance;
          // If factory.get() re-entered get() on this provider and stored a value, that value must
          // equal the result. Otherwise a circular dependency produced two instances.
          if (current != UNINITIALIZED && current != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: "
                + current + " & " + result + ". This is likely due to a circular dependency.");
          }
          instance = result;
          /* The factory is no longer needed once its value is cached. */
          factory = null;
        }
      }
    }
    return (T) result;
  }
}

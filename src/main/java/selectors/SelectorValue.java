package selectors;

/** A value chosen by its selector number. */
public final class SelectorValue {
    public final int selector;

    public SelectorValue(int selector) {
        this.selector = selector;
    }
}

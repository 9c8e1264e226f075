package factories;

/** A factory chosen by its selector number. */
public final class SelectorFactory {
    public final int selector;

    public SelectorFactory(int selector) {
        this.selector = selector;
    }
}

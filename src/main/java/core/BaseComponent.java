package core;

/** Base of FontManager; nothing reads the int it is built with. */
public abstract class BaseComponent {
    public BaseComponent(int kind) {
    }
}

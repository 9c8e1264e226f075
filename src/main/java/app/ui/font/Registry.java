package app.ui.font;

/** The registry that FontManager holds; nothing is registered in it yet. */
public final class Registry {
}

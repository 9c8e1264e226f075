/*
 * Lazily created, process-wide single FontManager holding a Registry; it is constructed with
 * BaseComponent argument 0.
 */
package app.ui.font;

import core.BaseComponent;

public final class FontManager extends BaseComponent {
    public static volatile FontManager instance;
    public final Registry registry = new Registry();

    public FontManager() {
        super(0);
    }

    /**
     * The volatile field lets the unlocked read see a fully built instance, and the lock keeps
     * creation to one.
     */
    public static FontManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (FontManager.class) {
            if (instance == null) {
                instance = new FontManager();
            }
        }
        return instance;
    }
}

/*
 * Clears the static instance so getInstance has to build a manager, then checks a second call
 * returns that same manager and that it comes with a registry.
 */
package app.ui.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class FontManagerTest {
    @Test
    public void getInstanceMakesOneManagerWithItsRegistry() {
        FontManager.instance = null;
        FontManager manager = FontManager.getInstance();
        assertSame(manager, FontManager.getInstance());
        assertNotNull(manager.registry);
    }
}

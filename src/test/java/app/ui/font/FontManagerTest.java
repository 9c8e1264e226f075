package app.ui.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class FontManagerTest {
    @Test
    public void everyThreadGetsTheOneInstance() throws Exception {
        FontManager.instance = null;
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<FontManager>> results = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            results.add(pool.submit(FontManager::getInstance));
        }
        FontManager manager = FontManager.getInstance();
        for (Future<FontManager> result : results) {
            assertSame(manager, result.get());
        }
        pool.shutdown();
        assertNotNull(manager.registry);
    }
}

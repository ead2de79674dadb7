/*
 * Tests that AntiDenpuchi writes a timestamp into a file and runs a thread that only system event
 * 1 ends. Each test sets the file path and access interval as system properties, then registers
 * the extension from a thread in a fresh group. Progress is then polled through the file's length
 * or the group's active count.
 */
package extensions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dareka.extensions.ExtensionManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests AntiDenpuchi as the host joins it, through an ExtensionManager.
 */
public class AntiDenpuchiTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExtensionManager manager = new ExtensionManager();

    @After
    public void stop() {
        // Event 1 ends any thread a test left running, so none outlives its test.
        manager.sendSystemEvent(1);
    }

    /** Registers from a new thread group, which the timer's thread joins. */
    private ThreadGroup register(String name) throws InterruptedException {
        System.setProperty("antiDenpuchiFilePath", new File(folder.getRoot(), name).getPath());
        System.setProperty("antiDenpuchiAccessInterval", "1");
        ThreadGroup group = new ThreadGroup("host");
        Thread host = new Thread(group, () -> new AntiDenpuchi().registerExtensions(manager));
        host.start();
        // Joining makes registration finish before the group is returned and polled.
        host.join();
        return group;
    }

    private static boolean timerEnds(ThreadGroup group) throws InterruptedException {
        // 100 polls of 50 ms cap the wait near five seconds.
        for (int i = 0; i < 100 && group.activeCount() > 0; i++) {
            Thread.sleep(50);
        }
        return group.activeCount() == 0;
    }

    @Test
    public void writesTheTimeAtOnceIntoANewFile() throws Exception {
        register("heartbeat.txt");
        File file = new File(folder.getRoot(), "heartbeat.txt");
        for (int i = 0; i < 100 && file.length() == 0; i++) {
            Thread.sleep(50);
        }
        String text = new String(Files.readAllBytes(file.toPath()));
        // The whole file must be one timestamp: four-digit year, two-digit fields, three-digit
        // milliseconds.
        assertTrue(text, text.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}"));
    }

    @Test
    public void systemEventOneAloneStopsTheTimer() throws Exception {
        ThreadGroup timer = register("heartbeat.txt");
        manager.sendSystemEvent(2);
        // Event 2 must leave the thread alive, so the wait runs out.
        assertFalse(timerEnds(timer));
        manager.sendSystemEvent(1);
        assertTrue(timerEnds(timer));
    }

    @Test
    public void timerStopsWhenTheFileCannotBeCreated() throws Exception {
        // The subfolder is never created, so the file cannot be made.
        assertTrue(timerEnds(register("missing/heartbeat.txt")));
    }
}

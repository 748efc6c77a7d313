/*
 * Checks that MyApp's onCreate replaces the default uncaught-exception handler with a
 * CrashHandler. On an uncaught exception that handler writes a log file under files/crash and then
 * passes the throwable to the handler that was the default before it.
 */
package com.zentaria.andrxiguauser;

import com.MyCrash.CrashHandler;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33: the crash handler the app installs records an uncaught crash and hands it on. */
public class MyAppTest extends AppTest {

    @Test
    public void anUncaughtCrashIsRecordedAndHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<Throwable>();
        // A recording handler is installed first, so the test can see what CrashHandler forwards
        // to the previous default.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
        new MyApp() {
            {
                // The anonymous MyApp gets the Robolectric application as its base context before
                // onCreate runs.
                attachBaseContext(RuntimeEnvironment.getApplication());
            }
        }.onCreate();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        Thread worker = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        worker.start();
        // The uncaught handler runs on the worker before it terminates, so after join the log has
        // been written.
        worker.join();

        File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
        // Exactly one file is expected, so the crash directory must hold no earlier log.
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("IllegalStateException: boom"));
        assertEquals("boom", handedOn.get().getMessage());
    }
}

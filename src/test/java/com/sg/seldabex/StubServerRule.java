/*
 * Gives each test a fresh temporary copy of the stub data and a separate JVM running
 * StubServer.java on PORT. before does not return until the server prints a line containing
 * "listening". after stops the server; a test may call it early to simulate a server that is down.
 * waitFor pumps the main looper so that server answers are delivered. selections reads the log
 * that the server writes into the copied data.
 */
package com.sg.seldabex;

import org.junit.rules.ExternalResource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs stubs/server as its own process on the port the app's server_url names, over a copy of
 * stubs/server/data that a test may change.
 */
public class StubServerRule extends ExternalResource {
    public static final int PORT = 8089;
    public Path dataDir;
    private Process process;

    @Override
    protected void before() throws Throwable {
        // A new directory for each test, so changes made by one test do not carry over to the
        // next.
        dataDir = Files.createTempDirectory("stub-server");
        Path source = Path.of("stubs/server/data");
        try (Stream<Path> files = Files.walk(source)) {
            // Files.walk gives the root first and each directory before its contents, so
            // directories are copied, which creates them empty, before their files. The root's
            // relative path is empty and resolves to dataDir itself. REPLACE_EXISTING lets that
            // first copy land on the directory that already exists.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, dataDir.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Giving the java launcher a .java file runs it as a single-file source program.
        // redirectErrorStream merges stderr into stdout, so startup errors are echoed too.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/StubServer.java",
                String.valueOf(PORT), dataDir.toString()).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line;
        // Echoes the server's output until the ready line. If readLine returns null, the process
        // closed its output before becoming ready.
        while ((line = out.readLine()) != null && !line.contains("listening")) {
            System.out.println(line);
        }
        if (line == null) {
            throw new IllegalStateException("stub server did not start");
        }
    }

    @Override
    public void after() {
        // Waits for the process to exit after destroy, so the next test's server can bind the port
        // again.
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Runs the main looper until the condition holds, so that answers from the server (delivered on
     * the main thread) are handled; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s deadline is checked before each round, and each round idles the looper and then
        // sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public String selections() throws IOException {
        Path log = dataDir.resolve("selections.log");
        // Returns an empty string until the server has written any selection.
        return Files.exists(log) ? Files.readString(log) : "";
    }
}

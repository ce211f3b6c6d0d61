package vn.garraren.app.adsungps;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;

/**
 * Starts the backend stand-in (stubs/server, class server.BackendServer) as its own process, anew for each
 * test class so that the data changed by one class's tests does not reach the next, unless something
 * else already answers on 127.0.0.1:443. The last process is destroyed by a shutdown hook. Its output
 * goes to target/stand-in/server.log.
 * The app reaches it through the surefire settings -Djdk.net.hosts.file and -Djavax.net.ssl.trustStore.
 */
public final class StandInServer {
    /** A system property, not a static field: Robolectric may load this class once per sandbox. */
    private static final String STARTED = "standin.started";
    private static final long WAIT_MS = 20_000;

    private StandInServer() {
    }

    public static synchronized void start() {
        if ("external".equals(System.getProperty(STARTED))) return;
        String pid = System.getProperty(STARTED);
        if (pid != null) {
            ProcessHandle.of(Long.parseLong(pid)).ifPresent(old -> {
                old.destroy();
                old.onExit().join();
            });
            while (answers()) sleep();
        } else if (answers()) {
            System.setProperty(STARTED, "external");
            return;
        }
        File target = new File("target").getAbsoluteFile();
        File log = new File(target, "stand-in/server.log");
        log.getParentFile().mkdirs();
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        String classPath = new File(target, "classes") + File.pathSeparator + gsonJar();
        ProcessBuilder builder = new ProcessBuilder(java, "-cp", classPath,
                "-Dstandin.keystore=" + new File(target, "stand-in/server.p12"),
                "-Dstandin.data=" + new File("stubs/server/data.json").getAbsolutePath(),
                "-Duser.timezone=" + TimeZone.getDefault().getID(),
                // keep idle connections open longer than the app's clients keep them, so a reused one is not reset
                "-Dsun.net.httpserver.idleInterval=600",
                "server.BackendServer");
        builder.redirectErrorStream(true).redirectOutput(log);
        Process process;
        try {
            process = builder.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in", e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!answers()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                process.destroy();
                throw new IllegalStateException("the backend stand-in did not start: " + tail(log));
            }
            sleep();
        }
        System.setProperty(STARTED, String.valueOf(process.pid()));
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The gson jar: where Gson was loaded from, else the class path (surefire's own when it forks a manifest jar). */
    private static String gsonJar() {
        try {
            File jar = new File(com.google.gson.Gson.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (jar.isFile()) return jar.getPath();
        } catch (Exception ignored) {
        }
        String paths = System.getProperty("java.class.path") + File.pathSeparator + System.getProperty("surefire.test.class.path", "");
        for (String entry : paths.split(File.pathSeparator)) {
            String name = new File(entry).getName();
            if (name.startsWith("gson-") && name.endsWith(".jar")) return entry;
        }
        throw new IllegalStateException("no gson jar on the test class path");
    }

    private static String tail(File log) {
        try {
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            return text.length() > 2000 ? text.substring(text.length() - 2000) : text;
        } catch (IOException e) {
            return "(no log at " + log + ")";
        }
    }
}

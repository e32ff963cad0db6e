package stubserver;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The push channel's broker for runs and tests: Debian's mosquitto (a real MQTT broker; .ci/run
 * installs it) on a free loopback port, with the publisher that carries the WatchServer's pushes
 * to it (attach). The app reaches it through its MQTT_SERVER setting, set to url().
 * One broker serves the whole JVM (shared()); it stops when the JVM exits.
 */
public class PushBroker {
    private static PushBroker shared;

    private final Process process;
    private final int port;
    private final File log;
    private MqttClient publisher;
    /** Where the broker's log stood when the current test attached (older subscriptions are another app's). */
    private long mark;

    private PushBroker(Process process, int port, File log) {
        this.process = process;
        this.port = port;
        this.log = log;
    }

    public static synchronized PushBroker shared() {
        if (shared == null || !shared.process.isAlive()) {
            shared = start();
        }
        return shared;
    }

    /** Starts mosquitto on a free loopback port and waits until it takes connections. */
    public static PushBroker start() {
        try {
            int port;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = s.getLocalPort();
            }
            File dir = Files.createTempDirectory("push-broker").toFile();
            File conf = new File(dir, "mosquitto.conf");
            // "user root" keeps a broker started by root from switching to an account without a home.
            Files.write(conf.toPath(), ("listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n"
                    + "log_dest stderr\nlog_type all\nuser " + System.getProperty("user.name") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            File log = new File(dir, "mosquitto.log");
            Process p = new ProcessBuilder(mosquitto(), "-c", conf.getPath())
                    .redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), port)) {
                    break;
                } catch (IOException e) {
                    if (!p.isAlive() || System.currentTimeMillis() > end) {
                        throw new IllegalStateException("mosquitto did not start: " + new String(Files.readAllBytes(log.toPath())));
                    }
                    Thread.sleep(50);
                }
            }
            return new PushBroker(p, port, log);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    private static String mosquitto() {
        for (String dir : (System.getenv("PATH") + File.pathSeparator + "/usr/sbin").split(File.pathSeparator)) {
            File f = new File(dir, "mosquitto");
            if (f.canExecute()) {
                return f.getPath();
            }
        }
        throw new IllegalStateException("mosquitto is not installed (apt-get install -y mosquitto)");
    }

    public String url() {
        return "tcp://127.0.0.1:" + port;
    }

    /** The server's pushes go to this broker from now on. */
    public PushBroker attach(WatchServer server) {
        mark = log.length();
        server.pushSink = (topic, payload) -> {
            publish(topic, payload);
            return null;
        };
        return this;
    }

    /** Publishes (QoS 1) as the server's push channel does. */
    public synchronized void publish(String topic, String payload) {
        try {
            if (publisher == null || !publisher.isConnected()) {
                publisher = new MqttClient(url(), "watch-server-" + port, new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                publisher.connect(options);
            }
            publisher.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            throw new IllegalStateException("publish to " + topic + ": " + e, e);
        }
    }

    /** True once a client has subscribed to the topic (the broker's log tells). */
    public boolean hasSubscriber(String topic) {
        try {
            byte[] all = Files.readAllBytes(log.toPath());
            int from = (int) Math.min(mark, all.length);
            String text = new String(all, from, all.length - from, StandardCharsets.UTF_8);
            int at = text.lastIndexOf("\t" + topic + " (QoS");
            return at >= 0 && text.indexOf("Sending SUBACK", at) >= 0;
        } catch (IOException e) {
            return false;
        }
    }

    public void stop() {
        try {
            if (publisher != null && publisher.isConnected()) {
                publisher.disconnect();
            }
        } catch (MqttException ignored) {
        }
        process.destroy();
    }
}

package com.lanlerio.aqsh.messaging;

import com.lanlerio.aqsh.analytics.AnalyticsLogger;
import com.lanlerio.aqsh.service.ActionService;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

/** The log goes to the log server the account names, and reports go out by e-mail. */
public class LogTest extends MessagingTestBase {

    /** Accepts connections on a loopback port and keeps every line received. */
    private static ServerSocket listen(List<String> lines, boolean smtp) throws Exception {
        ServerSocket ss = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket s = ss.accept();
                    new Thread(() -> serve(s, lines, smtp)).start();
                }
            } catch (Exception ignored) {
                // closed
            }
        });
        t.setDaemon(true);
        t.start();
        return ss;
    }

    /** A plain line reader, or a small SMTP server (no AUTH, no TLS offered) for the mail. */
    private static void serve(Socket s, List<String> lines, boolean smtp) {
        try (Socket socket = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = socket.getOutputStream();
            if (smtp) {
                out.write("220 mail stand-in\r\n".getBytes());
            }
            boolean data = false;
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
                if (!smtp) {
                    continue;
                }
                String reply = null;
                if (data) {
                    if (line.equals(".")) {
                        data = false;
                        reply = "250 queued";
                    }
                } else if (line.startsWith("EHLO") || line.startsWith("HELO")) {
                    reply = "250 mail stand-in";
                } else if (line.startsWith("DATA")) {
                    data = true;
                    reply = "354 go on";
                } else if (line.startsWith("QUIT")) {
                    out.write("221 bye\r\n".getBytes());
                    return;
                } else {
                    reply = "250 ok";
                }
                if (reply != null) {
                    out.write((reply + "\r\n").getBytes());
                    out.flush();
                }
            }
        } catch (Exception ignored) {
            // the app closed the connection
        }
    }

    @Test
    public void theAccountsLogServerGetsTheLogAndAReportIsMailed() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        List<String> mail = new CopyOnWriteArrayList<>();
        ServerSocket logServer = listen(log, false);
        ServerSocket mailServer = listen(mail, true);
        try {
            Map<String, Object> user = server.user(ACCOUNT);
            user.put("debug_open", "1");
            user.put("debug_url", "127.0.0.1:" + logServer.getLocalPort());
            PreferenceHelper.getDefault(app).putString("SMTP_SERVER", "127.0.0.1:" + mailServer.getLocalPort());

            login();
            waitUntil("the log connection", () -> !log.isEmpty());
            // the writer joins the log thread just after it connects: a line is logged until it arrives
            waitUntil("a log line", () -> {
                LogHelper.info("checking the remote log");
                return log.stream().anyMatch(l -> l.contains("checking the remote log"));
            });

            // A diagnostic report (as the personal-info edit sends one) goes out by mail.
            runServices(ActionService.class);
            AnalyticsLogger.log("PersonInfo", "account:" + ACCOUNT);
            waitUntil("the mail", () -> mail.stream().anyMatch(l -> l.startsWith("Subject: PersonInfo")));
            assertTrue(mail.contains("RCPT TO:<receive@mailhost.example>"));
            assertTrue(mail.stream().anyMatch(l -> l.contains("account:" + ACCOUNT)));
        } finally {
            logServer.close();
            mailServer.close();
        }
    }
}

package com.lanlerio.aqsh.analytics;

import com.lanlerio.aqsh.bus.RxBus;
import com.lanlerio.aqsh.event.BaseEvent;

/**
 * Diagnostic reports handled by ActionService: code 101 collects the phone info, code 104 mails
 * mailSubject / mailBody (MailSenderThread, which posts a 104 again to retry).
 */
public class AnalyticsLogger extends BaseEvent {
    public static final int COLLECT_PHONE_INFO = 101;
    public static final int SEND_MAIL = 104;

    public String mailSubject;
    public String mailBody;

    public AnalyticsLogger(int code) {
        setNumber(code);
    }

    public static void sendMail(String subject, String body) {
        AnalyticsLogger event = new AnalyticsLogger(SEND_MAIL);
        event.mailSubject = subject;
        event.mailBody = body;
        RxBus.getInstance().post(event);
    }

    public static void log(String subject, String body) {
        sendMail(subject, body);
    }

    public static void logEvent(String subject, String body) {
        sendMail(subject, body);
    }
}

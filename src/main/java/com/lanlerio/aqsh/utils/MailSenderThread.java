package com.lanlerio.aqsh.utils;

import com.lanlerio.aqsh.analytics.AnalyticsLogger;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.event.TransportAdapter;
import javax.mail.event.TransportEvent;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class MailSenderThread extends Thread {

    public static final Map<Integer, String> SENDER_ADDRESSES = new HashMap<>();

    static {
        SENDER_ADDRESSES.put(0, "send01@mailhost.example");
        SENDER_ADDRESSES.put(1, "send02@mailhost.example");
        SENDER_ADDRESSES.put(2, "send03@mailhost.example");
        SENDER_ADDRESSES.put(3, "send04@mailhost.example");
        SENDER_ADDRESSES.put(4, "send05@mailhost.example");
        SENDER_ADDRESSES.put(5, "send06@mailhost.example");
        SENDER_ADDRESSES.put(6, "send07@mailhost.example");
        SENDER_ADDRESSES.put(7, "send08@mailhost.example");
        SENDER_ADDRESSES.put(8, "send09@mailhost.example");
        SENDER_ADDRESSES.put(9, "send10@mailhost.example");
    }

    private String sender = "account@mailhost.example";
    private String username = "account@mailhost.example";
    private String password = "YOUR_SMTP_PASSWORD";
    private String smtpHost = "smtp.mailhost.example";
    private String smtpPort = "25";
    private String recipient = "receive@mailhost.example";
    private String subject;
    private String content;

    public MailSenderThread(String subject, String content) {
        this.subject = subject;
        this.content = content;
    }

    @Override
    public void run() {
        try {
            // 随机选择一个邮箱
            Random random = new Random();
            int randomIndex = random.nextInt(10);
            LogHelper.info("发送选择邮箱的随机数：" + randomIndex);
            String selectedEmail = SENDER_ADDRESSES.get(randomIndex);
            sender = selectedEmail;
            username = sender;

            // The mail server is the SMTP_SERVER setting ("host:port") when one is set.
            String server = PreferenceHelper.getDefault(AQSHApplication.getInstance()).getString("SMTP_SERVER");
            if (!TextUtils.isEmpty(server)) {
                int colon = server.lastIndexOf(':');
                smtpHost = colon < 0 ? server : server.substring(0, colon);
                smtpPort = colon < 0 ? smtpPort : server.substring(colon + 1);
            }

            // 设置 Mail 协议属性
            Properties props = new Properties();
            props.setProperty("mail.smtp.host", smtpHost);
            props.setProperty("mail.smtp.port", smtpPort);
            props.setProperty("mail.transport.protocol", "smtp");
            props.setProperty("mail.smtp.auth", "true");
            props.put("mail.smtp.starttls.enable", "true");

            // 创建会话
            Session session = Session.getDefaultInstance(props);
            session.setDebug(true);

            // 创建传输
            Transport transport = session.getTransport();
            transport.connect(smtpHost, username, password);

            // 创建邮件消息
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(sender));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
            message.setSubject(subject);
            // 设置HTML内容
            message.setContent(content, "text/html; charset=UTF-8");

            // 添加传输监听器
            transport.addTransportListener(new TransportAdapter() {
                @Override
                public void messageDelivered(TransportEvent ev) {
                    super.messageDelivered(ev);
                    LogHelper.info("邮件消息发送状态：messageDelivered");
                }

                @Override
                public void messageNotDelivered(TransportEvent ev) {
                    super.messageNotDelivered(ev);
                    LogHelper.info("邮件消息发送状态：messageNotDelivered");
                    AQSHApplication.retryCount++;
                    if (AQSHApplication.retryCount > 3) {
                        LogHelper.info("重复上传超过3次，放弃");
                    } else
                        AnalyticsLogger.sendMail(subject, content);
                }

                @Override
                public void messagePartiallyDelivered(TransportEvent ev) {
                    super.messagePartiallyDelivered(ev);
                    LogHelper.info("邮件消息发送状态：messagePartiallyDelivered");
                }
            });
            // 发送邮件
            transport.sendMessage(message, message.getAllRecipients());
            transport.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.info("邮件发送失败重发");
            AQSHApplication.retryCount++;
            if (AQSHApplication.retryCount > 3) {
                LogHelper.info("重复上传超过3次，放弃");
            } else
                AnalyticsLogger.sendMail(subject, content);
        }
    }
}

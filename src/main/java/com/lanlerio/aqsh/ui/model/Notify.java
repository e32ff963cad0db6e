package com.lanlerio.aqsh.ui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A push notification as the push channel delivers it (JSON) and as it is handed to screens in
 * an intent (Parcelable): a list of messages, each with a title and a body. The body is itself
 * JSON, read with JsonUtils into a {@link MessageBody}.
 */
public class Notify implements Parcelable {

    public List<Message> messageList = new ArrayList<>();

    public Notify() {
    }

    protected Notify(Parcel in) {
        messageList = in.createTypedArrayList(Message.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(messageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Notify> CREATOR = new Creator<Notify>() {
        @Override
        public Notify createFromParcel(Parcel in) {
            return new Notify(in);
        }

        @Override
        public Notify[] newArray(int size) {
            return new Notify[size];
        }
    };

    @Override
    public String toString() {
        return "Notify{messageList=" + messageList + '}';
    }

    public static class Message implements Parcelable {
        public String title;
        /** JSON text of a MessageBody. */
        public String body;

        public Message() {
        }

        protected Message(Parcel in) {
            title = in.readString();
            body = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(body);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Message> CREATOR = new Creator<Message>() {
            @Override
            public Message createFromParcel(Parcel in) {
                return new Message(in);
            }

            @Override
            public Message[] newArray(int size) {
                return new Message[size];
            }
        };

        @Override
        public String toString() {
            return "Message{title='" + title + "', body='" + body + "'}";
        }
    }

    /**
     * The payload of a message. type says what happened (e.g. 2 chat, 4 notice, 11/12 member
     * requests, 38/39/40 video call, 43/47 log and call config); the other fields belong to some
     * types only.
     */
    public static class MessageBody {
        public byte type;
        public String did;
        public int status;
        public String nick_name;
        /** Notice text (type 4). */
        public String noticeInfo;
        /** Video call: time stamp, room and ticket. */
        public String time;
        public String room_num;
        public String ticket;
        /** 1 asks the app to reload its configuration. */
        public int upConfig;
        public String debug_open;
        public String debug_url;
        public String ry_config;
    }
}

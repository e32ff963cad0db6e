package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;


import com.lanlerio.aqsh.AppTestBase;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, phone book, family: the device menu, taps on shown texts, the watch's commands. */
public abstract class ContactsTestBase extends AppTestBase {

    protected Activity home;

    /** Logs in, then taps the device-menu entry with this title; returns the screen it opens. */
    protected Activity openFromMenu(int titleRes) {
        home = login();
        return openFromMenu(home, titleRes);
    }

    /** Taps the text as a user would: the click goes to the nearest view that takes clicks. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\"", v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The window of the dialog shown last (action sheets, alerts), once it shows this text. */
    protected static View dialogWith(String text) {
        waitUntil("a dialog with \"" + text + "\"", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the screen to show this text. */
    protected static void waitShown(Activity a, String text) {
        waitUntil("\"" + text + "\" in " + a.getClass().getSimpleName(), () -> find(a.getWindow().getDecorView(), text) != null);
    }

    /** The commands the watch was sent, decoded ("test?dev_id=..&com=D54&param1=.."). */
    protected static List<String> commands() {
        List<String> out = new ArrayList<>();
        for (String c : server.commands(DID)) {
            try {
                out.add(URLDecoder.decode(c, StandardCharsets.UTF_8.name()));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new AssertionError(e);
            }
        }
        return out;
    }

    /** Hands the result a finished screen set to the screen that opened it. */
    protected static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}

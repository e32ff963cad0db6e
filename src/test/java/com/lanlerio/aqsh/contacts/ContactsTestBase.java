package com.lanlerio.aqsh.contacts;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.main.e.DeviceMenuItem;
import com.lanlerio.sekyo.R;

import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts, phone book, family: the device menu, taps on shown texts, the watch's commands. */
public abstract class ContactsTestBase extends AppTestBase {

    protected Activity home;

    /** Logs in, then taps the device-menu entry with this title; returns the screen it opens. */
    protected Activity openFromMenu(int titleRes) {
        home = login();
        RecyclerView menu = home.findViewById(R.id.home_frag_menu);
        waitUntil("the device menu", () -> menu.getAdapter() != null && menu.getAdapter().getItemCount() > 0);
        List<?> items = ((BaseQuickAdapter<?, ?>) menu.getAdapter()).getData();
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((DeviceMenuItem) items.get(i)).getTitleRes() == titleRes) {
                pos = i;
            }
        }
        assertTrue("no menu entry " + app.getString(titleRes), pos >= 0);
        final int p = pos;
        menu.scrollToPosition(p);
        waitUntil("the menu entry", () -> menu.findViewHolderForAdapterPosition(p) != null);
        // The home screen's own start-up requests are not what the tap opens.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // dropped
        }
        menu.findViewHolderForAdapterPosition(p).itemView.performClick();
        return next();
    }

    /** The shown view with exactly this text under root, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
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

package com.lanlerio.aqsh.settings;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.command.WatchTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the issue-7 tests (watch schedules, switches, Wi-Fi and messages): rows of lists,
 * results of picker screens, and the stand-in's rows.
 */
public abstract class SettingsTestBase extends WatchTestBase {

    /**
     * Windows in touch mode, as on a phone: else a time picker's focused header, when the screen
     * clears the focus, takes back the value it had before the test set the time.
     */
    @Before
    public void touchMode() {
        new Instrumentation().setInTouchMode(true);
    }

    protected static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        m.putIfAbsent("did", DID);
        return m;
    }

    /** A field of the watch's setting as the stand-in stores it. */
    protected static String setInfo(String key) {
        return String.valueOf(server.table("SetInfo").get(0).get(key));
    }

    /** Lays the list out and returns the row at this position. */
    protected static View rowAt(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil("row " + position + " laid out", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result the picker screen set back to the screen that asked for it. */
    protected static void returnResult(Activity caller, Activity picker) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The fragment of this class the activity shows now, once it is there. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T shown(FragmentActivity a, Class<T> cls) {
        final Object[] found = new Object[1];
        waitUntil("the page " + cls.getSimpleName(), () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isVisible()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return (T) found[0];
    }
}

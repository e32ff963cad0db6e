package com.lanlerio.aqsh.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.lanlerio.aqsh.AppTestBase;
import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.ui.fun.guide.GuideActivity;
import com.lanlerio.aqsh.ui.fun.welcome.WelcomeActivity;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start: launcher, first-run guide, and the login form's checks before any request. */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideOnceThenLogin() {
        start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity guide = next();
        assertTrue(guide instanceof GuideActivity);

        ViewPager pager = guide.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitUntil("the last page", () -> pager.getCurrentItem() == 1);
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.next).performClick();
        assertTrue(next() instanceof LoginActivity);
        assertEquals(16, PreferenceHelper.getDefault(app).getInt("LAST_VERSION_SHOW_GUIDER"));

        // A second launch goes straight to login.
        start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(next() instanceof LoginActivity);
    }

    @Test
    public void loginFormIsCheckedBeforeAnyRequest() {
        PreferenceHelper.getDefault(app).putInt2("LAST_VERSION_SHOW_GUIDER", 16);
        start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity login = next();
        EditText account = login.findViewById(R.id.login_et_account);
        EditText password = login.findViewById(R.id.login_et_password);
        CheckBox protocol = login.findViewById(R.id.cb_use_protocol);

        protocol.setChecked(false);
        account.setText(ACCOUNT);
        password.setText(PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(login.getString(R.string.privacy_tip), lastToast());

        protocol.setChecked(true);
        account.setText("");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(login.getString(R.string.phone_or_email), String.valueOf(account.getError()));

        account.setText("a b!");
        login.findViewById(R.id.login_btn_login).performClick();
        assertEquals(login.getString(R.string.phone_or_email), String.valueOf(account.getError()));

        account.setText(ACCOUNT);
        password.setText("");
        login.findViewById(R.id.login_btn_login).performClick();
        assertNotNull(password.getError());
        assertEquals(login.getString(R.string.password_format_error), String.valueOf(password.getError()));

        waitUntil("the form to settle", () -> true);
        assertFalse(server.calls().contains("v2_new_userLogin2"));
    }
}

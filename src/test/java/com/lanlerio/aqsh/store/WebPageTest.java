package com.lanlerio.aqsh.store;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlerio.aqsh.activity.LoginActivity;
import com.lanlerio.aqsh.activity.WebViewActivity;
import com.lanlerio.aqsh.main.MainActivity;
import com.lanlerio.aqsh.ui.fun.guide.GuideActivity;
import com.lanlerio.aqsh.ui.fun.welcome.WelcomeActivity;
import com.lanlerio.sekyo.R;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen (the privacy policy link of the login page); the update dialogs after login. */
public class WebPageTest extends StoreTestBase {

    /** The app's start up to the login form. */
    private Activity loginForm() {
        Activity a = start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        a = next();
        if (a instanceof GuideActivity) {
            a.findViewById(R.id.next).performClick();
            a = next();
        }
        assertTrue(a instanceof LoginActivity);
        return a;
    }

    private static void submit(Activity login) {
        ((EditText) login.findViewById(R.id.login_et_account)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_use_protocol)).setChecked(true);
        login.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void privacyPolicyLinkOpensTheWebPage() {
        Activity login = loginForm();
        TextView protocol = login.findViewById(R.id.act_login_tv_protocol);
        Spanned text = (Spanned) protocol.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[1].onClick(protocol);

        Activity page = nextScreen();
        assertTrue(page instanceof WebViewActivity);
        assertTrue(shows(page, "privacy policy"));
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.container)).getChildAt(0);
        assertEquals("https://www.watchvendor.example/privacy-policy/", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void forcedUpdateOnlyOffersTheUpdate() {
        server.forcedUpdateUrl = "https://updates.example/app.apk";
        Activity login = loginForm();
        submit(login);
        waitUntil("the forced update", () -> dialogShows("A new version must be installed"));
        assertFalse(dialogShows("Next time"));
        tapInDialog("Update now");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://updates.example/app.apk", view.getDataString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void optionalUpdateCanWaitUntilNextTime() {
        server.offeredUpdateUrl = "https://updates.example/app2.apk";
        Activity login = loginForm();
        submit(login);
        waitUntil("the offered update", () -> dialogShows("A new version is available") && dialogShows("Next time"));
        tapInDialog("Next time");
        assertTrue(next() instanceof MainActivity);
    }
}

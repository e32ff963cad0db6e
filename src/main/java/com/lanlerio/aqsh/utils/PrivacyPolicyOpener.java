package com.lanlerio.aqsh.utils;

import android.content.Context;

import com.lanlerio.aqsh.ui.common.core.ActivityNavigator;

public class PrivacyPolicyOpener {
    /**
     * With overrideLocaleAndScheme, the bundled agreement page (the "protocol" screen, a local
     * file); otherwise the fixed policy page through the "webView" deep link. title must be
     * non-null, since build calls toString on every parameter.
     */
    public static void openPrivacyPolicy(ActivityNavigator navigator, boolean overrideLocaleAndScheme, String title, Context ctx) {
        String privacyPolicyHttpUrl = "https://www.watchvendor.example/privacy-policy/";

        DeepLinkBuilder b = DeepLinkBuilder.create();
        b.setPath(overrideLocaleAndScheme ? "protocol" : "webView");

        b.addParam("URL", privacyPolicyHttpUrl);
        b.addParam("TITLE", title);

        navigator.open(b.build());
    }
}

package com.lanlerio.aqsh.store;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.github.mzule.activityrouter.router.Routers;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.cache.db.ExceptionOrderDao;
import com.lanlerio.aqsh.data.entity.ExceptionOrderEntity;
import com.lanlerio.aqsh.ui.fun.member.BuyMemberActivity;
import com.lanlerio.aqsh.ui.fun.member.MemberRecorderActivity;
import com.lanlerio.aqsh.ui.fun.member.MemberUserTipDialog;
import com.lanlerio.aqsh.ui.fun.positioncharge.PositionChargeActivity;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase records, re-reported purchases, the terms dialog; the location-service reminder. */
public class MemberTest extends StoreTestBase {

    /** A purchase whose report failed earlier, kept on the phone (as the purchase screen keeps it). */
    private static void failedPurchase(String orderNo) {
        ExceptionOrderEntity o = new ExceptionOrderEntity();
        o.orderNo = orderNo;
        o.orderEntityType = 0;
        o.productId = "member_12";
        o.token = "token-" + orderNo;
        o.payNum = "1";
        o.userId = 1;
        o.userLoginName = ACCOUNT;
        o.save();
    }

    private static int level() {
        return AQSHApplication.getInstance().getCurrentUser().level;
    }

    @Test
    public void paidPurchaseIsReReportedAndListedAndTheTermsShow() {
        failedPurchase("GPA.0001");
        server.markOrderPaid("GPA.0001", 12, 1999);
        runActionService();
        home = login();
        waitUntil("the purchase re-reported", () -> new ExceptionOrderDao().queryAll().isEmpty() && level() == 1);
        assertTrue(PreferenceHelper.getDefault(app).getBoolean("MEMBER_IS_ACCOUNT"));

        Activity records = open("memberRecorder");
        assertTrue(records instanceof MemberRecorderActivity);
        waitUntil("the record", () -> shows(records, "Order no.: GPA.0001"));
        assertTrue(shows(records, "Membership, 12 months"));
        assertTrue(shows(records, "Price: $19.99"));
        assertTrue(shows(records, "Paid with: Google Play"));
        assertFalse(shows(records, "Copy"));

        new MemberUserTipDialog().show(((FragmentActivity) records).getSupportFragmentManager(), "terms");
        waitUntil("the terms", () -> dialogShows("Privacy agreement"));
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.fl_container)).getChildAt(0);
        assertEquals("file:///android_asset/content/memberYS.html", shadowOf(page).getLastLoadedUrl());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitUntil("the terms closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unpaidPurchaseGrantsNothingAndShowsAsFailedAndWatchRecordsShowTheirWatch() {
        failedPurchase("GPA.0002");
        server.insert("DevicePayRecord", row("uniqueid", "U100000001", "did", DID, "did_nname", "Lily", "trade_no", "GPA.D1",
                "months", 6, "or_status", 1, "pay_price", 599, "curr_code", "EUR", "pay_type", 4, "level", 1));
        runActionService();
        home = login();
        waitUntil("the purchase re-reported", () -> new ExceptionOrderDao().queryAll().isEmpty()
                && !server.table("PayRecord").isEmpty());
        assertEquals(0, level());
        assertFalse(PreferenceHelper.getDefault(app).getBoolean("MEMBER_IS_ACCOUNT"));
        assertEquals("2", str(server.table("PayRecord").get(0).get("state")));

        Activity records = open("memberRecorder");
        waitUntil("the failed record", () -> shows(records, "Order no.: GPA.0002") && shows(records, "Copy"));
        records.finish();

        Intent devices = Routers.resolve(home, "SecurityGuard://memberRecorder").putExtra("PARAM", 1);
        Activity watchRecords = start(MemberRecorderActivity.class, devices);
        waitUntil("the watch's record", () -> shows(watchRecords, "Order no.: GPA.D1"));
        assertTrue(shows(watchRecords, "Location service, 6 months"));
        assertTrue(shows(watchRecords, "Watch: Lily"));
        assertTrue(shows(watchRecords, "Price: €5.99"));
    }

    @Test
    public void locationServiceReminderOpensTheChargeScreen() {
        server.user(ACCOUNT).put("app_config", "fzdwkg-1");
        String end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        server.insert("DeviceMember", row("did", DID, "uniqueid", "U100000001", "level", 1, "end_time", end,
                "issub", 0, "isever", 0));
        runActionService();
        home = login();
        // Other start-up prompts may open above it.
        android.app.Dialog[] reminder = new android.app.Dialog[1];
        waitUntil("the reminder", () -> (reminder[0] = shownDialogWith("The location service of Lily ends soon.")) != null);
        find(reminder[0].getWindow().getDecorView(), "Renew now").performClick();
        Activity charge = nextScreen();
        assertTrue(charge instanceof PositionChargeActivity);
        charge.finish();

        // The watch's card on the map carries the member mark instead of the offer.
        Activity map = openFromMenu(R.string.map);
        waitUntil("the member mark", () -> map.findViewById(R.id.tv_position_charge_logo) != null
                && map.findViewById(R.id.tv_position_charge_logo).isShown());
        assertFalse(map.findViewById(R.id.tv_position_charge_tip).isShown());
        Routers.open(map, "SecurityGuard://buyMember");
        assertEquals(BuyMemberActivity.class.getName(), nextIntent().getComponent().getClassName());
    }
}

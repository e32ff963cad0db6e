package com.lanlerio.aqsh.map;

import android.widget.Switch;


import com.lanlerio.aqsh.lbs.LBSActivity;
import com.lanlerio.sekyo.R;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The base-station (LBS) positioning switch, from the home page's device menu.
 */
public class LbsTest extends MapTestBase {

    private LBSActivity openLbs() {
        return (LBSActivity) openFromMenu(login(), R.string.trail_base_station_switch);
    }

    private static String lbsopen() {
        return String.valueOf(server.table("SetInfo").get(0).get("lbsopen"));
    }

    @Test
    public void theSwitchShowsAndChangesTheWatchSetting() {
        LBSActivity lbs = openLbs();
        Switch sw = lbs.findViewById(R.id.act_lbs_sw_change);
        waitUntil("the switch on (lbsopen 2)", sw::isChecked);

        sw.performClick();
        waitUntil("the watch setting off", () -> "1".equals(lbsopen()));
        assertTrue(!sw.isChecked());
    }

    @Test
    public void aFailedChangeTurnsTheSwitchBack() {
        LBSActivity lbs = openLbs();
        Switch sw = lbs.findViewById(R.id.act_lbs_sw_change);
        waitUntil("the switch on", sw::isChecked);

        // the server cannot be reached
        pointAt(app, "http://127.0.0.1:9");
        sw.performClick();
        assertTrue(!sw.isChecked());
        waitUntil("the switch back on", sw::isChecked);
        assertEquals("2", lbsopen());
    }
}

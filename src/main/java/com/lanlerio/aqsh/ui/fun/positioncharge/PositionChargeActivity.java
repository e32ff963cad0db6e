/*
 * Registers the route position_charge for an activity that adds nothing to BaseActivity.
 */
package com.lanlerio.aqsh.ui.fun.positioncharge;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;

@Router("position_charge")
public class PositionChargeActivity extends BaseActivity {
}

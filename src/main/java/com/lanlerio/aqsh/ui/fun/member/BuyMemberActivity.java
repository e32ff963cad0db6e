/*
 * Empty routed screen; its behaviour all comes from BaseActivity.
 */
package com.lanlerio.aqsh.ui.fun.member;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;

@Router("buyMember")
public class BuyMemberActivity extends BaseActivity {
}

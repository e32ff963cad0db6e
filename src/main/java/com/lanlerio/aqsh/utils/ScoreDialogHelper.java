package com.lanlerio.aqsh.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanlerio.aqsh.ui.common.dialog.CommonDialog;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

public class ScoreDialogHelper {

    private static CommonDialog scoreDialog;

    public static void showScoreDialog(final Context context) {
        if (scoreDialog != null) {
            scoreDialog.dismiss();
            LogHelper.info("--------------关闭评分弹框--------------");
        }
        LogHelper.info("--------------开启评分弹框------------------");
        PreferenceHelper.getDefault(context).putLong2("SHOW_SCORE_TIME", System.currentTimeMillis());
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.init();
        commonDialog.setPositiveButton(R.string.score_allow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String packageName = context.getPackageName();
                LogHelper.info("--------------进入评分-------------");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                intent.setPackage("com.android.vending");
                context.startActivity(intent);
                PreferenceHelper p = PreferenceHelper.getDefault(context);
                p.putBoolean2("HAS_SCORED", true);
                p.putInt2("HAVE_GIVE_FIVE_STAR_VERSION", 16);
            }
        });
        commonDialog.setNegativeButton(R.string.score_reject, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.info("--------------拒绝评分-------------");
                PreferenceHelper p = PreferenceHelper.getDefault(context);
                p.putBoolean2("HAS_REFUSED", true);

            }
        });
        commonDialog.setMessage(R.string.score_tip);
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        scoreDialog = commonDialog;
        scoreDialog.show();
    }
}

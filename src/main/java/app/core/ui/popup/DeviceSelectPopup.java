package app.core.ui.popup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.sekyo.R;

import java.io.File;
import java.util.List;

/**
 * The drop-down under the home title bar that lists the account's watches (avatar and nickname,
 * the current one marked) and makes the tapped one current through the listener.
 */
public final class DeviceSelectPopup {

    public interface OnDeviceSelectListener {
        void onDeviceSelected(Device device);

        /**
         * Supplies the stored baby info used for the avatars.
         */
        AQSHApplication getApp();
    }

    private DeviceSelectPopup() {
    }

    public static PopupWindow create(Context context, List<Device> devices, Device current, final OnDeviceSelectListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        int avatarSize = (int) (36 * density);

        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);

        final PopupWindow popup = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        if (devices != null) {
            for (final Device device : devices) {
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad / 2, pad * 2, pad / 2);

                ImageView avatar = new ImageView(context);
                avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BabyInfo info = listener != null && listener.getApp() != null ? listener.getApp().getBabyInfo(device.did) : null;
                if (info != null && !TextUtils.isEmpty(info.local) && new File(info.local).exists()) {
                    avatar.setImageBitmap(BitmapFactory.decodeFile(info.local));
                } else {
                    avatar.setImageResource(R.drawable.ic_default_headimg);
                }
                row.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

                TextView name = new TextView(context);
                name.setPadding(pad, 0, 0, 0);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                name.setText(TextUtils.isEmpty(device.nickname) ? device.did : device.nickname);
                boolean isCurrent = current != null && device.did != null && device.did.equals(current.did);
                name.setTextColor(isCurrent ? Color.rgb(0xFF, 0x7C, 0x06) : Color.BLACK);
                row.addView(name);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                        if (listener != null) {
                            listener.onDeviceSelected(device);
                        }
                    }
                });
                list.addView(row);
            }
        }
        return popup;
    }
}

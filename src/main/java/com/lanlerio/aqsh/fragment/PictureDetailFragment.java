/*
 * Shows a chat picture in a dialog with a transparent window. getInstance keeps the ChatMessage in
 * a field, onCreateView inflates frag_pic_detail and makes a tap on the root view dismiss, onStart
 * sizes the window, and onResume loads the message content as a bitmap into the image view with
 * Glide.
 */
package com.lanlerio.aqsh.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanlerio.aqsh.data.entity.ChatMessage;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.utils.DialogHelper;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

public class PictureDetailFragment extends BaseDialogFragment {
    ImageView mImage;
    /**
     * Held only in a field, not in arguments; its content string is the image source passed to
     * Glide.
     */
    private ChatMessage chatMessage;

    /**
     * chatMessage should be non-null; without one, onResume loads no picture.
     */
    public static PictureDetailFragment getInstance(ChatMessage chatMessage) {
        PictureDetailFragment fragment = new PictureDetailFragment();
        fragment.chatMessage = chatMessage;
        return fragment;
    }

    @Override
    public ActionLifecycle getAction() {
        // No action is attached to this dialog, so null is returned.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置Window背景透明
        //noinspection ConstantConditions
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View v = inflater.inflate(getLayoutId(), container, false);
        mImage = v.findViewById(R.id.image);
        mDialogUtils = DialogHelper.getInstance(getContext());

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // Sets the same dismiss-on-tap listener again on each resume, matching the one set in
            // onCreateView.
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // With no message or a null or empty content, nothing is loaded and the image view stays
        // as inflated.
        if (chatMessage != null && !TextUtils.isEmpty(chatMessage.content)) {

            // Every Glide cache on disk is used, but the memory cache is skipped, so the full
            // picture is not kept in memory after the dialog closes.
            Glide.with(getContext())
                    .load(chatMessage.content) // Uri of the picture
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .into(mImage);

        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Width is the screen width less 32 dp converted to pixels, while the height keeps the
        // window's current value; e.g. on a 1080 px wide screen where 32 dp is 96 px, the window
        // is 984 px wide.
        getDialog().getWindow().setLayout(DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 32), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_pic_detail;
    }


}

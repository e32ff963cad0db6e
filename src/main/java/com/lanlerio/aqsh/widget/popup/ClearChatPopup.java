package com.lanlerio.aqsh.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlerio.sekyo.R;

/**
 * A popup (usually a bottom sheet) made from a layout, that dims the screen behind it while shown.
 * Once the layout is inflated the caller's listener gets the view, so it can bind its buttons.
 * <p>
 * Two builders set it up: {@link ClearChatPopupBuilder} and {@link Builder}; they differ only in
 * their method names. The optional title goes into the layout's tv_title text.
 */
public class ClearChatPopup extends PopupWindow {

    /**
     * Told the inflated view and the layout id. Listeners implement the one callback they use.
     */
    public interface PopupClickListener {
        default void onDialogViewCreated(View view, int layoutId, int dialogId) {
        }

        default void onPopupCreated(View contentView, int layoutId, int popupHeight) {
        }

        default void onPopupInflated(View contentView, int layoutResId, int width) {
        }
    }

    public interface OnPopupCreatedListener {
        void onPopupCreated(View contentView, int width, int height);
    }

    private final Context context;
    private float backgroundAlpha = 1f;

    private ClearChatPopup(Context context, View contentView, int width, int height) {
        super(contentView, width, height, true);
        this.context = context;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The screen behind is dimmed while the popup's view is on screen, however it was shown.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                dimBehind(backgroundAlpha);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                dimBehind(1f);
            }
        });
    }

    private void dimBehind(float alpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = alpha;
                window.setAttributes(lp);
            }
        }
    }

    private static ClearChatPopup build(Context context, int layoutId, CharSequence title, int width, int height,
                                        float alpha, int animationStyle, boolean outsideTouchable,
                                        PopupClickListener clickListener, OnPopupCreatedListener createdListener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null, false);
        if (title != null) {
            View titleView = view.findViewById(R.id.tv_title);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(title);
            }
        }
        ClearChatPopup popup = new ClearChatPopup(context, view, width, height);
        popup.backgroundAlpha = alpha;
        if (animationStyle != 0) {
            popup.setAnimationStyle(animationStyle);
        }
        popup.setOutsideTouchable(outsideTouchable);
        if (clickListener != null) {
            clickListener.onDialogViewCreated(view, layoutId, 0);
            clickListener.onPopupCreated(view, layoutId, height);
            clickListener.onPopupInflated(view, layoutId, width);
        }
        if (createdListener != null) {
            createdListener.onPopupCreated(view, width, height);
        }
        return popup;
    }

    public static class ClearChatPopupBuilder {
        private final Context context;
        private int layoutId;
        private CharSequence title;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float alpha = 1f;
        private int animationStyle;
        private boolean outsideTouchable = true;
        private PopupClickListener listener;

        public ClearChatPopupBuilder(Context context) {
            this.context = context;
        }

        public ClearChatPopupBuilder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public ClearChatPopupBuilder setContentView(int layoutId) {
            return setLayoutId(layoutId);
        }

        public ClearChatPopupBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ClearChatPopupBuilder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Brightness of the screen behind the popup, 0 (black) to 1 (unchanged).
         */
        public ClearChatPopupBuilder setAlpha(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public ClearChatPopupBuilder setBackgroundAlpha(float alpha) {
            return setAlpha(alpha);
        }

        public ClearChatPopupBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public ClearChatPopupBuilder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public ClearChatPopupBuilder setListener(PopupClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ClearChatPopupBuilder setPopupClickListener(PopupClickListener listener) {
            return setListener(listener);
        }

        public ClearChatPopup build() {
            return ClearChatPopup.build(context, layoutId, title, width, height, alpha, animationStyle,
                    outsideTouchable, listener, null);
        }
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private CharSequence title;
        private int width = ViewGroup.LayoutParams.MATCH_PARENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float alpha = 1f;
        private int animationStyle;
        private boolean outsideTouchable = true;
        private OnPopupCreatedListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBackgroundLevel(float alpha) {
            this.alpha = alpha;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setOnPopupCreatedListener(OnPopupCreatedListener listener) {
            this.listener = listener;
            return this;
        }

        public ClearChatPopup create() {
            return ClearChatPopup.build(context, layoutId, title, width, height, alpha, animationStyle,
                    outsideTouchable, null, listener);
        }
    }
}

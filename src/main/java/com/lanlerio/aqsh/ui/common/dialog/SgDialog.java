/*
 * A configurable base dialog fragment. Its chainable setters only record text, colours, sizes,
 * visibility flags, listeners and content in fields, and onViewCreated applies them all to the
 * inflated views, so setters have to run before the view is created. onStart then centres the
 * window and sizes it to the screen width less a margin. The ok button runs the sure listener and
 * closes only while autoDismiss is on; the cancel button and close icon run the cancel listener
 * and then close. Subclasses set a content layout and find their own views after
 * super.onViewCreated.
 */
package com.lanlerio.aqsh.ui.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.aqsh.utils.DensityUtils;
import com.lanlerio.sekyo.R;

/**
 *
 * sg common base dialog
 */
public class SgDialog extends BaseDialogFragment {
    /**
     * A null or empty title or subtitle hides its TextView instead of leaving a blank line.
     */
    private CharSequence title;
    private CharSequence subTitle;
    protected TextView tvTitle;
    protected TextView tvSubTitle;
    private TextView btnOk;
    /**
     * This is set directly by setContentView; onViewCreated replaces it with a freshly inflated
     * view whenever layout is above 0.
     */
    private View contentView;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * This governs only the ok button; the cancel button and close icon close the dialog
     * regardless of it.
     */
    private boolean autoDismiss = true;
    /**
     * By default the ok and cancel buttons show and the close icon is hidden.
     */
    private boolean mCancelVisible = true;
    private boolean mCloseVisible = false;
    private boolean mEnsureVisible = true;

    /**
     * 0 means there is no layout to inflate; a positive id is inflated into the container each
     * time onViewCreated runs.
     */
    private int layout;
    /**
     * -1 keeps the layout's own close image; only values above 0 replace it.
     */
    private int iconClose = -1;
    private int mShowMidIconRes;
    private boolean mShowMidIcon;
    private boolean isBoldTitle = false;
    private boolean isBoldEnsure = false;
    private boolean isBoldCancel = false;

    /**
     * -1 in these fields means not set, so the matching view keeps what the layout gives it. The
     * text and colour fields hold resource ids that are resolved through the context when the view
     * is created.
     */
    private int ensureStr = -1;
    private int cancelStr = -1;
    private int ensureTextColor = -1;
    private int cancelTextColor = -1;
    private int titleColor = -1;

    /**
     * Sizes are applied in dip units.
     */
    private int ensureTextSize = -1;
    private int titleTextSize = -1;

    /**
     * When both a background resource and a background colour are set for a button, the colour is
     * applied second and wins.
     */
    private int ensureTextBgRes = -1;

    private int cancelTextBgRes = -1;

    private int ensureBgColor = -1;

    private int cancelBgColor = -1;

    /**
     * This is passed to setBackgroundResource, so it must be a resource id, not a colour value.
     */
    private int titleBgColor = -1;
    private FrameLayout frameLayout;
    private View.OnClickListener onSureClickListener;

    private View mDivider;

    private View.OnClickListener onCancleClickListener;

    /**
     * Returns null while the fragment has no view.
     */
    public View findViewById(int id) {
        if (getView() != null) {
            return getView().findViewById(id);
        }
        return null;
    }


    /**
     * Null until onViewCreated has stored the button.
     */
    public TextView getEnsureView() {
        return btnOk;
    }


    /**
     * dismiss() takes the dialog's own listener off before closing it and calls this instead, so the
     * dismiss listener is handed on from here too.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.mOnDismissListener != null) {
            this.mOnDismissListener.onDismiss(dialog);
        }
    }

    /**
     * A dismiss listener set before the dialog existed reaches the dialog here, once the dialog has
     * been created, through this fragment's onDismiss.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (this.mOnDismissListener != null) {
                dialog.setOnDismissListener(this);
            }
        }
    }

    /*
        在这里设置宽度
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                // The window width is the screen width less 32 converted by DensityUtils; for
                // example, 1080 and 96 give a centred window 984 wide.
                params.width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dpToPxInt(getContext(), 32);
                window.setAttributes(params);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // None of these lookups is null-checked, so the view must contain container, divider,
        // btn_ok, dialog_title, sub_title, btn_cancel, close and layout_btn.
        frameLayout = (FrameLayout) view.findViewById(R.id.container);
        mDivider = view.findViewById(R.id.divider);
        // The button is kept in a field so that getEnsureView can return it.
        TextView btnOk = this.btnOk = (TextView) view.findViewById(R.id.btn_ok);

        if (ensureStr != -1) {
            btnOk.setText(ensureStr);
        }
        if (ensureTextColor != -1) {
            btnOk.setTextColor(ResourcesCompat.getColor(getContext().getResources(), ensureTextColor, getContext().getTheme()));
        }

        // The sure listener runs first, and the dialog closes only if autoDismiss is on; a
        // listener that must keep the dialog open, for example to check input, needs
        // setAutoDismiss(false).
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSureClickListener != null) {
                    onSureClickListener.onClick(v);
                }

                if (autoDismiss) {
                    SgDialog.this.dismiss();
                }
            }
        });

        tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvSubTitle = (TextView) view.findViewById(R.id.sub_title);
        // Colour resources are resolved against the current theme.
        if (titleColor != -1) {
            tvTitle.setTextColor(ResourcesCompat.getColor(getContext().getResources(), titleColor, getContext().getTheme()));
        }
        if (titleTextSize != -1) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        }

        if (titleBgColor != -1) {
            tvTitle.setBackgroundResource(titleBgColor);
        }

        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if (TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subTitle);
        }

        // Bold is skipped for an empty title, because that view has just been hidden.
        if (isBoldTitle && !TextUtils.isEmpty(title)) {
            tvTitle.getPaint().setFakeBoldText(true);
        }
        View cancleView = view.findViewById(R.id.btn_cancel);
        if (cancelStr != -1) {
            ((TextView) cancleView).setText(cancelStr);
        }
        if (cancelTextColor != -1) {
            ((TextView) cancleView).setTextColor(ResourcesCompat.getColor(getContext().getResources(), cancelTextColor, getContext().getTheme()));
        }

        if (isBoldCancel) {
            ((TextView) cancleView).getPaint().setFakeBoldText(true);
        }

        if (isBoldEnsure) {
            btnOk.getPaint().setFakeBoldText(true);
        }

        // The background resource is set before the colour, so a set cancelBgColor overrides
        // cancelTextBgRes.
        if (cancelTextBgRes != -1) {
            cancleView.setBackgroundResource(cancelTextBgRes);
        }
        if (cancelBgColor != -1) {
            cancleView.setBackgroundColor(getContext().getResources().getColor(cancelBgColor));
        }
        if (ensureTextSize != -1) {
            btnOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ensureTextSize);
        }
        if (ensureTextBgRes != -1) {
            btnOk.setBackgroundResource(ensureTextBgRes);
        }

        if (ensureBgColor != -1) {
            btnOk.setBackgroundColor(getContext().getResources().getColor(ensureBgColor));
        }

        if (ensureTextColor != -1) {
            btnOk.setTextColor(ResourcesCompat.getColor(getContext().getResources(), ensureTextColor, getContext().getTheme()));
        }

        // The cancel listener runs before the dialog closes, and any exception from dismiss is
        // printed rather than passed on.
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleClickListener != null) {
                    onCancleClickListener.onClick(v);
                }

                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Hiding the cancel button also hides the divider that separates it from the ok button.
        if (!mCancelVisible) {
            cancleView.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        ImageView ivClose = (ImageView) view.findViewById(R.id.close);
        // The close icon reuses the cancel listener but calls dismiss without a try block.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCancleClickListener != null) {
                    onCancleClickListener.onClick(v);
                }
                dismiss();
            }
        });
        if (mCloseVisible) {
            if (iconClose > 0) {
                ivClose.setImageResource(iconClose);
            }

            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        if (mEnsureVisible) {
            btnOk.setVisibility(View.VISIBLE);
        } else {
            btnOk.setVisibility(View.GONE);
        }

        // The whole button row is hidden only when both buttons are hidden;
        // setEnsureVisible(false) alone leaves the row showing the cancel button.
        if (!mEnsureVisible && !mCancelVisible) {
            findViewById(R.id.layout_btn).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_btn).setVisibility(View.VISIBLE);
        }

        // Both the flag and an id above 0 are needed, so setShowMidIcon(true) alone shows nothing
        // because the resource defaults to 0.
        if (mShowMidIcon && mShowMidIconRes > 0) {
            ImageView ivIcon = (ImageView) view.findViewById(R.id.icon_dialog);
            ivIcon.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_top_dialog).setVisibility(View.VISIBLE);
            ivIcon.setImageResource(mShowMidIconRes);
        }

        // Inflating replaces any view given to setContentView, and the container is emptied first
        // so the content is not added twice.
        if (layout > 0) {
            this.contentView = LayoutInflater.from(getContext()).inflate(layout, null, false);
            frameLayout.removeAllViews();
        }

        // A View can have only one parent, and addView throws if it already has one, so the
        // content view is detached first; this lets the same view be added again when the fragment
        // view is rebuilt.
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            frameLayout.addView(contentView);
        }
    }

    /**
     * Like the setters below, this returns this for chaining and only stores the value; calls made
     * after onViewCreated take effect the next time the view is created.
     */
    public SgDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public SgDialog setBoldCancel(boolean isBoldCancel) {
        this.isBoldCancel = isBoldCancel;
        return this;
    }

    public SgDialog setBoldEnsure(boolean isBoldEnsure) {
        this.isBoldEnsure = isBoldEnsure;
        return this;
    }

    public SgDialog setBoldTitle(boolean isBoldTitle) {
        this.isBoldTitle = isBoldTitle;
        return this;
    }

    public SgDialog setCancelBackgroundColor(int color) {
        this.cancelBgColor = color;
        return this;
    }

    public SgDialog setCancelBackgroundRes(int backgroundRes) {
        this.cancelTextBgRes = backgroundRes;
        return this;
    }

    public SgDialog setCancelText(int cancelStr) {
        this.cancelStr = cancelStr;
        return this;
    }

    public SgDialog setCancelTextColor(int cancelTextColor) {
        this.cancelTextColor = cancelTextColor;
        return this;
    }

    public SgDialog setCancelVisible(boolean cancelVisible) {
        this.mCancelVisible = cancelVisible;
        return this;
    }

    public SgDialog setCloseVisible(boolean mCloseVisible) {
        this.mCloseVisible = mCloseVisible;
        return this;
    }

    public SgDialog setEnsureBackgroundColor(int color) {
        this.ensureBgColor = color;
        return this;
    }

    public SgDialog setEnsureBackgroundRes(int res) {
        this.ensureTextBgRes = res;
        return this;
    }

    public SgDialog setEnsureText(int resid) {
        this.ensureStr = resid;
        return this;
    }

    public SgDialog setEnsureTextColor(int colorRes) {
        this.ensureTextColor = colorRes;
        return this;
    }

    public SgDialog setEnsureTextSize(int ensureTextSize) {
        this.ensureTextSize = ensureTextSize;
        return this;
    }

    public SgDialog setEnsureVisible(boolean ensureVisible) {
        this.mEnsureVisible = ensureVisible;
        return this;
    }

    public SgDialog setIconClose(int iconRes) {
        this.iconClose = iconRes;
        return this;
    }

    /**
     * A positive id here takes precedence over a view given to setContentView.
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }

    public SgDialog setOnCancleClickListener(View.OnClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
        return this;
    }

    /**
     * If the dialog already exists, the fragment is registered on it here; otherwise
     * onActivityCreated registers it later.
     */
    public SgDialog setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setOnDismissListener(this);
        }
        return this;
    }

    public SgDialog setShowMidIcon(boolean b) {
        this.mShowMidIcon = b;
        return this;
    }

    /**
     * An id of 0 or below clears the flag; for example, setShowMidIcon(0) hides the icon.
     */
    public SgDialog setShowMidIcon(int resId) {
        this.mShowMidIcon = resId > 0;
        this.mShowMidIconRes = resId;
        return this;
    }

    public SgDialog setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public SgDialog setSureClickedListener(View.OnClickListener listener) {
        this.onSureClickListener = listener;
        return this;
    }

    /**
     * The view is used only when no positive layout id has been set.
     */
    public void setContentView(String title, View view) {
        this.title = title;
        this.contentView = view;
    }

    public SgDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public SgDialog setTitleBgColor(int color) {
        this.titleBgColor = color;
        return this;
    }

    public SgDialog setTitleColor(int colorRes) {
        this.titleColor = colorRes;
        return this;
    }

    public SgDialog setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
        return this;
    }

    /**
     * No action lifecycle is attached to these dialogs.
     */
    @Override
    public ActionLifecycle getAction() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_base;
    }
}

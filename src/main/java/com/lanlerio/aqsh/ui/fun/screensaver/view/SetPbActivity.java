/*
 * Lets the user build a screensaver image for the current device: a picture chosen from documents
 * and cropped, overlaid with editable text on one of five theme backgrounds, then captured as a
 * bitmap, resized to the device's resolution and passed to the presenter's uploadFile. openAlbum
 * starts the pick, and takeSuccess receives the result and switches the screen into editing mode.
 * The PbView methods showRemotePic, showDeleteIcon and hideDeleteIcon show an image that is
 * already on the device and toggle the title-bar delete button. Theme thumbnails from
 * PbThemeAdapter report clicks to the shared onClick, which keeps the adapter's selected position
 * in step with the text background. The text is typed in a bottom-sheet dialog whose view and
 * Dialog are created once and reused.
 */
package com.lanlerio.aqsh.ui.fun.screensaver.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.mzule.activityrouter.annotation.Router;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.module.fun.screensaver.presenter.PbPresenter;
import com.lanlerio.aqsh.module.fun.screensaver.view.PbView;
import com.lanlerio.aqsh.ui.common.core.BaseTakePhotoActivity;
import com.lanlerio.aqsh.ui.common.dialog.InputDialog;
import com.lanlerio.aqsh.ui.fun.screensaver.adapter.PbThemeAdapter;
import com.lanlerio.aqsh.utils.FileUtils;
import com.lanlerio.aqsh.utils.image.ImageCompressor;
import com.lanlerio.aqsh.utils.image.ImageLoader;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * PB屏保界面
 */
@Router("set/pb")
public class SetPbActivity extends BaseTakePhotoActivity<PbPresenter> implements PbView, View.OnClickListener {
    private View addPicLayout, contentLayout, timeLayout, chooseThemeLayout;
    private ImageView pbImage;
    private PbThemeAdapter themeAdapter;
    private TextView contentText;
    private Dialog contentDialog;
    private View contentView;
    private TextView tipText, changeText;
    private ImageView deleteIcon;
    /**
     * Cleared after the first local pick, so the hint toast appears only once per activity
     * instance.
     */
    private boolean firstTime = true;

    @Override
    protected void initViews() {
        super.initViews();

        Device device = getApp().getDevice();
        // The device nickname fills the format argument of the title string.
        setTitleBarTitle(String.format(Locale.getDefault(), getString(R.string.title_pb), device.nickname));

        deleteIcon = (ImageView) findViewById(R.id.title_right_iv);
        deleteIcon.setImageResource(R.drawable.icon_del_pb);

        findViewById(R.id.ll_choose_pic).setOnClickListener(this);
        addPicLayout = findViewById(R.id.rl_add_pb);
        contentLayout = findViewById(R.id.rl_pb_content);
        pbImage = (ImageView) findViewById(R.id.iv_pb);
        findViewById(R.id.tv_pb_save).setOnClickListener(this);
        timeLayout = findViewById(R.id.ll_pb_time);
        RecyclerView themeRecyclerView = (RecyclerView) findViewById(R.id.rv_pb_theme);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        List<String> tmp = new ArrayList<>();
        for (int i = 0; i < 5; i++) {//由于adapter是根据list的大小显示item，而item只需要显示5个，所以这里构造一个长度为5的list
            tmp.add("");
        }
        themeAdapter = new PbThemeAdapter(getContext(), tmp
                , this);
        themeRecyclerView.setAdapter(themeAdapter);

        contentText = (TextView) findViewById(R.id.tv_content);
        contentText.setOnClickListener(this);
        // If the font asset cannot be loaded, the exception is only printed and the text keeps its
        // default typeface.
        try {
            Typeface fontType = Typeface.createFromAsset(getAssets(), "fonts/站酷快乐体2016修订版.ttf");
            contentText.setTypeface(fontType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        chooseThemeLayout = findViewById(R.id.ll_choose_theme);
        tipText = (TextView) findViewById(R.id.tv_tip_choose_pic);
        changeText = (TextView) findViewById(R.id.tv_change_pb);
        findViewById(R.id.tv_pb_save).setOnClickListener(this);
    }

    /**
     * Indexed by the same position that PbThemeAdapter stores in each thumbnail's tag, so both
     * arrays must stay in the same order and length.
     */
    private int[] themeBackgrounds = {
            R.drawable.icon_pb_theme_bg1,
            R.drawable.icon_pb_theme_bg2,
            R.drawable.icon_pb_theme_bg3,
            R.drawable.icon_pb_theme_bg4,
            R.drawable.icon_pb_theme_bg5
    };

    @Override
    public void showDeleteIcon() {
        deleteIcon.setVisibility(View.VISIBLE);
        // The click listener is attached only here, so the icon reacts to clicks only after it has
        // been shown this way.
        deleteIcon.setOnClickListener(this);
    }

    @Override
    public void hideDeleteIcon() {
        deleteIcon.setVisibility(View.GONE);
    }

    @Override
    protected void configureCompress(TakePhoto takePhoto) {
        // 20 * 1024 gives a size limit of 20480, with 132 as the pixel limit; reserving the raw
        // file keeps the uncompressed original, whose path takeSuccess uses.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(20 * 1024)
                .setMaxPixel(132)
                .enableReserveRaw(true)
                .create();

        takePhoto.onEnableCompress(config, true);
    }

    @Override
    protected void configureOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(false);

        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void openAlbum() {
        // Builds "<device headimg dir>/<device did>/<current millis>.jpg", so each pick gets a new
        // file in a folder for that device.
        String path = String.format(Locale.getDefault(), "%1$s/%2$s/%3$s%4$s",
                FileUtils.getDirByKey(getContext(), "DEVICE_HEADIMG_DIR_KEY"),
                getApp().getDevice().did,
                System.currentTimeMillis(),
                ".jpg");
        File file = new File(path);
        // The parent directory is created if missing; if mkdirs fails, nothing is logged and the
        // pick still goes ahead with this URI.
        if (!file.getParentFile().exists()) {
            if (file.getParentFile().mkdirs()) {
                LogHelper.printLog("-----------文件夹创建成功------------");
            }
        }
        Uri imageUri = Uri.fromFile(file);

        //压缩设置
        configureCompress(takePhoto);
        configureOptions(takePhoto);
        // The picked and cropped image arrives later in takeSuccess.
        takePhoto.onPickFromDocumentsWithCrop(imageUri, getCropOptions());
    }

    @Override
    public void showRemotePic(String imageUrl) {
        // The image already on the device can only be replaced, not edited, so the hint is swapped
        // for the change label; the theme chooser's visibility is left as it was.
        tipText.setVisibility(View.GONE);
        changeText.setVisibility(View.VISIBLE);
        addPicLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the text's space in the layout, so the image keeps its
        // position.
        contentText.setVisibility(View.INVISIBLE);//远程的，不可编辑
        ImageLoader.loadUserImage(this, imageUrl, getApp().getCurrentUser(), pbImage);
    }

    private void showPickedPhoto(String localPath) {
        addPicLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        chooseThemeLayout.setVisibility(View.VISIBLE);
        contentText.setVisibility(View.VISIBLE);
        changeText.setVisibility(View.GONE);
        // Loaded as a bitmap without animation, with the same error drawable used as placeholder
        // and on failure.
        Glide.with(getContext())
                .load(localPath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .placeholder(R.drawable.icon_error_square)
                .error(R.drawable.icon_error_square)
                .into(pbImage);
        if (firstTime) {
            showShortToast(R.string.tip3_pb);
            firstTime = false;
        }
    }

    private void saveContent() {
        // The time row is hidden before the capture so it is left out of the saved image. Its
        // earlier visibility is restored afterwards.
        int timeVisibility = timeLayout.getVisibility();
        timeLayout.setVisibility(View.GONE);
        // The drawing cache of contentLayout holds what is on screen now, including the chosen
        // theme and text, and it is the source of the capture.
        contentLayout.setDrawingCacheEnabled(true);
        contentLayout.buildDrawingCache();
        Bitmap bitmap = null;
        try {
            // createBitmap copies the cache, so the copy survives when the cache is disabled
            // below; if the cache is null the call throws, bitmap stays null and the failure toast
            // is shown.
            bitmap = Bitmap.createBitmap(contentLayout.getDrawingCache());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            LogHelper.info("压缩前图片宽高,width = " + bitmap.getWidth() + ",height = " + bitmap.getHeight());
            String rs = getApp().getDevice().RS;
            // 128 x 128 is used unless the device's RS value is exactly six characters.
            int width = 128, height = 128;
            // The first three digits are the width and the last three the height, so "240320"
            // gives 240 x 320; if only the height fails to parse, the new width is kept and the
            // height stays 128.
            if (rs != null && rs.length() == 6) {
                try {
                    width = Integer.valueOf(rs.substring(0, 3));
                    height = Integer.valueOf(rs.substring(3, 6));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // extractThumbnail scales and centre-crops to exactly width x height, so the saved
            // image always has the device's aspect ratio.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            LogHelper.info("压缩后图片宽高,width = " + bitmap.getWidth() + ",height = " + bitmap.getHeight());
            // Written to a timestamped .gif under the app's package folder in DCIM/Camera, using
            // the same target width and height.
            File file = ImageCompressor.compressBitmapToFile(bitmap, 8, width, height, Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + getContext().getPackageName() + "/" + System.currentTimeMillis() + ".gif");
            // Nothing is uploaded if the presenter is missing or the file was not written.
            if (mAction != null && file != null && file.exists()) {
                mAction.uploadFile(file);
            }
        } else {
            LogHelper.printLog("bitmap=" + bitmap);
            showShortToast(R.string.pb_save_fail);
        }
        // Runs on success and on failure, so the cache is always released and the time row always
        // comes back.
        contentLayout.setDrawingCacheEnabled(false);
        timeLayout.setVisibility(timeVisibility);
    }

    @Override
    public PbPresenter getAction() {
        return new PbPresenter(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pb;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_choose_pic) {
            openAlbum();
        } else if (v.getId() == R.id.tv_pb_save) {
            //保存图片
            saveContent();
        } else if (v.getId() == R.id.iv_pb_theme) {
            //选择主题
            int position = (int) v.getTag();
            // Guards the lookup in themeBackgrounds.
            if (position < 0 || position > themeBackgrounds.length - 1) {
                return;
            }
            // Tapping the theme that is already selected changes nothing, so the refresh is
            // skipped; at start this means tapping the first theme has no effect.
            if (position == themeAdapter.getSelectedPosition()) {
                return;
            }
            contentText.setBackgroundResource(themeBackgrounds[position]);
            //仅第一个主题文字为黑色，其余全为白色
            if (position == 0) {
                contentText.setTextColor(Color.BLACK);
            } else {
                contentText.setTextColor(Color.WHITE);
            }
            // The adapter only re-highlights on rebind, so notifyDataSetChanged has to follow the
            // new position.
            themeAdapter.setSelectedPosition(position);
            themeAdapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.tv_content) {
            //点击内容文字部分，弹出输入对话框
            showInputDialog();
        } else if (v.getId() == R.id.title_right_iv) {
            // Deletion runs only after the user confirms; the text passed to onConfirm is not
            // used.
            InputDialog inputDialog = new InputDialog(getContext());
            inputDialog.reset();
            inputDialog.setTitle(getString(R.string.title_del_pb));
            inputDialog.setNegativeButton(R.string.cancel, null);
            inputDialog.setPositiveButton(R.string.ok, new InputDialog.ConfirmListener() {
                @Override
                public void onConfirm(String password) {
                    if (mAction != null) {
                        ((PbPresenter) mAction).deleteImage();
                    }
                }
            }, true);
            inputDialog.show();
        }
    }

    private void showInputDialog() {
        // Inflated once and kept, so the text typed earlier is still there the next time the
        // dialog opens.
        if (contentView == null) {
            contentView = LayoutInflater.from(this).inflate(R.layout.dialog_pb_content, null);
            final TextView countText = (TextView) contentView.findViewById(R.id.tv_count_pb_content);
            final TextView ensureText = (TextView) contentView.findViewById(R.id.tv_ensure_pb_content);
            EditText contentEdit = (EditText) contentView.findViewById(R.id.et_pb_content);
            contentEdit.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    String content = s.toString().trim();
                    // The counter shows the untrimmed length, while the check below uses the
                    // trimmed one; "  ab " shows 5/30 but counts as 2 and enables the confirm
                    // button.
                    countText.setText(s.length() + "/30");
                    // Confirm is enabled only for 1 to 30 characters after trimming, so text made
                    // only of spaces cannot be confirmed.
                    if (content.length() > 0 && content.length() <= 30) {
                        ensureText.setEnabled(true);
                    } else {
                        ensureText.setEnabled(false);
                    }
                }
            });
        }

        showDialog(contentView);
    }

    private void showDialog(View view) {
        // Created once; the listeners set below replace those from any earlier call, so each one
        // always refers to the current view.
        if (contentDialog == null) {
            contentDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        }

        final EditText contentEdit = (EditText) view.findViewById(R.id.et_pb_content);
        TextView ensureView = (TextView) view.findViewById(R.id.tv_ensure_pb_content);
        contentDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // When the dialog shows, the keyboard is toggled and the cursor moved to the end
                // of the existing text.
                final EditText et = contentEdit;
                if (et != null) {
                    showKeyboard(et);
                    et.setSelection(et.getText().toString().length());
                }

            }
        });
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentDialog != null && contentDialog.isShowing()) {
                    contentDialog.dismiss();
                }
                // Copies the untrimmed text onto the image, then hides the keyboard that was
                // opened when the dialog was shown.
                contentText.setText(contentEdit.getText().toString());
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
            }
        });

        showDialogAtBottom(contentDialog, view);
    }

    private void showDialogAtBottom(Dialog dialog, View view) {
        // The content view is set each time before showing, and the window is stretched to full
        // width and anchored at the bottom edge.
        dialog.setContentView(view);
        Window win = dialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams win_lp = win.getAttributes();
        win_lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        win_lp.x = 0; //与左边距离
        win_lp.y = 0; //与底部距离
        win.setAttributes(win_lp);
        dialog.show();
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state instead of forcing it open, and the
        // editText argument is not used for this.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        LogHelper.info("takeSuccess");
        if (result != null) {
            // Uses the original path rather than the compressed one, so the preview shows the
            // full-quality cropped picture.
            String path = result.getImage().getOriginalPath();
            LogHelper.info("path = " + path);
            showPickedPhoto(path);
        }
    }
}

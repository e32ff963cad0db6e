/*
 * Dialog that shows one Photo with its time and a reason label. It lets the user rotate the image
 * in 90-degree steps or ask the listener for the previous or next photo. onCreateView creates the
 * views, the Glide manager and four fixed rotation transformations, and bindPhoto reads all of
 * them. Binding therefore happens in onResume or, once the fragment is resumed, directly from
 * showPhoto. The fragment never picks the next photo itself: the listener computes the new index
 * and calls showPhoto back, which resets rotation to 0.
 */
package com.lanlerio.aqsh.ui.fun.photowall.view.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lanlerio.aqsh.data.entity.Photo;
import com.lanlerio.aqsh.ui.common.core.BaseDialogFragment;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.DateUtils2;

public class DetailFragment extends BaseDialogFragment implements View.OnClickListener {

    ImageView imageView;
    TextView timeView;
    TextView reasonView;

    //当前所选index
    private int position;
    private Photo photo;

    /**
     * Degrees of clockwise rotation; the rotate methods keep it in 0, 90, 180 or 270, and
     * showPhoto resets it to 0.
     */
    private int rotation = 0;

    private RequestManager glideManager;
    /**
     * Slot i holds a rotation of i*90 degrees; the slots are filled in onCreateView, so binding
     * earlier would find nulls.
     */
    private final BitmapTransformation[] transformations = new BitmapTransformation[4];

    private OnPhotoSwitchListener listener;

    /**
     * Stores the index that is handed back to the listener when the user asks for the previous or
     * next photo.
     */
    public static DetailFragment newInstance(int position, Photo photo) {
        DetailFragment fragment = new DetailFragment();
        fragment.photo = photo;
        fragment.position = position;
        return fragment;
    }

    private void bindPhoto() {
        // With no photo the views keep whatever they showed before.
        if (photo != null) {
            //时间显示
            String time = getString(R.string.photo_wall_time) + DateUtils2.formatDate(
                    getString(R.string.date_time_format), DateUtils2.parseDateOrThrow("yyyy-MM-dd HH:mm:ss", photo.getCreateTime()));
            timeView.setText(time);

            //原因显示
            String reason = getString(R.string.photo_wall_reason);
            // Type 5 selects the photo-wall title as the reason; every other type shows the
            // self-upload text.
            if (photo.getType() == 5) {
                reason += getString(R.string.photo_wall_title);
            } else {
                reason += getString(R.string.self_upload);
            }
            reasonView.setText(reason);
            // Example: rotation 270 gives 270/90 = 3, so index 3. The next line only matters if
            // rotation were negative, where Java's % yields a negative remainder.
            int index = (rotation / 90) % transformations.length;
            index = (index + transformations.length) % transformations.length;
            if (!TextUtils.isEmpty(photo.getLocalPath())) {
                // Clears the requests this manager tracks, so a load still pending for the
                // previous photo or angle does not land in the view after the new one.
                glideManager.onDestroy();
                glideManager.load(photo.getLocalPath())
                        .asBitmap()
                        .transform(transformations[index])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .into(imageView);
            }
        }
    }

    public void showNext() {
        if (listener != null) {
            listener.onNext(position);
        }
    }

    public void showPrevious() {
        if (listener != null) {
            listener.onPrevious(position);
        }
    }

    public void rotateLeft() {
        // Example: from 0, -90 + 360 = 270, so rotating left wraps to 270 degrees.
        rotation -= 90;
        rotation = (rotation + 360) % 360;
        bindPhoto();
    }

    public void rotateRight() {
        // Example: from 270, 360 % 360 = 0, so four right turns return to the start.
        rotation += 90;
        rotation = (rotation + 360) % 360;
        bindPhoto();
    }

    public void setListener(OnPhotoSwitchListener listener) {
        this.listener = listener;
    }

    public void showPhoto(int position, Photo photo) {
        this.position = position;
        this.photo = photo;
        this.rotation = 0;

        // Before resume the views and Glide manager may not exist yet; onResume binds the stored
        // photo then.
        if (isResumed()) {
            bindPhoto();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_detail_btn_rotate_left:
                rotateLeft();
                break;

            case R.id.photo_detail_btn_rotate_right:
                rotateRight();
                break;

            case R.id.photo_detail_btn_next:
                showNext();
                break;

            case R.id.photo_detail_btn_pre:
                showPrevious();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_photo_detail, container, false);
        // Tapping the root outside the buttons closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A transparent window background leaves only the layout's own content visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        imageView = (ImageView) view.findViewById(R.id.photo_detail_image);

        timeView = (TextView) view.findViewById(R.id.photo_detail_tv_time);
        reasonView = (TextView) view.findViewById(R.id.photo_detail_tv_reason);
        view.findViewById(R.id.photo_detail_btn_rotate_left).setOnClickListener(this);
        view.findViewById(R.id.photo_detail_btn_rotate_right).setOnClickListener(this);
        view.findViewById(R.id.photo_detail_btn_pre).setOnClickListener(this);
        view.findViewById(R.id.photo_detail_btn_next).setOnClickListener(this);

        // Uses the application context, so these requests are not bound to this fragment's
        // lifecycle; bindPhoto clears them itself before each load.
        glideManager = Glide.with(getContext().getApplicationContext());
        transformations[0] = new RotateTransformation(getContext().getApplicationContext(), 0);
        transformations[1] = new RotateTransformation(getContext().getApplicationContext(), 90);
        transformations[2] = new RotateTransformation(getContext().getApplicationContext(), 180);
        transformations[3] = new RotateTransformation(getContext().getApplicationContext(), 270);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        bindPhoto();
    }

    public interface OnPhotoSwitchListener {
        void onPrevious(int currentIndex);

        void onNext(int currentIndex);
    }

    public class RotateTransformation extends BitmapTransformation {


        private float angle = 0f;

        public RotateTransformation(Context context, float angle) {
            super(context);
            this.angle = angle;
        }

        @Override
        public String getId() {
            // Glide uses this id in the cache key. For example, angle 90f gives "rotate90.0", so
            // results cached for different angles do not collide.
            return "rotate" + angle;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Filtering is on, and for 90 or 270 degrees the new bitmap's width and height are
            // swapped relative to the source.
            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }
    }

}

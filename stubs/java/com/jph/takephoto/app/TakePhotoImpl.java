// Stand-in for TakePhoto's TakePhotoImpl (com.jph.takephoto.app): starts the system picker
// (ACTION_GET_CONTENT, image/*) or camera (ACTION_IMAGE_CAPTURE), and on the result crops the picture
// (centre crop, scaled to CropOptions' output size) into the caller's file Uri, compresses it by the
// CompressConfig and calls takeSuccess with the paths (takeCancel / takeFail otherwise).
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoImpl implements TakePhoto {
    static final int RC_PICK = 0x3101;
    static final int RC_CAPTURE = 0x3102;

    private final TContextWrap contextWrap;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri captureUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private boolean showCompressDialog;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(activity);
        this.listener = listener;
    }

    public TakePhotoImpl(Fragment fragment, TakeResultListener listener) {
        this.contextWrap = TContextWrap.of(fragment);
        this.listener = listener;
    }

    @Override
    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, RC_PICK);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File out = new File(outPutUri.getPath());
        this.captureUri = Uri.fromFile(new File(out.getParentFile(), "capture_" + out.getName()));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        start(intent, RC_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            contextWrap.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(null, "no app can handle " + intent.getAction());
        }
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
        this.showCompressDialog = showCompressDialog;
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        outPutUri = savedInstanceState.getParcelable("takephoto.outPutUri");
        captureUri = savedInstanceState.getParcelable("takephoto.captureUri");
        cropOptions = (CropOptions) savedInstanceState.getSerializable("takephoto.cropOptions");
        compressConfig = (CompressConfig) savedInstanceState.getSerializable("takephoto.compressConfig");
        takePhotoOptions = (TakePhotoOptions) savedInstanceState.getSerializable("takephoto.options");
        showCompressDialog = savedInstanceState.getBoolean("takephoto.showCompressDialog");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("takephoto.outPutUri", outPutUri);
        outState.putParcelable("takephoto.captureUri", captureUri);
        outState.putSerializable("takephoto.cropOptions", cropOptions);
        outState.putSerializable("takephoto.compressConfig", compressConfig);
        outState.putSerializable("takephoto.options", takePhotoOptions);
        outState.putBoolean("takephoto.showCompressDialog", showCompressDialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_PICK && requestCode != RC_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        Uri source = requestCode == RC_PICK ? (data != null ? data.getData() : null) : captureUri;
        if (source == null || outPutUri == null) {
            listener.takeFail(null, "no picture was returned");
            return;
        }
        File out = new File(outPutUri.getPath());
        TImage image = TImage.of(out.getPath(), requestCode == RC_CAPTURE ? TImage.FromType.CAMERA : TImage.FromType.OTHER);
        try {
            crop(source, out);
            if (compressConfig != null) {
                compress(image);
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(image), String.valueOf(e.getMessage()));
            return;
        } finally {
            if (requestCode == RC_CAPTURE) {
                new File(captureUri.getPath()).delete();
            }
        }
        listener.takeSuccess(TResult.of(image));
    }

    private Bitmap decode(Uri source, int targetPixels) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(source)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        // decode at no less than twice the target size
        while (targetPixels > 0 && longest / (options.inSampleSize * 2) >= targetPixels * 2) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = open(source)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        return bitmap;
    }

    private InputStream open(Uri source) throws IOException {
        InputStream in = contextWrap.getActivity().getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot read " + source);
        }
        return in;
    }

    /** Centre crop to the output's aspect ratio, scaled to outputX x outputY, written as JPEG into out. */
    private void crop(Uri source, File out) throws IOException {
        int w = cropOptions != null ? cropOptions.getOutputX() : 0;
        int h = cropOptions != null ? cropOptions.getOutputY() : 0;
        Bitmap bitmap = decode(source, Math.max(w, h));
        if (w > 0 && h > 0) {
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int cw = bw;
            int ch = (int) ((long) bw * h / w);
            if (ch > bh) {
                ch = bh;
                cw = (int) ((long) bh * w / h);
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bw - cw) / 2, (bh - ch) / 2, Math.max(1, cw), Math.max(1, ch));
            bitmap = Bitmap.createScaledBitmap(cropped, w, h, true);
        }
        write(bitmap, 100, out);
    }

    /** Scales the longest side down to maxPixel and lowers the JPEG quality until it fits maxSize. */
    private void compress(TImage image) throws IOException {
        File original = new File(image.getOriginalPath());
        Bitmap bitmap = BitmapFactory.decodeFile(original.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + original);
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        int maxPixel = compressConfig.getMaxPixel();
        if (maxPixel > 0 && longest > maxPixel) {
            float scale = maxPixel / (float) longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (bytes.size() > compressConfig.getMaxSize() && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        File target = compressConfig.isEnableReserveRaw()
                ? new File(original.getParentFile(), "compress_" + original.getName()) : original;
        try (OutputStream os = new FileOutputStream(target)) {
            bytes.writeTo(os);
        }
        image.setCompressPath(target.getPath());
        image.setCompressed(true);
    }

    private static void write(Bitmap bitmap, int quality, File out) throws IOException {
        File dir = out.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
    }
}

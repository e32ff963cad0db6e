/*
 * Shrinks JPEG images until they fit a size limit, either by lowering JPEG quality on an in-memory
 * Bitmap or by decoding a file at a reduced sample size and then lowering quality or rescaling.
 * Each method encodes the result and writes it to a path, and the two file-based methods write
 * over the source file itself. The methods share no state. Limits for the first two methods are
 * whole kilobytes taken by integer division by 1024, while compressFileToUri compares raw byte
 * counts.
 */
package com.lanlerio.aqsh.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.lanlerio.util.log.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {
    /**
     * 将Bitmap转换成指定大小的文件。
     * @param bitmap 要转换的Bitmap
     * @param bitmapMaxSize Bitmap最大所占内存大小
     * @param imageWidth 功能未完成，可以为任意值
     * @param imageHeight 功能未完成，可以为任意值
     * @param resultFilePath 转换得出的文件路径
     * @return 将压缩后的文件返回
     */
    public static File compressBitmapToFile(Bitmap bitmap, int bitmapMaxSize, float imageWidth, float imageHeight, String resultFilePath) {
        // The whole JPEG is held in memory so its size can be measured before anything is written
        // to disk.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int options = 100;

        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

        // Quality steps through 100, 94, ... 10, 4, then 4 - 6 = -2 is clamped to 1 and the loop
        // ends because options is no longer above 1, so the output can still exceed bitmapMaxSize.
        // Sizes are whole kilobytes, so 1023 bytes counts as 0K.
        while (baos.toByteArray().length / 1024 > bitmapMaxSize && options > 1) {
            // Resetting makes each pass measure only the latest encoding, not the sum of all
            // passes.
            baos.reset();
            options = options - 6;
            if (options < 0) {
                options = 1;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        LogHelper.debug("压缩后图片大小 size = " + baos.size() / 1024 + "K,"
                + "width = " + bitmap.getWidth() + ",height = " + bitmap.getHeight() + ",options = " + options);


        // 保存图片
        File newFile = new File(resultFilePath);

        FileOutputStream fos = null;

        try {
            // Parent folders are created so the stream below can open a path inside a folder that
            // does not exist yet. A path with no parent skips this step.
            File dir = newFile.getParentFile();
            if (dir != null) {
                if (!dir.exists() || !dir.isDirectory()) {
                    dir.mkdirs();
                }
            }
            // Write failures only print a stack trace, and the File is returned either way, so the
            // result alone does not show whether the bytes reached disk.
            fos = new FileOutputStream(newFile);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        }

        // The caller's bitmap is recycled here, so it must not be drawn or compressed again after
        // this call.
        if (null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        LogHelper.info("newFilePath=" + newFile.getAbsolutePath());

        return newFile;
    }

    /**
     * 指定大小，指定最大长宽值工具方法
     *
     * @param filePath          文件路径
     * @param specifiedFileSize 指定大小 单位K
     * @param maxOutWidth       输出图片的最大长宽边值。
     * @param maxOutHeight      输出图片的最大长宽边值。
     * @return 返回处理后的文件。此数据会保存在原文件中
     */
    public static File compressFileInPlace(String filePath, long specifiedFileSize,
                                           int maxOutWidth, int maxOutHeight) {

        File srcFile = new File(filePath);

        // Size is in kilobytes by integer division. File.length gives 0 for a missing file, so any
        // positive limit returns that file unchanged.
        long fileSize = srcFile.length() / 1024;

        if (fileSize < specifiedFileSize) {
            return srcFile;
        }

        File temp = new File(filePath.substring(0, filePath.lastIndexOf("/")));
        if (!temp.exists() && !temp.mkdirs()) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        // This bounds-only pass fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        int inSampleSize = 1;
        // The longer side picks the divisor. For example, a 4000x3000 image with maxOutWidth 1280
        // gives 4000 / 1280 = 3, and BitmapFactory may round a sample size down to a power of two,
        // so the decoded image can still be larger than the limit.
        if (outWidth >= outHeight && outWidth > maxOutWidth) {
            inSampleSize = outWidth / maxOutWidth;
        } else if (outWidth <= outHeight && outHeight > maxOutHeight) {
            inSampleSize = outHeight / maxOutHeight;
        }
        // This keeps the sample size at least 1 when the division gives zero or less.
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int maxOptions = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, maxOptions, baos);
        LogHelper.debug("Haoran 压缩前图片大小 size = " + baos.size() / 1024 + "K,"
                + "width = " + bitmap.getWidth() + ",height = " + bitmap.getHeight()
                + ",options = " + maxOptions);

        // Quality drops through 100, 94, ... 10, 4 and stops once it is no longer above 6, so 4 is
        // the lowest quality tried even when the target is not met.
        while (baos.size() / 1024 > specifiedFileSize && maxOptions > 6) {
            baos.reset();
            maxOptions -= 6;
            bitmap.compress(Bitmap.CompressFormat.JPEG, maxOptions, baos);
        }

        LogHelper.debug("Haoran 压缩后图片大小 size = " + baos.size() / 1024 + "K,"
                + "width = " + bitmap.getWidth() + ",height = " + bitmap.getHeight() + ",options = " + maxOptions);

        // 回收图片
        bitmap.recycle();

        FileOutputStream fos = null;

        try {
            // This writes over the original file, so the returned srcFile points to the compressed
            // content.
            fos = new FileOutputStream(filePath);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return srcFile;
    }

    /**
     * 指定大小压缩,返回地址
     *
     * @param scrpath     原始路径
     * @param specifiedFileSize  最终大小
     */
    public static Uri compressFileToUri(String scrpath, long specifiedFileSize) {
        Uri imgUri=null;

        File srcFile = new File(scrpath);

        // Sizes here are raw bytes, so specifiedFileSize is in bytes for this method.
        long fileSize = srcFile.length();

        if (fileSize < specifiedFileSize) {
            imgUri=Uri.fromFile(srcFile);
            return imgUri;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(scrpath, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        // Area grows with the square of side length, so the side divisor is the square root of the
        // size ratio plus 0.5. For example, 400000 bytes against 100000 gives sqrt(4) + 0.5 = 2.5,
        // and inSampleSize becomes (int)(2.5 + 0.5) = 3.
        double needSize=Math.sqrt((float)fileSize/(float)specifiedFileSize)+0.5;
        options.outHeight=(int) (outHeight* 1.0f/needSize);
        options.outWidth=(int) (outWidth * 1.0f/needSize);
        options.inSampleSize=(int) (needSize+0.5);

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(scrpath, options);
        Matrix matrix = new Matrix();
        // The decoded bitmap is scaled so its width ends at outWidth/needSize, taking into account
        // the shrink already applied by the subsampling.
        float realPro=(float) (outWidth / needSize / bitmap.getWidth());
        matrix.setScale(realPro, realPro);
        Bitmap bitmapbk = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),matrix, true);

        File dstFile=new File(scrpath);
        FileOutputStream out=null;
        try {
            out=new FileOutputStream(dstFile);
            // The image is re-encoded at quality 100 over the source path. Only the pixel scaling
            // reduces its size, and the result is not checked against specifiedFileSize.
            bitmapbk.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                if (!bitmapbk.isRecycled()) {
                    bitmapbk.recycle();
                    LogHelper.info("--------回收BitMap------------");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try{
                if(out!=null){
                    out.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        imgUri=Uri.fromFile(dstFile);
        return imgUri;
    }
}

/*
 * Turns a picked image Uri into a file path and shrinks image files for upload. getPath returns
 * file Uris directly, resolves media document Uris to the images table by id, and queries other
 * content Uris for their data column through getDataColumn. compressImageFile samples, decodes and
 * re-encodes the image as a temporary JPEG.
 */
package com.melsatec.myapplication.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    //压缩后图片的最长边
    private static final int MAX_SIDE = 1280;

    /**
     * 相册返回的Uri转成文件路径（file://、content://及4.4以后的媒体文档Uri），取不到时返回""
     */
    @SuppressLint("NewApi")
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document Uris from other providers fall through to the content query below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                //docId形如 "image:123"
                String id = docId.split(":")[1];
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Images.Media._ID + "=?", new String[]{id});
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return "";
    }

    //同getPath，参数顺序相反
    public static String getImagePath(Uri uri, Context context) {
        return getPath(context, uri);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = "";
        // Asks only for the data column; an empty result or a null value leaves path as "", and
        // the cursor is closed either way.
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 压缩图片用于上传：缩到最长边不超过MAX_SIDE，JPEG质量80，写到临时文件；无法解码时返回原文件
     */
    public static File compressImageFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until the longer side fits: for 4000x3000 the side goes 4000,
        // 2000, then 1000 at size 4, giving about 1000x750. If the bounds cannot be read, the loop
        // does not run.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return new File(path);
        }
        FileOutputStream out = null;
        try {
            // createTempFile without a directory uses the default temp location; nothing here
            // deletes the file, so the caller owns it.
            File file = File.createTempFile("upload_", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return new File(path);
        } finally {
            // Runs after compress on both the success and the failure paths, freeing the pixels
            // before the method returns.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

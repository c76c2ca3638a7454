/*
 * Bitmap utilities: cut an image into equal-width vertical strips scaled to a target height, scale
 * a whole bitmap, and re-encode a stream as JPEG under a size limit before writing it to a file.
 * The static methods forward to the Companion singleton, which does the work. A split comes back
 * as an ImagePiece that holds the scaled size of the whole image and the strips in left-to-right
 * order. splitBitmap and saveCompressed recycle the bitmap they work on, so a bitmap passed to
 * splitBitmap must not be used afterwards.
 */
package com.dratavia.abc.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 修改描述：    图片切分工具
 */
public final class ImageSplitter {
    public static final Companion Companion = new Companion(null);

    /** Kotlin callers reach Companion's helper through the class name. */
    public static ImagePiece splitBitmap(Bitmap bitmap, int number, float height) {
        return Companion.splitBitmap(bitmap, number, height);
    }

    /**
     * Returns null when the resource cannot be decoded as a bitmap.
     */
    public static ImagePiece splitResource(Resources resources, int resId, int number, float height) {
        return Companion.splitResource(resources, resId, number, height);
    }

    /** Kotlin callers reach Companion's saveCompressed through the class name. */
    public static void saveCompressed(InputStream inputStream, int maxKb, File file) throws IOException {
        Companion.saveCompressed(inputStream, maxKb, file);
    }

    /**
     * Result of a split: width and height are the scaled size of the whole source, bitmaps holds
     * the strips; equals and hashCode use all three fields.
     */
    public static final class ImagePiece {

        public ImagePiece(float width, float height, ArrayList<Bitmap> bitmaps) {
            this.bitmaps = bitmaps;
            this.width = width;
            this.height = height;
        }

        /**
         * Mask bits choose defaults: bit 1 sets width to 0, bit 2 sets height to 0, and bit 4 sets
         * a new empty list; the other arguments are kept.
         */
        public ImagePiece(float width, float height, ArrayList<Bitmap> bitmaps, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? 0.0F : width, (mask & 2) != 0 ? 0.0F : height, (mask & 4) != 0 ? new ArrayList<Bitmap>() : bitmaps);
        }

        public ImagePiece() {
            // Mask 7 applies all three defaults, so the list starts empty and non-null, which
            // splitBitmap needs when it adds strips.
            this(0, 0 , null, 7, null);
        }

        private float width;

        private float height;

        private ArrayList<Bitmap> bitmaps;


        public float getWidth() {
            return this.width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public ArrayList<Bitmap> getBitmaps() {
            return this.bitmaps;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof ImagePiece) {
                    ImagePiece piece = (ImagePiece) other;
                    // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0; the
                    // lists are compared element by element in order.
                    if (Float.compare(width, piece.width) == 0 && Float.compare(height, piece.height) == 0 && Intrinsics.areEqual(bitmaps, piece.bitmaps)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, with 0 for a null list, so equal pieces get
            // equal hashes.
            int result = (Float.floatToIntBits(width) * 31 + Float.floatToIntBits(height)) * 31;
            ArrayList<Bitmap> list = this.bitmaps;
            return result + (list != null ? list.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ImagePiece(width=" + width + ", height=" + height + ", bitmaps=" + bitmaps + ")";
        }

    }

    /**
     * Holds the working methods; ImageSplitter creates its single instance through the marker
     * constructor.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         *
         * @param number  裁剪子数
         * @param height  切片缩放高度
         */
        public final ImagePiece splitBitmap(Bitmap bitmap, int number, float height) {
            Intrinsics.checkParameterIsNotNull(bitmap, "bitmap");
            int bitmapWidth = bitmap.getWidth(), bitmapHeight = bitmap.getHeight();
            // The scale maps the source height to the requested height: a 400 px tall bitmap with
            // height 200 gives 0.5, applied to both axes.
            float scale = height * 1.0F / bitmapHeight;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Integer division drops the remainder, so the rightmost width % number columns are
            // not copied: 1000 px in 3 parts gives strips 333 wide and one column unused; number 0
            // throws ArithmeticException.
            int part = bitmapWidth / number; //每块宽度
            ImagePiece pieCe = new ImagePiece();
            // The recorded size is the whole source scaled: 1000x400 at 0.5 gives 500x200.
            pieCe.setWidth(bitmapWidth * scale); //伸缩 宽度
            pieCe.setHeight(bitmapHeight * scale);
            for(int i = 0; i < number; ++i) {
                //注意当截取的范围超过原图像的范围时，抛异常：（起始点的宽度或长度加要裁剪的宽度或长度超过了原图像的像素宽度或长度）
                Bitmap piece = Bitmap.createBitmap(bitmap, i * part, 0, part, bitmapHeight, matrix, true);
                // Each strip starts at column i * part, keeps the full height and is scaled by the
                // matrix, so strips are added left to right.
                pieCe.getBitmaps().add(piece);
            }
            // The source is recycled only after all strips are copied from it, so the caller
            // cannot draw or split it again.
            bitmap.recycle();
            return pieCe;
        }

        public final ImagePiece splitResource(Resources resources, int resId, int number, float height) {

            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            // BitmapFactory returns null when the data cannot be decoded, and the result is then
            // null instead of an ImagePiece.
            return bitmap != null ? ImageSplitter.Companion.splitBitmap(bitmap, number, height) : null;
        }

        public final Bitmap scaleBitmap(Bitmap src, float scale) {
            Intrinsics.checkParameterIsNotNull(src, "src");
            Matrix matrix = new Matrix();
            int width, height;
            height = src.getHeight();
            width = src.getWidth();
            matrix.setScale(scale, scale);
            // Scales the whole source by the same factor on both axes with filtering; unlike
            // splitBitmap, this does not recycle src.
            Bitmap scaled = Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
            Intrinsics.checkExpressionValueIsNotNull(scaled, "Bitmap.createBitmap(src,…th, height, matrix, true)");
            return scaled;
        }


        /**
         * Re-encodes as JPEG, lowering quality one step at a time from 90 until the size fits
         * maxKb or quality reaches 0, then writes the file and recycles the decoded bitmap.
         */
        public final void saveCompressed(InputStream inputStream, int maxKb, File file) throws IOException {

            Intrinsics.checkParameterIsNotNull(inputStream, "inputStream");
            Intrinsics.checkParameterIsNotNull(file, "file");
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null) {
                // An undecodable stream throws IOException before the output file is opened, so
                // nothing is written.
                throw new IOException("Cannot decode image");
            }

            //创建一个字节数组输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //设置位图的压缩格式，质量为90%，并放入字节数组输出流中
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            //将字节数组输出流转化为字节数组byte[]
            int quality = 90;
            byte[] imagedata = null;
            while (true)    {
                // Each pass measures the latest encoding; the check uses whole kilobytes, so 1023
                // bytes count as 0 KB.
                imagedata = baos.toByteArray();
                int length = imagedata.length;

                // Continues while length / 1024 is above maxKb and quality is above 0: with maxKb
                // 100 and a 150 KB first encoding, quality drops to 89, 88 and so on until the
                // output is under 101 * 1024 bytes, or quality reaches 0.
                if (length/1024 > maxKb && quality > 0) {     //数组长度大于上限（KB）则继续压缩
                    baos.reset(); //重置baos即清空baos
                    // Each retry encodes the original decoded bitmap rather than the previous
                    // JPEG, so quality losses do not stack.
                    quality--;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); //将压缩后的图片放入baos
                } else {
                    break;
                }
            }
            // closeFinally closes the stream whether or not the write fails, and adds any close
            // error to the write error as suppressed.
            Closeable closeable = (Closeable)(new FileOutputStream(file));
            Throwable error = (Throwable)null;

            try {
                FileOutputStream output = (FileOutputStream)closeable;
                output.write(baos.toByteArray());
            } catch (Throwable e) {
                error = e;
                throw e;
            } finally {
                CloseableKt.closeFinally(closeable, error);
            }
            baos.close();
            // The decoded bitmap is recycled after the file is written; it is never returned, so
            // no caller holds it.
            bitmap.recycle();
        }

    }
}

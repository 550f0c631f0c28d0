package com.quadania.uscreen.adcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CacheFiles {

    /**
     * Evaluated once, when the class loads.
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/uscreen";

    // falls back to the input itself when MD5 is unavailable
    private static String md5(final String in) {
        String result = in;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            // Hex from BigInteger has no leading zeros, so names can be shorter than 32
            // characters. Every method builds names the same way, so save, load and delete agree.
            result = new String(new BigInteger(1, digest.digest()).toString(16));
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    public static final class DiskImageCache {
        public static final String PIC_DIR = CacheFiles.ROOT_DIR + "/pic/";

        /**
         * mkdirs is harmless when the directory already exists. Write errors are dropped, so the
         * file may be missing afterwards.
         */
        public static final void save(final String uuid, final Bitmap bmp) {
            File dirs = new File(PIC_DIR);
            dirs.mkdirs();
            String filename = md5(uuid);
            try (FileOutputStream out = new FileOutputStream(new File(PIC_DIR + filename))) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
            }
        }

        public static final boolean exists2(final String uuid) {
            String filename = md5(uuid);
            File bmp = new File(PIC_DIR + filename);
            return bmp.exists();
        }

        public static final String pathFor(final String uuid) {
            return PIC_DIR + md5(uuid);
        }

        /**
         * Returns null when the file is absent or cannot be decoded.
         */
        public static final Bitmap load(final String uuid) {
            String filename = md5(uuid);
            Bitmap bmp = null;
            try (FileInputStream in = new FileInputStream(new File(PIC_DIR + filename))) {
                bmp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
            }
            return bmp;
        }

        /**
         * Deleting a file that does not exist has no effect.
         */
        public static final void delete2(final String uuid) {
            File bmp = new File(PIC_DIR + md5(uuid));
            bmp.delete();
        }
    }
}

/*
 * Caches downloaded images on external storage under the uscreen folder, one file per url, named
 * by the MD5 digest of the url in hex. DiskImageCache saves, checks, locates, loads and deletes by
 * url, so one url always maps to the same path. Every I/O failure is swallowed.
 */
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

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/uscreen";

    // falls back to the input itself when MD5 is unavailable
    private static String md5(final String in) {
        String result = in;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            // BigInteger drops leading zeros, so a digest starting with 0 gives fewer than 32 hex
            // digits. The name is still the same for a given url, so lookups match.
            result = new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return result;
    }

    public static final class DiskImageCache {
        public static final String PIC_DIR = CacheFiles.ROOT_DIR + "/pic/";

        public static final void save(final String url, final Bitmap bmp) {
            File dirs = new File(PIC_DIR);
            dirs.mkdirs();
            String filename = md5(url);
            try (FileOutputStream out = new FileOutputStream(new File(PIC_DIR + filename))) {
                // Always saved as JPEG at quality 100, whatever the source. JPEG keeps no alpha,
                // so transparent pixels do not survive a save and load.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
            }
        }

        public static final boolean exists(final String url) {
            String filename = md5(url);
            File file = new File(PIC_DIR + filename);
            return file.exists();
        }

        public static final String pathFor(final String url) {
            return PIC_DIR + md5(url);
        }

        public static final Bitmap load(final String url) {
            String filename = md5(url);
            Bitmap bmp = null;
            try (FileInputStream in = new FileInputStream(new File(PIC_DIR + filename))) {
                // decodeStream returns null for a file it cannot decode, and a missing file throws
                // an IOException, so load returns null in both cases.
                bmp = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
            }
            return bmp;
        }

        public static final void delete(final String url) {
            File file = new File(PIC_DIR + md5(url));
            file.delete();
        }
    }
}

/*
 * Static helpers used across the SDK: hashing, JSON-to-map conversion, bitmap encoding, opening
 * streams, decoding bitmaps and typefaces, and applying a configured text style. Streams come from
 * app assets, plain files or the SDK's bundled resources. The two decode helpers close the stream
 * they are given, so callers hand over ownership.
 */
package im.getsocial.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.widget.TextView;

import im.getsocial.sdk.core.configuration.TextStyle;
import im.getsocial.sdk.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class Utilities {
    private static final String SDK_ASSETS_PATH = "/assets/getsocial/core/";

    public static String sha1(String text) {
        try {
            // Yields 40 lowercase hex characters, two per digest byte; %02x prints a negative byte
            // unsigned, so -1 becomes "ff". Java guarantees SHA-1 and UTF-8, so the checked
            // exceptions are only rethrown unchecked.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Map<String, String> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is stored in its string form, so numbers and nested JSON come back as
            // text.
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    public static String encodeBitmapToBase64(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        // NO_WRAP keeps the Base64 output on one line, without the line breaks the default flags
        // insert.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Opens path from the app's assets under basePath, or else as a file.
     */
    public static InputStream getFileInputStream(String path, String basePath) {
        // basePath is prepended only for the asset lookup; the file fallback uses path alone. Null
        // comes back when both fail, so callers must check for it.
        try {
            return GetSocial.getApplicationContext().getAssets().open((basePath == null ? "" : basePath) + path);
        } catch (IOException e) {
            try {
                return new FileInputStream(path);
            } catch (IOException fileException) {
                Log.w("Could not open %s", path);
                return null;
            }
        }
    }

    public static InputStream getSDKAssetsFileInputStream(String relativePath) {
        // Reads from the SDK's classpath, not the app's assets, and gives null when the resource
        // is absent.
        return Utilities.class.getResourceAsStream(SDK_ASSETS_PATH + relativePath);
    }

    public static Bitmap getBitmapFromStream(InputStream inputStream) {
        try {
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            close(inputStream);
        }
    }

    /**
     * Typefaces load from files only, so the stream is copied to a cache file first.
     */
    public static Typeface getTypefaceFromStream(InputStream inputStream) {
        // The temporary file gets a unique name in the cache directory and is deleted once the
        // typeface is built. Any failure is logged and returns null, and the input stream is
        // closed either way.
        try {
            File file = File.createTempFile("getsocial-font", ".ttf", GetSocial.getApplicationContext().getCacheDir());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.close();
            Typeface typeface = Typeface.createFromFile(file);
            file.delete();
            return typeface;
        } catch (Exception e) {
            Log.e(e, "Could not load the font");
            return null;
        } finally {
            close(inputStream);
        }
    }

    private static void close(InputStream inputStream) {
        try {
            inputStream.close();
        } catch (IOException ignore) {
            // nothing left to read
        }
    }

    public static void setTextStyle(TextView textView, TextStyle textStyle) {
        if (textStyle == null) {
            return;
        }
        textView.setTypeface(textStyle.getTypeface());
        textView.setTextSize(textStyle.getTextSize());
        textView.setTextColor(textStyle.getTextColor());
        // The stroke is drawn as a shadow layer with the stroke size as its radius. Without a
        // stroke the shadow is reset, so one from an earlier style does not linger on the view.
        if (textStyle.getStrokeSize() > 0) {
            textView.setShadowLayer(textStyle.getStrokeSize(), textStyle.getStrokeXOffset(), textStyle.getStrokeYOffset(), textStyle.getStrokeColor());
        } else {
            textView.setShadowLayer(0, 0, 0, 0);
        }
    }
}

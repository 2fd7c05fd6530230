package im.getsocial.sdk.core.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/**
 * Calls whose form changed across the Android versions the SDK supports (from API 14).
 */
public class CompatibilityManager {
    @SuppressWarnings("deprecation")
    public static void viewSetBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}

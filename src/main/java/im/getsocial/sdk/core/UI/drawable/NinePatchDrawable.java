/*
 * Draws a configured bitmap as nine pieces, so its borders keep a fixed size while the middle
 * stretches to the bounds. The factory reads cap insets in image pixels and scales each side into
 * on-screen caps. draw uses the raw insets to cut the source and the scaled caps to place each
 * piece.
 */
package im.getsocial.sdk.core.UI.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import im.getsocial.sdk.core.configuration.Configuration;

/**
 * A bitmap of the configuration stretched like a nine-patch: the cap insets (in image pixels) keep
 * their size, scaled as resizable images are, and only the middle parts stretch.
 */
public class NinePatchDrawable extends BitmapDrawable {
    private Rect insets;
    private Rect caps;

    private NinePatchDrawable(Resources resources, Bitmap bitmap, Rect insets, Rect caps) {
        super(resources, bitmap);
        this.insets = insets;
        this.caps = caps;
    }

    public static NinePatchDrawable createNinePatchWithCapInsets(Resources resources, Configuration configuration, String imageId, String insetsId) {
        Rect insets = configuration.getInsets(insetsId);
        Rect caps = new Rect(configuration.scaleResizableImageHardcodedValue(insets.left),
                configuration.scaleResizableImageHardcodedValue(insets.top),
                configuration.scaleResizableImageHardcodedValue(insets.right),
                configuration.scaleResizableImageHardcodedValue(insets.bottom));
        return new NinePatchDrawable(resources, configuration.getBitmap(imageId), insets, caps);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect bounds = getBounds();
        // These are column and row edges in the source and the target; piece x,y spans from index
        // x to x+1. Take a 30-pixel-wide image with side insets of 10, caps of 15 and a bounds
        // width of 200: the columns map 0-10, 10-20 and 20-30 onto 0-15, 15-185 and 185-200. The
        // corners keep their size and the middle stretches.
        int[] sourceX = {0, insets.left, bitmap.getWidth() - insets.right, bitmap.getWidth()};
        int[] sourceY = {0, insets.top, bitmap.getHeight() - insets.bottom, bitmap.getHeight()};
        int[] targetX = {bounds.left, bounds.left + caps.left, bounds.right - caps.right, bounds.right};
        int[] targetY = {bounds.top, bounds.top + caps.top, bounds.bottom - caps.bottom, bounds.bottom};
        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                canvas.drawBitmap(bitmap, new Rect(sourceX[x], sourceY[y], sourceX[x + 1], sourceY[y + 1]),
                        new Rect(targetX[x], targetY[y], targetX[x + 1], targetY[y + 1]), getPaint());
            }
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // The smallest width that keeps both side caps whole; at that width the middle column is
        // zero wide.
        return caps.left + caps.right;
    }

    @Override
    public int getIntrinsicHeight() {
        return caps.top + caps.bottom;
    }
}

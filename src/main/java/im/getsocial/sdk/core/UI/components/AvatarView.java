/*
 * Draws the bitmap, or the configured default image when none is set, scaled into the padded area
 * and clipped to a rounded rectangle. The clip then gets an optional border stroke on top. The
 * setters only store state and invalidate, so each change takes effect on the next onDraw.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.configuration.Configuration;

/**
 * An avatar clipped to a circle, or to a rounded square, with the configured border. Without a
 * bitmap it shows the configured default image.
 */
public class AvatarView extends View {
    private Bitmap bitmap;
    private Bitmap defaultBitmap;
    private boolean roundSquare;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path path = new Path();
    private RectF rect = new RectF();

    public AvatarView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setRoundSquare(boolean roundSquare) {
        this.roundSquare = roundSquare;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Configuration configuration = GetSocial.getConfiguration();
        // The default image is fetched on the first draw that has no bitmap and is kept for every
        // later draw.
        if (bitmap == null && defaultBitmap == null) {
            defaultBitmap = configuration.getBitmap("avatar.default-image");
        }
        int borderSize = configuration.getDimension("avatar.border-size");
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        // Half the shorter side makes the rounded rectangle a circle on a square area, e.g. 72 by
        // 72 gives radius 36.
        float radius = roundSquare ? configuration.getDimension("avatar.radius") : Math.min(rect.width(), rect.height()) / 2;
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);

        // Save and restore confine the clip to the bitmap, so the border drawn below is not
        // clipped.
        canvas.save();
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap == null ? defaultBitmap : bitmap, null, rect, paint);
        canvas.restore();

        if (borderSize > 0) {
            // A stroke is centred on its outline, so insetting by half its width keeps it inside
            // the area; size 4 moves each edge in by 2. The rect is set again at the start of
            // every draw.
            rect.inset(borderSize / 2f, borderSize / 2f);
            borderPaint.setStrokeWidth(borderSize);
            borderPaint.setColor(configuration.getColor("avatar.border-color"));
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
    }
}

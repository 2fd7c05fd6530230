/*
 * Draws one image rotating about the centre of the padded area and schedules another frame after
 * every draw, so it turns for as long as it is drawn.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import im.getsocial.sdk.core.GetSocial;

/**
 * The configured loading image, centred in the padded area and turning once a second while shown.
 */
public class LoadingIndicator extends View {
    private Bitmap bitmap = GetSocial.getConfiguration().getBitmap("loading-indicator.bg-image");
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private RectF rect = new RectF();

    public LoadingIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The image fills a centred square whose side is the shorter side, e.g. a 100 by 60 area
        // gives a 60 px square that starts 20 px in from the left.
        float size = Math.min(width, height);
        float centerX = getPaddingLeft() + width / 2;
        float centerY = getPaddingTop() + height / 2;
        rect.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);

        canvas.save();
        // The angle follows the clock at 0.36 degrees per millisecond of the current second, so
        // 250 ms in gives 90 degrees and one full turn takes 1000 ms.
        canvas.rotate(SystemClock.uptimeMillis() % 1000 * 0.36f, centerX, centerY);
        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.restore();
        postInvalidateOnAnimation();
    }
}

/*
 * Text button drawn over one of two nine-patch images, chosen by whether the view is pressed. The
 * label can shift vertically by a separate offset for each state, so it can move with the pressed
 * art. Redraws are forced on state and offset changes, because onDraw picks the image itself.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.UI.drawable.NinePatchDrawable;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.configuration.TextStyle;

/**
 * A text button drawn on a stretchable image, one for the normal and one for the pressed state. The
 * image fills the area inside the padding, so a background colour around it shows as a bar.
 */
public class AssetButton extends TextView {
    private Drawable normal;
    private Drawable pressed;
    private int textYOffsetNormal;
    private int textYOffsetPressed;

    public AssetButton(Context context, String normalImageId, String normalInsetsId, String pressedImageId, String pressedInsetsId) {
        super(context);
        normal = NinePatchDrawable.createNinePatchWithCapInsets(getResources(), GetSocial.getConfiguration(), normalImageId, normalInsetsId);
        pressed = NinePatchDrawable.createNinePatchWithCapInsets(getResources(), GetSocial.getConfiguration(), pressedImageId, pressedInsetsId);
        setGravity(Gravity.CENTER);
        // Clickable so that touches set the pressed state which picks the image.
        setClickable(true);
    }

    public void setTextStyle(TextStyle textStyle) {
        Utilities.setTextStyle(this, textStyle);
    }

    public void setTextYOffsets(int normal, int pressed) {
        textYOffsetNormal = normal;
        textYOffsetPressed = pressed;
        // Offsets are applied only in onDraw, so the view must redraw for them to show.
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The image depends on isPressed rather than on a drawable the view tracks, so every state
        // change needs an explicit redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable image = isPressed() ? pressed : normal;
        // A 200 by 60 button with 10 padding on each side gets image bounds from (10,10) to
        // (190,50).
        image.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        image.draw(canvas);
        // Saving and restoring confines the offset to the text drawn by TextView.
        canvas.save();
        canvas.translate(0, isPressed() ? textYOffsetPressed : textYOffsetNormal);
        super.onDraw(canvas);
        canvas.restore();
    }
}

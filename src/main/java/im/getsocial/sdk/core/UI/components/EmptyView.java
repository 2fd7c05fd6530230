/*
 * Builds a vertical placeholder that fills its parent and centres an image above a title and a
 * text, each text styled from the configuration. The setters only fill in those three views after
 * construction.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;

/**
 * A placeholder filling its parent: an image, a title and a text, centred.
 */
public class EmptyView extends LinearLayout {
    private ImageView image;
    private TextView title;
    private TextView text;

    public EmptyView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        image = new ImageView(context);
        addView(image);
        title = addTextView(context, "placeholder-title.text-style");
        text = addTextView(context, "placeholder-content.text-style");
    }

    /**
     * Appends a styled, centred text view below the views already added, so call order fixes the
     * stacking. Margins are twice the scaled base value at the sides, the base value on top and
     * none below; with a scaled 10 of 20 px that gives 40, 20, 40 and 0.
     */
    private TextView addTextView(Context context, String textStyle) {
        TextView textView = new TextView(context);
        Utilities.setTextStyle(textView, GetSocial.getConfiguration().getTextStyle(textStyle));
        int margin = GetSocial.getConfiguration().scaleHardcodedValue(10);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin * 2, margin, margin * 2, 0);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        return textView;
    }

    public void setEmptyImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public void setEmptyTitle(String title) {
        this.title.setText(title);
    }

    public void setEmptyText(String text) {
        this.text.setText(text);
    }
}

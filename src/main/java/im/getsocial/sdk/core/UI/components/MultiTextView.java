/*
 * Builds a text view's content by appending parts to one spannable builder, each part coloured,
 * sized and optionally given a typeface from its own style. Calling clear starts a fresh builder.
 */
package im.getsocial.sdk.core.UI.components;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import im.getsocial.sdk.core.configuration.TextStyle;

/**
 * A text made of parts, each drawn in its own text style.
 */
public class MultiTextView extends TextView {
    private SpannableStringBuilder text = new SpannableStringBuilder();

    public MultiTextView(Context context) {
        super(context);
    }

    public void clear() {
        text = new SpannableStringBuilder();
        setText(text);
    }

    public void addText(String text, TextStyle textStyle) {
        // Spans cover only the newly appended range, e.g. adding "Ann" then " liked" styles 0 to 3
        // and then 3 to 9. Exclusive bounds keep later parts from taking on this style, the true
        // flag makes sizes dp, and a null style leaves the part plain.
        int start = this.text.length();
        this.text.append(text);
        if (textStyle != null) {
            int end = this.text.length();
            this.text.setSpan(new ForegroundColorSpan(textStyle.getTextColor()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.text.setSpan(new AbsoluteSizeSpan((int) textStyle.getTextSize(), true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (textStyle.getTypeface() != null) {
                this.text.setSpan(new TypefaceSpan(textStyle.getTypeface()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(this.text);
    }
}

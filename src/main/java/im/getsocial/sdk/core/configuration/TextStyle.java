/*
 * Holds raw style values and converts them on every read. Sizes and stroke measures are scaled
 * through the global Configuration against baseDesign, which stays null until setBaseDesign runs.
 * Colours are returned as stored. A typeface given as a path is loaded through the configuration
 * on the first getTypeface call and then kept.
 */
package im.getsocial.sdk.core.configuration;

import android.graphics.Typeface;

import im.getsocial.sdk.core.GetSocial;

/**
 * A text style of the configuration: a typeface (or the path of a font file), a size in the base
 * design's units, a colour and an optional stroke.
 */
public class TextStyle {
    /**
     * Set directly by the first constructor, or filled in lazily from typefacePath.
     */
    private Typeface typeface;
    private String typefacePath;
    private float textSize;
    private int textColor;
    private int strokeColor;
    private float strokeSize;
    /**
     * Stroke size and offsets are in base design units like textSize and are scaled on each read.
     */
    private float strokeXOffset;
    private float strokeYOffset;
    private Configuration.BaseDesign baseDesign;

    public TextStyle(Typeface typeface, float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
        // Each public constructor sets only one of typeface and typefacePath.
        this(textSize, textColor, strokeColor, strokeSize, strokeXOffset, strokeYOffset);
        this.typeface = typeface;
    }

    public TextStyle(String typefacePath, float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
        this(textSize, textColor, strokeColor, strokeSize, strokeXOffset, strokeYOffset);
        this.typefacePath = typefacePath;
    }

    private TextStyle(float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.strokeSize = strokeSize;
        this.strokeXOffset = strokeXOffset;
        this.strokeYOffset = strokeYOffset;
    }

    void setBaseDesign(Configuration.BaseDesign baseDesign) {
        this.baseDesign = baseDesign;
    }

    public Typeface getTypeface() {
        if (typeface == null && typefacePath != null) {
            // Kept after a non-null load; if the configuration returns null, the lookup is
            // repeated on the next call.
            typeface = GetSocial.getConfiguration().getTypeface(typefacePath);
        }
        return typeface;
    }

    /**
     * The size in scaled pixels (sp) on this device.
     */
    public float getTextSize() {
        // Creates an inner Dimension of the configuration instance. Each call fetches
        // GetSocial.getConfiguration again, so the result follows the current configuration.
        return configuration().scaleTextSize(configuration().new Dimension(textSize, baseDesign));
    }

    public int getTextColor() {
        return textColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeSize() {
        return scale(strokeSize);
    }

    public float getStrokeXOffset() {
        return scale(strokeXOffset);
    }

    public float getStrokeYOffset() {
        return scale(strokeYOffset);
    }

    /**
     * Returns an int, so stroke values come back as whole pixels from scaleDimension and are
     * widened to float by the getters.
     */
    private int scale(float value) {
        return configuration().scaleDimension(configuration().new Dimension(value, baseDesign));
    }

    private static Configuration configuration() {
        return GetSocial.getConfiguration();
    }
}

/*
 * Keeps a key-value store of UI styling settings (dimensions, colors, images, text styles, flags,
 * insets) and converts stored design-space numbers into device pixels. Writes are transactional:
 * beginTransaction opens a pending map, set fills it, and endTransaction binds each Dimension and
 * TextStyle to the active base design before merging the pending map into the committed one. Reads
 * through get load the bundled default JSON when nothing is committed yet. JSON comes from a
 * classpath resource synchronously or from a URL on a background AsyncTask, and a successful parse
 * drops all current settings before being handed to JsonConfigurationParser. Scaling reads static
 * screen state that adjustToActivity must capture first.
 */
package im.getsocial.sdk.core.configuration;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.URLUtil;

import im.getsocial.sdk.core.GetSocial;
import im.getsocial.sdk.core.Utilities;
import im.getsocial.sdk.core.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Configuration {

  /**
   * Reserved keys share the map with element keys of the form "element.property", such as
   * "button.bg-color".
   */
  private static final String ASSETS_BASE_PATH = "assets-base-path";
  private static final String BASE_DESIGN = "base-design";
  private static final String LAYER_TYPE = "layer-type";

  /**
   * Committed values; null means uninitialized, so the next get or endTransaction loads the
   * defaults.
   */
  private Map<String, Object> storage;
  /**
   * Non-null exactly while a transaction is open; set writes only here.
   */
  private Map<String, Object> transactionStorage;

  /**
   * A valid URL is fetched asynchronously and applied later on the main thread; anything else is
   * read at once as a classpath resource. If the JSON is missing or fails to parse, the current
   * configuration is left untouched.
   */
  public void setConfiguration(String fileOrUrl) {
    if (URLUtil.isValidUrl(fileOrUrl)) {
      new DownloadFile(new AsyncTaskCompleteListener() {
        @Override
        public void onTaskComplete(JSONObject result) {
          if (result != null) {
            clearConfiguration();
            JsonConfigurationParser.parse(result);
          }
        }
      }
      ).execute(fileOrUrl);
    } else {
      // With a leading "/" the path resolves from the classpath root, otherwise relative to
      // GetSocial's package.
      final InputStream inputStream = GetSocial.class.getResourceAsStream(fileOrUrl);
      final JSONObject jsonObject = getJSONObjectFromInputStream(inputStream);

      if (jsonObject != null) {
        clearConfiguration();
        JsonConfigurationParser.parse(jsonObject);
      }
    }

  }

  /**
   * Joins all lines with '\n' and parses the result. It returns null for a null stream or any read
   * or parse error, and closes both reader and stream either way.
   */
  private static JSONObject getJSONObjectFromInputStream(InputStream inputStream) {
    if (inputStream != null) {
      BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder sb = new StringBuilder();
      String line;
      try {
        while ((line = br.readLine()) != null) {
          sb.append(line).append('\n');
        }
        return new JSONObject(sb.toString());
      } catch (Exception e) {
        Log.e(e, e.getMessage());
      } finally {
        try {
          br.close();
          inputStream.close();
        } catch (Exception e) {
          Log.e(e, e.getMessage());
        }
      }
    }

    return null;
  }

  /**
   * Unlike clearConfiguration, this leaves the store holding the bundled defaults.
   */
  public void clear() {
    clearConfiguration();

    applyDefaultConfiguration();
  }

  private void applyDefaultConfiguration() {
    final String FILE_PATH = "/assets/getsocial/core/default.json";
    final InputStream inputStream = GetSocial.class.getResourceAsStream(FILE_PATH);
    final JSONObject jsonObject = getJSONObjectFromInputStream(inputStream);

    if(jsonObject != null) {
      JsonConfigurationParser.parse(jsonObject);
    }
  }

  /**
   * Transactions cannot nest; a second begin without an end throws.
   */
  public void beginTransaction() {
    if (transactionStorage != null) {
      throw new IllegalStateException("beginTransaction() was called while in a transaction");
    }
    transactionStorage = new HashMap<String, Object>();
  }

  public void endTransaction() {
    if (transactionStorage == null) {
      throw new IllegalStateException("endTransaction() was called while not in a transaction");
    }

    if (storage == null) {
      // load the defaults first, keeping the pending transaction aside meanwhile
      storage = new HashMap<String, Object>();
      Map<String, Object> temp = transactionStorage;
      transactionStorage = null;
      applyDefaultConfiguration();
      transactionStorage = temp;
    }

    // A base design set in this transaction wins over the committed one. If neither exists, it
    // throws before merging, and the pending map stays open.
    BaseDesign baseDesign = (BaseDesign) transactionStorage.get(BASE_DESIGN);
    if (baseDesign == null) {
      baseDesign = (BaseDesign) storage.get(BASE_DESIGN);
      if (baseDesign == null) {
        throw new IllegalStateException("endTransaction() was called without a prior call to setBaseDesign");
      }
    }

    // Each Dimension keeps the base design it was committed with, so a later setBaseDesign only
    // affects dimensions committed afterwards.
    for (String key : transactionStorage.keySet()) {
      Object value = transactionStorage.get(key);
      if (value instanceof Dimension) {
        Dimension dim = (Dimension) value;
        dim.baseDesign = baseDesign;

        // fractional window sizes are relative to the base design
        if ((key.equals("window.width") || key.equals("window.height"))
            && dim.value >= 0 && dim.value <= 1) {
          // Values from 0 to 1 inclusive are fractions: window.width 0.5 with a 320-wide base
          // design becomes 160, and 1 becomes the full 320.
          dim.value = dim.value * (key.equals("window.width") ? baseDesign.width : baseDesign.height);
        }

      } else if (value instanceof TextStyle) {
        TextStyle ts = (TextStyle) value;
        ts.setBaseDesign(baseDesign);
      }

      // Keys absent from the transaction keep their committed values; keys present are
      // overwritten.
      storage.put(key, value);
    }

    this.transactionStorage = null;
  }

  /**
   * Discards any open transaction too, so isInitialized reports false afterwards.
   */
  private void clearConfiguration() {
    this.storage = null;
    transactionStorage = null;
  }

  public boolean isInitialized() {
    return storage != null;
  }

  /**
   * The dot is quoted because split takes a regex. Only ids with exactly one dot yield a suffix:
   * "button.bg-color" gives "bg-color", while "a.b.c" and "a" give "".
   */
  protected String getElementSuffix(String id) {
    String[] components = id.split(Pattern.quote("."));
    if (components.length == 2) {
      return components[1];
    }
    return "";
  }

  /**
   * This and the following is* predicates classify a key purely by exact suffix match, so a suffix
   * not listed belongs to no category.
   */
  protected boolean isDimension(String elementID) {
    final String suffix = getElementSuffix(elementID);
    return (suffix.equals("height") ||
        suffix.equals("width") ||
        suffix.equals("margin-top") ||
        suffix.equals("margin-bottom") ||
        suffix.equals("margin-left") ||
        suffix.equals("margin-right") ||
        suffix.equals("text-y-offset-normal") ||
        suffix.equals("text-y-offset-pressed") ||
        suffix.equals("radius") ||
        suffix.equals("border-radius") ||
        suffix.equals("border-size")
    );
  }

  protected boolean isColor(String elementID) {
    final String suffix = getElementSuffix(elementID);

    return (suffix.equals("bg-color") ||
        suffix.equals("tint-color") ||
        suffix.equals("bar-color") ||
        suffix.equals("hint-color") ||
        suffix.equals("border-color") ||
        suffix.equals("bg-color-normal") ||
        suffix.equals("bg-color-pressed") ||
        suffix.equals("bg-color-selected") ||
        suffix.equals("bg-color-even") ||
        suffix.equals("bg-color-odd") ||
        suffix.equals("bg-color-read") ||
        suffix.equals("bg-color-unread")
    );
  }

  protected boolean isDrawable(String elementID) {
    final String suffix = getElementSuffix(elementID);
    return (suffix.equals("bg-image") ||
        suffix.equals("bg-image-normal") ||
        suffix.equals("bg-image-selected") ||
        suffix.equals("bg-image-pressed") ||
        suffix.equals("default-image")
    );
  }

  protected boolean isAnimationStyle(String elementID) {
    final String suffix = getElementSuffix(elementID);
    if (suffix.equals("animation-style")) {
      return true;
    }
    return false;
  }

  protected boolean isTextStyle(String elementID) {
    final String suffix = getElementSuffix(elementID);
    return (suffix.equals("text-style") ||
        suffix.equals("text-style-normal") ||
        suffix.equals("text-style-selected")
    );
  }

  protected boolean isAspectRatio(String elementID) {
    final String suffix = getElementSuffix(elementID);
    if (suffix.equals("aspect-ratio")) {
      return true;
    }
    return false;
  }

  protected boolean isInsets(String elementID) {
    final String suffix = getElementSuffix(elementID);
    return (suffix.equals("bg-image-insets") ||
        suffix.equals("bg-image-normal-insets") ||
        suffix.equals("bg-image-pressed-insets") ||
        suffix.equals("text-insets")
    );
  }

  /**
   * Values written here stay invisible to get until endTransaction commits them.
   */
  public void set(String key, Object value) {
    if (this.transactionStorage == null) {
      throw new IllegalStateException("Can not modify configuration outside of a transaction, call beginTransaction() first");
    }
    this.transactionStorage.put(key, value);
  }

  /**
   * Reading an uninitialized configuration loads the defaults first, keeping a pending transaction
   * aside meanwhile.
   */
  public Object get(String key) {
    if (this.storage == null) {
      Map<String, Object> temp = transactionStorage;
      clear();
      transactionStorage = temp;
    }
    // Unknown keys give null; the typed getters below map null to their own defaults.
    return this.storage.get(key);
  }

  /**
   * Scale mode "scale-with-screen-size" fits the design to the window size; any other string
   * scales by dpi ratio. Like every setter it needs an open transaction.
   */
  public void setBaseDesign(int width, int height, float dpi, String scaleMode) {
    set(BASE_DESIGN, new BaseDesign(width, height, dpi, scaleMode));
  }

  private BaseDesign getBaseDesign() {
    return (BaseDesign) this.get(BASE_DESIGN);
  }

  public int getBaseDesignWidth() {
    return getBaseDesign().width;
  }

  public int getBaseDesignHeight() {
    return getBaseDesign().height;
  }

  public float getBaseDesignDpi() {
    return getBaseDesign().dpi;
  }

  public String getBaseDesignScaleMode() {
    return getBaseDesign().scaleMode;
  }

  public void setLayerType(int layerType) {
    this.set(LAYER_TYPE, layerType);
  }

  public int getLayerType() {
    Object layerType = this.get(LAYER_TYPE);
    // A missing key gives 0; a stored value other than Integer throws ClassCastException on
    // unboxing.
    return layerType == null ? 0 : (int) layerType;
  }

  public void setAnimationStyle(String id, int animationStyle) {
    this.set(id, animationStyle);
  }

  public int getAnimationStyle(String id) {
    Object animationStyle = this.get(id);
    return animationStyle == null ? 0 : (int) animationStyle;
  }

  public void setFlag(String id, boolean value) {
    this.set(id, value);
  }

  public boolean getFlag(String id) {
    Object flag = this.get(id);
    // Missing flags read as false.
    return flag == null ? false : (boolean) flag;
  }

  public void setDimension(String id, float dimension) {
    this.set(id, new Dimension(dimension));
  }

  public int getDimension(String id) {
    final Dimension dimension = (Dimension) this.get(id);
    // Returns the design value converted to device pixels and rounded, or 0 when unset.
    return dimension == null ? 0 : Scaler.scale(dimension);
  }

  public void setBasePath(String basePath) {
    // Makes the stored base path always end in "/": "fonts" becomes "fonts/".
    if (!basePath.endsWith("/")) {
      basePath += "/";
    }
    this.set(ASSETS_BASE_PATH, basePath);
  }

  public void setColor(String id, int color) {
    this.set(id, color);
  }

  public void setImagePath(String id, String path) {
    this.set(id, path);
  }

  public int getColor(String id) {
    final Object object = this.get(id);
    // A key holding a non-Integer, such as an image path, reads as 0, which is fully transparent
    // ARGB.
    return object != null && object instanceof Integer ? (int) object : 0;
  }

  public Drawable getDrawable(String id) {
    Object object = this.get(id);
    // An Integer is taken as a color, so a color key doubles as a solid drawable.
    if (object instanceof Integer) {
      return new ColorDrawable((int)object);
    } else {
      final Bitmap bitmap = getBitmap(id);
      // Only the ResourceId branch of getBitmap can return null; the other branches return a
      // placeholder instead.
      if (bitmap != null) {
        return new BitmapDrawable(GetSocial.getApplicationContext().getResources(), bitmap);
      } else {
        return new ColorDrawable(Color.TRANSPARENT);
      }
    }
  }

  /**
   * Chooses the source by stored type: a ResourceId is decoded from the activity's resources, a
   * String is a path resolved against the assets base path, and anything else, including a missing
   * key, falls back to the SDK asset named id + ".png", such as "button.bg-image.png".
   */
  public Bitmap getBitmap(String id) {
    final Object object = this.get(id);
    Bitmap bitmap = null;
    InputStream inputStream = null;
    if (object instanceof ResourceId) {
      return BitmapFactory.decodeResource(GetSocial.getController().getActivity().getResources(), ((ResourceId)object).resourceId);
    } else if (object instanceof String) {
      String path = (String) object;
      String assetsBasePath = (String)this.get(ASSETS_BASE_PATH);
      inputStream = Utilities.getFileInputStream(path, assetsBasePath);
      if (inputStream != null){
        bitmap = Utilities.getBitmapFromStream(inputStream);
      }
    } else {
      String relativePath = id + ".png";
      inputStream = Utilities.getSDKAssetsFileInputStream(relativePath);
      if (inputStream != null){
        bitmap = Utilities.getBitmapFromStream(inputStream);
      }
    }

    if (bitmap == null) {
      // A 1x1 pixel of value 0 is fully transparent, so the file branches never return null.
      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
      bitmap.setPixel(0, 0, 0);
    }

    return bitmap;
  }

  public void setTextStyle(String id, Typeface typeface, float textSize, int textColor) {
    // The short forms set no stroke: color 0 and size and offsets 0.
    setTextStyle(id, typeface, textSize, textColor, 0, 0f, 0f, 0f);
  }

  public void setTextStyle(String id, Typeface typeface, float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
    this.set(id, new TextStyle(typeface, textSize, textColor, strokeColor, strokeSize, strokeXOffset, strokeYOffset));
  }

  public void setTextStyle(String id, String typefacePath, float textSize, int textColor) {
    setTextStyle(id, typefacePath, textSize, textColor, 0, 0f, 0f, 0f);
  }

  public void setTextStyle(String id, String typefacePath, float textSize, int textColor, int strokeColor, float strokeSize, float strokeXOffset, float strokeYOffset) {
    this.set(id, new TextStyle(typefacePath, textSize, textColor, strokeColor, strokeSize, strokeXOffset, strokeYOffset));
  }

  /**
   * Null when unset; a value of another type throws ClassCastException.
   */
  public TextStyle getTextStyle(String id) {
    return (TextStyle)this.get(id);
  }

  /**
   * Resolves the path against the assets base path, as getBitmap does for images; null when the
   * file is missing or unreadable.
   */
  protected Typeface getTypeface(String path) {
    String assetsBasePath = (String)this.get(ASSETS_BASE_PATH);
    Typeface tf = null;
    InputStream inputStream = Utilities.getFileInputStream(path, assetsBasePath);
    if (inputStream != null) {
      tf = Utilities.getTypefaceFromStream(inputStream);
    }
    return tf;
  }

  public void setAspectRatio(String id, float aspectRatio) {
    this.set(id, aspectRatio);
  }

  public float getAspectRatio(String id) {
    Object value = this.get(id);
    // Unset means 1, a square; setAspectRatio stores a boxed Float, which is what the cast
    // expects.
    return value == null ? 1f : (float)value;
  }

  public void setInsets(String id, int top, int right, int bottom, int left) {
    // Parameters come in top, right, bottom, left order, but Rect takes left, top, right, bottom,
    // so setInsets(id, 1, 2, 3, 4) stores left 4, top 1, right 2, bottom 3.
    this.set(id, new Rect(left, top, right, bottom));
  }

  public Rect getInsets(String id) {
    final Rect insets = (Rect)this.get(id);
    if (insets != null) {
      // Returns a copy, so callers can change the Rect without altering the stored value.
      return new Rect(insets.left, insets.top, insets.right, insets.bottom);
    } else {
      return new Rect(0, 0, 0, 0);
    }
  }

  /**
   * Pairs an insets rectangle with the base design it was written for and whether it acts as
   * padding.
   */
  protected class Insets {
    private BaseDesign baseDesign;
    private Rect value;
    private boolean isPadding;

    public Insets(Rect value) {
      this.value = value;
    }

    public Insets(Rect value, BaseDesign baseDesign, boolean isPadding) {
      this.value = value;
      this.baseDesign = baseDesign;
      this.isPadding = isPadding;
    }
  }

  /**
   * The reference screen that design values were authored against: size in design pixels, its dpi
   * and the scale mode.
   */
  protected class BaseDesign {
    private int width;
    private int height;
    private float dpi;
    private String scaleMode;

    public BaseDesign(int width, int height, float dpi, String scaleMode) {
      this.width = width;
      this.height = height;
      this.dpi = dpi;
      this.scaleMode = scaleMode;
    }
  }

  /**
   * A raw design-space value. The one-argument constructor leaves baseDesign null until
   * endTransaction fills it, and Scaler reads it, so it must be committed before scaling.
   */
  protected class Dimension {
    private BaseDesign baseDesign;
    private float value;

    public Dimension(float value) {
      this.value = value;
    }

    public Dimension(float value, BaseDesign baseDesign) {
      this.value = value;
      this.baseDesign = baseDesign;
    }
  }

  /**
   * Wraps an Android resource id so getBitmap decodes it from app resources instead of treating it
   * as a file path.
   */
  private class ResourceId {
    private int resourceId;
    private ResourceId(int resourceId) {
      this.resourceId = resourceId;
    }
  }

  /**
   * State is static, shared by every Configuration instance, and reflects whichever activity was
   * adjusted last.
   */
  private static class Scaler {
    private static View decorView;
    private static int availableDpi;

    private static void adjustToActivity(Activity activity) {
      DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
      // The decor view is kept rather than its size, so each scaling reads the window's current
      // dimensions.
      Scaler.decorView = activity.getWindow().getDecorView();
      Scaler.availableDpi = displayMetrics.densityDpi;
    }

    private static int scale(Dimension dimension) {
      float scaleFactor = getScaleFactor(dimension.baseDesign.scaleMode, dimension.baseDesign.width, dimension.baseDesign.height, dimension.baseDesign.dpi);

      // Adding 0.5 before truncation rounds non-negative results to nearest: 7 at factor 1.5 gives
      // 10.5 + 0.5, so 11.
      return (int) (dimension.value * scaleFactor + 0.5);
    }

    /**
     * Ignores the configured base design and uses 320x640 at 160 dpi; in dpi mode on a 320 dpi
     * device, 12 becomes 24.
     */
    private static int scaleHardcodedValue(String scaleMode, float value) {
      // fixed reference design
      float scaleFactor = getScaleFactor(scaleMode, 320, 640, 160);

      return (int) (value * scaleFactor + 0.5);
    }

    /**
     * Reference is 1440x2560 at 640 dpi; in dpi mode on a 480 dpi device, 20 becomes 15.5 and
     * rounds to 15.
     */
    private static int scaleResizableImageHardcodedValue(String scaleMode, float value) {
      // fixed reference design for resizable images
      float scaleFactor = getScaleFactor(scaleMode, 1440, 2560, 640);

      return (int) (value * scaleFactor + 0.5);
    }

    /**
     * The font factor is design dpi over device dpi, so in dpi mode it cancels the scale factor
     * and text size passes through unchanged. In screen-size mode with factor 1.5, design 320 dpi
     * and device 480 dpi, 10 becomes 10 * 1.5 * 0.667, about 10.
     */
    private static float scaleTextSize(Dimension textSize) {
      float scaleFactor = getScaleFactor(textSize.baseDesign.scaleMode, textSize.baseDesign.width, textSize.baseDesign.height, textSize.baseDesign.dpi);
      float fontScaleFactor = getFontScaleFactor(textSize.baseDesign.dpi);
      return textSize.value * scaleFactor * fontScaleFactor;
    }

    /**
     * Screen-size mode takes the smaller of the width and height ratios so the design fits both:
     * 320x640 on a 720x1280 window gives min(2.25, 2.0) = 2.0. Non-positive design sizes or dpi
     * leave the factor at 1.
     */
    private static float getScaleFactor(String scaleMode, int designWidth, int designHeight, float designDpi) {
      float scaleFactor = 1;
      if (scaleMode.equals("scale-with-screen-size")) {
        if (designWidth > 0 && designHeight > 0) {
          scaleFactor = Math.min((float) decorView.getWidth() / designWidth, (float) decorView.getHeight() / designHeight);
        }
      } else {
        if (designDpi > 0) {
          scaleFactor = (float) availableDpi / designDpi;
        }
      }
      return scaleFactor;
    }

    private static float getFontScaleFactor(float designDpi) {
      float scaleFactor = 1;
      if (designDpi > 0) {
        // With design dpi 160 on a 480 dpi device this gives 0.333.
        scaleFactor = designDpi / (float) availableDpi;
      }
      return scaleFactor;
    }
  }

  protected float scaleTextSize(Dimension textSize) {
    return Scaler.scaleTextSize(textSize);
  }

  protected int scaleDimension(Dimension value) {
    return Scaler.scale(value);
  }

  /**
   * Uses the configured scale mode but the fixed reference design.
   */
  public int scaleHardcodedValue(float value) {
    return Scaler.scaleHardcodedValue(getBaseDesignScaleMode(), value);
  }

  public int scaleResizableImageHardcodedValue(float value) {
    return Scaler.scaleResizableImageHardcodedValue(getBaseDesignScaleMode(), value);
  }

  /**
   * Call with the current activity before any dimension is scaled, and again when the activity
   * changes, since the captured state is static.
   */
  public void adjustToActivity(Activity activity) {
    Scaler.adjustToActivity(activity);
  }

  /**
   * Fetches the URL off the main thread and delivers the parsed JSON, or null, to the listener in
   * onPostExecute on the main thread.
   */
  private static class DownloadFile extends AsyncTask<String, Void, JSONObject> {
    private AsyncTaskCompleteListener listener;

    public DownloadFile(AsyncTaskCompleteListener listener) {
      this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
    @Override
    protected JSONObject doInBackground(String...strings) {
      JSONObject json = null;
      try {
        InputStream input = new URL(strings[0]).openStream();
        // getJSONObjectFromInputStream closes the stream.
        json = getJSONObjectFromInputStream(input);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return json;
    }
    @Override
    protected void onPostExecute(JSONObject json) {
      super.onPostExecute(json);
      // Null signals a failed download or parse; the listener in setConfiguration ignores it.
      listener.onTaskComplete(json);
    }
  }

  /**
   * Receives the downloaded configuration once DownloadFile finishes.
   */
  public interface AsyncTaskCompleteListener {
    public void onTaskComplete(JSONObject json);
  }
}

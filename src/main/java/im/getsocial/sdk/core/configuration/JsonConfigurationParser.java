/*
 * Loads a UI configuration JSON into the shared Configuration inside one transaction. The
 * top-level "base-design" sets the reference size and density, "assets-base-path" sets the image
 * root, and each property of each object under "elements" is routed by its "element.property" key
 * to a typed setter. Which setter applies is decided by the configuration's classification checks,
 * tried in a fixed order; keys no check accepts are skipped. Text styles and fractional window
 * sizes look back into the root JSON, so the root object is carried through the parsing calls.
 */
package im.getsocial.sdk.core.configuration;

import android.graphics.Color;
import android.graphics.Typeface;

import im.getsocial.sdk.core.GetSocial;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonConfigurationParser {
  /**
   * Captured once when the class is initialised, so every parse writes into the Configuration that
   * GetSocial returned at that moment.
   */
  private static Configuration configuration = GetSocial.getConfiguration();

  /**
   * The transaction is closed by endTransaction only after all three sections parse without
   * throwing; JSON errors surface as a RuntimeException carrying the parser's message.
   */
  public static void parse(JSONObject jsonObject) {
    configuration.beginTransaction();
    try {
      if (!jsonObject.isNull("base-design")) {
        parseBaseDesign(jsonObject.getJSONObject("base-design"));
      }
      if (!jsonObject.isNull("assets-base-path")) {
        String basePath = jsonObject.getString("assets-base-path");
        configuration.setBasePath(basePath);
      }
      if (!jsonObject.isNull("elements")) {
        JSONObject elementsJSON = jsonObject.getJSONObject("elements");

        Iterator keys = elementsJSON.keys();
        while (keys.hasNext()) {
          String key = (String) keys.next();
          // The root object is passed rather than the element, because text styles and base-design
          // sizes are looked up from the root.
          parseElement(key, jsonObject);
        }
      }
    } catch (JSONException e) {
      throw new RuntimeException(String.format("UI Configuration file parsing failed %s", e.getMessage()));
    }
    configuration.endTransaction();
  }

  private static void parseBaseDesign(JSONObject baseDesignJSON) throws JSONException {
    String scaleMode = baseDesignJSON.getString("scale-mode");
    int width = baseDesignJSON.getInt("width");
    int height = baseDesignJSON.getInt("height");
    int ppi = baseDesignJSON.getInt("ppi");
    // Rescale the design ppi from a 72 ppi basis to a 160 dpi basis
    float convertedPPI = ppi / 72.f * 160.f;
    configuration.setBaseDesign(width, height, convertedPPI, scaleMode);
  }

  /**
   * Only the first classification that accepts the key is applied, so a key matching several
   * checks is treated as a text style before a drawable, and so on down the chain.
   */
  private static void parseElement(String elementName, JSONObject jsonObject) throws JSONException {
    JSONObject elementsJSON = jsonObject.getJSONObject("elements");
    JSONObject currentElementJSON = elementsJSON.getJSONObject(elementName);
    Iterator keys = currentElementJSON.keys();
    while (keys.hasNext()) {
      String key = (String) keys.next();
      String elementID = elementName + "." + key;
      if (configuration.isTextStyle(elementID)) {
        String value = currentElementJSON.getString(key);
        parseTextStyle(jsonObject, elementID, value);
      } else if (configuration.isDrawable(elementID)) {
        String value = currentElementJSON.getString(key);
        configuration.setImagePath(elementID, value);
      } else if (configuration.isColor(elementID)) {
        String hexFontColor = currentElementJSON.getString(key);
        configuration.setColor(elementID, Color.parseColor(hexFontColor.replace("0x", "#")));
      } else if (configuration.isAnimationStyle(elementID)) {
        String value = currentElementJSON.getString(key);
        parseAnimationStyle(elementID, value);
      } else if (configuration.isAspectRatio(elementID)) {
        Object value = currentElementJSON.get(key);
        parseAspectRatio(elementName, elementID, value);
      } else if (configuration.isDimension(elementID)) {
        // getDouble is called before the window check because the fractional test needs the
        // numeric value.
        float value = (float) currentElementJSON.getDouble(key);
        parseDimension(elementName, jsonObject, elementID, value);
      } else if (configuration.isInsets(elementID)) {
        String value = currentElementJSON.getString(key);
        parseInsets(elementName, elementID, value);
      }
    }
  }

  private static void parseDimension(String elementName, JSONObject jsonObject, String elementID, float value) throws JSONException {
    // Window sizes between 0 and 1 are fractions of the base design size
    if (elementName.equals("window") && value > 0.f && value < 1.f) {
      if (elementID.equals(CoreProperty.WINDOW_WIDTH)) {
        int width = jsonObject.getJSONObject("base-design").getInt("width");
        value *= width;
      } else if (elementID.equals(CoreProperty.WINDOW_HEIGHT)) {
        int height = jsonObject.getJSONObject("base-design").getInt("height");
        value *= height;
      }
    }
    configuration.setDimension(elementID, value);
  }

  private static void parseInsets(String elementName, String elementID, String value) {
    // Splitting on one space means doubled spaces produce empty parts, which Integer.parseInt
    // rejects with a NumberFormatException.
    String[] components = value.split(" ");
    if (components.length == 4) {
      configuration.setInsets(elementID, Integer.parseInt(components[0]), Integer.parseInt(components[1]), Integer.parseInt(components[2]), Integer.parseInt(components[3]));
    } else {
      throw new RuntimeException(String.format("Insets for %s cannot be parsed", elementName));
    }
  }

  private static void parseAspectRatio(String elementName, String elementID, Object value) {
    if (value instanceof String) {
      String[] aspectComponents = ((String) value).split(":");
      if (aspectComponents.length != 2) {
        throw new RuntimeException(String.format("Aspect ratio for %s cannot be parsed", elementName));
      } else {
        // "4:3" gives 1 / (4 / 3) = 0.75; a zero second component makes the inner division
        // infinite and the stored value 0.
        configuration.setAspectRatio(elementID, 1 / (Float.parseFloat(aspectComponents[0]) / Float.parseFloat(aspectComponents[1])));
      }
    } else {
      // Any non-string value is cast to Number, so a boolean or object here throws a
      // ClassCastException.
      configuration.setAspectRatio(elementID, 1.0f / ((Number) value).floatValue());
    }
  }

  private static void parseAnimationStyle(String elementID, String value) {
    // Unknown names keep this 0 and store it unchanged.
    int animationType = 0;
    if (value.equals("scale")) {
      animationType = GetSocial.ANIMATION_SCALE;
    } else if (value.equals("fade")) {
      animationType = GetSocial.ANIMATION_FADE;
    } else if (value.equals("fade_and_scale")) {
      animationType = GetSocial.ANIMATION_FADE_AND_SCALE;
    }

    configuration.setAnimationStyle(elementID, animationType);
  }

  private static void parseTextStyle(JSONObject jsonObject, String elementID, String value) throws JSONException {
    JSONObject stylesJSON = jsonObject.getJSONObject("text-styles");
    JSONObject currentTextStyle = stylesJSON.getJSONObject(value);

    String typefaceName = currentTextStyle.getString("font");

    int fontSize = currentTextStyle.getInt("font-size");

    // A missing or null font-color leaves 0, which as an Android color int is fully transparent.
    int fontColor = 0;
    if (!currentTextStyle.isNull("font-color")) {
      String hexFontColor = currentTextStyle.getString("font-color");
      fontColor = Color.parseColor(hexFontColor.replace("0x", "#"));
    }

    // optInt yields 0 for an absent stroke size or offset, so those fields may be omitted.
    int strokeSize = currentTextStyle.optInt("stroke-size");

    int strokeColor = 0;
    if (!currentTextStyle.isNull("stroke-color")) {
      String hexStrokeColor = currentTextStyle.getString("stroke-color");
      strokeColor = Color.parseColor(hexStrokeColor.replace("0x", "#"));
    }
    int strokeOffsetX = currentTextStyle.optInt("stroke-offset-x");

    int strokeOffsetY = currentTextStyle.optInt("stroke-offset-y");

    // A font name with an extension is a font file path, otherwise a system typeface
    if (typefaceName.lastIndexOf(".") != -1) {
      configuration.setTextStyle(elementID, typefaceName, fontSize, fontColor, strokeColor, strokeSize, strokeOffsetX, strokeOffsetY);
    } else {
      configuration.setTextStyle(elementID, Typeface.create(typefaceName, Typeface.NORMAL), fontSize, fontColor, strokeColor, strokeSize, strokeOffsetX, strokeOffsetY);
    }
  }
}

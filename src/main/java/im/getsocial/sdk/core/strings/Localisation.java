/*
 * Keeps the chosen language code and one lazily built Strings set per code, all behind the class
 * lock.
 */
package im.getsocial.sdk.core.strings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Picks the wording set for the user's language: "en" (default), "it" or "fr". */
public class Localisation {

  private static final String DEFAULT_LANGUAGE_CODE = "en";
  private static final Map<String, Strings> stringsByCode = new HashMap<String, Strings>();
  /**
   * Set from the device locale at class load, with any unsupported language falling back to en.
   */
  private static String userLanguageCode = supportedOrDefault(Locale.getDefault().getLanguage());

  public static synchronized Strings getStrings() {
    // Each code's Strings instance is built once and reused; changing the code only switches which
    // cached instance is returned.
    Strings strings = stringsByCode.get(userLanguageCode);
    if (strings == null) {
      strings = create(userLanguageCode);
      stringsByCode.put(userLanguageCode, strings);
    }
    return strings;
  }

  public static synchronized void setUserLanguageCode(String languageCode) {
    userLanguageCode = supportedOrDefault(languageCode);
  }

  public static synchronized String getUserLanguageCode() {
    return userLanguageCode;
  }

  private static String supportedOrDefault(String languageCode) {
    // The match is exact and case-sensitive: "IT", "de" or null all become "en".
    return "it".equals(languageCode) || "fr".equals(languageCode) ? languageCode : DEFAULT_LANGUAGE_CODE;
  }

  private static Strings create(String languageCode) {
    if ("it".equals(languageCode)) {
      return new Italian();
    }
    if ("fr".equals(languageCode)) {
      return new fr();
    }
    return new Strings();
  }

}

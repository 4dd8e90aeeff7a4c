package EvriVex;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The user interface texts, from the properties bundle EvriVex/L.properties. A key the bundle does
 * not hold is shown as the key itself.
 */
public class L {
    static ResourceBundle bundle = ResourceBundle.getBundle("EvriVex.L");

    public static String t(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /**
     * The text of key with {0}, {1}, ... filled from args.
     */
    public static String f(String key, Object[] args) {
        return MessageFormat.format(t(key), args);
    }
}

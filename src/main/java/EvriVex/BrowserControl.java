/*
 * Tells whether the JVM's os.name property starts with "Windows"; false when unset.
 */
package EvriVex;

public class BrowserControl {
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        return os != null && os.startsWith("Windows");
    }
}

package EvriVex;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trace lines, printed only when the program runs with -debug.
 */
public class Logger {
    public static void writeLog(String message) {
        EvriVex_2 main = EvriVex_2.getInstance();
        if (main != null && main.DEBUG) {
            System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + message);
        }
    }
}

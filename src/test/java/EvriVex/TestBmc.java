/*
 * Shared steps of the core tests. It starts a Bmc from the board properties file with chosen keys
 * changed, and opens the main window with its settings folder under target. It logs in through the
 * window's own fields and buttons, polls for a condition or a dialog for up to 20 seconds, and
 * reads private panel fields by reflection.
 */
package EvriVex;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import standin.Bmc;

/** Shared steps of the core tests: a stand-in BMC, the main window, a login as the program does it. */
class TestBmc {
    static File base() {
        // If the basedir property is unset, the project root is taken to be the parent of the
        // working directory.
        String dir = System.getProperty("basedir");
        return dir != null ? new File(dir) : new File(System.getProperty("user.dir")).getParentFile();
    }

    /** A stand-in BMC on address with stubs/board.properties, changed by key/value pairs. */
    static Bmc start(String address, String... changes) throws Exception {
        Properties settings = new Properties();
        FileInputStream in = new FileInputStream(new File(base(), "stubs/board.properties"));
        settings.load(in);
        in.close();
        // The changes are read as key and value pairs; an odd count makes changes[i + 1] throw
        // ArrayIndexOutOfBoundsException. For example, start(ip, "port.2", "5905") overrides only
        // that port.
        for (int i = 0; i < changes.length; i += 2)
            settings.setProperty(changes[i], changes[i + 1]);
        Bmc bmc = new Bmc(address, settings);
        bmc.start();
        return bmc;
    }

    static EvriVex_2 main() {
        // propertyFolder is static and set before the window is made, so each window made here
        // reads and writes the same test folder.
        EvriVex_2.propertyFolder = new File(base(), "target/test-folder").getPath() + File.separator;
        return new EvriVex_2();
    }

    /** Add (the watch types the device), then Login; the session's tab once its Device tab is loaded. */
    static IPMISession login(final EvriVex_2 main, final String ip, String user, String password) throws Exception {
        main.ipField.setText(ip);
        main.addButton.doClick();
        // The watch must report the device up before Login is pressed; getStatus is polled until
        // it returns true.
        waitFor(() -> main.deviceStatus.getStatus(ip));
        // The tab count before login is kept: once the count grows, the new session's tab is the
        // one at that index.
        final int tabs = main.sessionTabs.getTabCount();
        main.userField.setText(user);
        main.passwordField.setText(password);
        main.loginButton.doClick();
        waitFor(() -> main.sessionTabs.getTabCount() > tabs);
        final IPMISession session = (IPMISession) main.sessionTabs.getComponentAt(tabs);
        // The Device tab must be loaded before the session is returned, since the callers read its
        // labels and buttons straight away.
        waitFor(() -> session.device.bLoaded);
        return session;
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is polled every 100 ms. After 20 s the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(100);
        }
    }

    /** Presses the button of the message dialog showing now; its message. */
    static String answer(String button) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                // Only a showing JDialog that holds a button with exactly this text is used; other
                // windows are skipped.
                final AbstractButton b = w instanceof JDialog && w.isShowing() ? find(w, AbstractButton.class, button) : null;
                if (b != null) {
                    // The message is read before the click is posted, because the dialog may close
                    // once the click runs on the event thread.
                    String message = String.valueOf(find(w, JOptionPane.class, null).getMessage());
                    SwingUtilities.invokeLater(() -> b.doClick());
                    return message;
                }
            }
            Thread.sleep(100);
        }
        // fail throws, so the null return is never reached.
        fail("no dialog");
        return null;
    }

    static <T> T find(Container c, Class<T> type, String text) {
        for (Component child : c.getComponents()) {
            // When text is given the match is cast to AbstractButton, so text only makes sense for
            // button searches. A null text returns the first component of the type, searched depth
            // first.
            if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText())))
                return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** A private field of a panel. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static String text(Object owner, String label) throws Exception {
        return ((JLabel) field(owner, label)).getText();
    }
}

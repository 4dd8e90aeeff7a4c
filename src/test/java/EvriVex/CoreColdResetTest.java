/*
 * Checks that a cold reset, clicked on the Device tab and confirmed, closes the session's tab and
 * is counted once by the BMC. A power-up sent afterwards through that closed session must fail and
 * leave the board off.
 */
package EvriVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.Bmc;

public class CoreColdResetTest {

    @Test
    public void coldResetEndsTheSession() throws Exception {
        Bmc bmc = TestBmc.start("127.0.0.14");
        try {
            EvriVex_2 main = TestBmc.main();
            IPMISession session = TestBmc.login(main, "127.0.0.14", "ADMIN", "ADMIN");
            final JButton coldReset = (JButton) TestBmc.field(session.device, "jColdResetButton");
            // The click is posted to the event thread, so this thread stays free to find and
            // answer the confirmation dialog.
            SwingUtilities.invokeLater(() -> coldReset.doClick());
            TestBmc.answer("Yes");
            TestBmc.waitFor(() -> main.sessionTabs.getTabCount() == 0);
            assertEquals("1", bmc.get("coldResets"));
            bmc.set("power", "off");
            // the BMC has ended the session: the command gets no reply and is not reported as sent
            assertNotEquals(0, session.device.sendPowerUp());
            assertEquals("off", bmc.get("power"));
        } finally {
            bmc.stop();
        }
    }
}

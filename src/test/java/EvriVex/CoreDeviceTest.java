/*
 * The tests share one BMC and one ADMIN session, opened once. They check the Device tab's labels,
 * the effect of each power command on the board, the message shown when a graceful shutdown is
 * refused, and the UID LED button. For an OPERATOR login that button drives the chassis identify
 * state rather than the UID state.
 */
package EvriVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Bmc;

// the Device tab is checked first, before the power commands change the board
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoreDeviceTest {
    static Bmc bmc;
    static EvriVex_2 main;
    static IPMISession admin;

    @BeforeClass
    public static void login() throws Exception {
        bmc = TestBmc.start("127.0.0.13");
        main = TestBmc.main();
        admin = TestBmc.login(main, "127.0.0.13", "ADMIN", "ADMIN");
    }

    @AfterClass
    public static void stop() {
        bmc.stop();
    }

    @Test
    public void deviceTabShowsRevisionBoardAndPowerState() throws Exception {
        assertEquals("3.25", TestBmc.text(admin.device, "FirmwareRevision"));
        assertEquals("2.0", TestBmc.text(admin.device, "IPMIRevision"));
        assertEquals("X11SSH-F", TestBmc.text(admin.device, "jLabel_con_board"));
        assertEquals("ON", TestBmc.text(admin.device, "SystemPowerState"));
    }

    @Test
    public void eachPowerCommandChangesTheBoard() throws Exception {
        // Each result is read from the BMC right after the send returns, so the test relies on
        // each command having reached the board by then. The closing power-up leaves the board on
        // for the tests that follow.
        admin.device.sendPowerDown();
        assertEquals("off", bmc.get("power"));
        admin.device.sendPowerUp();
        assertEquals("on", bmc.get("power"));
        admin.device.sendPowerCycle();
        assertEquals("2", bmc.get("lastChassisControl"));
        admin.device.sendHardReset();
        assertEquals("3", bmc.get("lastChassisControl"));
        admin.device.sendSoftShutdown();
        assertEquals("off", bmc.get("power"));
        admin.device.sendPowerUp();
    }

    @Test
    public void gracefulCommandRefusedShowsItsCode() throws Exception {
        // The board is off when the graceful shutdown is sent, and power is restored before the
        // returned code is resolved, so only that code decides the outcome.
        bmc.set("power", "off");
        final byte code = admin.device.sendGraceShutdown();
        bmc.set("power", "on");
        final boolean[] result = { true };
        // resolveGracefulCommand shows a dialog and returns only once it is answered, so it runs
        // on its own thread while this thread presses OK and reads the dialog's message.
        Thread t = new Thread() {
            public void run() { result[0] = admin.device.resolveGracefulCommand(code); }
        };
        t.start();
        assertEquals("Error(-43)", TestBmc.answer("OK"));
        t.join();
        assertFalse(result[0]);
    }

    @Test
    public void uidLedByOemCommandAndByChassisIdentify() throws Exception {
        JButton blink = (JButton) TestBmc.field(admin.device, "jBlinkLEDButton");
        blink.doClick();
        assertEquals("on", bmc.get("uid"));
        blink.doClick();
        assertEquals("off", bmc.get("uid"));

        // A second login as OPERATOR opens its own Device tab, and the same button there toggles
        // the identify state instead of the UID state.
        IPMISession operator = TestBmc.login(main, "127.0.0.13", "OPERATOR", "OPERATOR");
        blink = (JButton) TestBmc.field(operator.device, "jBlinkLEDButton");
        blink.doClick();
        assertEquals("on", bmc.get("identify"));
        blink.doClick();
        assertEquals("off", bmc.get("identify"));
    }
}

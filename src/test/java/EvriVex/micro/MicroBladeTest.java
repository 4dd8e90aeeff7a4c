/*
 * Tests the MicroBlade tab of sessions on a Bmc loaded from the CMM properties file. It covers the
 * node map over both rows with absent blades, the supply, switch and CMM map, the status panel as
 * parts are clicked, the KVM command and launch, the plane type that hides the lower half, and a
 * refresh after the BMC's values change. Each test starts its own Bmc on its own address and logs
 * in directly through CSession, not through the window's Login button. main runs once to load the
 * settings and make the window.
 */
package EvriVex.micro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import EvriVex.CSession;
import EvriVex.DeviceStatus;
import EvriVex.EvriVex_2;
import EvriVex.IPMISession;
import standin.Bmc;

/** The MicroBlade tab of a session on a stand-in CMM (stubs/microblade-cmm.properties). */
public class MicroBladeTest {
    static Properties settings = new Properties();

    @BeforeClass
    public static void main() throws Exception {
        File base = new File(System.getProperty("basedir"));
        FileInputStream in = new FileInputStream(new File(base, "stubs/microblade-cmm.properties"));
        settings.load(in);
        in.close();
        EvriVex_2.propertyFolder = new File(base, "target/test-folder-micro").getPath() + File.separator;
        // The window is made only so that EvriVex_2.instance supplies the watch and device file to
        // the sessions built below.
        new EvriVex_2();
    }

    /** A stand-in CMM with the settings changed by key/value pairs, watched and logged in to (as ADMIN) as the program does. */
    static IPMISession session(Bmc[] started, String ip, String... changes) throws Exception {
        return sessionOf(started, ip, "ADMIN", "ADMIN", changes);
    }

    static IPMISession sessionOf(Bmc[] started, String ip, String user, String password, String... changes) throws Exception {
        Properties p = new Properties();
        // The shared settings are copied first, so each test's changes stay with its own Bmc.
        p.putAll(settings);
        for (int i = 0; i < changes.length; i += 2)
            p.setProperty(changes[i], changes[i + 1]);
        Bmc bmc = new Bmc(ip, p);
        bmc.start();
        // The Bmc is handed back through started[0], so a test can change its values later, as the
        // refresh test does.
        started[0] = bmc;
        DeviceStatus deviceStatus = EvriVex_2.instance.deviceStatus;
        deviceStatus.monitor(ip);
        long end = System.currentTimeMillis() + 20000;
        // Waits until the watch classes the address as a MicroBlade CMM; after 20 s the loop ends
        // and the test carries on without failing here.
        while (deviceStatus.getDeviceType(ip) != DeviceStatus.DEVICE_MICROBLADECMM && System.currentTimeMillis() < end)
            Thread.sleep(100);
        CSession s = new CSession();
        assertTrue(s.login(ip, user, password));
        return new IPMISession(s, deviceStatus, EvriVex_2.instance.deviceFile);
    }

    static int field(String key, int index) {
        // Reads one comma-separated item of a setting. For example, "1,4" with index 0 gives 1. A
        // missing key reads as "0,0,0,0" and so gives 0.
        return Integer.parseInt(settings.getProperty(key, "0,0,0,0").split(",")[index].trim());
    }

    static void click(LabelMicroComponent label) {
        // A MOUSE_PRESSED event dispatched to the label reaches the listener LabelMicroComponent
        // adds, which selects the label as a real press would.
        label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
    }

    @Test
    public void fullPlaneDrawsBothRowsAbsentBladesAndTheFailedSupply() throws Exception {
        IPMISession session = session(new Bmc[1], "127.0.0.50");
        NodeSelectPanel nodes = session.nodeSelectPanel;
        PowerSupplySelectPanel supplies = session.powerSupplySelectPanel;
        int absent = 0, lower = 0, failed = -1;
        // Node n belongs to blade n / 4. With 14 blades of 4 nodes in the upper row, nodes 56 and
        // up are the lower row, counted here when placed on the panel.
        for (int n = 0; n < 112; n++) {
            if (n >= 56 && nodes.node[n].getParent() == nodes)
                lower++;
            // Item 0 of a blade's setting is taken as presence. Each node of a blade with 0 there
            // must still be on the panel and drawn Absent; for example, node 9 checks mb.blade.2.
            if (field("mb.blade." + n / 4, 0) == 0) {
                absent++;
                assertSame(nodes, nodes.node[n].getParent());
                assertTrue(nodes.node[n].getText().contains("Absent"));
            }
        }
        // Item 2 of a supply's setting marks it failed, and a failed supply must be drawn with
        // Alert. The last failed index is kept for the clicks below.
        for (int i = 0; i < 8; i++) {
            assertTrue(supplies.ps[i].isVisible());
            assertEquals(field("mb.psu." + i, 2) != 0, supplies.ps[i].getText().contains("Alert"));
            if (field("mb.psu." + i, 2) != 0)
                failed = i;
        }
        // The settings must hold an absent blade, a placed lower node and a failed supply, or the
        // loops above check nothing.
        assertTrue(absent > 0 && lower > 0 && failed >= 0);
        assertTrue(supplies.swi[3].isVisible() && supplies.cmm[1].isVisible());
        assertTrue(supplies.cmm[0].connected && supplies.cmm[1].alive);

        // Clicking the failed supply shows its name and alert. Clicking a CMM then clears the
        // supply's selection through the shared group and hides the power row, which CMMs do not
        // show.
        click(supplies.ps[failed]);
        assertEquals("Power supply " + (failed + 1), session.nodeStatusPanel.lbl_part.getText());
        assertEquals("Yes", session.nodeStatusPanel.lbl_alert.getText());
        click(supplies.cmm[1]);
        assertFalse(supplies.ps[failed].selected);
        assertEquals("Yes", session.nodeStatusPanel.lbl_alive.getText());
        assertFalse(session.nodeStatusPanel.lbl_power.isVisible());
    }

    @Test
    public void kvmConsoleGetsTheLoggedInUserAndLeavesTheWindowFree() throws Exception {
        // The user.OPERATOR setting gives that user the password before the comma, which contains
        // a space, so the test can see it passed as one item.
        final IPMISession session = sessionOf(new Bmc[1], "127.0.0.53", "OPERATOR", "blade pass",
                "user.OPERATOR", "blade pass,3");
        String[] command = session.microBladeKVMPanel.command;
        // The last five command items must be the address, the user, the password, the literal
        // text "null" and the trimmed port.2 setting.
        assertEquals(Arrays.asList("127.0.0.53", "OPERATOR", "blade pass", "null", settings.getProperty("port.2").trim()),
                     Arrays.asList(command).subList(command.length - 5, command.length));

        final File log = new File("kvm-viewer.log");
        log.delete();
        long start = System.currentTimeMillis();
        // The launch click runs on the event thread and must return within 5 s, so it cannot wait
        // for the viewer; the viewer's log is polled afterwards.
        SwingUtilities.invokeAndWait(() -> session.microBladeKVMPanel.btn_launch.doClick());
        assertTrue(System.currentTimeMillis() - start < 5000);
        long end = System.currentTimeMillis() + 20000;
        while (log.length() == 0 && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertEquals("127.0.0.53 OPERATOR blade pass null " + settings.getProperty("port.2").trim(),
                     new String(Files.readAllBytes(log.toPath())).trim());
    }

    @Test
    public void e314PlaneHidesTheLowerHalf() throws Exception {
        IPMISession session = session(new Bmc[1], "127.0.0.51", "mb.planeType", "1");
        // With mb.planeType set to 1, no lower-row node is placed. Only the first four supplies
        // show, switch 2 shows, and switches 3 and 4 and the second CMM are hidden.
        for (int n = 56; n < 112; n++)
            assertNull(session.nodeSelectPanel.node[n].getParent());
        PowerSupplySelectPanel supplies = session.powerSupplySelectPanel;
        for (int i = 0; i < 8; i++)
            assertEquals(i < 4, supplies.ps[i].isVisible());
        assertTrue(supplies.swi[1].isVisible());
        assertFalse(supplies.swi[2].isVisible() || supplies.swi[3].isVisible() || supplies.cmm[1].isVisible());
    }

    @Test
    public void refreshRedrawsThroughTheObservers() throws Exception {
        Bmc[] bmc = new Bmc[1];
        // Blades 0 and 1 each start with one present node, nodes 0 and 4, and supply 0 is set too.
        // Blade 1 is taken away later.
        IPMISession session = session(bmc, "127.0.0.52", "mb.blade.0", "1,4", "mb.node.0", "1,1,0,0", "mb.psu.0", "1,1,0",
                "mb.blade.1", "1,4", "mb.node.4", "1,1,0,0");
        LabelMicroBladeNode node = session.nodeSelectPanel.node[0];
        click(node);
        assertEquals("On", session.nodeStatusPanel.lbl_power.getText());
        assertTrue(session.nodeSelectPanel.node[4].exist);

        // Node 0 stays selected, so when refreshMicroBlade redraws it, redraw also calls
        // showStatus, and the status panel follows without another click.
        bmc[0].set("mb.node.0", "1,0,2,1");
        bmc[0].set("mb.psu.0", "1,1,1");
        bmc[0].set("mb.blade.1", "0,0");
        session.refreshMicroBlade();
        assertEquals("Off", session.nodeStatusPanel.lbl_power.getText());
        assertEquals("On", session.nodeStatusPanel.lbl_uid.getText());
        assertTrue(node.getText().contains("Off UID Alert"));
        assertTrue(session.powerSupplySelectPanel.ps[0].alertVisible);
        // Setting mb.blade.1 to "0,0" removes blade 1, so node 4, its first node, is no longer
        // present.
        assertFalse(session.nodeSelectPanel.node[4].exist);
    }
}

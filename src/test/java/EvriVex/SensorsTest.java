/*
 * Checks the Sensors tab of ADMIN sessions on one BMC whose VBAT reading is set to the no-reading
 * value. It checks the values read from the SDR: meters, hidden inactive voltages, discrete rows
 * and the power supply table. It saves a changed frame layout and checks that a new session
 * restores it. It sets the fan mode as ADMIN, then tries again as USER, which must be refused and
 * leave the mode as it was. All tests share the static BMC, the main window and the first
 * session's tab.
 */
package EvriVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Bmc;

/** The Sensors tab and the fan mode panel of a session opened as the program opens it. */
public class SensorsTest {
    static final String IP = "127.0.0.30";
    static Bmc bmc;
    static EvriVex_2 main;
    static Sensors20 sensors;

    @BeforeClass
    public static void login() throws Exception {
        bmc = TestBmc.start(IP, "sensor.17.reading", "255");   // VBAT: raw 255 is no reading
        main = TestBmc.main();
        sensors = loadedSensors("ADMIN");
    }

    @AfterClass
    public static void stop() {
        bmc.stop();
    }

    // a new session's Sensors tab once it is read and its layout restored
    static Sensors20 loadedSensors(String user) throws Exception {
        // Each call logs in again, so each gets a new session tab with its own Sensors20;
        // refreshFlag is what marks that tab as read.
        final IPMISession session = TestBmc.login(main, IP, user, user);
        TestBmc.waitFor(() -> session.sensors.refreshFlag);
        return session.sensors;
    }

    /**
     * Gives row i as its first three cells joined by "|", for example "0|OK|320" for the first
     * supply row.
     */
    static String row(JTable table, int i) {
        return table.getValueAt(i, 0) + "|" + table.getValueAt(i, 1) + "|" + table.getValueAt(i, 2);
    }

    // status|name of every row
    static String statusAndNames(JTable table) {
        String rows = "";
        for (int i = 0; i < table.getRowCount(); i++)
            rows += (i > 0 ? ", " : "") + table.getValueAt(i, 0) + "|" + table.getValueAt(i, 1);
        return rows;
    }

    @Test
    public void sdrReadGivesPanelsValuesAndDiscreteRows() throws Exception {
        assertEquals("6000 2000 3600", sensors.FanPanel[0].fanMeter.m_ShowString + " "
                     + sensors.FanPanel[1].fanMeter.m_ShowString + " " + sensors.FanPanel[2].fanMeter.m_ShowString);
        assertEquals("33.0 41.0 -5.0", sensors.TempPanel[0].tempMeter.m_ShowString + " "
                     + sensors.TempPanel[1].tempMeter.m_ShowString + " " + sensors.TempPanel[2].tempMeter.m_ShowString);
        // The two N/A voltages are the ones the next line expects hidden as inactive.
        assertEquals("12.0 N/A N/A", sensors.VolPanel[0].volMeter.m_ShowString + " "
                     + sensors.VolPanel[1].volMeter.m_ShowString + " " + sensors.VolPanel[2].volMeter.m_ShowString);
        assertFalse(sensors.VolPanel[1].isVisible() || sensors.VolPanel[2].isVisible());   // inactive, hidden
        assertEquals("Low", sensors.textTempPanel[0].getLevel());
        assertEquals("150.0 W", sensors.powerConsumptionPanel[0].valueLabel.getText());
        assertEquals("General Chassis Intrusion", sensors.SensorPanel[0].stateLabel.getText());
        assertEquals("Presence Detected", sensors.SensorPanel[1].stateLabel.getText());

        JTable table = sensors.table;
        // The whole list is compared in order, so a sensor that is added, dropped or moved in the
        // SDR fails here. PWR Level is the only row with N/A status.
        assertEquals("OK|Chassis Lock, Fail|CPU Performance, OK|LAN Enable, OK|CPU1 Status, OK|DIMMA1, "
                     + "OK|HDD0 Status, N/A|PWR Level, OK|Node State", statusAndNames(table));
        assertEquals("N/A|PWR Level|3", row(table, 6));
        assertEquals("OK|Node State|Tr. to Active", row(table, 7));

        // PSUPanel is a private field, so it is read by reflection.
        JTable psu = ((JPSUPanel) TestBmc.field(sensors, "PSUPanel")).table;
        assertEquals("0|OK|320", row(psu, 0));
        assertEquals("1|Failed|0", row(psu, 1));
    }

    @Test
    public void saveLayoutThenShowFrameRestoresBoundsAndStates() throws Exception {
        final JInternalFrame fans = (JInternalFrame) TestBmc.field(sensors, "FANFrame");
        final JInternalFrame vols = (JInternalFrame) TestBmc.field(sensors, "VOLFrame");
        final JInternalFrame others = (JInternalFrame) TestBmc.field(sensors, "SENSORFrame");
        // The bounds, maximum and icon state are changed and saved in one event-thread task, and
        // invokeAndWait returns only after the save has run.
        SwingUtilities.invokeAndWait(() -> {
            try {
                fans.setBounds(5, 6, 230, 170);
                vols.setMaximum(true);
                others.setIcon(true);
            } catch (java.beans.PropertyVetoException e) {
                throw new RuntimeException(e);
            }
            ((JButton) field("jSaveLayout")).doClick();
        });

        // The new session must restore every frame as saved. TEMPFrame was left alone and must not
        // come back iconified, which shows the state is kept per frame.
        Sensors20 next = loadedSensors("ADMIN");
        assertEquals(new Rectangle(5, 6, 230, 170), ((JInternalFrame) TestBmc.field(next, "FANFrame")).getBounds());
        assertTrue(((JInternalFrame) TestBmc.field(next, "VOLFrame")).isMaximum());
        assertTrue(((JInternalFrame) TestBmc.field(next, "SENSORFrame")).isIcon());
        assertFalse(((JInternalFrame) TestBmc.field(next, "TEMPFrame")).isIcon());
    }

    /**
     * Reflects on the shared sensors tab and wraps the checked exceptions, so it can be called
     * inside the invokeAndWait lambda.
     */
    static Object field(String name) {
        try {
            return TestBmc.field(sensors, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void fanModeIsReadAndSetAndRefusedBelowOperator() throws Exception {
        // The fan mode panel sits on the session's Device tab. The setup session has already
        // loaded it and reads Full.
        final FanModePanel admin = (FanModePanel) TestBmc.field(sensors.Session.ipmiSession.device, "fanModePanel");
        assertTrue(admin.getIsLoaded());
        assertEquals("Full", admin.jModeBox.getSelectedItem());
        admin.jModeBox.setSelectedItem("Optimal");
        admin.jSetMode.doClick();
        // The new mode is awaited on the BMC instead of being expected when the click returns.
        TestBmc.waitFor(() -> "2".equals(bmc.get("fanMode")));

        // The USER session reads the mode ADMIN just set. Its own set must be refused: the status
        // names code D4 and the BMC keeps mode 2.
        final IPMISession user = TestBmc.login(main, IP, "USER", "USER");
        final FanModePanel refused = (FanModePanel) TestBmc.field(user.device, "fanModePanel");
        assertEquals("Optimal", refused.jModeBox.getSelectedItem());
        refused.jModeBox.setSelectedItem("Standard");
        refused.jSetMode.doClick();
        TestBmc.waitFor(() -> refused.jStatus.getText().startsWith("Fan mode not set"));
        assertTrue(refused.jStatus.getText().contains("D4"));
        assertEquals("2", bmc.get("fanMode"));
    }
}

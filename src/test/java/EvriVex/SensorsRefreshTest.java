/*
 * Opens one ADMIN session and waits for its Sensors tab to be read, then changes readings on the
 * BMC. A manual refresh must show them on the fan, temperature, voltage, text temperature and
 * power supply panels. The intrusion reset button must clear the intrusion sensor on the BMC.
 */
package EvriVex;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.Bmc;

/** Readings that change on the BMC: Refresh Now and the chassis-intrusion reset. */
public class SensorsRefreshTest {
    static final String IP = "127.0.0.31";
    static Bmc bmc;
    static EvriVex_2 main;
    static Sensors20 sensors;

    @BeforeClass
    public static void login() throws Exception {
        bmc = TestBmc.start(IP);
        main = TestBmc.main();
        final IPMISession session = TestBmc.login(main, IP, "ADMIN", "ADMIN");
        TestBmc.waitFor(() -> session.sensors.refreshFlag);
        sensors = session.sensors;
    }

    @AfterClass
    public static void stop() {
        bmc.stop();
    }

    @Test
    public void refreshPicksUpChangedReadings() throws Exception {
        bmc.set("sensor.65.reading", "40");
        bmc.set("sensor.3.reading", "20");
        bmc.set("sensor.18.reading", "100");
        bmc.set("sensor.4.state", "8");
        bmc.set("psu.1", "1,300,280");
        // The refresh starts only once the previous read is done. The test then waits until the
        // read has finished again and the first fan shows its new value, so the other panels are
        // read after the same pass.
        TestBmc.waitFor(() -> sensors.priorDone);
        sensors.RefreshSensors();
        TestBmc.waitFor(() -> sensors.priorDone && "3000".equals(sensors.FanPanel[0].fanMeter.m_ShowString));
        assertEquals("20.0", sensors.TempPanel[2].tempMeter.m_ShowString);
        assertEquals("3.0", sensors.VolPanel[2].volMeter.m_ShowString);
        assertEquals("Overheat", sensors.textTempPanel[0].getLevel());
        assertEquals("1|OK|300", SensorsTest.row(((JPSUPanel) TestBmc.field(sensors, "PSUPanel")).table, 1));
    }

    @Test
    public void intrusionResetClearsTheSensor() throws Exception {
        // the status line is shared with the Device tab's polling: every text it shows is kept
        final List<Object> shown = new CopyOnWriteArrayList<Object>();
        sensors.Message.addPropertyChangeListener("text", e -> shown.add(e.getNewValue()));
        sensors.SensorPanel[0].resetButton.doClick();
        TestBmc.waitFor(() -> shown.contains("Chassis intrusion reset"));
        // The reset must have reached the BMC by the time its message appears.
        assertEquals("0", bmc.get("sensor.81.state"));
    }
}

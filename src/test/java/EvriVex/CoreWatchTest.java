/*
 * Adds three addresses to the watch and checks the list text of each once it has answered. The
 * first is a known board. The second has its guid changed, so its kind falls back to a generic
 * IPMI 2.0+ label. The third has no BMC at all; it shows Off and Unknown, but is still saved to
 * the device file.
 */
package EvriVex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.Bmc;

public class CoreWatchTest {

    // the list text of a device once the watch has answered for it
    static String watched(final EvriVex_2 main, final String ip) throws Exception {
        main.ipField.setText(ip);
        main.addButton.doClick();
        final DeviceStatus.DeviceInfo info = main.deviceStatus.addDevice(ip);
        // An empty version means the watch has not answered yet. Even the silent address must get
        // one, or this wait times out.
        TestBmc.waitFor(() -> info.version.length() > 0);
        assertTrue(main.deviceModel.contains(info));
        return info.toString();
    }

    @Test
    public void watchTellsKindFallbackAndSilentApart() throws Exception {
        Bmc known = TestBmc.start("127.0.0.10");
        Bmc unknownKind = TestBmc.start("127.0.0.11", "guid", "000102030405060708090A0B0C0D0EEE");
        try {
            EvriVex_2 main = TestBmc.main();
            assertEquals("IP:127.0.0.10, On,IPMI 2.0 ASPD_T IPMI+KVM", watched(main, "127.0.0.10"));
            assertEquals("IP:127.0.0.11, On,IPMI 2.0+", watched(main, "127.0.0.11"));
            assertEquals("IP:127.0.0.12, Off,Unknown", watched(main, "127.0.0.12"));
            assertTrue(new DeviceFile(main.deviceFile.path).getDeviceList().contains("127.0.0.12"));
        } finally {
            known.stop();
            unknownKind.stop();
        }
    }
}

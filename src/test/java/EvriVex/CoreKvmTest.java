/*
 * Launches the KVM console of one ADMIN session twice and checks the line the viewer logged. With
 * bmc_security off, the viewer connects straight to the BMC and the credentials go to a temp file.
 * With it on, the viewer connects to a local address and is given the BMC address and a stunnel
 * folder whose config connects to the BMC's KVM port.
 */
package EvriVex;

import static org.junit.Assert.assertTrue;

import com.supermicro.ipmi.ConfigAccessor;
import com.supermicro.ipmi.stunnel.StunnelUtility;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.Bmc;

public class CoreKvmTest {

    // launches the console with bmc_security set; the line the viewer logged
    static String launch(IPMISession session, String security) throws Exception {
        new ConfigAccessor(".", "stunnel.properties").setProperty("bmc_security", security);
        final File log = new File("kvm-viewer.log");
        // The old log and temp file are deleted first, so the wait and the reads below see only
        // the output of this launch.
        log.delete();
        new File(StunnelUtility.getTmpDir() + "127.0.0.19.temp").delete();
        session.launchKVM();
        TestBmc.waitFor(() -> log.length() > 0);
        return new String(Files.readAllBytes(log.toPath())).trim();
    }

    static String read(String file) throws Exception {
        return new String(Files.readAllBytes(new File(file).toPath()));
    }

    @Test
    public void kvmConsoleDirectAndThroughStunnel() throws Exception {
        // The BMC's port.2 is changed so the test can find that port in both the temp file and the
        // stunnel config.
        Bmc bmc = TestBmc.start("127.0.0.19", "port.2", "5905");
        try {
            IPMISession session = TestBmc.login(TestBmc.main(), "127.0.0.19", "ADMIN", "ADMIN");

            assertTrue(launch(session, "off").startsWith("127.0.0.19 0 0 --FR"));
            assertTrue(read(StunnelUtility.getTmpDir() + "127.0.0.19.temp").contains("ID: ADMIN\nPassword: ADMIN\nPort: 5905\n"));

            String line = launch(session, "on");
            assertTrue(line, line.startsWith("127.0.0.1 0 0 --FR --BMCIP127.0.0.19 --stunnelFolder-"));
            // 16 is the length of "--stunnelFolder-", so the folder is the rest of the line.
            String folder = line.substring(line.indexOf("--stunnelFolder-") + 16);
            assertTrue(read(folder + "/stunnel.conf").contains("connect = 127.0.0.19:5905"));
        } finally {
            bmc.stop();
        }
    }
}

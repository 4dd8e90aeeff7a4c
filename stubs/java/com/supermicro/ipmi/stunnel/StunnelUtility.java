// Stand-in for the imported IPMI library: writes the tunnel's stunnel.conf and starts the system's
// stunnel on it, waiting until the local port listens.
package com.supermicro.ipmi.stunnel;

import com.supermicro.ipmi.IPMIInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;

public class StunnelUtility {

    // ends with File.separator
    public static String getTmpDir() {
        String dir = System.getProperty("java.io.tmpdir");
        if (!dir.endsWith(File.separator))
            dir += File.separator;
        return dir;
    }

    // caMode 0: the BMC's certificate is not checked.
    public static void configAndStartStunnel(StunnelParameters p, IPMIInterface i, int caMode) throws Exception {
        File folder = new File(p.getStunnelFolder());
        File conf = new File(folder, "stunnel.conf");
        File log = new File(folder, "stunnel.log");
        FileWriter w = new FileWriter(conf);
        w.write("foreground = yes\n");
        w.write("pid = " + new File(folder, "stunnel.pid").getPath() + "\n");
        w.write("[" + p.getCommand() + "]\n");
        w.write("client = yes\n");
        w.write("accept = " + p.getStunnelIP() + ":" + p.getSturnnlPort() + "\n");
        w.write("connect = " + p.getIp() + ":" + p.getKvmPort() + "\n");
        if (caMode != 0) {
            w.write("verifyChain = yes\n");
            w.write("CApath = /etc/ssl/certs\n");
        }
        w.close();

        Process process = null;
        String[] names = { "stunnel", "stunnel4" };
        for (int n = 0; n < names.length && process == null; n++) {
            try {
                ProcessBuilder pb = new ProcessBuilder(names[n], conf.getPath());
                pb.redirectErrorStream(true);
                pb.redirectOutput(log);
                process = pb.start();
            } catch (IOException e) {
            }
        }
        if (process == null)
            throw new Exception("stunnel is not installed");
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                started.destroy();
            }
        });

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (!process.isAlive())
                throw new Exception("stunnel failed: " + lastLine(log));
            try {
                new Socket(p.getStunnelIP(), Integer.parseInt(p.getSturnnlPort())).close();
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        process.destroy();
        throw new Exception("stunnel did not start: " + lastLine(log));
    }

    private static String lastLine(File log) {
        String last = "";
        try {
            BufferedReader r = new BufferedReader(new FileReader(log));
            String line;
            while ((line = r.readLine()) != null)
                if (line.trim().length() > 0)
                    last = line;
            r.close();
        } catch (IOException e) {
        }
        return last;
    }
}

// Stand-in for the imported IPMI library: the parameters of a local TLS tunnel to a BMC's KVM port
// (the local address and a free port to accept on, the temp folder for its files).
package com.supermicro.ipmi.stunnel;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public class StunnelParameters {
    private String ip;
    private String kvmPort;
    private String command;
    private String port;
    private String folder;

    public static class Builder {
        private String ip;
        private String kvmPort;
        private String command = "kvm";

        public Builder(String ip, String kvmPort) {
            this.ip = ip;
            this.kvmPort = kvmPort;
        }

        public Builder command(String cmd) {
            command = cmd;
            return this;
        }

        public StunnelParameters build() {
            return new StunnelParameters(ip, kvmPort, command);
        }
    }

    private StunnelParameters(String ip, String kvmPort, String command) {
        this.ip = ip;
        this.kvmPort = kvmPort;
        this.command = command;
        try {
            ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(getStunnelIP()));
            port = String.valueOf(s.getLocalPort());
            s.close();
        } catch (IOException e) {
            port = "0";
        }
        File f = new File(StunnelUtility.getTmpDir() + "stunnel-" + command + "-" + port + "-" + System.nanoTime());
        f.mkdirs();
        folder = f.getPath();
    }

    public String getStunnelIP() { return "127.0.0.1"; }

    // the free local port, decimal
    public String getSturnnlPort() { return port; }

    public String getStunnelFolder() { return folder; }

    String getIp() { return ip; }
    String getKvmPort() { return kvmPort; }
    String getCommand() { return command; }
}

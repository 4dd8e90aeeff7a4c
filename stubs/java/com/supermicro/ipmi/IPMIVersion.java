// Stand-in for the imported IPMI library: hands out the session controller (IPMI v1.5 LAN).
package com.supermicro.ipmi;

public class IPMIVersion {
    // Not yet started: the caller calls startup(config).
    public static ISessionController getSessionController(IPMIInterfaceConfig config) {
        return new LANSession();
    }
}

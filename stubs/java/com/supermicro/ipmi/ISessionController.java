// Stand-in for the imported IPMI library: opens (startup) and closes one LAN session.
package com.supermicro.ipmi;

public interface ISessionController {
    // null on failure
    IPMIInterface startup(IPMIInterfaceConfig config);
    void closeSession();
}

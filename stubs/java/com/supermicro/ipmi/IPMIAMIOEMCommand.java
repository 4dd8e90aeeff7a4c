// Stand-in for the imported IPMI library: the OEM UID LED on/off commands (30h/0Dh, 30h/0Eh).
package com.supermicro.ipmi;

public class IPMIAMIOEMCommand extends IPMICommand {

    public IPMIAMIOEMCommand(IPMIInterface i) {
        super(i);
    }

    public void enableUID() throws IPMIException {
        send(0x30, 0x0D, new byte[0]);
    }

    public void disableUID() throws IPMIException {
        send(0x30, 0x0E, new byte[0]);
    }
}

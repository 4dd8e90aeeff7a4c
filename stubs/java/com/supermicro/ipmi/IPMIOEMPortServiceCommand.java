// Stand-in for the imported IPMI library: the OEM port service query (30h/50h).
package com.supermicro.ipmi;

public class IPMIOEMPortServiceCommand extends IPMICommand {

    public IPMIOEMPortServiceCommand(IPMIInterface i) {
        super(i);
    }

    // the port of a service (2 = KVM), 2 bytes LSB first
    public int getPort(byte portType) throws IPMIException {
        byte[] r = send(0x30, 0x50, new byte[] { portType });
        if (r.length < 2)
            throw new IPMIException("short reply");
        return (r[0] & 0xFF) | (r[1] & 0xFF) << 8;
    }
}

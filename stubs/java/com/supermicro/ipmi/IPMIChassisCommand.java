// Stand-in for the imported IPMI library: the chassis (netFn 00h) commands the console uses.
package com.supermicro.ipmi;

public class IPMIChassisCommand extends IPMICommand {

    public IPMIChassisCommand(IPMIInterface i) {
        super(i);
    }

    // Get Chassis Status 00h/01h, current power state bit 0
    public boolean isPowerOn() throws IPMIException {
        byte[] r = send(0x00, 0x01, new byte[0]);
        if (r.length < 1)
            throw new IPMIException("short reply");
        return (r[0] & 0x01) != 0;
    }

    // Chassis Identify 00h/04h: on = interval 0 with force on, off = interval 0
    public boolean setChassisIdentify(boolean on) throws IPMIException {
        send(0x00, 0x04, on ? new byte[] { 0x00, 0x01 } : new byte[] { 0x00 });
        return true;
    }
}

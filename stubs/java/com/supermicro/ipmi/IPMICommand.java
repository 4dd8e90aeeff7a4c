// Stand-in for the imported IPMI library: the base of the command objects, holding their session.
package com.supermicro.ipmi;

public abstract class IPMICommand {
    protected IPMIInterface ipmiInterface;

    public IPMICommand(IPMIInterface i) {
        ipmiInterface = i;
    }

    public void setIPMIInterface(IPMIInterface i) {
        ipmiInterface = i;
    }

    protected byte[] send(int netFn, int cmd, byte[] data) throws IPMIException {
        if (ipmiInterface == null)
            throw new IPMIException("no session");
        return ipmiInterface.sendCommand((byte) netFn, (byte) cmd, data);
    }
}

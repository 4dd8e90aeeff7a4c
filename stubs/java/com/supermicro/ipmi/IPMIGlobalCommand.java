// Stand-in for the imported IPMI library: the global (App netFn) command Get Device ID.
package com.supermicro.ipmi;

public class IPMIGlobalCommand extends IPMICommand {

    public IPMIGlobalCommand(IPMIInterface i) {
        super(i);
    }

    // 06h/01h; the fields stay zero when the request fails.
    public DeviceInfo getDevice() {
        DeviceInfo info = new DeviceInfo();
        byte[] r;
        try {
            r = send(0x06, 0x01, new byte[0]);
        } catch (IPMIException e) {
            return info;
        }
        if (r.length < 11)
            return info;
        info.firmwareRevision1 = r[2] & 0x7F;
        info.firmwareRevision2 = r[3];
        info.IPMIVersion = r[4];
        info.productID[0] = r[9];
        info.productID[1] = r[10];
        if (r.length >= 15) {
            System.arraycopy(r, 11, info.auxiliaryFirmwareRevisionInfo, 0, 4);
            for (int i = 0; i < 4; i++)
                if (info.auxiliaryFirmwareRevisionInfo[i] != 0)
                    info.usingAuxiliaryFWVesion = true;
        }
        return info;
    }
}

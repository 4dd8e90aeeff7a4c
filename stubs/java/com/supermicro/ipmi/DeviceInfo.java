// Stand-in for the imported IPMI library: the parsed Get Device ID reply.
package com.supermicro.ipmi;

public class DeviceInfo {
    public int firmwareRevision1;
    public byte firmwareRevision2;
    public boolean usingAuxiliaryFWVesion;
    public byte[] auxiliaryFirmwareRevisionInfo = new byte[4];
    public byte IPMIVersion;
    public byte[] productID = new byte[2];
}

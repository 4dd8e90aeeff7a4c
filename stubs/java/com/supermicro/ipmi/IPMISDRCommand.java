// Stand-in for the imported IPMI library: Get Sensor Reading (04h/2Dh) for one sensor.
package com.supermicro.ipmi;

public class IPMISDRCommand extends IPMICommand {

    public IPMISDRCommand(IPMIInterface i) {
        super(i);
    }

    // the raw reading (byte 0), 0 on failure
    public int getSensorReading(byte sensorNumber) {
        byte[] r = reading(sensorNumber);
        return r.length > 0 ? r[0] & 0xFF : 0;
    }

    // the state bits (byte 2), 0 on failure
    public byte getDiscreteOffset(byte sensorNumber) {
        byte[] r = reading(sensorNumber);
        return r.length > 2 ? r[2] : 0;
    }

    private byte[] reading(byte sensorNumber) {
        try {
            return send(0x04, 0x2D, new byte[] { sensorNumber });
        } catch (IPMIException e) {
            return new byte[0];
        }
    }
}

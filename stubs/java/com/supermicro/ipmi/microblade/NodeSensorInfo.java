// Stand-in for the imported IPMI library: power, UID and error state of one MicroBlade node.
package com.supermicro.ipmi.microblade;

public class NodeSensorInfo {
    private int powerStatus;
    private int uid;
    private int error;

    public NodeSensorInfo(int powerStatus, int uid, int error) {
        this.powerStatus = powerStatus;
        this.uid = uid;
        this.error = error;
    }

    // 1 = on
    public int getPowerStatus() { return powerStatus; }
    // 2 = blinking
    public int getUid() { return uid; }
    public int error() { return error; }
}

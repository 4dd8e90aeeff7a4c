// Stand-in for the imported IPMI library: one switch of a MicroBlade chassis.
package com.supermicro.ipmi.microblade;

public class SwitchInfo {
    private boolean present;
    private int powerStatus;
    private boolean uid;
    public int error;

    public SwitchInfo(boolean present, int powerStatus, boolean uid, int error) {
        this.present = present;
        this.powerStatus = powerStatus;
        this.uid = uid;
        this.error = error;
    }

    public int getPowerStatus() { return powerStatus; }
    public boolean getUid() { return uid; }
    public boolean isPresent() { return present; }
}

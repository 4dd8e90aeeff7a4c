// Stand-in for the imported IPMI library: one power supply of a MicroBlade chassis.
package com.supermicro.ipmi.microblade;

public class PowerSupplyInfo {
    private boolean present;
    public int powerStatus;
    public int error;

    public PowerSupplyInfo(boolean present, int powerStatus, int error) {
        this.present = present;
        this.powerStatus = powerStatus;
        this.error = error;
    }

    public boolean isPresent() { return present; }
}

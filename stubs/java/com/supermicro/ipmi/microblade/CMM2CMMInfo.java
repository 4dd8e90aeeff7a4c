// Stand-in for the imported IPMI library: the answering chassis manager and its partner.
package com.supermicro.ipmi.microblade;

public class CMM2CMMInfo {
    private boolean master;
    public int cmmSlot;
    private boolean otherPresent;
    private boolean otherAlive;

    public CMM2CMMInfo(boolean master, int cmmSlot, boolean otherPresent, boolean otherAlive) {
        this.master = master;
        this.cmmSlot = cmmSlot;
        this.otherPresent = otherPresent;
        this.otherAlive = otherAlive;
    }

    public boolean isMaster() { return master; }
    public boolean isOtherCMMPresent() { return otherPresent; }
    public boolean isOtherCMMAlive() { return otherAlive; }
}

// Stand-in for the imported IPMI library: presence and node count of one MicroBlade blade.
package com.supermicro.ipmi.microblade;

public class BladeRemoteInfo {
    private boolean present;
    public int nodeCount;

    public BladeRemoteInfo(boolean present, int nodeCount) {
        this.present = present;
        this.nodeCount = nodeCount;
    }

    public boolean isPresent() { return present; }
}

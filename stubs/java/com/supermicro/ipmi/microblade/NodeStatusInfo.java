// Stand-in for the imported IPMI library: whether one MicroBlade node is initialized.
package com.supermicro.ipmi.microblade;

public class NodeStatusInfo {
    private boolean initialized;

    public NodeStatusInfo(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean initialized() { return initialized; }
}

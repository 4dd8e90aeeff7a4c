// Stand-in for the imported IPMI library: the map of a MicroBlade chassis (middle plane, CMMs,
// power supplies, switches, blades, nodes); its observers are told after each read.
package com.supermicro.ipmi.microblade;

import java.util.Observable;

public class MicroBladeEntity extends Observable {
    public int MiddlePlaneType;
    private NodeSensorInfo[] nodeSensorInfos = new NodeSensorInfo[112];
    private NodeStatusInfo[] nodeStatusInfos = new NodeStatusInfo[112];
    private BladeRemoteInfo[] bladeRemoteInfos = new BladeRemoteInfo[28];
    private PowerSupplyInfo[] powerSupplyInfos = new PowerSupplyInfo[8];
    private SwitchInfo[] switchInfos = new SwitchInfo[4];
    private CMM2CMMInfo cmm2cmmInfo = new CMM2CMMInfo(false, 0, false, false);

    public MicroBladeEntity() {
        for (int i = 0; i < 112; i++) {
            nodeSensorInfos[i] = new NodeSensorInfo(0, 0, 0);
            nodeStatusInfos[i] = new NodeStatusInfo(false);
        }
        for (int i = 0; i < 28; i++)
            bladeRemoteInfos[i] = new BladeRemoteInfo(false, 0);
        for (int i = 0; i < 8; i++)
            powerSupplyInfos[i] = new PowerSupplyInfo(false, 0, 0);
        for (int i = 0; i < 4; i++)
            switchInfos[i] = new SwitchInfo(false, 0, false, 0);
    }

    public NodeSensorInfo[] getNodeSensorInfos() { return nodeSensorInfos; }
    public NodeStatusInfo[] getNodeStatusInfos() { return nodeStatusInfos; }
    public BladeRemoteInfo[] getBladeRemoteInfos() { return bladeRemoteInfos; }
    public PowerSupplyInfo[] getPowerSupplyInfos() { return powerSupplyInfos; }
    public SwitchInfo[] getSwitchInfos() { return switchInfos; }
    public CMM2CMMInfo getCMM2CMMInfo() { return cmm2cmmInfo; }

    // Section 0: middle plane type, CMM (master, slot, other present, other alive),
    // 8 PSU (present, power, error), 4 switch (present, power, uid, error);
    // section 1: 28 blades (present, node count); sections 2..5: 28 nodes each
    // (initialized, power, uid, error). The observers are told once all are in.
    public void read(byte[][] sections) {
        byte[] s = sections[0];
        MiddlePlaneType = s[0] & 0xFF;
        cmm2cmmInfo = new CMM2CMMInfo(s[1] != 0, s[2] & 0xFF, s[3] != 0, s[4] != 0);
        for (int i = 0; i < 8; i++) {
            int at = 5 + i * 3;
            powerSupplyInfos[i] = new PowerSupplyInfo(s[at] != 0, s[at + 1] & 0xFF, s[at + 2] & 0xFF);
        }
        for (int i = 0; i < 4; i++) {
            int at = 29 + i * 4;
            switchInfos[i] = new SwitchInfo(s[at] != 0, s[at + 1] & 0xFF, s[at + 2] != 0, s[at + 3] & 0xFF);
        }
        s = sections[1];
        for (int i = 0; i < 28; i++)
            bladeRemoteInfos[i] = new BladeRemoteInfo(s[i * 2] != 0, s[i * 2 + 1] & 0xFF);
        for (int n = 0; n < 112; n++) {
            s = sections[2 + n / 28];
            int at = (n % 28) * 4;
            nodeStatusInfos[n] = new NodeStatusInfo(s[at] != 0);
            nodeSensorInfos[n] = new NodeSensorInfo(s[at + 1] & 0xFF, s[at + 2] & 0xFF, s[at + 3] & 0xFF);
        }
        setChanged();
        notifyObservers();
    }
}

// Stand-in for the imported IPMI library: the OEM MicroBlade map read (30h/80h, sections 0..5).
package com.supermicro.ipmi;

import com.supermicro.ipmi.microblade.MicroBladeEntity;

public class IPMIMicroBladeOEMCommand extends IPMICommand {
    // middle plane type of the half-size chassis
    public static final int E314 = 1;

    // reply length of each section
    private static final int[] LENGTHS = { 45, 56, 112, 112, 112, 112 };

    public IPMIMicroBladeOEMCommand(IPMIInterface i) {
        super(i);
    }

    // Reads all six sections, then fills the entity, which tells its observers.
    public void readMicroBladeEntity(MicroBladeEntity entity) throws IPMIException {
        byte[][] sections = new byte[6][];
        for (int i = 0; i < 6; i++) {
            sections[i] = send(0x30, 0x80, new byte[] { (byte) i });
            if (sections[i].length < LENGTHS[i])
                throw new IPMIException("short reply to section " + i);
        }
        entity.read(sections);
    }
}

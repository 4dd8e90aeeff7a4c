// Stand-in for the imported IPMI library: one open IPMI v1.5 LAN session that carries commands.
package com.supermicro.ipmi;

public interface IPMIInterface {
    // netFn unshifted; returns the reply data after the completion code.
    byte[] sendCommand(byte netFn, byte cmd, byte[] data) throws IPMIException;
}

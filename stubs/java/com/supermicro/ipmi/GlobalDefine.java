// Stand-in for the imported IPMI library: the IPMI spec's texts for the offsets of discrete
// sensors (generic event/reading types 03h, 06h, 09h; sensor-specific type 6Fh).
package com.supermicro.ipmi;

public class GlobalDefine {

    private static final String[] DIGITAL = { "State Deasserted", "State Asserted" };                 // 03h
    private static final String[] PERFORMANCE = { "Performance Met", "Performance Lags" };            // 06h
    private static final String[] ENABLE = { "Device Disabled", "Device Enabled" };                   // 09h

    private static final String[] PHYSICAL_SECURITY = {                                               // 05h
        "General Chassis Intrusion", "Drive Bay intrusion", "I/O Card area intrusion",
        "Processor area intrusion", "LAN Leash Lost", "Unauthorized dock/undock", "FAN area intrusion" };
    private static final String[] PROCESSOR = {                                                       // 07h
        "IERR", "Thermal Trip", "FRB1/BIST failure", "FRB2/Hang in POST failure",
        "FRB3/Processor Startup/Initialization failure", "Configuration Error",
        "SM BIOS Uncorrectable CPU-complex Error", "Processor Presence detected" };
    private static final String[] POWER_SUPPLY = {                                                    // 08h
        "Presence detected", "Power Supply Failure detected", "Predictive Failure",
        "Power Supply AC lost", "AC lost or out-of-range", "AC out-of-range, but present",
        "Configuration error" };
    private static final String[] MEMORY = {                                                          // 0Ch
        "Correctable ECC", "Uncorrectable ECC", "Parity", "Memory Scrub Failed",
        "Memory Device Disabled", "Correctable ECC logging limit reached", "Presence Detected",
        "Configuration Error" };
    private static final String[] DRIVE_SLOT = {                                                      // 0Dh
        "Drive Presence", "Drive Fault", "Predictive Failure", "Hot Spare",
        "Parity Check In Progress", "In Critical Array", "In Failed Array",
        "Rebuild/Remap in progress" };

    /**
     * Only the generic codes 03h, 06h and 09h and five sensor-specific types are mapped here, and
     * the processor, memory and drive-slot lists hold fewer offsets than the IPMI specification
     * defines for those types, so any other code, type or offset gives Unknown.
     */
    public static String getDiscreteSensorReading(byte eventReadingType, byte sensorType, byte offset) {
        String[] texts = null;
        switch (eventReadingType & 0x7F) {
            case 0x03: texts = DIGITAL; break;
            case 0x06: texts = PERFORMANCE; break;
            case 0x09: texts = ENABLE; break;
            case 0x6F:
                switch (sensorType & 0xFF) {
                    case 0x05: texts = PHYSICAL_SECURITY; break;
                    case 0x07: texts = PROCESSOR; break;
                    case 0x08: texts = POWER_SUPPLY; break;
                    case 0x0C: texts = MEMORY; break;
                    case 0x0D: texts = DRIVE_SLOT; break;
                }
                break;
        }
        if (texts == null || offset < 0 || offset >= texts.length)
            return "Unknown";
        return texts[offset];
    }
}

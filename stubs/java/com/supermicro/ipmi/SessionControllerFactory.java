// Stand-in for the imported IPMI library: starts a session and hands it to a command object.
package com.supermicro.ipmi;

public class SessionControllerFactory {

    // Logs in at the config's privilege; null when the login fails.
    public static ISessionController createSessionController(IPMIInterfaceConfig config, IPMICommand command) {
        LANSession session = new LANSession();
        IPMIInterface i = session.startup(config);
        if (i == null)
            return null;
        command.setIPMIInterface(i);
        return session;
    }

    // Tries administrator, operator, then user. The controller is always returned; when no level
    // was granted the command holds no session and its calls throw IPMIException.
    public static ISessionController createSessionControllerWithAutomaticllyCheckPrivilege(IPMIInterfaceConfig config, IPMICommand command) {
        LANSession session = new LANSession();
        IPMIInterface i = null;
        for (int level = 4; level >= 2 && i == null; level--) {
            i = session.login(config, (byte) level);
            // no reply at all (wrong password or nothing there): a lower level will not help
            if (i == null && !session.refused)
                break;
        }
        command.setIPMIInterface(i);
        return session;
    }
}

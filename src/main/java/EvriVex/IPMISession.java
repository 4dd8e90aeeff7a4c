/*
 * Builds the panel for one logged-in session: the constructor adds the Device, Sensors and KVM
 * Console tabs, plus two MicroBlade tabs when the watch reports a MicroBlade CMM, then loads the
 * Device tab and the Sensors tab on a background thread. Both tabs share this panel's CSession,
 * its status label and one UDPSocket, so their requests go through the same session. KVM launch
 * and MicroBlade reads each open a separate session through the IPMI library, built from the same
 * address, credentials and privilege. close() stops the polling and timers first and then ends the
 * session on a new thread.
 */
package EvriVex;

import EvriVex.micro.MicroBladeKVMPanel;
import EvriVex.micro.NodeSelectPanel;
import EvriVex.micro.NodeStatusPanel;
import EvriVex.micro.PowerSupplySelectPanel;

import com.supermicro.ipmi.IPMIException;
import com.supermicro.ipmi.IPMIInterface;
import com.supermicro.ipmi.IPMIInterfaceConfig;
import com.supermicro.ipmi.IPMIMicroBladeOEMCommand;
import com.supermicro.ipmi.IPMIOEMPortServiceCommand;
import com.supermicro.ipmi.IPMIVersion;
import com.supermicro.ipmi.ISessionController;
import com.supermicro.ipmi.SessionControllerFactory;
import com.supermicro.ipmi.microblade.MicroBladeEntity;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * One logged-in device: its Device, Sensors and KVM Console tabs (and for a MicroBlade CMM its
 * MicroBlade and MicroBlade KVM tabs) over the status line.
 */
public class IPMISession extends JPanel {
    public IPMDevice20 device;
    public Sensors20 sensors;
    public TCR SOLPane20;
    public JLabel status;
    public JTabbedPane tabs;
    // MicroBlade CMM only, else null
    public MicroBladeEntity microBladeEntity;
    public NodeSelectPanel nodeSelectPanel;
    public PowerSupplySelectPanel powerSupplySelectPanel;
    public NodeStatusPanel nodeStatusPanel;
    public MicroBladeKVMPanel microBladeKVMPanel;

    CSession session;
    /**
     * One socket for the Device and Sensors tabs, which both receive it in preset; only close()
     * shuts it.
     */
    UDPSocket udpSocket;

    public IPMISession(CSession session, DeviceStatus deviceStatus, final DeviceFile deviceFile) {
        this.session = session;
        // Back-reference, so code holding the CSession can reach this panel.
        session.ipmiSession = this;
        EvriVex_2 main = EvriVex_2.getInstance();
        // Reads the timeouts from the main window, so EvriVex_2 must have been constructed before
        // any session panel is.
        udpSocket = new UDPSocket(main.socketTimeout, main.retryTime);
        SOLPane20 = new TCR();
        status = new JLabel(" ");
        device = new IPMDevice20();
        sensors = new Sensors20();

        tabs = new JTabbedPane();
        tabs.addTab(L.t("session.Device"), device);
        tabs.addTab(L.t("session.Sensors"), sensors);
        tabs.addTab(L.t("session.KVM_Console"), createKVMPanel());
        if (deviceStatus.isMicroBladeCMMType(session.SIP)) {
            microBladeEntity = new MicroBladeEntity();
            // The map is read synchronously before the panels exist, so they are built from
            // whatever the read stored; observers are attached only afterwards, and only later
            // reads notify them.
            readMicroBladeEntity();
            nodeStatusPanel = new NodeStatusPanel();
            nodeSelectPanel = new NodeSelectPanel(microBladeEntity, nodeStatusPanel);
            powerSupplySelectPanel = new PowerSupplySelectPanel(microBladeEntity, nodeStatusPanel);
            microBladeEntity.addObserver(nodeSelectPanel);
            microBladeEntity.addObserver(powerSupplySelectPanel);
            tabs.addTab(L.t("session.MicroBlade"), createMicroBladePanel());
            microBladeKVMPanel = new MicroBladeKVMPanel(getConfig());
            tabs.addTab(L.t("session.MicroBlade_KVM"), microBladeKVMPanel);
        }

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);

        // The tabs load over the network, off the event thread: the Device tab first (its polling
        // starts once it is loaded), then the sensors (auto refresh once they are shown).
        new Thread() {
            public void run() {
                // Loading names the tab in progress: 0 for the Device tab, then 1 for the Sensors
                // tab.
                IPMISession.this.session.Loading = 0;
                device.preset(udpSocket, IPMISession.this.session, status, SOLPane20);
                device.setCheckFlag(true);
                IPMISession.this.session.Loading = 1;
                // The device file goes to the sensors so they can read and save this host's
                // layout.
                sensors.preset(IPMISession.this.session.SIP, udpSocket, IPMISession.this.session, status, deviceFile);
                sensors.GetSensors();
                sensors.showFrame();
                sensors.setRefreshFlag(true);
            }
        }.start();
    }

    /**
     * The session's address, credentials and privilege, for a session of the IPMI library.
     */
    IPMIInterfaceConfig getConfig() {
        // The privilege is the one granted at login (4, 3 or 2), so library sessions ask for the
        // same level the console holds. The password is rebuilt from the bytes stored at login.
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(session.SIP);
        config.setUserName(session.userID);
        config.setPassword(new String(session.UserPassword));
        config.setPrivilege(session.MaxLevel[0]);
        return config;
    }

    private JPanel createKVMPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 20, 40));
        JButton launch = new JButton(L.t("session.Launch_KVM_Console"));
        launch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                new Thread() {
                    public void run() {
                        launchKVM();
                    }
                }.start();
            }
        });
        panel.add(launch);
        return panel;
    }

    /**
     * Starts the KVM viewer on the port the BMC's port service gives (5900 when it does not).
     */
    void launchKVM() {
        status.setText(L.t("session.Launching_KVM_Console"));
        IPMIInterfaceConfig config = getConfig();
        // The library chooses the controller for this config; startup may give null when no
        // session opens.
        ISessionController sessionController = IPMIVersion.getSessionController(config);
        IPMIInterface ipmiInterface = sessionController.startup(config);
        // 5900 is kept when startup gave no interface or the port service throws an IPMIException.
        int port = 5900;
        if (ipmiInterface != null) {
            try {
                port = new IPMIOEMPortServiceCommand(ipmiInterface).getPort((byte) 2);
            } catch (IPMIException e) {
            }
        }
        // The port is passed both as a number and as text, together with the library interface,
        // which may be null.
        iKVMLunchar.launchKVM(session.SIP, session.userID, new String(session.UserPassword), port, 0, true,
                              String.valueOf(port), ipmiInterface, 0);
        // The library session stays open until the launcher call returns.
        sessionController.closeSession();
        status.setText(L.t("session.KVM_Console_launched"));
    }

    private JPanel createMicroBladePanel() {
        JPanel maps = new JPanel();
        maps.setLayout(new BoxLayout(maps, BoxLayout.Y_AXIS));
        maps.add(nodeSelectPanel);
        maps.add(powerSupplySelectPanel);
        JButton refresh = new JButton(L.t("session.Refresh"));
        refresh.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                new Thread() {
                    public void run() {
                        refreshMicroBlade();
                    }
                }.start();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(refresh);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(maps), BorderLayout.CENTER);
        panel.add(nodeStatusPanel, BorderLayout.EAST);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    // reads the whole map through the IPMI library; the entity then tells its observers
    private void readMicroBladeEntity() {
        IPMIMicroBladeOEMCommand command = new IPMIMicroBladeOEMCommand(null);
        // A separate library session just for this read; it is closed after both a successful read
        // and an IPMIException.
        ISessionController sessionController =
            SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilege(getConfig(), command);
        try {
            command.readMicroBladeEntity(microBladeEntity);
            status.setText(L.t("session.MicroBlade_read"));
        } catch (IPMIException e) {
            status.setText(L.t("session.MicroBlade_read_failed") + " " + e.getMessage());
        }
        sessionController.closeSession();
    }

    /**
     * Reads the MicroBlade map again; the node and power supply maps redraw as its observers.
     */
    public void refreshMicroBlade() {
        // Only a MicroBlade CMM has an entity, so on other devices Refresh does nothing.
        if (microBladeEntity != null)
            readMicroBladeEntity();
    }

    /**
     * Stops the polling and the sensor refresh, and closes the IPMI session (off the calling
     * thread: a BMC that has gone makes it wait for the timeout).
     */
    public void close() {
        // Polling and timers are stopped before the session closes, so no tab sends on a session
        // that is going away.
        device.setCheckFlag(false);
        device.stopACPITimer();
        sensors.setRefreshFlag(false);
        sensors.timer.cancel();
        if (microBladeEntity != null)
            microBladeEntity.deleteObservers();
        new Thread() {
            public void run() {
                session.closeSession();
                // CSession.closeSession sends on a socket of its own; the socket the tabs share is
                // closed here, last.
                udpSocket.closeSocket();
            }
        }.start();
    }
}

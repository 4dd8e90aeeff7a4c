package EvriVex;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The main window: the watched devices (a list and a tree showing each device's status text),
 * the address field with Add, the login fields, and one tab per logged-in session.
 */
public class EvriVex_2 extends JFrame {
    public static EvriVex_2 instance;
    /** The folder of the device file, ending with a separator. */
    public static String propertyFolder = System.getProperty("user.home") + File.separator + ".EvriVex" + File.separator;
    public static boolean inspur, clearCube, acer, gateway, cray, zte;

    public boolean DEBUG = false;
    /** Seconds to wait for a reply. */
    public int socketTimeout = 2;
    /** Requests sent again after a timeout. */
    public int retryTime = 1;
    public JList deviceList;
    public JTree domainTree;
    public DeviceStatus deviceStatus;
    public DeviceFile deviceFile;

    DefaultListModel deviceModel = new DefaultListModel();
    DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode("Devices");
    DefaultTreeModel treeModel = new DefaultTreeModel(treeRoot);
    JTextField ipField = new JTextField(12);
    JButton addButton = new JButton(L.t("main.Add"));
    JTextField userField = new JTextField(8);
    JPasswordField passwordField = new JPasswordField(8);
    JButton loginButton = new JButton(L.t("main.Login"));
    JTabbedPane sessionTabs = new JTabbedPane();

    public EvriVex_2() {
        super("EvriVex");
        instance = this;
        deviceStatus = new DeviceStatus();
        // the device list and the sensor layouts
        deviceFile = new DeviceFile(propertyFolder + "devices");

        deviceList = new JList(deviceModel);
        domainTree = new JTree(treeModel);
        // fixed rows: each paint measures the text again, so a changed status is not cut short
        domainTree.setRowHeight(18);
        domainTree.setLargeModel(true);

        Vector hosts = deviceFile.getDeviceList();
        for (int i = 0; i < hosts.size(); i++)
            addToList((String) hosts.get(i));

        deviceList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                Object selected = deviceList.getSelectedValue();
                if (selected != null)
                    ipField.setText(((DeviceStatus.DeviceInfo) selected).deviceIP);
            }
        });
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addDevice(ipField.getText().trim());
            }
        });
        loginButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                login(ipField.getText().trim(), userField.getText(), new String(passwordField.getPassword()));
            }
        });

        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addPanel.add(new JLabel(L.t("main.IP_Address")));
        addPanel.add(ipField);
        addPanel.add(addButton);
        JPanel devicePanel = new JPanel(new BorderLayout());
        devicePanel.add(addPanel, BorderLayout.NORTH);
        devicePanel.add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(deviceList), new JScrollPane(domainTree)),
                        BorderLayout.CENTER);
        devicePanel.setPreferredSize(new Dimension(330, 600));

        JPanel loginPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        loginPanel.add(new JLabel(L.t("main.User")));
        loginPanel.add(userField);
        loginPanel.add(new JLabel(L.t("main.Password")));
        loginPanel.add(passwordField);
        loginPanel.add(loginButton);
        JPanel sessionPanel = new JPanel(new BorderLayout());
        sessionPanel.add(loginPanel, BorderLayout.NORTH);
        sessionPanel.add(sessionTabs, BorderLayout.CENTER);

        getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, devicePanel, sessionPanel));
        setSize(1000, 720);
    }

    public static EvriVex_2 getInstance() {
        return instance;
    }

    // a device in the list and the tree, and in the watch (not asked yet)
    private void addToList(String ip) {
        DeviceStatus.DeviceInfo info = deviceStatus.addDevice(ip);
        deviceModel.addElement(info);
        treeRoot.add(new DefaultMutableTreeNode(info));
        treeModel.reload();
    }

    /**
     * Adds a device to the list (once), saves the list and has the watch ask the device now.
     */
    void addDevice(String ip) {
        if (ip.length() == 0)
            return;
        Vector hosts = deviceFile.getDeviceList();
        if (!hosts.contains(ip)) {
            addToList(ip);
            hosts.addElement(ip);
            deviceFile.SaveDeviceListToFile(hosts);
        }
        deviceStatus.monitor(ip);
    }

    /**
     * Logs in off the event thread; a failed login is refused with a message, a good one opens a
     * tab with the session.
     */
    void login(final String ip, final String user, final String password) {
        loginButton.setEnabled(false);
        new Thread() {
            public void run() {
                final CSession session = new CSession();
                final boolean ok = session.login(ip, user, password);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        loginButton.setEnabled(true);
                        if (!ok) {
                            JOptionPane.showMessageDialog(EvriVex_2.this, L.f("main.Login_failed", new Object[] { ip, user }),
                                                          L.t("main.Login"), JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        IPMISession ipmiSession = new IPMISession(session, deviceStatus, deviceFile);
                        sessionTabs.addTab(ip, ipmiSession);
                        sessionTabs.setSelectedComponent(ipmiSession);
                    }
                });
            }
        }.start();
    }

    /**
     * Closes the session of the selected tab and its tab.
     */
    public void closeActivatelySession() {
        Component selected = sessionTabs.getSelectedComponent();
        if (selected instanceof IPMISession) {
            ((IPMISession) selected).close();
            sessionTabs.remove(selected);
        }
    }

    public static void main(String[] args) {
        boolean debug = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-debug")) {
                debug = true;
            }
            else if (args[i].equals("-oem") && i + 1 < args.length) {
                String name = args[++i];
                inspur = name.equalsIgnoreCase("inspur");
                clearCube = name.equalsIgnoreCase("clearCube");
                acer = name.equalsIgnoreCase("acer");
                gateway = name.equalsIgnoreCase("gateway");
                cray = name.equalsIgnoreCase("cray");
                zte = name.equalsIgnoreCase("zte");
            }
        }
        final boolean debugMode = debug;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                EvriVex_2 main = new EvriVex_2();
                main.DEBUG = debugMode;
                main.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                main.setVisible(true);
                // the watch asks every saved device now and every 20 s
                main.deviceStatus.startMonitor();
            }
        });
    }
}

package EvriVex;

import com.supermicro.ipmi.IPMIException;
import com.supermicro.ipmi.IPMIInterfaceConfig;
import com.supermicro.ipmi.IPMIOEMCommand;
import com.supermicro.ipmi.ISessionController;
import com.supermicro.ipmi.SessionControllerFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The fan mode of the BMC (OEM command 30h/45h): load reads it, and Set sends the mode chosen in
 * the combo box. Every call opens its own session through the IPMI library with the console's
 * address, credentials and privilege. The BMC refuses a set below operator privilege (D4h); the
 * refusal is shown on the panel and the box goes back to the mode last read.
 */
public class FanModePanel extends JPanel
{
    String ip;
    String user;
    String password;
    byte privilege;
    boolean isLoaded = false;
    int fanMode = -1;

    /**
     * Mode numbers with their names; the box lists them in this order.
     */
    static final int[] MODES = { 0, 1, 2, 4 };
    static final String[] MODE_NAMES = { "Standard", "Full", "Optimal", "Heavy IO" };

    JComboBox jModeBox = new JComboBox(MODE_NAMES);
    JButton jSetMode = new JButton("Set");
    JLabel jStatus = new JLabel(" ");

    public FanModePanel(String ip, String user, String password, byte privilege)
    {
        this.ip = ip;
        this.user = user;
        this.password = password;
        this.privilege = privilege;

        setLayout(new BorderLayout());
        setBorder(new TitledBorder("Fan Mode"));

        JPanel row = new JPanel();
        row.add(jModeBox);
        row.add(jSetMode);
        add(row, BorderLayout.CENTER);
        add(jStatus, BorderLayout.SOUTH);

        jSetMode.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                final int mode = MODES[jModeBox.getSelectedIndex()];
                Thread th = new Thread()
                {
                    public void run()
                    {
                        jSetMode.setEnabled(false);
                        setMode(mode);
                        jSetMode.setEnabled(true);
                    }
                };
                th.start();
            }
        });
    }

    /**
     * Reads the mode and selects it. Throws when no session could be opened or the BMC refuses.
     */
    public void load() throws Exception
    {
        IPMIOEMCommand oemCommand = new IPMIOEMCommand(null);
        ISessionController sessionController =
            SessionControllerFactory.createSessionController(getIPMIConfig(), oemCommand);

        if (sessionController == null)
        {
            throw new Exception("No session to " + ip);
        }

        try
        {
            fanMode = oemCommand.getFanMode();
        }
        finally
        {
            sessionController.closeSession();
        }

        showMode();
        isLoaded = true;
    }

    public boolean getIsLoaded()
    {
        return isLoaded;
    }

    private void setMode(int mode)
    {
        IPMIOEMCommand oemCommand = new IPMIOEMCommand(null);
        ISessionController sessionController =
            SessionControllerFactory.createSessionController(getIPMIConfig(), oemCommand);

        if (sessionController == null)
        {
            jStatus.setText("Fan mode not set: no session");
            showMode();
            return;
        }

        try
        {
            oemCommand.setFanMode(mode);
            fanMode = mode;
            showMode();
            jStatus.setText("Fan mode set to " + jModeBox.getSelectedItem());
        }
        catch (IPMIException e)
        {
            jStatus.setText("Fan mode not set: " + e.getMessage());
            showMode();
        }

        sessionController.closeSession();
    }

    /**
     * Selects the mode last read or set; a mode outside the list shows no selection.
     */
    private void showMode()
    {
        int index = -1;

        for (int i = 0; i < MODES.length; i++)
        {
            if (MODES[i] == fanMode)
            {
                index = i;
            }
        }

        jModeBox.setSelectedIndex(index);
    }

    private IPMIInterfaceConfig getIPMIConfig()
    {
        IPMIInterfaceConfig config = new IPMIInterfaceConfig();
        config.setIp(ip);
        config.setUserName(user);
        config.setPassword(password);
        config.setPrivilege(privilege);
        return config;
    }
}

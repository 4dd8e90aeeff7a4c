package EvriVex;

import com.supermicro.ipmi.IPMIException;
import com.supermicro.ipmi.IPMIOEMCommand;
import com.supermicro.ipmi.ISessionController;
import com.supermicro.ipmi.SessionControllerFactory;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The power supplies as the BMC reports them with OEM command 30h/60h, one table row per slot:
 * slot, status, AC input and DC output in watts. Each load opens its own session through the IPMI
 * library and asks slot 0 upward until the BMC answers with an error (C9h past the last slot).
 */
public class JPSUPanel extends JPanel
{
    CSession Session;
    JTable table = new JTable();
    DefaultTableModel tablemodel = new DefaultTableModel()
    {
        public boolean isCellEditable(int row, int col)
        {
            return false;
        }
    };

    public JPSUPanel()
    {
        Object columnNames[] = { "Slot", "Status", "AC (W)", "DC (W)" };
        tablemodel.setColumnIdentifiers(columnNames);
        table.setModel(tablemodel);

        setLayout(new BorderLayout());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Binds the panel to the session's address and credentials and reads the power supplies.
     */
    public void setLANConfig(CSession iSession)
    {
        load(iSession);
    }

    public void load(CSession iSession)
    {
        Session = iSession;

        IPMIOEMCommand oemCommand = new IPMIOEMCommand(null);
        ISessionController sessionController =
            SessionControllerFactory.createSessionController(Session.ipmiSession.getConfig(), oemCommand);

        for (int i = tablemodel.getRowCount() - 1; i >= 0; i--)
        {
            tablemodel.removeRow(i);
        }

        if (sessionController == null)
        {
            return;
        }

        try
        {
            // The slot is one byte on the wire.
            for (int slot = 0; slot < 256; slot++)
            {
                byte[] info = oemCommand.getPSUInfo(slot);
                String[] row = new String[4];
                row[0] = slot + "";
                row[1] = getStatusText(info[0]);
                row[2] = ((info[1] & 0xFF) | (info[2] & 0xFF) << 8) + "";
                row[3] = ((info[3] & 0xFF) | (info[4] & 0xFF) << 8) + "";
                tablemodel.addRow(row);
            }
        }
        catch (IPMIException e)
        {
            // past the last slot
        }

        sessionController.closeSession();
    }

    private String getStatusText(byte status)
    {
        switch (status)
        {
            case 0:
                return "Not Present";

            case 1:
                return "OK";

            case 2:
                return "Failed";

            default:
                return "Unknown";
        }
    }
}

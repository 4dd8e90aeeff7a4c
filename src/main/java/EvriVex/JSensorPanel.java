package EvriVex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * The state of a chassis-intrusion (sensor type 05h) or power-supply (08h) sensor, from the state
 * bits of its reading (byte 2 of Get Sensor Reading, the sensor-specific offsets of the IPMI spec).
 * The highest set offset is shown, as the discrete table does. An intrusion sensor also has a
 * Reset button that clears the intrusion with OEM command 30h/03h through the Device tab.
 */
public class JSensorPanel extends JPanel
{
    int SensorNumber;
    int SensorType;
    CSession Session;
    JLabel Message;

    JLabel stateLabel = new JLabel();
    JButton resetButton = new JButton("Reset");

    static final String[] INTRUSION_TEXTS = { "General Chassis Intrusion", "Drive Bay Intrusion",
        "I/O Card Area Intrusion", "Processor Area Intrusion", "LAN Leash Lost",
        "Unauthorized Dock", "FAN Area Intrusion" };
    static final String[] PSU_TEXTS = { "Presence Detected", "Power Supply Failure",
        "Predictive Failure", "Input Lost", "Input Lost or Out-of-Range",
        "Input Out-of-Range", "Configuration Error" };

    public JSensorPanel(int n, int sensorType)
    {
        SensorNumber = n;
        SensorType = sensorType;

        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(180, 70));

        if (SensorType == 0x5)
        {
            setBorder(new TitledBorder("Chassis Intrusion"));
        }
        else
        {
            setBorder(new TitledBorder("Power Supply " + SensorNumber));
        }

        add(stateLabel, BorderLayout.CENTER);

        if (SensorType == 0x5)
        {
            resetButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    Thread th = new Thread()
                    {
                        public void run()
                        {
                            resetButton.setEnabled(false);
                            clearChassisIntrusion();
                            resetButton.setEnabled(true);
                        }
                    };
                    th.start();
                }
            });
            add(resetButton, BorderLayout.EAST);
        }
    }

    /**
     * Binds the panel to the console's session, socket and message label, and shows the first
     * state.
     */
    public void init(UDPSocket xSocket, CSession iSession, JLabel xMessage, byte reading)
    {
        Session = iSession;
        Message = xMessage;
        updateValue(reading);
    }

    public void updateValue(byte state)
    {
        int offset = -1;

        for (int j = 0; j < 7; j++)
        {
            if ((state >> j & 1) == 1)
            {
                offset = j;
            }
        }

        if (SensorType == 0x5)
        {
            if (offset == -1)
            {
                stateLabel.setText("Normal");
                stateLabel.setForeground(new Color(0, 128, 0));
            }
            else
            {
                stateLabel.setText(INTRUSION_TEXTS[offset]);
                stateLabel.setForeground(Color.red);
            }
        }
        else
        {
            if (offset == -1)
            {
                stateLabel.setText("Not Present");
                stateLabel.setForeground(Color.gray);
            }
            else
            {
                stateLabel.setText(PSU_TEXTS[offset]);
                stateLabel.setForeground(offset == 0 ? new Color(0, 128, 0) : Color.red);
            }
        }
    }

    /**
     * Clears the intrusion with the Device tab's OEM command 30h/03h; the result goes to the
     * message label.
     */
    private void clearChassisIntrusion()
    {
        byte code = Session.ipmiSession.device.sendClearChassisIntrusion();

        if (code == 0)
        {
            Message.setText("Chassis intrusion reset");
        }
        else
        {
            Message.setText("Chassis intrusion reset failed (completion code " +
                com.supermicro.ipmi.ByteUtility.byteToHex(code) + "h)");
        }
    }
}

package EvriVex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * One fan: a rotor that turns while the fan has a reading, and its meter. M, B, RExp, BExp and
 * Linearization are the SDR conversion factors Sensors20 reads back to convert refreshed readings.
 */
public class JFanPanel extends JPanel
{
    int SensorNumber;
    int M;
    int B;
    int RExp;
    int BExp;
    int Linearization;
    CSession Session;
    SensorMeter fanMeter = new SensorMeter("RPM");

    JPanel rotor;
    int rotorAngle = 0;
    boolean animate = false;
    /**
     * Runs only while the panel is displayable; an iconified frame removes it and stops it.
     */
    javax.swing.Timer rotorTimer;

    public JFanPanel(int n, int M, int B, int RExp, int BExp, int linearization, CSession s)
    {
        SensorNumber = n;
        this.M = M;
        this.B = B;
        this.RExp = RExp;
        this.BExp = BExp;
        Linearization = linearization;
        Session = s;

        rotor = new JPanel()
        {
            protected void paintComponent(Graphics g)
            {
                super.paintComponent(g);
                paintRotor(g);
            }
        };
        rotor.setPreferredSize(new Dimension(40, 40));

        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());
        add(rotor, BorderLayout.WEST);
        add(fanMeter, BorderLayout.CENTER);

        rotorTimer = new javax.swing.Timer(100, new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // A fan with no reading stands still.
                if (!"N/A".equals(fanMeter.m_ShowString))
                {
                    rotorAngle = (rotorAngle + 20) % 360;
                    rotor.repaint();
                }
            }
        });
    }

    public void init(String name, byte reading, byte min, String value, String minString)
    {
        fanMeter.setSensor(name, null, minString);
        fanMeter.addValue(value);
    }

    /**
     * Starts turning the rotor; it moves only while the meter shows a reading.
     */
    public void animation()
    {
        animate = true;

        if (isDisplayable())
        {
            rotorTimer.start();
        }
    }

    public void addNotify()
    {
        super.addNotify();

        if (animate)
        {
            rotorTimer.start();
        }
    }

    public void removeNotify()
    {
        rotorTimer.stop();
        super.removeNotify();
    }

    public void updateValue(byte reading, String value)
    {
        fanMeter.addValue(value);
        rotor.repaint();
    }

    public void showHistory()
    {
        fanMeter.setShowHistory(true);
    }

    public void showMeter()
    {
        fanMeter.setShowHistory(false);
    }

    private void paintRotor(Graphics g)
    {
        int cx = rotor.getWidth() / 2;
        int cy = rotor.getHeight() / 2;
        int r = Math.min(cx, cy) - 3;

        g.setColor(Color.gray);
        g.drawOval(cx - r, cy - r, 2 * r, 2 * r);
        g.setColor("N/A".equals(fanMeter.m_ShowString) ? Color.lightGray : new Color(0, 90, 160));

        // Three blades, 120 degrees apart.
        for (int i = 0; i < 3; i++)
        {
            g.fillArc(cx - r + 2, cy - r + 2, 2 * r - 4, 2 * r - 4, rotorAngle + i * 120, 40);
        }

        g.setColor(Color.darkGray);
        g.fillOval(cx - 3, cy - 3, 6, 6);
    }
}

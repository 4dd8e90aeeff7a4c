package EvriVex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * A text temperature sensor (type C0h): it reports a level, not degrees. Sensors20 sets
 * {@link #reading} directly after construction and through updateStatus; the panel draws the
 * level from it. The reading holds the state bits 0 Low, 1 Medium, 2 High, 3 Overheat (the
 * highest set one counts), or 7, which Sensors20 stores when the BMC says the reading is not
 * available.
 */
public class JTextTempPanel extends JPanel
{
    String sensorName;
    int sensorNumber;
    byte reading = 0x07;

    static final String[] LEVELS = { "Low", "Medium", "High", "Overheat" };
    static final Color[] COLORS = { new Color(0, 128, 0), new Color(160, 140, 0), Color.orange.darker(),
        Color.red };

    public JTextTempPanel(String name, int n)
    {
        sensorName = name;
        sensorNumber = n;
        setBackground(Color.white);
        setBorder(new EtchedBorder());
        setPreferredSize(new Dimension(130, 50));
    }

    public void updateStatus(byte xReading)
    {
        reading = xReading;
        repaint();
    }

    /**
     * The level text for the current reading; "N/A" for 7 or when no level bit is set.
     */
    String getLevel()
    {
        int level = getLevelIndex();
        return (level == -1) ? "N/A" : LEVELS[level];
    }

    private int getLevelIndex()
    {
        int level = -1;

        if (reading != 0x07)
        {
            for (int j = 0; j < LEVELS.length; j++)
            {
                if ((reading >> j & 1) == 1)
                {
                    level = j;
                }
            }
        }

        return level;
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        int level = getLevelIndex();

        g.setColor(Color.black);
        g.drawString(sensorName, 6, 16);
        g.setColor(level == -1 ? Color.gray : COLORS[level]);
        g.drawString(getLevel(), 6, 36);
    }
}

package EvriVex;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The meter shared by the fan, voltage and temperature panels. It shows the sensor name, the
 * value string it was last given (m_ShowString, exactly as Sensors20 formatted it) and the limit
 * strings, with a bar scaled so the value and the limits fit. In history mode it draws the values
 * it was given instead of the bar. A value that is not a number, such as "N/A", is kept in the
 * history as a gap.
 */
public class SensorMeter extends JPanel
{
    /**
     * Sensors20 reads this to hide inactive panels ("N/A", or "0.0" for temperatures).
     */
    public String m_ShowString = "N/A";
    String m_Name = "";
    String m_Unit;
    String m_MaxString;
    String m_MinString;
    boolean m_ShowHistory = false;
    /**
     * Up to HISTORY_SIZE readings, oldest first; each a Double or null for no reading.
     */
    Vector m_History = new Vector(HISTORY_SIZE);
    static final int HISTORY_SIZE = 60;

    public SensorMeter(String unit)
    {
        m_Unit = unit;
        setBackground(Color.white);
        setPreferredSize(new Dimension(150, 70));
    }

    /**
     * A null limit string means the sensor has no such limit and none is drawn.
     */
    void setSensor(String name, String maxString, String minString)
    {
        m_Name = name;
        m_MaxString = maxString;
        m_MinString = minString;
    }

    void addValue(String value)
    {
        m_ShowString = value;
        m_History.addElement(toNumber(value));

        if (m_History.size() > HISTORY_SIZE)
        {
            m_History.removeElementAt(0);
        }

        repaint();
    }

    void setShowHistory(boolean history)
    {
        m_ShowHistory = history;
        repaint();
    }

    static Double toNumber(String s)
    {
        try
        {
            return Double.valueOf(s);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        int w = getWidth() - 8;
        g.setColor(Color.black);
        g.drawString(m_Name, 4, 12);

        String text = m_ShowString;

        if (toNumber(m_ShowString) != null)
        {
            text = m_ShowString + " " + m_Unit;
        }

        g.drawString(text, 4, getHeight() - 18);

        String limits = "";

        if (m_MinString != null)
        {
            limits = "Low: " + m_MinString + "  ";
        }

        if (m_MaxString != null)
        {
            limits += "High: " + m_MaxString;
        }

        g.setColor(Color.darkGray);
        g.drawString(limits, 4, getHeight() - 4);

        if (m_ShowHistory)
        {
            paintHistory(g, 4, 16, w, getHeight() - 48);
        }
        else
        {
            paintBar(g, 4, 20, w, getHeight() - 56);
        }
    }

    private void paintBar(Graphics g, int x, int y, int w, int h)
    {
        Double value = toNumber(m_ShowString);
        Double max = (m_MaxString == null) ? null : toNumber(m_MaxString);
        Double min = (m_MinString == null) ? null : toNumber(m_MinString);

        // The scale runs from 0 (or the lowest number shown, when negative) to a quarter above the
        // highest one.
        double lo = 0;
        double hi = 0;
        Double[] all = { value, max, min };

        for (int i = 0; i < all.length; i++)
        {
            if (all[i] != null)
            {
                lo = Math.min(lo, all[i].doubleValue());
                hi = Math.max(hi, all[i].doubleValue());
            }
        }

        hi = hi + (hi - lo) / 4;

        if (hi <= lo)
        {
            hi = lo + 1;
        }

        g.setColor(Color.lightGray);
        g.drawRect(x, y, w, h);

        if (value != null)
        {
            int p0 = x + (int) ((0 - lo) / (hi - lo) * w);
            int pv = x + (int) ((value.doubleValue() - lo) / (hi - lo) * w);
            boolean alarm = (max != null && value.doubleValue() > max.doubleValue()) ||
                (min != null && value.doubleValue() < min.doubleValue());

            g.setColor(alarm ? Color.red : new Color(0, 160, 0));
            g.fillRect(Math.min(p0, pv), y + 1, Math.abs(pv - p0), h - 1);
        }

        if (max != null)
        {
            int p = x + (int) ((max.doubleValue() - lo) / (hi - lo) * w);
            g.setColor(Color.red);
            g.drawLine(p, y - 2, p, y + h + 2);
        }

        if (min != null)
        {
            int p = x + (int) ((min.doubleValue() - lo) / (hi - lo) * w);
            g.setColor(Color.blue);
            g.drawLine(p, y - 2, p, y + h + 2);
        }
    }

    private void paintHistory(Graphics g, int x, int y, int w, int h)
    {
        g.setColor(Color.lightGray);
        g.drawRect(x, y, w, h);

        double lo = Double.MAX_VALUE;
        double hi = -Double.MAX_VALUE;

        for (int i = 0; i < m_History.size(); i++)
        {
            Double v = (Double) m_History.get(i);

            if (v != null)
            {
                lo = Math.min(lo, v.doubleValue());
                hi = Math.max(hi, v.doubleValue());
            }
        }

        if (lo > hi)
        {
            return;
        }

        if (hi - lo < 1)
        {
            hi += 0.5;
            lo -= 0.5;
        }

        g.setColor(Color.blue);

        int lastX = -1;
        int lastY = -1;

        for (int i = 0; i < m_History.size(); i++)
        {
            Double v = (Double) m_History.get(i);

            if (v == null)
            {
                lastX = -1;
                continue;
            }

            int px = x + (i * w) / (HISTORY_SIZE - 1);
            int py = y + h - (int) ((v.doubleValue() - lo) / (hi - lo) * h);

            if (lastX >= 0)
            {
                g.drawLine(lastX, lastY, px, py);
            }
            else
            {
                g.fillRect(px - 1, py - 1, 3, 3);
            }

            lastX = px;
            lastY = py;
        }
    }
}

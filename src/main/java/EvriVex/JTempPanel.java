package EvriVex;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * One temperature: its meter with the high limit. M, B, RExp and BExp are the SDR conversion
 * factors Sensors20 reads back to convert refreshed readings.
 */
public class JTempPanel extends JPanel
{
    int SensorNumber;
    int M;
    int B;
    int RExp;
    int BExp;
    SensorMeter tempMeter = new SensorMeter("\u00b0C");

    public JTempPanel(int n, int M, int B, int RExp, int BExp)
    {
        SensorNumber = n;
        this.M = M;
        this.B = B;
        this.RExp = RExp;
        this.BExp = BExp;

        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());
        add(tempMeter, BorderLayout.CENTER);
    }

    public void init(String name, byte reading, byte max, String value, String maxString)
    {
        tempMeter.setSensor(name, maxString, null);
        tempMeter.addValue(value);
    }

    public void updateValue(byte reading, String value)
    {
        tempMeter.addValue(value);
    }

    public void showHistory()
    {
        tempMeter.setShowHistory(true);
    }

    public void showMeter()
    {
        tempMeter.setShowHistory(false);
    }
}

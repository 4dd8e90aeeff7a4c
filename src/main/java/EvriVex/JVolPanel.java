package EvriVex;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * One voltage: its meter with the high and low limits. M, B, RExp and BExp are the SDR conversion
 * factors Sensors20 reads back to convert refreshed readings.
 */
public class JVolPanel extends JPanel
{
    int SensorNumber;
    int M;
    int B;
    int RExp;
    int BExp;
    SensorMeter volMeter = new SensorMeter("V");

    public JVolPanel(int n, int M, int B, int RExp, int BExp)
    {
        SensorNumber = n;
        this.M = M;
        this.B = B;
        this.RExp = RExp;
        this.BExp = BExp;

        setLayout(new BorderLayout());
        setBorder(new EtchedBorder());
        add(volMeter, BorderLayout.CENTER);
    }

    public void init(String name, byte reading, byte max, byte min, String value,
        String maxString, String minString)
    {
        volMeter.setSensor(name, maxString, minString);
        volMeter.addValue(value);
    }

    public void updateValue(byte reading, String value)
    {
        volMeter.addValue(value);
    }

    public void showHistory()
    {
        volMeter.setShowHistory(true);
    }

    public void showMeter()
    {
        volMeter.setShowHistory(false);
    }
}

package EvriVex;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A power sensor (type 0Bh): its name and its converted value. The first value is converted here
 * from the raw reading the way Sensors20 converts refreshed ones: (M·X + B·10^BExp)·10^RExp with
 * two decimals, and raw 0 or 255 shows N/A.
 */
public class JPowerConsumptionPanel extends JPanel
{
    int SensorNumber;
    int M;
    int B;
    int RExp;
    int BExp;
    JLabel valueLabel = new JLabel();

    public JPowerConsumptionPanel(String name, byte reading, int n, int M, int B, int RExp, int BExp)
    {
        SensorNumber = n;
        this.M = M;
        this.B = B;
        this.RExp = RExp;
        this.BExp = BExp;

        setLayout(new BorderLayout());
        setBorder(new TitledBorder(name));
        setPreferredSize(new Dimension(150, 50));
        add(valueLabel, BorderLayout.CENTER);

        int X = reading & 0xFF;
        int Value = (int) ((((M * X) + (B * java.lang.Math.pow(10, BExp))) * java.lang.Math.pow(10, RExp)) * 100);

        if ((X == 0x0) || (X == 0xFF))
        {
            updateStatus("N/A");
        }
        else
        {
            updateStatus((Value / 100.0) + "");
        }
    }

    public void updateStatus(String value)
    {
        if ("N/A".equals(value))
        {
            valueLabel.setText(value);
        }
        else
        {
            valueLabel.setText(value + " W");
        }
    }
}

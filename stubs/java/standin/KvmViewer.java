/*
 * Stand-in KVM viewer: it stands in for the vendor's KVM viewer jar (built as iKVM.jar and
 * iKVMMicroBlade.jar). It appends its arguments, joined by spaces, as one line to kvm-viewer.log
 * in its working directory and exits, so a run or a test can see how the console was launched.
 */
package standin;

import java.io.FileWriter;
import java.io.IOException;

public class KvmViewer
{
    public static void main(String[] args)
    {
        try
        {
            FileWriter out = new FileWriter("kvm-viewer.log", true);
            out.write(String.join(" ", args) + "\n");
            out.close();
        }
        catch (IOException e)
        {
            System.err.println("kvm-viewer.log: " + e.getMessage());
            System.exit(1);
        }
    }
}

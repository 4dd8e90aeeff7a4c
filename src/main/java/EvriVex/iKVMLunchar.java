/*
 * Starts a separate remote-console viewer process (iKVM.jar, or a native launcher) either straight
 * to the given address or through a local stunnel tunnel. launchKVM is the public entry: it reads
 * bmc_security from stunnel.properties, defaulting it to "on", and when it is "on" and the caller
 * reports tunnel support it starts the tunnel and calls the seven-argument launcher with the
 * tunnel's local address and port; otherwise it calls the five-argument launcher. On non-Windows
 * hosts the launchers write the credentials to an owner-only ".temp" file and pass the viewer only
 * the address and "--FR". Launch failures are shown in a dialog, not thrown.
 */
package EvriVex;

import com.supermicro.ipmi.IPMIInterface;
import com.supermicro.ipmi.stunnel.StunnelParameters;
import com.supermicro.ipmi.stunnel.StunnelUtility;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

class iKVMLunchar {

    public static String INSTALL_SHIELD_BOUNDLED_JVM_TAG = "1.6.0_03-b05";

    /**
     * port is used only on the direct path and kvmPort only to build the tunnel; caMode is passed
     * through to StunnelUtility unchanged.
     */
    public static void launchKVM(String ip, String id, String pw, int port, int vmType, boolean isStunnelSupport, String kvmPort, IPMIInterface ipmiInterface, int caMode) {
        // escape and quote the password for the Windows command line
        if ((pw.indexOf("\"") > -1) && (System.getProperty("os.name").indexOf("Windows") >= 0)) {
            // Each inner quote is doubled and the whole value wrapped, so a"b becomes "a""b"
            // including the outer quotes.
            pw = "\"" + pw.replaceAll("\"", "\"\"") + "\"";
        }
        // The settings file is looked up relative to the working directory.
        com.supermicro.ipmi.ConfigAccessor ca = new com.supermicro.ipmi.ConfigAccessor(".", "stunnel.properties");
        if (ca.getProperty("bmc_security") == null)
        {
            // A missing setting counts as "on", so tunnelling is the default whenever the caller
            // supports it.
            ca.setProperty("bmc_security", "on");
        }
        String isUseStunnel = ca.getProperty("bmc_security");
        // The comparison is case-sensitive and null-safe: any value other than exactly "on" takes
        // the direct path.
        if (("on".equals(isUseStunnel)) && isStunnelSupport) {
            try {
                StunnelParameters parameters = new StunnelParameters.Builder(ip, kvmPort).command("iKVM").build();
                // The tunnel is configured and started before its local address and port are read
                // for the viewer.
                StunnelUtility.configAndStartStunnel(parameters, ipmiInterface, caMode);
                // Integer.parseInt throws if the tunnel port is not numeric; that exception lands
                // in the catch below like any other.
                lunchKVMFromJRE(parameters.getStunnelIP(), id, pw, Integer.parseInt(parameters.getSturnnlPort()), vmType,ip,parameters.getStunnelFolder());
            } catch (Exception e2) {
                // Any failure here ends the launch with a dialog of the exception message, and no
                // viewer is started.
                JOptionPane.showMessageDialog(null, e2.getMessage());
            }
        } else {
            lunchKVMFromJRE(ip, id, pw, port, vmType);
        }
    }

    private static void lunchKVMFromJRE(String ip, String id, String pw, int port, int vmType) {
        String[] execString;
        // searching for JRE
        File jre = new File("jre");
        try{
            // Mac and every other non-Windows system take this branch.
            if(System.getProperty("os.name").indexOf("Windows") < 0){
                String tmpPath = StunnelUtility.getTmpDir();
                // No separator is added, so the name is the temp directory string followed
                // directly by the address and ".temp".
                FileWriter fw = openOwnerOnlyWriter(tmpPath + ip +".temp");
                fw.write("ID: " + id + "\n");
                fw.write("Password: " + pw +"\n");
                fw.write("Port: "+ port + "\n");
                fw.write("Vm: " + vmType + "\n");
                // If writing fails, the IOException is dropped and the viewer is still started.
                fw.close();
            }
            
        }catch(IOException e){
            
        }
        // an argument list: each argument reaches the viewer whole, spaces and all
        if (jre.isDirectory()){
            // run iKVM.jar
            if (System.getProperty("os.name").indexOf("Windows") >= 0)
                    execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                            ip, id, pw, "null", "" + port, "623", "" + vmType, "0"};
            else if(System.getProperty("os.name").indexOf("Mac")>=0)
                            execString = new String[] {"./jre/Contents/Home/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
            else
                    execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
        }   else {
            // run iKVM.jar
            if (System.getProperty("os.name").indexOf("Windows") >= 0)
                    execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                            ip, id, pw, "null", "" + port, "623", "" + vmType, "0"};
            else
                    execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR"};
        }
        // execString holds one of five lists: the local jre's java when a "jre" directory exists
        // (Mac uses its Contents/Home path), otherwise "java" from PATH. Only the Windows lists
        // carry id, password, port and vmType. The process is started and not waited on.
        try {
            Runtime.getRuntime().exec(execString);
        }   catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * ip and port here are the tunnel's local end, while BMCIP is the original address.
     */
    private static void lunchKVMFromJRE(String ip, String id, String pw, int port, int vmType, String BMCIP,String stunnleFolder) {
        String[] execString;
        // searching for JRE
        File jre = new File("jre");
        try{
            if(System.getProperty("os.name").indexOf("Windows") < 0){
                 String tmpPath = StunnelUtility.getTmpDir();
                 // The file is named after BMCIP, not the tunnel address, so it matches the
                 // direct-path name for the same host.
                 FileWriter fw = openOwnerOnlyWriter(tmpPath + BMCIP +".temp");
                 fw.write("ID: " + id + "\n");
                 fw.write("Password: " + pw +"\n");
                 fw.write("Port: "+ port + "\n");
                 fw.write("Vm: " + vmType + "\n");
                 fw.close();
            }
        }catch(IOException e){
            
        }
        // an argument list: each argument reaches the viewer whole, spaces and all
        if (jre.isDirectory()) {
            // run iKVM.jar
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = new String[] {".\\jre\\bin\\java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                        ip, id, pw, "null", "" + port, "623", "" + vmType, "0",
                        "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            } else if(System.getProperty("os.name").indexOf("Mac")>=0)
                execString = new String[] {"./jre/Contents/Home/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                            ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            else{
                execString = new String[] {"./jre/bin/java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            }
        } else {
            // run iKVM.jar
            if (System.getProperty("os.name").indexOf("Windows") >= 0) {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar",
                        ip, id, pw, "null", "" + port,
                        "623", "" + vmType, "0", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            } else {
                execString = new String[] {"java", "-Djava.library.path=.", "-jar", "iKVM.jar", ip, "0", "0", "--FR", "--BMCIP" + BMCIP, "--stunnelFolder-" + stunnleFolder};
            }
        }
        try {
            Runtime.getRuntime().exec(execString);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Creates the file if absent, then sets permissions in two passes: first it removes read,
     * write and execute for everyone, then it grants read and write back to the owner only, giving
     * owner rw and nothing else on POSIX systems. Reversing the passes would strip the owner's
     * rights too. The setters' boolean results are not checked, and the returned FileWriter
     * truncates any earlier content.
     */
    private static FileWriter openOwnerOnlyWriter(String path) throws IOException {
        File f = new File(path);
        if (!f.exists()) {
            f.createNewFile();
        }
        f.setReadable(false, false);
        f.setWritable(false, false);
        f.setExecutable(false, false);
        f.setReadable(true, true);
        f.setWritable(true, true);
        return new FileWriter(f);
    }

    private static void lunchKVMFromBoundledJRE(String ip, String id, String pw, int port, int vmType) {
        try {
            // The branch below sets the final command. Runtime.exec(String) splits it on
            // whitespace, so a value containing spaces becomes several arguments.
            String cmd = "iKVM " + ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0";
            if (BrowserControl.isWindowsPlatform()) {
                cmd = "iKVM " + ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0";
            } else {
                // The native launcher is resolved relative to the working directory.
                cmd = "./iKVM.bin " + ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0";
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    private static void lunchKVMFromBoundledJRE(String ip, String id, String pw, int port, int vmType, String BMCIP) {
        try {
            // Identical to the five-argument form except for the appended " --BMCIP" flag, which
            // has no separator before the address.
            String cmd = "iKVM " + ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0" +" --BMCIP"+BMCIP;
            if (BrowserControl.isWindowsPlatform()) {
                cmd = "iKVM " + ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0" + " --BMCIP" + BMCIP;
            } else {
                cmd = "./iKVM.bin " + ip + " " + id + " " + pw + " null " + port + " 623 " + vmType + " 0 --BMCIP" + BMCIP;
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }
}

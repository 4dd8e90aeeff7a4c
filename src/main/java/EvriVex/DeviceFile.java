package EvriVex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * The device file: a properties file holding the watched devices ("devices", addresses separated
 * by commas, in the order they were added) and each host's sensor layout ("layout." + host).
 */
public class DeviceFile {
    String path;
    Properties properties = new Properties();

    public DeviceFile(String path) {
        this.path = path;
        try {
            FileInputStream in = new FileInputStream(path);
            properties.load(in);
            in.close();
        } catch (IOException e) {
            // no file yet: no devices, no layouts
        }
    }

    /**
     * The entry of a host: its name, its address, a description (not kept) and its sensor layout
     * (index 3). An empty Vector when the host is neither listed nor has a layout.
     */
    public Vector getDevice(String host) {
        Vector entry = new Vector();
        String layout = properties.getProperty("layout." + host);
        if (layout == null && !getDeviceList().contains(host))
            return entry;
        entry.addElement(host);
        entry.addElement(host);
        entry.addElement("");
        entry.addElement(layout == null ? "" : layout);
        return entry;
    }

    /**
     * The layout is kept with the device list in this device file, where getDevice reads it back.
     */
    public void SaveLayoutToFile(String file, String host, String layout) {
        properties.setProperty("layout." + host, layout);
        save(path);
    }

    /**
     * The saved device addresses.
     */
    public Vector getDeviceList() {
        Vector hosts = new Vector();
        String list = properties.getProperty("devices", "");
        String[] items = list.split(",");
        for (int i = 0; i < items.length; i++) {
            if (items[i].length() > 0)
                hosts.addElement(items[i]);
        }
        return hosts;
    }

    public void SaveDeviceListToFile(Vector hosts) {
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < hosts.size(); i++) {
            if (i > 0)
                list.append(',');
            list.append(hosts.get(i));
        }
        properties.setProperty("devices", list.toString());
        save(path);
    }

    private void save(String file) {
        try {
            File f = new File(file);
            if (f.getParentFile() != null)
                f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            properties.store(out, null);
            out.close();
        } catch (IOException e) {
            Logger.writeLog("cannot save " + file + ": " + e.getMessage());
        }
    }
}

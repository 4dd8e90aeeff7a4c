// Stand-in for the imported IPMI library: a properties file in a folder, read at once and saved on
// each change.
package com.supermicro.ipmi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigAccessor {
    private File file;
    private Properties properties = new Properties();

    public ConfigAccessor(String folder, String file) {
        this.file = new File(folder, file);
        if (this.file.isFile()) {
            try {
                InputStream in = new FileInputStream(this.file);
                try {
                    properties.load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }

    // null when absent
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
        }
    }
}

// Stand-in for the imported IPMI library: the address, user, password and privilege of a LAN session.
package com.supermicro.ipmi;

public class IPMIInterfaceConfig {
    private String ip;
    private String userName;
    private String password;
    private byte privilege = 4;

    public void setIp(String ip) { this.ip = ip; }
    public String getIp() { return ip; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserName() { return userName; }
    public void setPassword(String password) { this.password = password; }
    public String getPassword() { return password; }
    public void setPrivilege(byte privilege) { this.privilege = privilege; }
    public byte getPrivilege() { return privilege; }
}

/*
 * Builds a new RMCP message bound to a session through one shared, eagerly created factory.
 */
package EvriVex;

public class RMCPFactory {
    static RMCPFactory instance = new RMCPFactory();

    public static RMCPFactory getInstance() {
        return instance;
    }

    public RMCP createRMCP(CSession s) {
        return new RMCP(s);
    }
}

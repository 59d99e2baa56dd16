/*
 * Holds two server/port pairs, SuperServer with SuperPort and P2PServer with P2PPort. Ports
 * default to 0 and server strings to null.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class QueryServerParam {
    private String SuperServer;
    private int SuperPort;
    private String P2PServer;
    private int P2PPort;

    public String getSuperServer() {
        return SuperServer;
    }

    public void setSuperServer(String superServer) {
        SuperServer = superServer;
    }

    public int getSuperPort() {
        return SuperPort;
    }

    public void setSuperPort(int superPort) {
        SuperPort = superPort;
    }

    public String getP2PServer() {
        return P2PServer;
    }

    /**
     * The parameter is named registerServer but is stored in P2PServer; setP2PPort likewise stores
     * registerPort into P2PPort.
     */
    public void setP2PServer(String registerServer) {
        P2PServer = registerServer;
    }

    public int getP2PPort() {
        return P2PPort;
    }

    public void setP2PPort(int registerPort) {
        P2PPort = registerPort;
    }
}

package com.ixletia.warehouse.data.bean;

/**
 * Server address, port and company database number of the login settings dialog, all as typed.
 */
public class ServerSettingInfo {
    private final String serverAddress;
    private final String serverPort;
    private final String companySno;

    public ServerSettingInfo(String serverAddress, String serverPort, String companySno) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.companySno = companySno;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getCompanySno() {
        return companySno;
    }
}

package com.a00123.javasocket.access;

/**
 * 连接详情: the address and port that GYSocket.getSocketDetail found. The port is -1 when no port
 * is known for the address; both stay unset when there is no address.
 */
public class SocketDetail {
    /**
     * 地址
     */
    private String ip;

    /**
     * 端口
     */
    private int port;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}

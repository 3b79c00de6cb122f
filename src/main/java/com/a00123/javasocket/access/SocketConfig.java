/*
 * Mutable holder for a game ID, a TCP host and an HTTP address. GYSocket either builds one or
 * receives one, then rejects it if any of the three is null. The constructor stores its values
 * unchecked, and the fields are also public.
 */
package com.a00123.javasocket.access;

/**
 * 客户端配置
 */

public class SocketConfig {
    /**
     * 游戏号
     */
    public Integer mGameID;

    /**
     * 客户端TCP请求域名
     */
    public String mTcpUrl;

    /**
     * 客户端HTTP请求地址
     */
    public String mHttpUrl;


    public SocketConfig(Integer gameID, String pTcpUrl, String pHttpUrl) {
        this.mGameID = gameID;
        this.mTcpUrl = pTcpUrl;
        this.mHttpUrl = pHttpUrl;
    }

    public Integer getmGameID() {
        return mGameID;
    }

    public String getmHttpUrl() {
        return mHttpUrl;
    }

    public String getmTcpUrl() {
        return mTcpUrl;
    }

    public void setmGameID(Integer mGameID) {
        this.mGameID = mGameID;
    }

    public void setmHttpUrl(String mHttpUrl) {
        this.mHttpUrl = mHttpUrl;
    }

    public void setmTcpUrl(String mTcpUrl) {
        this.mTcpUrl = mTcpUrl;
    }
}

/*
 * Static entry point that keeps one process-wide SocketConfig and Context for the socket library.
 * Each init overload validates a config and stores it, replacing any earlier one on every call. A
 * shared isInit flag lets only the first call that passes the checks store the Context, and in the
 * deprecated overload also set up logging. getSocketDetail combines a lookup for the given
 * protocol with the first entry of another collection to report an ip and a port. setDEBUG and
 * setPort pass their values straight on to other components.
 */
package com.a00123.javasocket;

import android.content.Context;
import android.text.TextUtils;

import com.a.a.ah;
import com.a00123.javasocket.a.a.a.b.a;
import com.a00123.javasocket.a.b.a.c;
import com.a00123.javasocket.a.b.c_2;
import com.a00123.javasocket.access.ProtocolType;
import com.a00123.javasocket.access.SocketConfig;
import com.a00123.javasocket.access.SocketDetail;
import com.a00123.javasocket.b.b.b;
import com.b.a.d;
import com.b.a.j;
import com.b.a.l;

import java.util.Collection;

public class GYSocket {
    //region Static Immutable Property

    /** tcp连接 */
    public static final int SDK_TCP_TYPE = 0;
    /** udp连接 */
    public static final int SDK_UDP_TYPE = 1;

    //endregion

    //region Static Property

    /** 上下文 */
    private static Context mContext;
    /** 客户端配置 */
    public static SocketConfig mConfig;
    /** 是否已经初始化 */
    private static boolean isInit = false;

    //endregion

    //region Static Private Methods

    private GYSocket() {
    }

    //endregion

    //region Static Public Methods
    public static SocketConfig getConfig() {
        return mConfig;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Returns a new SocketDetail on every call; when c_2.a().a(pType) gives null, neither ip nor
     * port is set on it.
     */
    public static SocketDetail getSocketDetail(ProtocolType pType) {
        SocketDetail info = new SocketDetail();

        c ipPort = c_2.a().a(pType);
        if (ipPort != null) {
            info.setIp(ipPort.a());

            Collection<a> prioritys = com.a00123.javasocket.a.a.a_2.a().b();

            // The port stays -1 unless the first element of prioritys is a
            // com.a00123.javasocket.a.a.a.b.b with f() above 0, or a
            // com.a00123.javasocket.a.a.a.b.c with e() above 0; for example, f() of 0 leaves -1.
            // Only that first element is examined, because each iterator() call starts again from
            // the front.
            int port = -1;

            if (prioritys.iterator().hasNext()) {
                b adaptiveInfo = (b) prioritys.iterator().next();

                if (adaptiveInfo instanceof com.a00123.javasocket.a.a.a.b.b) {
                    com.a00123.javasocket.a.a.a.b.b wssInfo = (com.a00123.javasocket.a.a.a.b.b) adaptiveInfo;
                    if (wssInfo.f() > 0) {
                        port = wssInfo.f();
                    }
                } else if (adaptiveInfo instanceof com.a00123.javasocket.a.a.a.b.c) {
                    com.a00123.javasocket.a.a.a.b.c udpInfo = (com.a00123.javasocket.a.a.a.b.c) adaptiveInfo;
                    if (udpInfo.e() > 0) {
                        port = udpInfo.e();
                    }
                }
            }

            info.setPort(port);
        }

        return info;
    }

    /**
     * 使用客户端配置初始化
     *
     * @param context      安卓活动上下文
     * @param socketConfig 客户端配置
     */
    @Deprecated
    public static void init(Context context, SocketConfig socketConfig) {
        com.a00123.javasocket.a.c.b.a().c("[Socket],客户端初始化SDK");
        ah.a = true;

        if (socketConfig == null) {
            throw new RuntimeException("需要先配置SocketConfig才能使用");
        }

        // mConfig is assigned before the field checks, so a config that fails one of them is still
        // held in mConfig when the exception is thrown.
        mConfig = socketConfig;

        if (mConfig.getmGameID() == null) {
            throw new RuntimeException("需要先配置游戏号才能使用");
        }

        if (mConfig.getmTcpUrl() == null) {
            throw new RuntimeException("需要先配置TCP域名才能使用");
        }

        if (mConfig.getmHttpUrl() == null) {
            throw new RuntimeException("需要先配置HTTP域名才能使用");
        }

        // Only the first call that passes the checks enters this block; later calls replace
        // mConfig but keep the first Context and logging setup.
        if (!isInit) {
            isInit = true;
            // 初始化Logger
            l logSettings = l.a().a(false)
                    .a(0)
                    .b(7)
                    .a("SampleShield SDK")
                    .a();

            j.a(new com.b.a.a(logSettings));
            mContext = context;

        }
    }

    /**
     * 初始化请求, 根据开发环境拼出TCP域名和HTTP地址
     *
     * @param context 安卓活动上下文
     * @param key     游戏key
     * @param env     开发环境
     **/
    public static void init(Context context, Integer key, String env) {
        com.a00123.javasocket.a.c.b.a().c("[Socket],客户端初始化SDK");
        ah.a = true;

        // key must be positive, so null, 0 or a negative value throws before anything is stored;
        // env must also be non-empty.
        if (key == null || key <= 0) {
            throw new RuntimeException("游戏key不可为空");
        }

        if (TextUtils.isEmpty(env)) {
            throw new RuntimeException("当前开发环境不可为空");
        }

        // Both values embed env unchanged between a fixed prefix and ".com"; for key 7 the HTTP
        // address ends in "?key=7".
        String TcpUrl = "getip." + env + ".com";
        String HttpUrl = "https://ipdist." + env + ".com/api/timely/getip?key=" + key;

        mConfig = new SocketConfig(key, TcpUrl, HttpUrl);

        if (mConfig.getmGameID() == null) {
            throw new RuntimeException("需要先配置游戏号才能使用");
        }

        if (mConfig.getmTcpUrl() == null) {
            throw new RuntimeException("需要先配置TCP域名才能使用");
        }

        if (mConfig.getmHttpUrl() == null) {
            throw new RuntimeException("需要先配置HTTP域名才能使用");
        }

        // Shares isInit with the deprecated overload: whichever call passes its checks first
        // stores the Context, so if this overload runs first, a later deprecated call skips its
        // logger setup.
        if (!isInit) {
            isInit = true;
            mContext = context;

        }
    }

    /**
     * 是否开启Logger输出
     *
     * @param flag
     */
    public static void setDEBUG(boolean flag) {
        // Passing false only clears the flag; j.a is called only when the flag is true.
        com.a00123.javasocket.a.c.b.a = flag;
        if (flag) {
            j.a(new d());
        }
    }

    /**
     * 设置端口
     *
     * @param pPORT 端口
     */
    public static void setPort(int[] pPORT) {
        // Both setPort overloads forward the array unchanged to com.a00123.javasocket.a.a.b.a(),
        // and this class keeps no copy of it.
        com.a00123.javasocket.a.a.b.a().a(pPORT);
    }

    /**
     * 设置端口push
     *
     * @param pPORT 端口
     * @param type  端口类型
     */
    public static void setPort(int[] pPORT, ProtocolType type) {
        com.a00123.javasocket.a.a.b.a().a(pPORT, type);
    }


    //endregion
}

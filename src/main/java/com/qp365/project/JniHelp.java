/*
 * Declares static native methods for wx and alipay success, failure and cancel and for setting a
 * package name, plus init, which keeps a given Handler statically.
 */
package com.qp365.project;

import android.os.Handler;

public class JniHelp {
	private static Handler mHandler;
	public static void init(Handler h){
		mHandler = h;
	}
    public static native void wxSuccess();
    public static native void wxFail();
    public static native void wxCancel();
    public static native void alipaySuccess();
    public static native void alipayFail();
    public static native void alipayCancel();
    public static native void setPackageName(String name);
}

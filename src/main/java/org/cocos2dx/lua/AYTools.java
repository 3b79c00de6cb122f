/*
 * Static helpers that gate sharing actions on an install check. Each Send method proceeds only
 * when GetAYAppInstalled returns 1 and otherwise passes the same notice string to
 * AppActivity.shoMakeText. Because that check returns 0, every call ends in the notice.
 */
package org.cocos2dx.lua;

import android.graphics.BitmapFactory;
import android.util.Log;

import com.qp365.project.R;

import java.io.BufferedInputStream;
import java.io.IOException;

public class AYTools {
    private static final String AY_appid = "YOUR_AY_APP_ID";

    /**
     * Plain int addition wraps on overflow, so Integer.MAX_VALUE + 1 yields Integer.MIN_VALUE.
     */
    public static int add(int a, int b) {
        return a + b;
    }

    // Always reports the app as not installed.
    public static int GetAYAppInstalled() {
        return 0;
    }

    /**
     * Unlike the Send methods, this does nothing when the app is installed and only shows the
     * notice otherwise.
     */
    public static void SendAYAuth() {
        if (GetAYAppInstalled() != 1) {
            AppActivity.shoMakeText("未安装爱约");
        }
    }

    public static void SendMsgToAYFriend(String args, String sUrl) {
        Log.i("AYTools():", "SendMsgToAYFriend");
        if (GetAYAppInstalled() == 1) {
            try {
                BufferedInputStream bis = new BufferedInputStream(AppActivity.getInstance().getResources().openRawResource(R.drawable.icon));
                BitmapFactory.decodeStream(bis);
                // The pipe is escaped because split takes a regex, so "a|b|c" gives three parts; a
                // null args throws here and is caught below.
                String[] sMsg = args.split("\\|");
                int count = sMsg.length;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppActivity.shoMakeText("未安装爱约");

        }
    }

    public static void SendMsgToAYFriendImage(String args) {
        if (GetAYAppInstalled() == 1) {
            // Not wrapped in try, unlike the stream-based variants.
            BitmapFactory.decodeFile(args);
        } else {
            AppActivity.shoMakeText("未安装爱约");

        }
    }

    public static void SendMsgToAYTimeLine(String args, String sUrl) {
        if (GetAYAppInstalled() == 1) {
            try {
                BufferedInputStream bis = new BufferedInputStream(AppActivity.getInstance().getResources().openRawResource(R.drawable.icon));
                BitmapFactory.decodeStream(bis);
                args.split("\\|");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AppActivity.shoMakeText("未安装爱约");

        }
    }

    public static void SendVideoIdToAYFriend(String Title, String Content, String tUrl, String imgDir, String VideoId) {
        if (GetAYAppInstalled() == 1) {
            try {
                // imgDir is a path inside the packaged assets, and a missing asset raises the
                // IOException caught below.
                BufferedInputStream bis = new BufferedInputStream(AppActivity.getInstance().getAssets().open(imgDir));
                BitmapFactory.decodeStream(bis);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            AppActivity.shoMakeText("未安装爱约");
        }
    }
}

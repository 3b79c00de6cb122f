// Stand-in for LitePal's org.litepal.LitePalApplication (the LitePal library is not served here):
// only initialize(Context), which the mood module's MyApplication calls before any model is used.
package org.litepal;

import android.content.Context;

import org.litepal.tablemanager.Connector;

public class LitePalApplication {

    public static void initialize(Context context) {
        Connector.open(context.getApplicationContext());
    }
}

// Stand-in for the cocos2d-x engine's Cocos2dxActivity (org.cocos2dx.lib), whose library is not
// here: an Activity that remembers itself as the engine's context and runs GL-thread work. There
// is no GL thread, so the work runs at once, in call order, on the one thread there is.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(final Runnable pRunnable) {
        pRunnable.run();
    }
}

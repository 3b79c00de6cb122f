// Stand-in for the OpenInstall SDK's cocos2d-x activity (io.openinstall.cocos2dx), base of the
// game's AppActivity. Its install-attribution work needs the SDK's service, which is not here;
// what the game relies on comes from the engine's activity it extends.
package io.openinstall.cocos2dx;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OpenInstallActivity extends Cocos2dxActivity {
}

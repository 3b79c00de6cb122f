/*
 * Forwards events from Java to Lua. Each handler posts a Runnable to the Cocos2d-x GL thread
 * through the AppActivity captured when the singleton is first built. That Runnable calls a Lua
 * global function with one string argument through Cocos2dxLuaJavaBridge. When there are several
 * values, they are joined with commas in parameter order to form that one string. The status,
 * voice-level, speech-to-text and recording callbacks have empty bodies and send nothing to Lua.
 */
package com.qp365.project;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class MethodToLuaJ {
	/**
	 * Static and set by the constructor, so every callback uses whatever AppActivity.getInstance
	 * returned when getInstance first built the singleton.
	 */
	private static AppActivity appActivity;
	private volatile static MethodToLuaJ instance = null;

	private MethodToLuaJ() {
		appActivity = AppActivity.getInstance();
	}

	/**
	 * Double-checked locking: the volatile field lets another thread see a fully built instance
	 * without locking, and the second null check inside the lock stops two threads from both
	 * constructing it.
	 */
	public static MethodToLuaJ getInstance() {
		if (instance == null) {
			synchronized (MethodToLuaJ.class) {
				if (instance == null) {
					instance = new MethodToLuaJ();
				}
			}
		}
		return instance;
	}

	public void onWXResp(String payResult, final int wxType) {
		// Example: payResult "abc" with wxType 0 gives "abc,0". WXEntryActivity sends the auth
		// code with 0 and a share success as "0" with 1, which gives "0,1".
		final String str = payResult + "," + wxType;
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onWXResp",
						str);
			}
		});
	}

	public void onAiYueShareCircleResp(final String temp) {// 分享朋友圈成功
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// temp is ignored, and Lua receives the same "0,1" string that a successful share
				// sends through onWXResp.
				String str = "0,1";
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onWXResp",
						str);
			}
		});
	}

	public void onAiYueLoginResp(final String temp) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onAiYueLoginResp",
						temp);
			}
		});
	}
	
	public void onBaiDuResp(final String temp) {//百度分享
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onBaiDuResp",
						temp);
			}
		});
	}
	
	public void OnApplyMessageKey(final int nResult) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The int result is sent as its decimal text because the bridge takes only a
				// string.
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						"OnApplyMessageKey", nResult + "");
			}
		});
	}
	

	public void OnJoinRoom(final int nResult, final String roomName, int memberRole) {
		// Example: 0, "room1" and 2 give "0,room1,2".
		final String str = nResult + "," + roomName + "," + memberRole;
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OnJoinRoom", str);
			}
		});
	}
	public void OnQuitRoom(final int nResult, final String roomName) {
		final String str = nResult + "," + roomName;
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OnQuitRoom", str);
			}
		});
	}
	public void OnStatusUpdate(int status, String roomName, int id) {}

    public void OnMemberVoice(int[] members, int count)
    {
    	//返回的成员说话音量值
    }
    public void OnUploadFile(final int nResult, final String resultCode, final String filePath) {
    	// 语音消息上传后返回调用
		final String str = nResult + "," + resultCode + "," + filePath;
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OnUploadFile", str);
			}
		});
    }
    public void OnDownloadFile(final int nResult, final String filePath, final String strFileID) {
    	// 下载语音后返回,nResult:错误代码,filePath:文件路径，strFileID：语音消息URL
    	final String str = nResult + "," + filePath + "," + strFileID;
    	appActivity.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OnDownloadFile", str);
    		}
    	});
    }
    public void OnPlayRecordedFile(final int nResult, final String filePath) {
    	//播放结束的回调
    	final String str = nResult + "," + filePath;
    	appActivity.runOnGLThread(new Runnable() {
    		@Override
    		public void run() {
    			Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("OnPlayRecordedFile", str);
    		}
    	});
    }
    public void OnStreamSpeechToText(int nRet, int seq, String strText) {}
    public void OnSpeechToText(int nRet, String recordFileID, String result) {}
    public void OnRecording(char[] voiceData, int sizeInByte) {}
    
	public void AutoLoginFormWeb(final String userName, final String password) {
		// 1.用户名 2.密码
		final String str = userName + "," + password;
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	// 保存玩家房间号
	public void onPaste(final String str) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("onPaste", str);
			}
		});
	}
}

/*
 * Holds a fixed tag string that the constructor assigns.
 */
package com.qp365.project.voiceChat;

public class GCloudNotify {
	public final String tag;
	public GCloudNotify() {
		tag="GCloudVoiceNotify";
	}
}

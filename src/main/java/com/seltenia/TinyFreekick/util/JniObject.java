package com.seltenia.TinyFreekick.util;

/**
 * Calls into the native game (libcocos2dcpp). NOTICE (0) is the type that TinyFreekick passes.
 */
public class JniObject {
	public static native void cocosPause(int type);
	public static native void cocosResume(int type);
	public static native void exitNo(int type);
	public static native void exitGameOk(int type);
	public static native void exitGameNo(int type);
}

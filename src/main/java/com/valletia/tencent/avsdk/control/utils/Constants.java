/*
 * Shared constants for the AV layer: error codes returned by the control classes, broadcast action
 * names built on one package prefix, and command codes that are sent as custom IM messages.
 */
package com.valletia.tencent.avsdk.control.utils;

/**
 * 大部分常量数据
 *
 */
public class Constants {
	/**
	 * Prefix for each broadcast action below, so ACTION_SWITCH_VIDEO is this value followed by
	 * ".ACTION_SWITCH_VIDEO".
	 */
	private static  final String PACKAGE = "com.tencent.qcloud.suixinbo";
	public static final int VIDEO_VIEW_MAX = 2;
	public static final int AUDIO_VOICE_CHAT_MODE = 0;  //语音聊天

	/**
	 * QavsdkControl.startContext returns DEMO_ERROR_NULL_POINTER, one above this base, when it has
	 * no context controller.
	 */
	public static final int DEMO_ERROR_BASE              = -99999999;  /** 示例层错误基数 */
	public static final int DEMO_ERROR_NULL_POINTER      = -99999998;  /** 空指针错误 */
	public static final String EXTRA_IDENTIFIER = "identifier";  /** identifier */


	/**
	 * 关闭context成功的广播
	 */
	public static final String ACTION_CLOSE_CONTEXT_COMPLETE = PACKAGE + ".ACTION_CLOSE_CONTEXT_COMPLETE";
	/**
	 * surface创建完成的广播
	 */
	public static final String ACTION_SURFACE_CREATED = PACKAGE + ".ACTION_SURFACE_CREATED";
	/**
	 * 切换大小画面的广播
	 */
	public static final String ACTION_SWITCH_VIDEO = PACKAGE + ".ACTION_SWITCH_VIDEO";

	public static final String HOST_ROLE = "Host";
	public static final long   HOST_AUTH = -1;

	//多人模式
	public static final int  AVIMCMD_MULTI 				     = 0x0800 ;//2048 0
	/**
	 * QavsdkControl.sendC2CMessage sends a command as decimal text, so AVIMCMD_MUlTI_REFUSE,
	 * 0x0804, goes out as "2052".
	 */
	public static final int  AVIMCMD_MUlTI_HOST_INVITE   	 = 0x0801 ;//2049 1
	public static final int  AVIMCMD_MULTI_CANCEL_INTERACT  = 0x0802 ;//2050 2
	public static final int  AVIMCMD_MUlTI_JOIN	         	 = 0x0803 ;//2051 3
    public static final int  AVIMCMD_MUlTI_REFUSE   = 0x0804 ;//2052 4

}

package com.valletia.mobile.shared;

/**
 * 共用常量
 */
public class SharedConstant {

	/**
	 * 申请-同意
	 */
	public static final String APPLY_ACCEPTED = "accepted";

	/**
	 * 申请-拒绝
	 */
	public static final String APPLY_REFUSE = "refuse";


	/**
	 * 申请中
	 */
	public static final String APPPLY_APPLY = "apply";

	/**
	 * 已失效
	 */
	public static final String APPLY_INVALID = "invalid";

}

package com.valletia.easeui.domain;

/**
 * 机器人用户；HxHelper.getRobotList() 以环信用户名为键返回它们（本应用没有机器人来源，列表为空）
 */
public class RobotUser {
}

package com.valletia.push.bean;

/**
 * Payload of a push (JSON): the command with its title, the doctor sn and the extra info (JSON
 * text with relateId and messageId).
 */
public class ExpertMessageBean extends PushBean {
    private String title;
    private String doctorSn;
    private String extInfo;

    public String getTitle() {
        return title;
    }

    public String getDoctorSn() {
        return doctorSn;
    }

    public String getExtInfo() {
        return extInfo;
    }
}

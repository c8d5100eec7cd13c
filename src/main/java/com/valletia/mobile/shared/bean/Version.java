/*
 * Holds one list version string, read through RespVersion.
 */
package com.valletia.mobile.shared.bean;

/**
 * 列表版本号
 */
public class Version {
    private String version;

    public String getVersion() {
        return version;
    }
}

/*
 * Response carrying a list of HealthInformation items on top of BaseResp; the list stays null
 * until setAppNewLists assigns it.
 */
package com.valletia.mobile.health.bean;

import com.valletia.common.bean.BaseResp;

import java.util.List;

public class RespHealthInformation extends BaseResp {

    private List<HealthInformation> appNewLists;

    public List<HealthInformation> getAppNewLists() {
        return appNewLists;
    }

    public void setAppNewLists(List<HealthInformation> appNewLists) {
        this.appNewLists = appNewLists;
    }
}

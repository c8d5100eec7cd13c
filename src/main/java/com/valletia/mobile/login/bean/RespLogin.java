/*
 * Login response: the BaseResp fields plus the signed-in member's User, read through getAppMember.
 */
package com.valletia.mobile.login.bean;

import com.valletia.common.bean.BaseResp;
import com.valletia.mobile.user.User;

public class RespLogin extends BaseResp
{
    private User appMember;

    public User getAppMember()
    {
        return appMember;
    }

    public void setAppMember(User appMember)
    {
        this.appMember = appMember;
    }
}

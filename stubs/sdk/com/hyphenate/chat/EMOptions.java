/*
 * Stand-in for the Hyphenate (Easemob) IM SDK's EMOptions: the settings given to EMClient.init.
 */
package com.hyphenate.chat;

public class EMOptions {

    private boolean autoLogin = true;

    /** With auto login (the default), the user logged in last is logged in again at start. */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean getAutoLogin() {
        return autoLogin;
    }
}

/*
 * Stand-in for the Meiqia customer-service SDK's MQIntentBuilder: builds the Intent of the
 * customer-service screen, which here is the plain MQConversationActivity of this stand-in.
 */
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class MQIntentBuilder {

    static final String EXTRA_CUSTOMIZED_ID = "customizedId";
    static final String EXTRA_CLIENT_INFO = "clientInfo";

    private final Intent intent;

    public MQIntentBuilder(Context context) {
        intent = new Intent(context, MQConversationActivity.class);
    }

    /** The app's id of the user (the IM name), or "" for a guest. */
    public MQIntentBuilder setCustomizedId(String customizedId) {
        intent.putExtra(EXTRA_CUSTOMIZED_ID, customizedId);
        return this;
    }

    /** The user's details shown to the service (name, tel, gender, age, avatar). */
    public MQIntentBuilder setClientInfo(HashMap<String, String> clientInfo) {
        intent.putExtra(EXTRA_CLIENT_INFO, clientInfo);
        return this;
    }

    public Intent build() {
        return intent;
    }
}

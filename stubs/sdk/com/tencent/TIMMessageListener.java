// Stand-in for the Tencent IM SDK (TIM) listener of new messages; written from the app's callers.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}

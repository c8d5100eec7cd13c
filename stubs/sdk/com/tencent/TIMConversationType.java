// Stand-in for the Tencent IM SDK (TIM) conversation types; only one-to-one chats are used.
package com.tencent;

public enum TIMConversationType {
    C2C
}

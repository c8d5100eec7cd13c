// Stand-in for the Tencent IM SDK (TIM) message element types; only custom elements are used.
package com.tencent;

public enum TIMElemType {
    Custom
}

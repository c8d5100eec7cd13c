/*
 * Callback through which an AppOrder is handed over for adding a case.
 */
package com.valletia.mobile.consultation.helper;

import com.valletia.mobile.consultation.bean.AppOrder;

public interface OrderAddCaseCallBack {
    void addCase(AppOrder appOrder);
}

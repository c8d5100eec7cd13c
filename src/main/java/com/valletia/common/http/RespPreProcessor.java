/*
 * Hook that judges a parsed response as success and observes transport failures.
 */
package com.valletia.common.http;

import com.android.volley.VolleyError;

import com.valletia.common.bean.BaseResp;

public interface RespPreProcessor<T extends BaseResp> {

    boolean onRespProcess(T responseObj);
    
    void onRespFailureProcess(VolleyError vError);
}

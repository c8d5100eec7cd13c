/*
 * Default pre-processor that accepts a response only when it parsed and reports success, and
 * ignores transport failures.
 */
package com.valletia.common.http;

import com.android.volley.VolleyError;

import com.valletia.common.bean.BaseResp;

public class BlankRequestProcessor<T extends BaseResp> implements RespPreProcessor<T> {

     @Override
     public boolean onRespProcess(T responseObj) {
          return responseObj != null && responseObj.isSuccess();
     }

	@Override
	public void onRespFailureProcess(VolleyError vError) {
		
	}

}

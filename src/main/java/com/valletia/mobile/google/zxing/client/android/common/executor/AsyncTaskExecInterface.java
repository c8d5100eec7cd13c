/*
 * Abstracts how an AsyncTask is started with its typed arguments.
 */
package com.valletia.mobile.google.zxing.client.android.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {
    <T> void execute(AsyncTask<T,?,?> task, T... args);
}

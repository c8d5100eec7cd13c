/*
 * Uploads one file as a hand-built multipart body. uploadFile builds the form fields, reads the
 * whole file into memory through multipartBody, and queues a FastRequest whose content type and
 * body are overridden to send those bytes. The callback gets onStart first and, if the file cannot
 * be read, an error and onFinish with no request sent. Uploads use their own lazily created queue.
 */
package com.valletia.mobile.common;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.valletia.common.http.FastRequest;
import com.valletia.common.http.RequestParam;
import com.valletia.common.http.RespCallback;
import com.valletia.common.http.VolleyClient;
import com.valletia.common.utils.ToolsUtil;
import com.valletia.mobile.common.bean.RespUpload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 文件上传：multipart/form-data POST 到 Config.uplodFiles，文件字段名 file，另带 access_token
 */
public class HttpUpload extends VolleyClient
{
    /**
     * Separates the parts; it must match the boundary declared in the content type.
     */
    private static final String BOUNDARY = "----ValletiaUploadBoundary";
    private static RequestQueue uploadQueue;

    public static void uploadFile(String path, RespCallback<RespUpload> resCallback)
    {
        final RequestParam params = getRequestParam(new RequestParam());
        final File file = new File(path);
        final byte[] body;
        // onStart fires before the file is read, so a read failure still reaches the caller as
        // start, error, finish.
        resCallback.onStart();
        try {
            // Built once here; getBody returns the same bytes on every call.
            body = multipartBody(params, file);
        } catch (IOException e) {
            resCallback.onErrorResponse(new VolleyError(e));
            resCallback.onFinish();
            return;
        }
        FastRequest request = new FastRequest(Request.Method.POST, Config.uplodFiles, params, resCallback) {
            @Override
            public String getBodyContentType() {
                return "multipart/form-data; boundary=" + BOUNDARY;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return body;
            }
        };
        request.setShouldCache(false);
        // 上传较慢，不重试
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        getUploadQueue().add(request);
    }

    /**
     * Synchronized so concurrent first calls create only one queue.
     */
    private static synchronized RequestQueue getUploadQueue()
    {
        if (uploadQueue == null) {
            uploadQueue = Volley.newRequestQueue(ToolsUtil.getApplicationContext());
        }
        return uploadQueue;
    }

    private static byte[] multipartBody(Map<String, String> params, File file) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each field becomes a part: boundary line, Content-Disposition with its name, blank line,
        // then the value.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "\r\n"
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies the file in 8 KB chunks.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        // The leading CRLF ends the file part; the trailing "--" marks the closing boundary.
        out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }
}

/*
 * Uploads one file plus text fields as a multipart/form-data POST. uploadFile checks the path and
 * starts a new thread that calls upload, which writes the body in fixed-length streaming mode and
 * reads the response. Every listener callback is posted through one main-looper Handler, so
 * initUpload, then onUploadProcess per chunk, then onUploadDone arrive in that order on the main
 * thread. The one listener belongs to the shared instance, so concurrent uploads report to the
 * same listener.
 */
package com.valletia.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data 文件上传：一个文件部分加若干文本参数。
 * 在后台线程上传，进度与结果在主线程回调给 OnUploadProcessListener。
 */
public class UploadFileUtil {

    /** 上传前就失败（文件不存在、连接失败等）时 onUploadDone 的 responseCode */
    public static final int UPLOAD_FAILED_CODE = -1;

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    private static final int TIMEOUT = 30 * 1000;

    /**
     * Created lazily under the class lock in getInstance, and shared by every caller together with
     * its listener.
     */
    private static UploadFileUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each posted callback reads this field when it runs on the main thread, so setting or
     * clearing it mid-upload changes who gets the remaining callbacks. While it is null, callbacks
     * are dropped.
     */
    private volatile OnUploadProcessListener onUploadProcessListener;

    public static synchronized UploadFileUtil getInstance() {
        if (instance == null) {
            instance = new UploadFileUtil();
        }
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.onUploadProcessListener = listener;
    }

    /**
     * @param filePath 本地文件路径
     * @param fileKey  文件部分的字段名，如 "file"
     * @param requestURL 上传地址
     * @param params   随文件提交的文本参数，如 access_token
     */
    public void uploadFile(final String filePath, final String fileKey, final String requestURL,
                           final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = filePath == null ? null : new File(filePath);
                // A null path, a missing file or a directory produces a single
                // onUploadDone(UPLOAD_FAILED_CODE, ...) and makes no network call.
                if (file == null || !file.isFile()) {
                    done(UPLOAD_FAILED_CODE, "文件不存在");
                    return;
                }
                try {
                    upload(file, fileKey, requestURL, params);
                } catch (Exception e) {
                    // Any exception from connecting, writing or reading is reported as
                    // UPLOAD_FAILED_CODE with its message, possibly after some progress callbacks.
                    LogUtil.e("UploadFileUtil", "upload failed", e);
                    done(UPLOAD_FAILED_CODE, "上传失败：" + e.getMessage());
                }
            }
        }, "upload-file").start();
    }

    private void upload(File file, String fileKey, String requestURL, Map<String, String> params) throws Exception {
        // A random UUID serves as the multipart boundary. Its 36 characters are unlikely to occur
        // inside the file or the field values.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
        conn.setReadTimeout(TIMEOUT);
        conn.setConnectTimeout(TIMEOUT);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setRequestProperty("Connection", "close");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        // The file length is read once and used both for initUpload and for the declared body
        // length.
        final long fileSize = file.length();
        post(new Runnable() {
            @Override
            public void run() {
                OnUploadProcessListener l = onUploadProcessListener;
                if (l != null) {
                    l.initUpload((int) fileSize);
                }
            }
        });

        // Each text field becomes its own part: "--boundary", a Content-Disposition line with the
        // name, a text/plain line, a blank line, then the value. Every line ends with CRLF, and a
        // null value is sent as empty.
        StringBuilder head = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                head.append(PREFIX).append(boundary).append(LINE_END);
                head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END);
                head.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
                head.append(LINE_END);
                head.append(param.getValue() == null ? "" : param.getValue()).append(LINE_END);
            }
        }
        // The file part comes last and only its headers are built here. The file bytes are
        // streamed between headBytes and tailBytes.
        head.append(PREFIX).append(boundary).append(LINE_END);
        head.append("Content-Disposition: form-data; name=\"").append(fileKey)
                .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
        head.append("Content-Type: ").append(contentType(file.getName())).append(LINE_END);
        head.append(LINE_END);
        byte[] headBytes = head.toString().getBytes("UTF-8");
        // The closing delimiter "\r\n--boundary--\r\n" ends both the file content and the body;
        // with a 36-character UUID it is 44 bytes.
        byte[] tailBytes = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8");

        int code;
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        InputStream body = null;
        try {
            // The exact body length is declared up front so the connection streams instead of
            // buffering the file in memory. For example, 300 head bytes + 10,000 file bytes + 44
            // tail bytes gives 10,344. Writing a different byte count makes the stream throw,
            // which ends in UPLOAD_FAILED_CODE.
            conn.setFixedLengthStreamingMode((int) (headBytes.length + fileSize + tailBytes.length));
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            try {
                out.write(headBytes);

                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    int sent = 0;
                    // Each read returns at most 8192 bytes, and the running total is posted after
                    // each write. A 20,000-byte file read in full buffers reports 8192, 16384 and
                    // 20000.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sent += len;
                        final int uploaded = sent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                OnUploadProcessListener l = onUploadProcessListener;
                                if (l != null) {
                                    l.onUploadProcess(uploaded);
                                }
                            }
                        });
                    }
                } finally {
                    in.close();
                }
                out.write(tailBytes);
                out.flush();
            } finally {
                out.close();
            }

            code = conn.getResponseCode();
            // Statuses of 400 and above make getInputStream throw, so their body comes from
            // getErrorStream. That stream may be null, which leaves the message empty.
            body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (body != null) {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = body.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                body.close();
            }
        } finally {
            conn.disconnect();
            if (body != null) {
                body.close();
            }
        }
        // onUploadDone receives the HTTP status and the body decoded as UTF-8, even for error
        // statuses. Only exceptions map to UPLOAD_FAILED_CODE.
        done(code, result.toString("UTF-8"));
    }

    /**
     * Chooses the file part's Content-Type from the extension, ignoring case, so "A.JPG" becomes
     * image/jpeg. Every other name is sent as application/octet-stream.
     */
    private static String contentType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    private void done(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                OnUploadProcessListener l = onUploadProcessListener;
                if (l != null) {
                    l.onUploadDone(code, message);
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * 上传过程回调（主线程）
     */
    public interface OnUploadProcessListener {
        /** 上传结束：HTTP 状态码（或 UPLOAD_FAILED_CODE）与响应内容（或错误说明） */
        void onUploadDone(int responseCode, String message);

        /** 已发送的字节数 */
        void onUploadProcess(int uploadSize);

        /** 开始上传，文件的字节数 */
        void initUpload(int fileSize);
    }
}

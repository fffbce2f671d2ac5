/*
 * Sends a batch of web service requests one after another on a single worker thread. Start shows a
 * progress dialog when asked and the context is a live Activity. Each request goes through
 * execute, which builds a JSON or form body, sends it with the USER_NAME and PASSWORD headers from
 * BuildConfig, and on a 2xx status passes the answer to the MainDB database object's InsertXML.
 * Each callback is then filled in and posted to the main thread. The dialog is dismissed after the
 * last request.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ElneZa.MemberSuite.BuildConfig;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runs the requests added to it, one after another, on a worker thread, stores each answer
 * through the request's database object, and hands it to the request's callback.
 */
public class WSResponce {
    /**
     * Only POST writes a body; GET sends none of the built body.
     */
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * The last request a screen sent, kept so that it can be sent again.
     */
    public static WSRequest currentReq;

    private final Context context;
    /**
     * Requests are sent in the order they were added.
     */
    private final List<WSRequest> requests = new ArrayList<>();
    private boolean showProgress = true;

    public WSResponce(Context context) {
        this.context = context;
    }

    public void AddRequest(WSRequest request) {
        requests.add(request);
    }

    public void showProgressDialog(boolean show) {
        showProgress = show;
    }

    /**
     * Sends in the background; callbacks run on the main thread, with a progress dialog meanwhile.
     */
    public void Start() {
        ProgressDialog dialog = null;
        // The dialog appears only for a live Activity context.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(CommonActivity.getMessage(context, "APP_Loading"));
            dialog.setCancelable(false);
            dialog.show();
        }
        final ProgressDialog progress = dialog;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // Each request waits for the previous one to finish. Its callback is posted right
            // after its own execute, so callbacks run in order, each already holding its Response
            // and isSuccess.
            for (WSRequest req : requests) {
                execute(req);
                if (req.Run != null)
                    main.post(req.Run);
            }
            // Posted after every callback, so on the main queue the dismissal comes after them.
            if (progress != null)
                main.post(() -> {
                    if (progress.isShowing())
                        progress.dismiss();
                });
        }).start();
    }

    public void StartInBackGround() {
        // Turns the dialog off for this object for good, including later Start calls.
        showProgress = false;
        Start();
    }

    /**
     * Sends on a thread of its own, without a progress dialog; callbacks run on the main thread.
     */
    public void StartInThread() {
        StartInBackGround();
    }

    private void execute(WSRequest req) {
        String response = "";
        boolean success = false;
        HttpURLConnection con = null;
        try {
            // The "request body" parameter takes the place of Body. Without JSON upload, body is
            // rebuilt as form fields from all parameters, that key included.
            String body = req.Parameters.containsKey("request body") ? req.Parameters.get("request body") : req.Body;
            if (!req.UploadJson) {
                StringBuilder form = new StringBuilder();
                // Keys and values are URL-encoded in insertion order, with a null value sent as
                // empty: a=1 and b="x y" give "a=1&b=x+y".
                for (Map.Entry<String, String> p : req.Parameters.entrySet())
                    form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
                body = form.toString();
            }
            con = (HttpURLConnection) new URL(Constants.serviceUrl(req.Url)).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            con.setRequestMethod(req.Method);
            con.setRequestProperty("USER_NAME", BuildConfig.HEADER_USER_NAME);
            con.setRequestProperty("PASSWORD", BuildConfig.HEADER_PASSWORD);
            if (WSResponce.METHOD_POST.equals(req.Method)) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", req.UploadJson ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = con.getResponseCode();
            // Only a 2xx status counts as success.
            success = code >= 200 && code < 300;
            // The error stream can be null, in which case response stays "".
            InputStream in = success ? con.getInputStream() : con.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; )
                    buf.write(b, 0, n);
                in.close();
                response = buf.toString("UTF-8");
            }
            // Stored only on success and only when the database object is a MainDB.
            if (success && req.databaseObj instanceof MainDB)
                ((MainDB) req.databaseObj).InsertXML(response);
        } catch (Exception e) {
            AndroidLog.e("WSResponce", req.Url + ": " + e);
        } finally {
            if (con != null)
                con.disconnect();
        }
        if (req.Run != null) {
            req.Run.isSuccess = success;
            // A failure always gives "". A stored request gives "" even on success unless
            // SetReadResponse(true) was called after SetdatabaseObj.
            req.Run.Response = !success || req.databaseObj != null && !req.ReadResponse ? "" : response;
        }
    }
}

package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file in the background, with a progress dialog, into file. While it runs the
 * file is listed in Constants.DownloadingFiles under the resource's ID; the listener hears on the
 * main thread how it ended.
 */
public class DownloadTask {
    private final Context context;
    private final File file;
    /**
     * Used only when the response carries no usable Content-Length.
     */
    private final long fileSize;
    private final int id;
    private DownloadTaskListner listner;

    public interface DownloadTaskListner {
        void onCompleted(File file);

        default void onError() {
        }
    }

    /**
     * fileSize: the expected size in bytes, for the progress when the service sends none (0: not
     * known).
     */
    public DownloadTask(Context context, File file, long fileSize, int id) {
        this.context = context;
        this.file = file;
        this.fileSize = fileSize;
        this.id = id;
    }

    public DownloadTask(Context context, File file, int id) {
        this(context, file, 0, id);
    }

    public void SetListner(DownloadTaskListner listner) {
        this.listner = listner;
    }

    /**
     * Only the first URL is downloaded.
     */
    public void execute(String... urls) {
        // Removed again on the main thread when the download ends, whether it succeeded or failed.
        Constants.DownloadingFiles.put(id, file);
        final ProgressDialog progress = new ProgressDialog(context);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMessage(CommonActivity.getMessage(context, "APP_Loading"));
        progress.setCancelable(false);
        // For any other context the dialog is never shown, and its progress updates change nothing
        // visible.
        if (context instanceof Activity && !((Activity) context).isFinishing())
            progress.show();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean done = download(urls[0], progress, main);
            main.post(() -> {
                Constants.DownloadingFiles.remove(id);
                if (progress.isShowing())
                    progress.dismiss();
                if (listner != null) {
                    if (done)
                        listner.onCompleted(file);
                    else
                        listner.onError();
                }
            });
        }).start();
    }

    private boolean download(String url, final ProgressDialog progress, Handler main) {
        File part = new File(file.getPath() + ".part");
        HttpURLConnection con = null;
        try {
            // A file with no parent directory throws here, and the catch returns false.
            file.getParentFile().mkdirs();
            // Spaces are escaped as %20 before Constants.serviceUrl builds the full address.
            con = (HttpURLConnection) new URL(Constants.serviceUrl(url.replace(" ", "%20"))).openConnection();
            con.setConnectTimeout(15000);
            con.setReadTimeout(30000);
            // A status outside 200–299 returns false before any file is written.
            if (con.getResponseCode() / 100 != 2)
                return false;
            // Without a Content-Length and with fileSize 0, total is 0 and no progress is posted.
            final long total = con.getContentLength() > 0 ? con.getContentLength() : fileSize;
            long read = 0;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    read += n;
                    if (total > 0) {
                        // Computed in long so large files do not overflow: 40960 of 81920 bytes
                        // gives 50.
                        final int percent = (int) (read * 100 / total);
                        main.post(() -> progress.setProgress(percent));
                    }
                }
            }
            // The part file becomes the target only after every byte was written, so a broken
            // download never leaves a partial target.
            return part.renameTo(file);
        } catch (Exception e) {
            AndroidLog.e("DownloadTask", url + ": " + e);
            return false;
        } finally {
            if (con != null)
                con.disconnect();
            // After a successful rename the part file no longer exists, so this only removes
            // leftovers from failures.
            part.delete();
        }
    }
}

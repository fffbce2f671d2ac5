package com.ElneZa.MemberSuite.InternetCall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file's address into a local file in the background, then tells the listener on
 * the main thread. A failed download leaves no partial file.
 */
public class DownloadTask {

    public interface DownloadTaskListner {
        void onCompleted(File file);

        default void onError() {
        }
    }

    private final File file;
    private DownloadTaskListner listener;

    public DownloadTask(Context context, File file, int type) {
        this.file = file;
    }

    public void SetListner(DownloadTaskListner listener) {
        this.listener = listener;
    }

    public void execute(String... urls) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean done = false;
            File part = new File(file.getPath() + ".part");
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(Constants.serviceUrl(urls[0])).openConnection();
                if (con.getResponseCode() / 100 == 2) {
                    try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] b = new byte[8192];
                        for (int n; (n = in.read(b)) > 0; )
                            out.write(b, 0, n);
                    }
                    done = part.renameTo(file);
                }
            } catch (Exception e) {
                AndroidLog.e("DownloadTask", urls[0] + ": " + e);
            } finally {
                if (con != null)
                    con.disconnect();
                part.delete();
            }
            final boolean ok = done;
            main.post(() -> {
                if (listener == null)
                    return;
                if (ok)
                    listener.onCompleted(file);
                else
                    listener.onError();
            });
        }).start();
    }
}

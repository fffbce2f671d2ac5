package com.ElneZa.MemberSuite.utility;

import android.graphics.Color;

import com.ElneZa.MemberSuite.BuildConfig;
import com.ElneZa.MemberSuite.HomeScreen;

/**
 * Values shared by the whole app while it runs.
 */
public class Constants {
    public static String Org_Group = BuildConfig.Org_Group;
    /**
     * Data service address; taken from the stored organisation (WebService_Url).
     */
    public static String WSUrl = "";
    public static int brandcolor = Color.parseColor("#1565C0");
    public static int Eventbrandcolor = brandcolor;
    public static HomeScreen HomeInstance;
    public static boolean isSyncAnalytics = false;
    public static boolean langChange = false;
    public static boolean useCustomFont = true;
    public static String selected_source = "";

    /**
     * Setting "ws.base" (a system property, e.g. http://127.0.0.1:8089) points every outside
     * address at another host: scheme and host of the URL are replaced, path and query stay.
     */
    public static String serviceUrl(String url) {
        String base = System.getProperty("ws.base");
        if (!CommonFunctions.HasValue(base) || url == null || !url.matches("(?i)^https?://.*"))
            return url;
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (path < 0 ? "" : url.substring(path));
    }

    /**
     * Files being downloaded, by resource ID.
     */
    public static java.util.HashMap<Integer, java.io.File> DownloadingFiles = new java.util.HashMap<>();
}

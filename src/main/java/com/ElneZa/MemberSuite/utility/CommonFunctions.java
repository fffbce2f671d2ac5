package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.os.Build;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.BuildConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helpers shared by the whole app.
 */
public class CommonFunctions {

    public static boolean HasValue(String value) {
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public static String getGMTDate(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String convertStringToLowerCase(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    public static File GetCatcheDir(String folder, Context context) {
        File dir = new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return dir;
    }

    public static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null)
            for (File child : children)
                deleteDir(child);
        if (dir != null)
            dir.delete();
    }

    /**
     * Text of the first element named field in the XML, "" when absent or unreadable.
     */
    public static String GetFieldFromXML(String xml, final String field) {
        final StringBuilder value = new StringBuilder();
        final boolean[] state = new boolean[2]; // inside, done
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    state[0] = !state[1] && qName.equals(field);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (state[0])
                        value.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    if (state[0] && qName.equals(field))
                        state[1] = true;
                    state[0] = false;
                }
            });
        } catch (Exception ignored) {
        }
        return value.toString();
    }

    public static String getRequestBody(String request, String filter, String param) {
        return getRequestBody(request, filter, param, "", "", "");
    }

    public static String getRequestBody(String request, String filter, String param, String data) {
        return getRequestBody(request, filter, CommonFunctions.HasValue(param) ? param : data, "", "", "");
    }

    public static String getRequestBody(String request, String filter, String param, String pageIndex, String pageSize) {
        return getRequestBody(request, filter, param, pageIndex, pageSize, "");
    }

    /**
     * JSON body of a data service request: the request name, a filter (",", "||", "=", "=%",
     * ">"), the request's own parameters, paging and sort, and who asks.
     */
    public static String getRequestBody(String request, String filter, String param, String pageIndex, String pageSize, String sort) {
        try {
            JSONObject body = new JSONObject();
            body.put("REQUEST", request);
            body.put("FILTER", filter);
            body.put("PARAM", param);
            body.put("PAGE_INDEX", pageIndex);
            body.put("PAGE_SIZE", pageSize);
            body.put("SORT", sort);
            body.put("USER_ID", AppSharedPref.getUserID());
            body.put("ORG_PREFIX", BuildConfig.Org_Prefix);
            body.put("LANGUAGE", AppSharedPref.getAppLanguage());
            return body.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- issue 3: sign in/out, analytics ----

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----

    public static boolean isUnitedStates(String country) {
        return country != null && java.util.Arrays.asList("us", "usa", "united states", "united states of america")
                .contains(country.trim().toLowerCase(Locale.US));
    }

    public static String convertBase64ToString(String value) {
        return new String(android.util.Base64.decode(value, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

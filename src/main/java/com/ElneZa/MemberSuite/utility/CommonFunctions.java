package com.ElneZa.MemberSuite.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.format.DateUtils;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.BuildConfig;
import com.ElneZa.MemberSuite.R;
import com.bumptech.glide.request.RequestOptions;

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
    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of a width x height image shown availableWidth wide.
     */
    public static int calculateImageHeight(int width, int height, int availableWidth) {
        return width <= 0 ? height : availableWidth * height / width;
    }

    public static Bitmap createBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }

    /**
     * The bitmap scaled to width, keeping its shape.
     */
    public static Bitmap fullWidthImage(Bitmap bitmap, int width) {
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, bitmap.getHeight() * width / bitmap.getWidth()), true);
    }

    /**
     * A placeholder while an image loads and in place of one that cannot be loaded.
     */
    public static RequestOptions getGlideRequestOptions(Context context) {
        return new RequestOptions().placeholder(R.drawable.glide_placeholder).error(R.drawable.glide_placeholder);
    }

    /**
     * Whether value is a number other than 0.
     */
    public static boolean HasDoubleValue(String value) {
        try {
            return Double.parseDouble(value.trim()) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static long dateDiffInMin(Date from, Date to) {
        return (to.getTime() - from.getTime()) / 60000;
    }

    public static boolean checkNetworkRechability(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isLocationProvidedEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The moment a service date (GMT, in pattern) names; null when value does not match.
     */
    public static Date convertStringToLocalDate(String pattern, String value) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * How long before now date was, in the device's words ("5 minutes ago"); "" for no date.
     */
    public static String getReadableDate(Date date, Date now) {
        return date == null ? "" : DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS).toString();
    }

    private static String jsonParam(String... keysAndValues) {
        JSONObject param = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2)
                param.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
        } catch (Exception ignored) {
        }
        return param.toString();
    }

    public static String getNewsFeedPostParam(String chapterId, String filter) {
        return jsonParam("CHAPTER_ID", chapterId, "FILTER_TYPE", filter);
    }

    public static String getNewFeedLikeParam(String postId, String userId, String isLiked) {
        return jsonParam("POST_ID", postId, "USER_ID", userId, "IS_LIKED", isLiked);
    }

    public static String getNewFeedBookMarkParam(String postId, String userId, String isBookmarked) {
        return jsonParam("POST_ID", postId, "USER_ID", userId, "IS_BOOKMARKED", isBookmarked);
    }

    public static String getFeedCommentPostParam(String postId) {
        return jsonParam("POST_ID", postId);
    }

    public static String getFeedPostParam(String chapterId, String myGroups, String source) {
        return jsonParam("CHAPTER_ID", chapterId, "MY_GROUPS", myGroups, "SOURCE", source);
    }

    public static String getAppAnalyticsParam(String moduleType, String itemName, String itemId, String moduleName, String eventName,
                                              String itemType, String deviceId, String userId, String eventInstanceId) {
        return jsonParam("MODULE_TYPE", moduleType, "ITEM_NAME", itemName, "ITEM_ID", itemId, "MODULE_NAME", moduleName, "EVENT_NAME", eventName,
                "ITEM_TYPE", itemType, "DEVICE_ID", deviceId, "USER_ID", userId, "EVENT_INSTANCE_ID", eventInstanceId,
                "START_DATE", getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
    }

    public static String getANDROID_ID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "NEWS FEED" gives "News Feed".
     */
    public static String capitalizeFirstLetterOfEachWord(String text) {
        StringBuilder out = new StringBuilder();
        for (String word : text.split(" "))
            out.append(out.length() > 0 ? " " : "").append(word.isEmpty() ? "" : word.substring(0, 1).toUpperCase(Locale.US) + word.substring(1).toLowerCase(Locale.US));
        return out.toString();
    }

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----
}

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
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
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

    public static String getANDROID_ID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "RESOURCE LIB" -> "Resource Lib".
     */
    public static String capitalizeFirstLetterOfEachWord(String value) {
        StringBuilder out = new StringBuilder(convertStringToLowerCase(value));
        for (int i = 0; i < out.length(); i++)
            if (i == 0 || out.charAt(i - 1) == ' ')
                out.setCharAt(i, Character.toUpperCase(out.charAt(i)));
        return out.toString();
    }

    /**
     * PARAM of one InsertAnalytic record.
     */
    public static String getAppAnalyticsParam(String moduleType, String itemName, String itemId, String moduleName, String eventName,
                                              String itemType, String deviceId, String userId, String eventInstanceId) {
        String[] keys = {"MODULE_TYPE", "ITEM_NAME", "ITEM_ID", "MODULE_NAME", "EVENT_NAME", "ITEM_TYPE", "DEVICE_ID", "USER_ID", "EVENT_INSTANCE_ID"};
        String[] values = {moduleType, itemName, itemId, moduleName, eventName, itemType, deviceId, userId, eventInstanceId};
        Map<String, String> param = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++)
            param.put(keys[i], values[i] == null ? "" : values[i]);
        return new JSONObject(param).toString();
    }

    // ---- issue 4: resource library ----

    public static int convertDpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String convertStringToUpperCase(String value) {
        return value == null ? "" : value.toUpperCase(Locale.US);
    }

    /**
     * The date in the pattern, "" for no date.
     */
    public static String convertDateToString(String pattern, Date date) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The brand colour fading to a darker shade, left to right.
     */
    public static android.graphics.drawable.Drawable getAppGradient() {
        int dark = android.graphics.Color.rgb(android.graphics.Color.red(Constants.brandcolor) * 7 / 10,
                android.graphics.Color.green(Constants.brandcolor) * 7 / 10, android.graphics.Color.blue(Constants.brandcolor) * 7 / 10);
        return new android.graphics.drawable.GradientDrawable(android.graphics.drawable.GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Constants.brandcolor, dark});
    }

    /**
     * PARAM of a request for one category's resources, "" for all categories.
     */
    public static String getCategoryIDParam(String categoryID) {
        try {
            return HasValue(categoryID) ? new JSONObject().put("CATEGORY_ID", categoryID).toString() : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * PARAM of a ManageUserResources change: the user's favourite and download state of a resource.
     */
    public static String getResourceUpdateParam(String resourceId, String favourite, String downloaded) {
        try {
            return new JSONObject().put("RESOURCE_ID", resourceId).put("FAVOURITE", favourite).put("DOWNLOADED", downloaded).toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean checkNetworkRechability(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean checkWifiNetwork(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----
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

    // ---- issue 7: member card, profile ----

    /**
     * A text view in the app's regular font.
     */
    public static android.widget.TextView getCoustomTextviewRegular(Context context) {
        android.widget.TextView text = new android.widget.TextView(context);
        if (Constants.useCustomFont)
            text.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(com.ElneZa.MemberSuite.R.string.regular)));
        return text;
    }

    /**
     * The value made safe to stand as an element's text in an XML request ("" for null).
     */
    public static String decodeSpecialChars(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- issue 8: membership checkout ----
    /**
     * A text view in the app's bold font.
     */
    public static android.widget.TextView getCoustomTextviewbold(Context context) {
        android.widget.TextView view = new android.widget.TextView(context);
        view.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(com.ElneZa.MemberSuite.R.string.bold)));
        return view;
    }

    /**
     * PARAM of GetBillingProducts: the products of one billing cycle.
     */
    public static String getBillProductsParam(String cycleName) {
        try {
            return new JSONObject().put("CYCLE_NAME", cycleName).toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- issue 9: jobs filter, exhibitors ----

    public static boolean isUnitedStates(String country) {
        return country != null && java.util.Arrays.asList("us", "usa", "united states", "united states of america")
                .contains(country.trim().toLowerCase(Locale.US));
    }

    public static String convertBase64ToString(String value) {
        return new String(android.util.Base64.decode(value, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8);
    }
}

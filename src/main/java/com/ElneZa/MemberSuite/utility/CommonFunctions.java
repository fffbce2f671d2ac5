/*
 * Static helpers used across the app: text checks and case changes, date formatting and relative
 * times, JSON bodies and PARAM strings for the data service, handling of picked and downloaded
 * files, bitmap scaling and encoding, colours, and network, location and device checks. The
 * pair-based PARAM helpers build a JSONObject, store null values as "" and return its text.
 * getRequestBody wraps a PARAM with the user, the organisation prefix and the language taken from
 * stored preferences and the build. Many failures in JSON building, XML parsing and file reading
 * come back as "", null or false rather than being thrown. getFilePath and copyToTempFile instead
 * pass IOException on.
 */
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
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Helpers shared by the whole app.
 */
public class CommonFunctions {

    /**
     * Blank, whitespace-only and the literal text "null" in any case all count as no value. For
     * example, " Null " trims to "Null", matches "null" ignoring case, and gives false.
     */
    public static boolean HasValue(String value) {
        return value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isEmulator() {
        // True when any one of the build fields carries a marker that stock emulator images use.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu");
    }

    public static String getGMTDate(String pattern) {
        // Locale.US keeps digits in ASCII whatever the device language. The GMT zone makes the
        // result independent of the device's time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String convertStringToLowerCase(String value) {
        // A null value gives "". Locale.US avoids language-specific case rules, such as the
        // Turkish dotted i.
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    public static File GetCatcheDir(String folder, Context context) {
        // The folder is created on demand; an existing one is left as it is.
        File dir = new File(context.getCacheDir(), folder);
        dir.mkdirs();
        return dir;
    }

    public static void deleteDir(File dir) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion.
        File[] children = dir == null ? null : dir.listFiles();
        // Children are deleted first, because File.delete removes a folder only when it is empty.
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
        // state[0] is true while inside a matching element that has not ended. state[1] records
        // that one has closed, after which later matches are ignored.
        final boolean[] state = new boolean[2]; // inside, done
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    // Opening any element resets state[0], so text after a nested child is not
                    // collected. For field a, "<a>x<b>y</b>z</a>" gives "x".
                    state[0] = !state[1] && qName.equals(field);
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    if (state[0])
                        value.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    // Only the end of the field itself marks it done. For field ID,
                    // "<r><ID>7</ID><ID>8</ID></r>" gives "7".
                    if (state[0] && qName.equals(field))
                        state[1] = true;
                    state[0] = false;
                }
            });
        } catch (Exception ignored) {
        }
        // After a parse error, whatever was collected before the error is still returned.
        return value.toString();
    }

    public static String getRequestBody(String request, String filter, String param) {
        return getRequestBody(request, filter, param, "", "", "");
    }

    public static String getRequestBody(String request, String filter, String param, String data) {
        // A blank param falls back to data: ("X", "", "", "d") sends PARAM "d".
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
            // The user, organisation prefix and language come from stored preferences and the
            // build, not from the arguments.
            body.put("USER_ID", AppSharedPref.getUserID());
            body.put("ORG_PREFIX", BuildConfig.Org_Prefix);
            body.put("LANGUAGE", AppSharedPref.getAppLanguage());
            return body.toString();
        } catch (Exception e) {
            // A JSON failure gives an empty body.
            return "";
        }
    }

    public static String getANDROID_ID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * "RESOURCE LIB" -> "Resource Lib".
     */
    public static String capitalizeFirstLetterOfEachWord(String value) {
        // The value is lowercased first, so only each word's first letter ends up upper case:
        // "hELLO wORLD" becomes "Hello World". A letter after any separator other than a space,
        // such as a hyphen, stays lower case.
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
        // LinkedHashMap keeps the keys in the order of the keys array, and null values become "".
        Map<String, String> param = new LinkedHashMap<>();
        for (int i = 0; i < keys.length; i++)
            param.put(keys[i], values[i] == null ? "" : values[i]);
        return new JSONObject(param).toString();
    }

    public static int convertDpToPixel(float dp, Context context) {
        // Rounds to the nearest pixel: 16 dp at density 2.625 gives 42.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String convertStringToUpperCase(String value) {
        return value == null ? "" : value.toUpperCase(Locale.US);
    }

    /**
     * The date in the pattern, "" for no date.
     */
    public static String convertDateToString(String pattern, Date date) {
        // Unlike getGMTDate, this uses the device locale and the device time zone.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The brand colour fading to a darker shade, left to right.
     */
    public static android.graphics.drawable.Drawable getAppGradient() {
        // Each channel is cut to 70% with integer division: 200 becomes 140 and 255 becomes 178.
        // Color.rgb makes the dark end fully opaque.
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
        // With no connectivity service or no active network, the device counts as unreachable.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    public static boolean checkWifiNetwork(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A connection over another transport, such as mobile data, gives false.
        return info != null && info.isConnected() && info.getType() == android.net.ConnectivityManager.TYPE_WIFI;
    }

    /**
     * JSON object text of the pairs given as name, value, name, value...
     */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            // Values keep their type, so a JSONArray stays nested, and a null value becomes "".
            // With an odd count, reading the missing value throws inside the try, so the object
            // keeps only the pairs before it.
            for (int i = 0; i < pairs.length; i += 2)
                object.put((String) pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
        } catch (Exception ignored) {
        }
        return object;
    }

    /**
     * The signed-in user's name and company, which new posts and comments carry.
     */
    public static JSONObject withAuthor(JSONObject object) {
        UserInfo user = MosaicApplication.getInstance().getLoggedInUser();
        try {
            // Without a signed-in user, the object is returned unchanged.
            if (user != null) {
                // FULL_NAME is used when it has a value. Otherwise the first and last names are
                // joined by a space and trimmed: first "A" and last "B" give "A B". A null first
                // name leaves just the last name.
                object.put("USER_NAME", HasValue(user.FULL_NAME) ? user.FULL_NAME : ((user.FIRST_NAME == null ? "" : user.FIRST_NAME + " ") + user.LAST_NAME).trim());
                object.put("COMPANY", user.COMPANY == null ? "" : user.COMPANY);
            }
        } catch (Exception ignored) {
        }
        return object;
    }

    /**
     * Attachments as the service takes them: file name, address and type each.
     */
    public static JSONArray getAttachmentsParam(ArrayList<FeedCommentInfo> attachments) {
        JSONArray array = new JSONArray();
        // A null list gives an empty array.
        if (attachments != null)
            for (FeedCommentInfo info : attachments)
                array.put(json("MESSAGE", info.getMESSAGE(), "ATTACHMENT", info.getATTACHEMNT(), "ATTACHMENT_TYPE", info.ATTACHMENT_TYPE));
        return array;
    }

    public static String getFeedPostParam(String pageId, String adIds, String sourceType) {
        return json("FEED_PAGE_ID", pageId, "AD_IDS", adIds, "SOURCE_TYPE", sourceType).toString();
    }

    public static String getForumPostParam(String sourceType) {
        return json("SOURCE_TYPE", sourceType).toString();
    }

    public static String getFeedCommentPostParam(String postId, String source) {
        return json("POST_ID", postId, "SOURCE", source).toString();
    }

    public static String getFeedLikeParam(String postId, String userId, String isLike, String attachmentId, String source) {
        return json("POST_ID", postId, "USER_ID", userId, "IS_LIKED", isLike, "ATTACHMENT_ID", attachmentId, "SOURCE", source).toString();
    }

    public static String getFeedFollowParam(String postId, String isFollow, String source) {
        return json("POST_ID", postId, "IS_FOLLOWED", isFollow, "SOURCE", source).toString();
    }

    public static String getFeedBookMarkParam(String postId, String userId, String isBookmark, String postType, String source) {
        return json("POST_ID", postId, "USER_ID", userId, "IS_BOOKMARKED", isBookmark, "POST_TYPE", postType, "SOURCE", source).toString();
    }

    public static String getFeedDeleteParam(String postId, String source) {
        return json("POST_ID", postId, "TO_DELETE", "1", "SOURCE", source).toString();
    }

    public static String getFeedReportParam(String postId, String isFlag, String source) {
        return json("POST_ID", postId, "IS_FLAGGED", isFlag, "SOURCE", source).toString();
    }

    /**
     * A comment on a forum post: the post is the one of the page whose MESSAGE (title) is
     * parentMessage; the comment's text goes in CAPTION.
     */
    public static String getFeedCommentDiscourseParam(String pageId, String sourceType, String parentMessage, String comment, String postType,
                                                      ArrayList<FeedCommentInfo> attachments, String source) {
        // The attachments go in as a nested array, and then the author's name and company are
        // added.
        JSONObject object = json("FEED_PAGE_ID", pageId, "SOURCE_TYPE", sourceType, "MESSAGE", parentMessage, "CAPTION", comment,
                "POST_TYPE", postType, "SOURCE", source, "ATTACHMENTS", getAttachmentsParam(attachments));
        return withAuthor(object).toString();
    }

    /**
     * A comment or reply under parentPostId in the thread of mainPostId (postId set: an edit).
     */
    public static String getFeedCommentParam(String postId, String parentPostId, String mainPostId, String parentMessage, String comment,
                                             String attachment, String attachmentType, String attachmentSize, String userId, String postType) {
        JSONObject object = json("POST_ID", postId, "PARENT_POST_ID", parentPostId, "MAIN_POST_ID", mainPostId, "MESSAGE", parentMessage,
                "CAPTION", comment, "ATTACHMENT", attachment, "ATTACHMENT_TYPE", attachmentType, "ATTACHMENT_SIZE", attachmentSize,
                "USER_ID", userId, "POST_TYPE", postType);
        return withAuthor(object).toString();
    }

    public static String getUploadAttachmentParam(String folder, String data, String fileName) {
        return json("FOLDER", folder, "FILE_DATA", data, "FILE_NAME", fileName).toString();
    }

    public static int getScreenWidth(HomeScreen home) {
        return home.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of an image width x height shown newWidth wide.
     */
    public static int calculateImageHeight(int width, int height, int newWidth) {
        // Multiplies before dividing, in integers: a 400x300 image shown 200 wide gives
        // 300*200/400 = 150. A width of 0 or less returns the height unchanged instead of dividing
        // by zero.
        return width <= 0 ? height : height * newWidth / width;
    }

    public static Bitmap createBitmapFromDrawable(Drawable drawable) {
        // A bitmap drawable hands back its own bitmap, not a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();
        // Drawables with no intrinsic size report -1, and a bitmap needs at least 1x1 pixels. Such
        // drawables are therefore drawn into a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap scaled to width, its proportions kept.
     */
    public static Bitmap fullWidthImage(Bitmap bitmap, int width) {
        // The 1-pixel floor keeps the scaled height above 0 when a very wide image's height rounds
        // down.
        return Bitmap.createScaledBitmap(bitmap, width, Math.max(1, calculateImageHeight(bitmap.getWidth(), bitmap.getHeight(), width)), true);
    }

    public static ColorStateList getColorStateListChecked(int checkedColor, int color) {
        // The checked state comes first because the empty state set matches every view and would
        // win if it came earlier.
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{checkedColor, color});
    }

    /**
     * The colour with its alpha times ratio (1: unchanged, 0.5: half as opaque).
     */
    public static int getColorWithAlpha(int color, float ratio) {
        // The alpha is rounded: 255 at ratio 0.5 gives Math.round(127.5) = 128.
        return Color.argb(Math.round(Color.alpha(color) * ratio), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * A date the service sends (GMT) in the pattern given; null when it does not parse.
     */
    public static Date convertStringToLocalDate(String pattern, String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // parse reads from the start of the text and ignores anything after what the pattern
            // needs.
            return format.parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * How long before now date was: "now", "5m", "3h", "2d", or the date itself after a week.
     */
    public static String getReadableDate(Date date, Date now) {
        if (date == null)
            return "";
        // Counts whole minutes, truncated: 90 minutes gives "1h" and 47 hours gives "1d". A date
        // after now gives a negative count and so "now".
        long minutes = (now.getTime() - date.getTime()) / 60000;
        if (minutes < 1)
            return "now";
        if (minutes < 60)
            return minutes + "m";
        if (minutes < 24 * 60)
            return minutes / 60 + "h";
        if (minutes < 7 * 24 * 60)
            return minutes / (24 * 60) + "d";
        // From 7 days on, the date shows in the app's date format in the device's time zone.
        return new SimpleDateFormat(AppSharedPref.getAppDateFormat(), Locale.US).format(date);
    }

    public static boolean hasHTMLTags(String text) {
        // A tag needs a letter right after "<" and an optional "/". "<b>" and "</p>" match, but "5
        // < 6 > 4" does not.
        return text != null && Pattern.compile("<\\s*/?[a-zA-Z][^>]*>").matcher(text).find();
    }

    public static String getHTMLString(Context context, String text) {
        // A zero margin and word wrapping let long words break within the web view's width.
        return "<html><body style=\"margin:0;font-family:sans-serif;word-wrap:break-word\">" + text + "</body></html>";
    }

    public static String getHTMLStringBold(Context context, String text) {
        return getHTMLString(context, "<b>" + text + "</b>");
    }

    public static RequestOptions getGlideRequestOptions(Context context) {
        return new RequestOptions().placeholder(R.color.feed_list_bg).error(R.color.feed_list_bg);
    }

    /**
     * The extension of a file name or address, as written ("" when it has none).
     */
    public static String getFileExtension(String name) {
        if (name == null)
            return "";
        // The query and fragment are cut first, and then a dot counts only after the last slash.
        // "a.b/file?x=1.pdf" gives "", and "doc.PDF" gives "PDF".
        String path = name.replaceFirst("[?#].*$", "");
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }

    /**
     * "" for a name without a known type.
     */
    public static String getMimeType(String name) {
        // Lowercased before the lookup, so "PDF" finds the same type as "pdf".
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(name).toLowerCase(Locale.US));
        return type == null ? "" : type;
    }

    /**
     * The last part of an address, without its query.
     */
    public static String getFileName(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        // Percent escapes are decoded: ".../My%20File.pdf?x=1" gives "My File.pdf". With no slash,
        // the whole path is returned.
        return Uri.decode(path.substring(path.lastIndexOf('/') + 1));
    }

    public static String getFileName(Uri uri, Context context) {
        // The provider's display name is preferred. A failed query or a blank name falls back to
        // the URI's last path segment.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && HasValue(cursor.getString(0)))
                return cursor.getString(0);
        } catch (Exception ignored) {
        }
        return uri.getLastPathSegment();
    }

    /**
     * A local path of the uri's content: the file itself, or a copy of it in the cache.
     */
    public static String getFilePath(Uri uri, Context context) throws IOException {
        // A file URI already has a path, so nothing is copied.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        // The copy takes the display name, so a later pick with the same name overwrites the
        // earlier copy in the cache.
        File copy = new File(context.getCacheDir(), getFileName(uri, context));
        copyToTempFile(uri, copy, context);
        return copy.getPath();
    }

    public static void copyToTempFile(Uri uri, File file, Context context) throws IOException {
        // Both streams close on exit, even when copying fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] b = new byte[8192];
            // Copies until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; )
                out.write(b, 0, n);
        }
    }

    /**
     * Removes a picked file's copy (made in the app's Pictures folder).
     */
    public static void deleteTempFile(String fileName, Context context) {
        new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName).delete();
    }

    /**
     * Where a downloaded file of that name is kept.
     */
    public static File getInternalFilePath(String fileName, Context context) {
        File dir = new File(context.getFilesDir(), "downloads");
        dir.mkdirs();
        return new File(dir, fileName);
    }

    public static String GetFileBase64(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; )
                out.write(b, 0, n);
            // NO_WRAP leaves out line breaks, so the result is a single line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            // Any read error gives "".
            return "";
        }
    }

    /**
     * An image no wider than width, as base64 text, and its width and height.
     */
    public static String[] GetFileBase64With_W_H(File file, int width) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        // A file that does not decode as an image is encoded as it is, with 0 for both sizes.
        if (bitmap == null)
            return new String[]{GetFileBase64(file), "0", "0"};
        // Only wider images are scaled down; narrower ones keep their size.
        if (bitmap.getWidth() > width)
            bitmap = fullWidthImage(bitmap, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A .png name keeps PNG, which holds transparency; any other file is re-encoded as JPEG at
        // quality 90.
        bitmap.compress(getFileExtension(file.getName()).equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        // The width and height returned are those of the bitmap actually encoded, after any
        // scaling.
        return new String[]{Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())};
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600 dp is the tablet threshold, the same one BaseActivity and
        // BaseEventDetailFragment use.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The clamped shader fills the rounded rectangle with the bitmap, and the corners outside
        // it stay transparent in the new ARGB bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(rounded).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return rounded;
    }

    /**
     * Whether value is a number other than 0.
     */
    public static boolean HasDoubleValue(String value) {
        try {
            // null, non-numeric text and any zero, such as "0.00", all give false.
            return Double.parseDouble(value.trim()) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static long dateDiffInMin(Date from, Date to) {
        // Truncated toward zero: 119 seconds is 1 minute. A to earlier than from gives a negative
        // count.
        return (to.getTime() - from.getTime()) / 60000;
    }

    public static boolean isLocationProvidedEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on is enough.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static String jsonParam(String... keysAndValues) {
        JSONObject param = new JSONObject();
        try {
            // The condition i + 1 < length drops an odd trailing key instead of failing.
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

    /**
     * A text view in the app's regular font.
     */
    public static android.widget.TextView getCoustomTextviewRegular(Context context) {
        android.widget.TextView text = new android.widget.TextView(context);
        // Without the custom-font flag, the platform's default typeface is kept.
        if (Constants.useCustomFont)
            text.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), context.getString(com.ElneZa.MemberSuite.R.string.regular)));
        return text;
    }

    /**
     * The value made safe to stand as an element's text in an XML request ("" for null).
     */
    public static String decodeSpecialChars(String value) {
        // & is replaced first, so the & in each later &lt; and &gt; is not escaped a second time.
        return value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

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

    public static boolean isUnitedStates(String country) {
        // Trimmed and lowercased, so " USA " matches; any spelling outside the four listed does
        // not.
        return country != null && java.util.Arrays.asList("us", "usa", "united states", "united states of america")
                .contains(country.trim().toLowerCase(Locale.US));
    }

    public static String convertBase64ToString(String value) {
        // The decoded bytes are read as UTF-8 text.
        return new String(android.util.Base64.decode(value, android.util.Base64.DEFAULT), java.nio.charset.StandardCharsets.UTF_8);
    }
}

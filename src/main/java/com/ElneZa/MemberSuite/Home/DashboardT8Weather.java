/*
 * Drives a home dashboard screen that shows a rotating set of configured background images, a
 * time-of-day greeting and a weather card. refreshView reads image rows from the dashboard
 * database to fill the flipper and decide whether the weather card and banner ads appear. It then
 * calls getLocation, which sends a weather request built from stored coordinates or else from the
 * logged-in user's city, state and country. getUserLocation asks for location permission at most
 * once per day when it is missing; otherwise it reads the newest last-known fix from the GPS and
 * network providers and saves it through storeLocation, which re-sends the request. The startMore
 * callback parses the reply, converts Kelvin to Celsius and fills the card.
 */
package com.ElneZa.MemberSuite.Home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomViewFlipper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.time.LocalTime;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationListener so it can be passed to requestLocationUpdates in getUserLocation and
 * receive fixes in onLocationChanged.
 */
public class DashboardT8Weather extends DashboardBase implements LocationListener {

    boolean firstTime = false;
    protected MaterialCardView card_weather;
    protected RequestManager imageLoader;
    protected AppCompatImageView img_weather;
    /**
     * Both default to true until refreshView reads the first configuration row; showWeather also
     * decides the card's visibility again when a weather reply arrives.
     */
    protected boolean showWeather = true, showAds = true;
    protected CustomViewFlipper viewFlipper;
    protected TextView txt_temp, txt_weather, txt_time;
    private LocationManager locationManager;
    /**
     * Kept as fields, so if isProviderEnabled throws, the value from the previous call stays in
     * effect, starting from false.
     */
    private boolean gps_enabled, network_enabled;
    /**
     * Created only when getUserLocation needs to prompt, and unregistered from inside its own
     * callback.
     */
    ActivityResultLauncher<String[]> mPermissionResult;
    /**
     * Captured once in onViewCreated, so printTimeOfDay greets by this snapshot rather than by the
     * clock at each refresh.
     */
    private LocalTime now;
    /**
     * The four boundaries form half-open ranges [start, end) checked in order; any time at or
     * after 21:00 falls through to the night greeting.
     */
    private final LocalTime MORNING = LocalTime.of(0, 0, 0);
    private final LocalTime AFTER_NOON = LocalTime.of(12, 0, 0);
    private final LocalTime EVENING = LocalTime.of(16, 0, 0);
    private final LocalTime NIGHT = LocalTime.of(21, 0, 0);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ads stay off from creation until refreshView overwrites this flag with the configured
        // value.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        trackView(AppSharedPref.getSelectedMenu());

        // Inflated without a parent, so the root's XML layout params are not applied; the next
        // line sets full-size params explicitly.
        View v = inflater.inflate(R.layout.dashboard_t8_weather, null);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;

        card_weather = v.findViewById(R.id.card_weather);
        img_weather = v.findViewById(R.id.img_weather);
        viewFlipper = v.findViewById(R.id.viewFlipper);
        txt_temp = v.findViewById(R.id.txt_temp);
        txt_weather = v.findViewById(R.id.txt_weather);
        txt_time = v.findViewById(R.id.txt_time);
        imageLoader = Glide.with(this);
        updateAnalytics();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before refreshView, because printTimeOfDay compares against it.
        now = LocalTime.now();
        refreshView();
        // Starts the permission or provider lookup; its result comes back later through
        // storeLocation or the permission callback.
        getUserLocation();
    }

    /**
     * <p>
     * This method shows the header buttons and hides the back button
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        getHomeInstance().HideBackButton();
    }

    @Override
    public void refreshView() {

        super.refreshView();

        try {
            // Flipping is stopped before the children are removed and rebuilt, and restarted only
            // if enough slides are added again.
            viewFlipper.stopFlipping();
            DashboardDB dashboardDB = new DashboardDB(getContext());
            Cursor imageCursor = dashboardDB.FetchItems("IMAGE");

            if (imageCursor != null && imageCursor.getCount() > 0) {
                int colrindex = imageCursor.getColumnIndex("ITEM_PATH");
                if (colrindex != -1) {
                    imageCursor.moveToFirst();
                    viewFlipper.removeAllViews();
                    // Only the first row's HOME_TEXT and HOME_TEXT_COLOR decide the two flags,
                    // each matched case-insensitively against a fixed keyword.
                    showWeather = MainDB.getString(imageCursor, "HOME_TEXT").equalsIgnoreCase("WEATHER");
                    showAds = MainDB.getString(imageCursor, "HOME_TEXT_COLOR").equalsIgnoreCase("BANNER_AD");
                    AppSharedPref.putBoolean(AppSharedPref.showAdds, showAds);
                    card_weather.setVisibility(showWeather ? LinearLayout.VISIBLE : LinearLayout.GONE);

                    // A do-while is used because moveToFirst already positioned the cursor on a
                    // row; rows with an empty ITEM_PATH add no slide.
                    do {
                        if (CommonFunctions.HasValue(MainDB.getString(imageCursor, "ITEM_PATH"))) {
                            addBackground(imageCursor);
                        }
                    } while (imageCursor.moveToNext());
                }
            }
            // With zero or one slide nothing rotates; with, for example, three slides each one
            // shows for 5000 ms in turn.
            if (viewFlipper.getChildCount() > 1) {
                viewFlipper.setFlipInterval(5000);
                viewFlipper.startFlipping();
            }
            dashboardDB.cursorDeactivate(imageCursor);
            dashboardDB.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // These run after the database block even when it threw, so ads, the greeting and a
        // weather request still happen.
        StartAds();
        printTimeOfDay();
        getLocation();

    }

    /**
     * <p>
     * This method is used to add background to be shown on the dashboard
     *
     * @param dataCursor Cursor having dashboard home List items
     */
    private void addBackground(Cursor dataCursor) {

        String ITEM_PATH = MainDB.getString(dataCursor, "ITEM_PATH");
        String ITEM_TEXT_COLOR = MainDB.getString(dataCursor, "ITEM_TEXT_COLOR");
        String ITEM_CODE = MainDB.getString(dataCursor, "ITEM_CODE");
        String ITEM_TEXT = MainDB.getString(dataCursor, "ITEM_TEXT");
        String ITEM_URL = MainDB.getString(dataCursor, "ITEM_URL");
        boolean IS_MODULE = MainDB.getBoolean(dataCursor, "IS_MODULE");

        // Each slide is a full-size RelativeLayout holding one center-cropped image, added to the
        // flipper in cursor order.
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        relativeLayout.setLayoutParams(layoutParameters);

        ImageView imgBackground = new ImageView(getContext());
        imgBackground.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        imgBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Glide loads the image asynchronously with the app-wide request options, so the slide
        // appears before the picture arrives.
        imageLoader.load(ITEM_PATH).apply(CommonFunctions.getGlideRequestOptions(MosaicApplication.getInstance())).into(imgBackground);

        // Attaches the row's text, URL, code and module flag to the image so tapping a slide opens
        // its target.
        performClick(imgBackground, ITEM_TEXT, ITEM_URL, ITEM_CODE, IS_MODULE);
        relativeLayout.addView(imgBackground);
        viewFlipper.addView(relativeLayout);
    }

    /**
     * Example: now = 13:30 is not before 12:00 and is before 16:00, so the afternoon message is
     * shown; 22:00 matches none of the ranges and gets the night message.
     */
    public void printTimeOfDay() {
        if (between(MORNING, AFTER_NOON)) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(), "APP_Gdmrng"));
        } else if (between(AFTER_NOON, EVENING)) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(), "APP_GdAftnoon"));
        } else if (between(EVENING, NIGHT)) {
            txt_time.setText(getMessage(MosaicApplication.getInstance(), "APP_Gdevng"));
        } else {
            txt_time.setText(getMessage(MosaicApplication.getInstance(), "APP_Gdnight"));
        }
    }

    private boolean between(LocalTime startTime, LocalTime endTime) {
        // True when startTime <= now < endTime, so a boundary time belongs to the later period.
        return !now.isBefore(startTime) && now.isBefore(endTime);
    }

    protected boolean isLocationEnabled() {
        // Location alerts are switched on only when the localized message entry for this key
        // equals "1", ignoring case.
        if (getMessage(MosaicApplication.getInstance(), "APP_EnableLocationAlerts").equalsIgnoreCase("1")) {
            return true;
        }
        return false;
    }

    public String[] getLocation() {

        String[] requestValues = new java.lang.String[10];
        String responseUrl = "";

        // Stored coordinates take precedence; both latitude and longitude must have a value, or
        // the profile address is used instead.
        if (CommonFunctions.HasValue(AppSharedPref.getString("LOCATION_LATITUDE")) && CommonFunctions.HasValue(AppSharedPref.getString("LOCATION_LONGITUDE"))) {
            responseUrl = "https://api.openweathermap.org/data/2.5/weather?lat=" + AppSharedPref.getString("LOCATION_LATITUDE") + "&lon=" + AppSharedPref.getString("LOCATION_LONGITUDE") + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
        } else {
            UserInfo userInfo = getLoggedInUser();
            if (userInfo != null) {
                String country;
                String appenedUrl;

                // Example: city "Pune", state "MH", country "IN" gives "Pune,MH,IN"; with no city
                // it becomes "MH,IN", and with neither city nor state just "IN".
                String city = userInfo.CITY;
                if (CommonFunctions.HasValue(city)) {
                    appenedUrl = city + "," + userInfo.STATE_PROVINCE;
                } else {
                    appenedUrl = userInfo.STATE_PROVINCE;
                }

                if (CommonFunctions.HasValue(appenedUrl)) {
                    country = appenedUrl + "," + userInfo.COUNTRY;
                } else {
                    country = userInfo.COUNTRY;
                }
                try {
                    // Encoding turns the commas and spaces into URL-safe form, so "Pune,MH,IN"
                    // becomes "Pune%2CMH%2CIN"; if encoding fails the raw text is used.
                    country = URLEncoder.encode(country, "utf-8");

                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
                responseUrl = "https://api.openweathermap.org/data/2.5/weather?q=" + country + "&appid=YOUR_OPENWEATHERMAP_APP_ID";
            }
        }

        WSResponce wsResponse = new WSResponce(getContext());
        // The request runs in the background and hands its reply to startMore, which updates the
        // card.
        WSRequest wsRequest = new WSRequest(responseUrl, "", startMore, WSResponce.METHOD_GET);
        wsRequest.AddParameters("request body", "");
        wsRequest.SetUploadJsonResponce(true);
        wsResponse.AddRequest(wsRequest);
        wsResponse.StartInBackGround();
        return requestValues;
    }

    /**
     * Callback for the weather request; it reads the reply text from the inherited Response field
     * and updates the views directly.
     */
    RunnableResponse startMore = new RunnableResponse() {
        @Override
        public void run() {
            super.run();

            // Parse the weather response and convert the temperatures from Kelvin to Celsius
            String requestValues[] = new String[10];
            JSONObject weatherObject = null, mainObject = null;
            float current_temperature = 0F, min_temperature = 0F, max_temperature = 0F;
            try {
                JSONObject responseObject = new JSONObject(Response);
                // Expects a "main" object with temperatures, humidity and pressure, plus a
                // non-empty "weather" array whose first entry holds description and icon; a
                // missing key throws JSONException.
                mainObject = responseObject.getJSONObject("main");
                JSONArray jsonArray = responseObject.getJSONArray("weather");
                weatherObject = jsonArray.getJSONObject(0);
                current_temperature = Float.parseFloat(mainObject.getString("temp"));
                min_temperature = Float.parseFloat(mainObject.getString("temp_min"));
                max_temperature = Float.parseFloat(mainObject.getString("temp_max"));

                // The service reports Kelvin, so 273.15 is subtracted: for example 293.15 K
                // becomes 20.0 and is shown as "20°".
                final double sCurrentTemperature = current_temperature - 273.15, sMinTemperature = min_temperature - 273.15, sMaxTemperature = max_temperature - 273.15;

                requestValues[0] = new DecimalFormat("##").format(sCurrentTemperature) + "\u00B0";
                requestValues[1] = responseObject.getString("name");
                requestValues[2] = weatherObject.getString("description");
                requestValues[3] = mainObject.getString("humidity");
                requestValues[4] = mainObject.getString("pressure") + " hPa";
                // Min and max keep up to two decimals, so 288.65 K shows as "15.5°C".
                requestValues[5] = new DecimalFormat("##.##").format(sMinTemperature) + "\u00B0C";
                requestValues[6] = new DecimalFormat("##.##").format(sMaxTemperature) + "\u00B0C";
                requestValues[7] = weatherObject.getString("icon");

                // Of the collected values only the temperature, description and icon code reach
                // the screen.
                img_weather.setImageDrawable(getWeatherIcon(requestValues[7]));
                SpannableString sp = new SpannableString(requestValues[0]);
                txt_temp.setText(sp);
                txt_weather.setText(requestValues[2]);
                // Visibility is re-applied here so a successful reply respects the configured
                // weather flag.
                card_weather.setVisibility(showWeather ? LinearLayout.VISIBLE : LinearLayout.GONE);
            } catch (JSONException ex) {
                // A malformed or incomplete reply hides the card entirely instead of showing stale
                // or empty values.
                card_weather.setVisibility(LinearLayout.GONE);
                ex.printStackTrace();
            }
        }
    };

    protected Drawable getWeatherIcon(String icon) {
        // Day and night codes share one drawable per condition; any unmatched code keeps the
        // clear-sky default set here.
        Drawable drawIcon = GetDrawable(R.drawable.ic_01d);
        if (icon.equalsIgnoreCase("01d") || icon.equalsIgnoreCase("01n")) {
            drawIcon = GetDrawable(R.drawable.ic_01d);
        } else if (icon.equalsIgnoreCase("02d") || icon.equalsIgnoreCase("02n")) {
            drawIcon = GetDrawable(R.drawable.ic_02d);
        } else if (icon.equalsIgnoreCase("03d") || icon.equalsIgnoreCase("03n")) {
            drawIcon = GetDrawable(R.drawable.ic_03d);
        } else if (icon.equalsIgnoreCase("04d") || icon.equalsIgnoreCase("04n")) {
            drawIcon = GetDrawable(R.drawable.ic_04d);
        } else if (icon.equalsIgnoreCase("09d") || icon.equalsIgnoreCase("09n")) {
            drawIcon = GetDrawable(R.drawable.ic_09d);
        } else if (icon.equalsIgnoreCase("10d") || icon.equalsIgnoreCase("10n")) {
            drawIcon = GetDrawable(R.drawable.ic_10d);
        } else if (icon.equalsIgnoreCase("11d") || icon.equalsIgnoreCase("11n")) {
            drawIcon = GetDrawable(R.drawable.ic_11d);
        } else if (icon.equalsIgnoreCase("13d") || icon.equalsIgnoreCase("13n")) {
            drawIcon = GetDrawable(R.drawable.ic_13d);
        } else if (icon.equalsIgnoreCase("50d") || icon.equalsIgnoreCase("50n")) {
            drawIcon = GetDrawable(R.drawable.ic_50d);
        }
        return drawIcon;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles request code 8 only: a grant restarts getUserLocation, a denial still fetches
        // weather from stored or profile data and then shows the denial alert.
        if (grantResults.length != 0) {
            String message = "";
            switch (requestCode) {
                case 8:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getUserLocation();
                        return;
                    }
                    getLocation();
                    message = "APP_Loc_Perm_Denied";
                    break;
                default:
                    break;
            }
            ShowAlert(getMessage(MosaicApplication.getInstance(), message));
        }
    }

    public boolean isLocationPermissionChecked() {
        // Returns true when the system says a rationale should be shown for either location
        // permission, which happens after an earlier denial.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) ||
                ActivityCompat.shouldShowRequestPermissionRationale(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {

            return true;
        }
        return false;
    }

    protected void getUserLocation() {
        if (!CommonActivity.isLocationGranted()) {
            // isNextDay is true on the first call of a new day, and that day is then recorded, so
            // the prompt appears at most once a day.
            boolean isFirstTime = ((BaseActivity) getContext()).isNextDay("T8Location");
            if (isFirstTime) {
                ((BaseActivity) getContext()).storeCurrentDay("T8Location");
            }
            // After a previous denial, and when already asked today, weather is fetched without
            // prompting.
            if (isLocationPermissionChecked() && !isFirstTime) {
                getLocation();
            } else {
                String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                // The callback unregisters the launcher, then treats the result as granted as soon
                // as either permission is granted and re-enters getUserLocation; otherwise it
                // fetches weather without location and shows the denial alert.
                mPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        if (mPermissionResult != null)
                            mPermissionResult.unregister();
                        boolean allAreGranted = false;
                        for (String key : permissions) {
                            if (Objects.requireNonNull(result.get(key))) {
                                allAreGranted = true;
                                break;
                            }
                        }
                        if (allAreGranted) {
                            getUserLocation();
                        } else {
                            getLocation();
                            String message = "APP_Loc_Perm_Denied";
                            ShowAlert(getMessage(MosaicApplication.getInstance(), message));
                        }
                    }
                });
                mPermissionResult.launch(permissions);
            }
        } else {
            // When permission exists but device location is off, the GPS dialog is shown instead
            // of querying providers.
            if (!CommonFunctions.isLocationProvidedEnabled(MosaicApplication.getInstance())) {
                showGpsEnableAlert();
            } else if (CommonActivity.isLocationGranted()) {
                Location net_loc = null, gps_loc = null;
                locationManager = (LocationManager) MosaicApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);

                try {
                    // Each provider is checked separately, and a failure is swallowed so the other
                    // provider can still be used.
                    gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Exception ex) {
                }

                try {
                    network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Exception ex) {
                }

                // With both providers off, storeLocation(null) keeps any saved coordinates and
                // only re-sends the weather request.
                if (!gps_enabled && !network_enabled) {
                    storeLocation(null);
                } else {
                    if (gps_enabled) {
                        // Zero time and distance ask for updates as soon as possible;
                        // onLocationChanged removes them after the first fix.
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, 0, 0,
                                this);
                        gps_loc = locationManager
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }

                    if (network_enabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 0, 0,
                                this);
                        net_loc = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }

                    // When both providers have a fix, the one with the later timestamp wins; if
                    // neither does, nothing is stored now and the first update from
                    // onLocationChanged is used instead.
                    if (gps_loc != null && net_loc != null) {
                        if (gps_loc.getTime() > net_loc.getTime())
                            storeLocation(gps_loc);
                        else
                            storeLocation(net_loc);
                    } else {
                        if (gps_loc != null) {
                            storeLocation(gps_loc);
                        } else if (net_loc != null) {
                            storeLocation(net_loc);
                        }
                    }
                }
            } else {
                storeLocation(null);
            }
        }
    }

    private void showGpsEnableAlert() {
        // Once the user ticks "never ask again", the dialog is skipped and weather is fetched from
        // saved or profile data.
        boolean showGPSEnableAlert = AppSharedPref.getBoolean("LOCATION_DONT_ASK_GPS", false);
        if (showGPSEnableAlert) {
            getLocation();
        } else {
            CustomDialog dialog = new CustomDialog();
            dialog.showAlertWithTwoButtonCheckbox(getContext(), "",
                    getMessage(MosaicApplication.getInstance(), "APP_Enable_GPS"),
                    getMessage(MosaicApplication.getInstance(), "APP_NeverAskAgain"),
                    getMessage(MosaicApplication.getInstance(), "APP_OK"),
                    getMessage(MosaicApplication.getInstance(), "APP_Cancel"),
                    new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(final Dialog dialog) {
                            dialog.dismiss();
                            enableGPS(); // Call Native Settings to turn on Location Settings.
                        }

                        @Override
                        public void onNegativeButtonClick(final Dialog dialog) {
                            dialog.dismiss();
                        }
                    }, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // The checkbox writes the preference immediately, whichever button is
                            // pressed afterwards.
                            AppSharedPref.putBoolean("LOCATION_DONT_ASK_GPS", isChecked);
                        }
                    });
        }
    }

    private void enableGPS() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 124 is matched in onActivityResult, so returning from the settings screen
        // rechecks location.
        startActivityForResult(intent, 124);
    }

    private void storeLocation(Location loc) {
        // A null location leaves the saved coordinates unchanged; the weather request is re-sent
        // in either case.
        if (loc != null) {
            String latitude = Double.toString(loc.getLatitude()), longitude = Double.toString(loc.getLongitude());
            AppSharedPref.putString("LOCATION_LATITUDE", latitude);
            AppSharedPref.putString("LOCATION_LONGITUDE", longitude);
        }
        getLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationManager != null) {
            // Updates are stopped after the first fix so the listener does not keep firing.
            locationManager.removeUpdates(this);
        }
        storeLocation(location);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are removed while the screen is paused so the provider does not keep delivering
        // to a hidden fragment.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the return from the location settings screen is handled; other request codes are
        // ignored.
        if (requestCode == 124) {
            getUserLocation();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // When the user navigates back to this tab, the bottom navigation, header, buttons and an
        // analytics entry are restored, since they are otherwise set up only on creation.
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            setHeader(Header);
            ShowButtons();
            this.updateAnalytics();
        }
    }

    @Override
    public void updateAnalytics() {
        super.updateAnalytics();
        AnalyticsDB objAnalyticsDB = new AnalyticsDB(getContext());
        // Records a CLICK event for the selected menu with a GMT timestamp, the current source
        // when set, and the header text.
        objAnalyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", "", Header);
        objAnalyticsDB.close();
    }
}

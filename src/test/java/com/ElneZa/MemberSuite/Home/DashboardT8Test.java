/*
 * Exercises the T8 home dashboard, chosen by setting the stub organisation's DASHBOARD_TYPE to T8
 * before launch, through its slides, time-of-day greeting and weather card. Weather here comes
 * from three sources: coordinates already stored in shared preferences, the signed-in user's city,
 * state and country, or a location fix once permission and a provider are available. Each test
 * starts through launch(), which waits for the three flipper slides, and the @After hook stops the
 * stub. Expected texts are looked up by message key through CommonActivity.getMessage, so the
 * tests do not fix the wording.
 */
package com.ElneZa.MemberSuite.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.ElneZa.MemberSuite.AppDriver;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.utility.CommonActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.LocalTime;

import stubs.ServiceStub;

/**
 * The T8 home dashboard (organisation DASHBOARD_TYPE T8): slides, greeting, weather.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardT8Test {
    private ServiceStub stub;

    @After
    public void stopStub() {
        AppDriver.finish(stub);
    }

    private DashboardT8Weather launch() {
        stub = AppDriver.startStub(0);
        // Set before launch so the home screen opens the T8 dashboard, which the cast below relies
        // on.
        stub.table("Organization").get(0).put("DASHBOARD_TYPE", "T8");
        HomeScreen home = (HomeScreen) AppDriver.launch();
        DashboardT8Weather dashboard = (DashboardT8Weather) AppDriver.top(home);
        // Three slides in the flipper mark the dashboard as loaded; every test waits for this
        // before going on.
        assertTrue(AppDriver.settle(() -> dashboard.viewFlipper.getChildCount() == 3, 10000));
        return dashboard;
    }

    private static String message(String key) {
        return CommonActivity.getMessage(RuntimeEnvironment.getApplication(), key);
    }

    private static boolean weatherShows(DashboardT8Weather dashboard, String temperature) {
        // True only when the card is visible and the temperature text matches exactly, degree sign
        // included.
        return dashboard.card_weather.getVisibility() == View.VISIBLE && dashboard.txt_temp.getText().toString().equals(temperature);
    }

    @Test
    public void slidesGreetingAndTheWeatherOfTheStoredCoordinatesInCelsius() throws Exception {
        AppSharedPref.putString(AppSharedPref.LOCATION_LATITUDE, "-33.9");
        AppSharedPref.putString(AppSharedPref.LOCATION_LONGITUDE, "151.1");
        DashboardT8Weather dashboard = launch();
        assertTrue(dashboard.viewFlipper.isFlipping());
        // The greeting follows the hour: before 12 morning, before 16 afternoon, before 21
        // evening, otherwise night; at 14:30 the expected key is APP_GdAftnoon.
        int hour = LocalTime.now().getHour();
        assertEquals(message(hour < 12 ? "APP_Gdmrng" : hour < 16 ? "APP_GdAftnoon" : hour < 21 ? "APP_Gdevng" : "APP_Gdnight"),
                dashboard.txt_time.getText().toString());
        // For the stored coordinates the weather card shows 22° and few clouds.
        assertTrue(AppDriver.settle(() -> weatherShows(dashboard, "22\u00B0"), 10000));
        assertEquals("few clouds", dashboard.txt_weather.getText().toString());

        // The private field now is set by reflection so printTimeOfDay can be checked on both
        // sides of every hour boundary without waiting for the clock.
        Field now = DashboardT8Weather.class.getDeclaredField("now");
        now.setAccessible(true);
        // Each pair gives a time and the key expected then, covering the first and last second of
        // each band, for example 11:59:59 still morning and 12:00 afternoon.
        String[][] boundaries = {{"00:00", "APP_Gdmrng"}, {"11:59:59", "APP_Gdmrng"}, {"12:00", "APP_GdAftnoon"}, {"15:59:59", "APP_GdAftnoon"},
                {"16:00", "APP_Gdevng"}, {"20:59:59", "APP_Gdevng"}, {"21:00", "APP_Gdnight"}, {"23:59:59", "APP_Gdnight"}};
        for (String[] boundary : boundaries) {
            now.set(dashboard, LocalTime.parse(boundary[0]));
            dashboard.printTimeOfDay();
            assertEquals(boundary[0], message(boundary[1]), dashboard.txt_time.getText().toString());
        }
    }

    @Test
    public void theSignedInUsersAddressGivesTheWeatherAndAnUnknownPlaceHidesTheCard() throws Exception {
        DashboardT8Weather dashboard = launch();
        // Here the weather is taken from the city, state and country of the signed-in user U8;
        // refreshView makes the dashboard read the new sign-in.
        AppDriver.signIn("U8", "<CITY>South Lake Tahoe</CITY><STATE_PROVINCE>CA</STATE_PROVINCE><COUNTRY>US</COUNTRY>");
        dashboard.refreshView();
        assertTrue(AppDriver.settle(() -> weatherShows(dashboard, "8\u00B0"), 10000));
        assertEquals("clear sky", dashboard.txt_weather.getText().toString());

        // A city the weather lookup cannot place hides the card (GONE) instead of leaving the
        // previous reading shown.
        AppDriver.signIn("U8", "<CITY>Atlantis</CITY><STATE_PROVINCE>CA</STATE_PROVINCE><COUNTRY>US</COUNTRY>");
        dashboard.refreshView();
        assertTrue(AppDriver.settle(() -> dashboard.card_weather.getVisibility() == View.GONE, 10000));
    }

    @Test
    public void locationPermissionDeniedAlertsGpsOffPromptsAndAFixGivesItsWeather() {
        DashboardT8Weather dashboard = launch();
        HomeScreen home = dashboard.getHomeInstance();
        // Launching asks for location permissions; answering the last request with both entries
        // denied must raise the denial alert.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(AppDriver.visibleText(home).contains(message("APP_Loc_Perm_Denied")));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With the permission granted but both the GPS and the network provider off,
        // getUserLocation asks the user to turn location on.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        dashboard.getUserLocation();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.visibleText(home).contains(message("APP_Enable_GPS")));
        // Start intents queued earlier are dropped before the prompt's positive button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((AlertDialog) prompt).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Once GPS is on and a fresh fix is simulated, getUserLocation stores it as text, 51.5 for
        // the latitude, and the card shows the weather there, 11°.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5);
        london.setLongitude(-0.1);
        london.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(london);
        dashboard.getUserLocation();
        assertEquals("51.5", AppSharedPref.getString(AppSharedPref.LOCATION_LATITUDE));
        assertTrue(AppDriver.settle(() -> weatherShows(dashboard, "11\u00B0"), 10000));
    }
}

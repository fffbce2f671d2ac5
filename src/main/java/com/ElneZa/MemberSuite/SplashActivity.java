/*
 * Splash screen that resets cached data after an app version change, records the device language
 * and clock format, and after a fixed delay decides whether the stored organisation and menu data
 * are enough to open the home screen. The delayed runnable either calls GoDashboard directly or,
 * when data is missing or the version changed, starts the loading animation and calls
 * GetOrganisationInfo with a callback that calls GoDashboard. GoDashboard needs storage
 * permission; without it, ShowAlert, ShowPermissionOrExitAlert and onRequestPermissionsResult keep
 * asking until the permission is granted, and a grant calls GoDashboard again. The exit field
 * disables the back button while the download runs.
 */
package com.ElneZa.MemberSuite;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.Databases.EventsDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.OrganzationController;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class SplashActivity extends CommonActivity {

	/**
	 * Delay in milliseconds before the run runnable decides where to go.
	 */
	private final int SPLASH_TIMER = 3000;
	// old version code to check valid version
	private String oldVersion;
	TextViewPlus tvPoweredByBrand;
	View llLoading;

	/**
	 * True while back may close the splash; false from the start of a download until GoDashboard
	 * runs.
	 */
	private boolean exit = true;
	private Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		SpannableStringBuilder snackbarText = new SpannableStringBuilder("Powered by MOSAIC Apps.");
		BackgroundColorSpan highlightSpan = new BackgroundColorSpan(ContextCompat.getColor(this,R.color.brand_color));
		snackbarText.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this,R.color.brand_color)), 14, 16,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		snackbarText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.white)), 14, 16,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		llLoading = findViewById(R.id.ll_Loading);
		tvPoweredByBrand = (TextViewPlus) findViewById(R.id.txt_powered_brand);

		// Empty on a first install or before any version was stored; then the user ID is copied
		// over from the older "MemberOne" preferences file into AppSharedPref.
		oldVersion = AppSharedPref.getString("VersionCode", "");
		Log.d("currentVersion", oldVersion);
		if(!CommonFunctions.HasValue(oldVersion)){
			SharedPreferences prefs = getSharedPreferences("MemberOne", MODE_PRIVATE);
			String userID = prefs.getString("USER_ID", "");
			AppSharedPref.putString("USER_ID", userID);
		}
		// Cache and events are cleared on a version change only when storage access is granted;
		// GoDashboard repeats the same check later.
		if (isStorageGranted() && !BuildConfig.VERSION_NAME.equals(oldVersion))
			ClearData();

		// Language and hour format are stored only when not yet set, so a value saved earlier is
		// kept.
		if(!CommonFunctions.HasValue(AppSharedPref.getAppLanguage()))
			storeDeviceLang();

		if(!CommonFunctions.HasValue(getCurrentHourFormat()))
			storeDeviceHourFormat();
		// The no-argument Handler binds to the current thread's looper, so run executes on the
		// main thread and may touch views.
		mHandler = new Handler();
		// The posted runnable is removed in onBackPressed and onDestroy so it cannot run after the
		// user leaves or on a screen that is gone.
		mHandler.postDelayed(run, SPLASH_TIMER);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(run);
		super.onDestroy();
	}



	/**
	 * Any device language other than French is stored as "en": a device set to "de" stores "en",
	 * one set to "fr" stores "fr".
	 */
	public void storeDeviceLang(){
		String deviceLang = Locale.getDefault().getLanguage();
		if(!deviceLang.equalsIgnoreCase("fr"))
			deviceLang = "en";
		AppSharedPref.putString(AppSharedPref.AppLanguage, deviceLang);
	}

	/**
	 * Reads the device's short date pattern and normalises it through getPattern, using the first
	 * separator found among "/", "-" and "."; for example "d/M/yy" splits into "d", "M", "yy" and
	 * becomes "dd/MM/yyyy".
	 */
	public void storeDeviceDateFormat(){
		java.text.DateFormat dfDate = DateFormat.getDateFormat(getApplicationContext());
		String dateFormat = ((SimpleDateFormat) dfDate).toLocalizedPattern();
		String formartedDate = dateFormat;
		if(dateFormat.contains("/"))
			formartedDate = getPattern(dateFormat, "/");
		else if(dateFormat.contains("-"))
			formartedDate = getPattern(dateFormat, "-");
		else if(dateFormat.contains("."))
			formartedDate = getPattern(dateFormat, ".");
		// A pattern with none of the separators is kept as it is, so the fallback only applies
		// when the result is empty, such as from an empty device pattern.
		if(!CommonFunctions.HasValue(formartedDate))
			formartedDate = "MM/dd/yyyy";
		AppSharedPref.putString(AppSharedPref.AppDateFormat, formartedDate);
	}

	/**
	 * Uses a 12-hour clock with AM/PM unless the device is set to 24-hour time.
	 */
	public void storeDeviceHourFormat(){
		String hourFormat = "hh:mm a";
		if(DateFormat.is24HourFormat(this))
			hourFormat = "HH:mm";
		AppSharedPref.putString(AppSharedPref.AppHourFormat, hourFormat);
	}

	/**
	 * Splits on the separator, quoted so "." is taken literally and not as a regex wildcard, then
	 * rewrites each part case-insensitively: one containing m becomes MM, else y becomes yyyy,
	 * else d becomes dd, anything else is kept. Separators are put back only between parts. Month
	 * is checked first, so a part holding both m and y counts as month.
	 */
	private String getPattern(String dateFormat, String splitBy){
		StringBuilder result = new StringBuilder(50);
		if(CommonFunctions.HasValue(splitBy)){
		String [] datePattern = dateFormat.split(Pattern.quote(splitBy));
		for (int i=0;i<datePattern.length;i++){
			String format = CommonFunctions.convertStringToLowerCase(datePattern[i]);
			if(format.contains("m"))
				result.append("MM");
			else if(format.contains("y"))
				result.append("yyyy");
			else if(format.contains("d"))
				result.append("dd");
			else result.append(datePattern[i]);
			if(i+1<datePattern.length)
				result.append(splitBy);
		}}
		return result.toString();
	}

	/**
	 * Deletes the cache root and its Photos folder, then removes every stored event so they are
	 * downloaded again.
	 */
	void ClearData() {
		CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("", SplashActivity.this));

		CommonFunctions.deleteDir(CommonFunctions.GetCatcheDir("Photos", SplashActivity.this));

		new EventsDB(SplashActivity.this).removeAllEvents();
	}

	/**
	 * Only request codes 2 and 3 are handled here. A granted code 3 continues to GoDashboard;
	 * every other case, denial included, shows an alert whose OK button asks for the permission
	 * again while it is still missing.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		String Message = "";
		if (requestCode != 3 && requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}

		if (requestCode == 3 && grantResults.length != 0) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				GoDashboard(true);
				return;
			} else
				Message = "APP_StoragePermDenny";
		}
		ShowAlert(getMessage(getApplicationContext(), Message));
	}


	/**
	 * Asks for write access to external storage under request code 3, which
	 * onRequestPermissionsResult expects.
	 */
	private void ShowPermissionOrExitAlert() {
		ArrayList<String> perms = new ArrayList<String>();
		if (!CommonActivity.isStorageGranted()) {
			perms.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		String[] permsArray = new String[perms.size()];
		permsArray = perms.toArray(permsArray);
		ActivityCompat.requestPermissions(this, permsArray, 3);
	}

	/**
	 * Posts to the UI thread so it can be called from permission and network callbacks.
	 */
	private void ShowAlert(final String Message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String title = getMessage(SplashActivity.this, "alertTitle");
				CustomDialog builder = new CustomDialog();
				builder.showAlert(SplashActivity.this, null, Message,

						getMessage(SplashActivity.this, "APP_OK"), new CustomDialog.AlertButtonListener() {
							@Override
							public void onPositiveButtonClick(Dialog dialog) {
								dialog.dismiss();
								if (!CommonActivity.isStorageGranted()) {
									ShowPermissionOrExitAlert();
								}
							}
						});
			}
		});
	}

	/**
	 * The spinner turns once per second and restarts 1000 times, so it keeps spinning for about
	 * 1001 seconds unless the screen closes.
	 */
	private void startLoaderAnimation(){
		showPoweredByAimation();
		RotateAnimation rotate = new RotateAnimation(
				0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
		);
		rotate.setDuration(1000L);
		rotate.setRepeatMode(Animation.RESTART);
		rotate.setRepeatCount(1000);
		rotate.setInterpolator(new LinearInterpolator());
		((ImageView)findViewById(R.id.imgLoading)).startAnimation(rotate);
	}


	/**
	 * Fades the brand text out over 1.5 s; when that ends, the text is removed and the loading
	 * view is shown and faded in over 2 s.
	 */
	private void showPoweredByAimation(){
		ObjectAnimator animation = ObjectAnimator.ofFloat(tvPoweredByBrand, View.ALPHA, 1.0f, 0.0f);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setDuration(1500L);
		animation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				llLoading.setVisibility(View.VISIBLE);
				tvPoweredByBrand.setVisibility(View.GONE);
				showLoadingAimation();
			}
		});
		animation.start();


	}

	private void showLoadingAimation(){
		ObjectAnimator animation = ObjectAnimator.ofFloat(llLoading, View.ALPHA, 0.0f, 1.0f);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setDuration(2000L);
		animation.start();
	}

	/**
	 * Counts organisations and menu rows again because this also runs after a download; both must
	 * be non-zero to open HomeScreen, otherwise a server error alert is shown.
	 */
	public void GoDashboard(boolean shouldCallToken) {

		if (isStorageGranted()) {
			if (!BuildConfig.VERSION_NAME.equals(oldVersion)) {
				ClearData();
			}

			// Restores the back button that run disabled while downloading.
			exit = true;
			llLoading.setVisibility(View.GONE);

					OrganzationController orgController = new OrganzationController();

					int dashboardValue = orgController.GetOrgCount("select * from tblOrganization", SplashActivity.this);

					MainMenuDB mainMenuDB = new MainMenuDB(this);
					int menuCount = mainMenuDB.GetCount();
					if (menuCount < 1)
						dashboardValue = 0;
					mainMenuDB.close();

					if (dashboardValue > 0) {
						Intent hView = new Intent(this, HomeScreen.class);
						// Module, AlertType and USERID extras from the launching intent are passed
						// through to HomeScreen when present.
						if(getIntent()!=null && getIntent().getStringExtra("Module")!=null)
							hView.putExtra("Module", getIntent().getStringExtra("Module"));
						if(getIntent()!=null && getIntent().getStringExtra("AlertType")!=null)
						hView.putExtra("AlertType", getIntent().getStringExtra("AlertType"));
						if(getIntent()!=null && getIntent().getStringExtra("USERID")!=null)
							hView.putExtra("USERID", getIntent().getStringExtra("USERID"));
						startActivity(hView);
						finish();
						// The version is stored only on this path, so a failed download keeps the
						// mismatch and the next launch clears and downloads again.
						AppSharedPref.putString("VersionCode", BuildConfig.VERSION_NAME);

						if(!CommonFunctions.HasValue(getMessage(this, "APP_CHANG_LANG")))
							AppSharedPref.putString(AppSharedPref.AppLanguage, "EN");
					} else {
						String errorMsg = "";
						// Falls back to built-in English text when the lookup for "serverError"
						// comes back empty.
						if(CommonFunctions.HasValue(getMessage(this, "serverError")))
							errorMsg = getMessage(this, "serverError");
						else errorMsg = "The server is returning an error. Please check your connectivity and try again later.";

						CustomDialog alertDialog = new CustomDialog();
						alertDialog.showAlert(this, null, errorMsg, getMessage(this, "APP_OK"),
								new CustomDialog.AlertButtonListener() {
							@Override
							public void onPositiveButtonClick(Dialog dialog) {
								// Dismissing leaves the splash screen open with the loader hidden.
								dialog.dismiss();
							}
						});
					}

		} else
			 ShowAlert(getMessage(getApplicationContext(), "APP_Ext_Storage_Permission").replace("{APP_NAME}", getString(R.string.app_name)));
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onBackPressed() {
		// While a download runs, exit is false and back presses are ignored.
		if(exit) {
			if(mHandler != null)
				mHandler.removeCallbacks(run);
			super.onBackPressed();
		}
	}


	/**
	 * Callback given to GetOrganisationInfo; continues to GoDashboard when the download finishes.
	 */
	RunnableResponse Responce = new RunnableResponse() {
		@Override
		public void run() {
			GoDashboard(true);
		}
	};

	/**
	 * Runs after SPLASH_TIMER: no organisations, no menu rows or a version change lead to the
	 * download path; otherwise GoDashboard opens the home screen straight away.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			int dashboardValue = 0;

			OrganzationController orgController = new OrganzationController();
			dashboardValue = orgController.GetOrgCount("select * from tblOrganization", SplashActivity.this);

			MainMenuDB mainMenuDB = new MainMenuDB(SplashActivity.this);
			int menuCount = mainMenuDB.GetCount();
			if (menuCount < 1)
				dashboardValue = 0;
			mainMenuDB.close();

			// a new app version forces a fresh download of the organisation data; GoDashboard marks
			// the version current once it succeeds
			if (!BuildConfig.VERSION_NAME.equalsIgnoreCase(AppSharedPref.getString("VersionCode", ""))){
				AppSharedPref.putString("LAST_UPDATED", "1900-01-01");
				AppSharedPref.putBoolean("APP_UPDATED", true);
				dashboardValue = 0;
			}

			if (dashboardValue == 0){
				// Blocks back during the download; GoDashboard sets it true again.
				exit = false;
				startLoaderAnimation();
				Constants.langChange = false;
				GetOrganisationInfo("", false, Responce);
			}
			else
				GoDashboard(true);
		}
	};




}

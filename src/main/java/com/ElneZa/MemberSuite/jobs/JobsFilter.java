/*
 * Lets the user narrow the jobs list by country and state, then saves the choice to AppSharedPref
 * under "jobCountry", "jobState" and "jobFilterApplyed" and returns RESULT_OK to the caller.
 * Countries come from CountriesDB, or from a list fetch started from Constants.WSUrl when that
 * table is empty. States come from StatesDB for the chosen country, and getCountry tries several
 * spellings of the United States. The state is stored as a code from GetStateCode and turned back
 * into a display name with GetState when the screen reopens. The picker dialogs are cached, and
 * choosing a country clears alertState so the state list is rebuilt.
 */
package com.ElneZa.MemberSuite.jobs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.CountriesDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.sliceview.Slice;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MyLocation;

/**
 * This page is to filter the jobs list, which is a another kind of search.
 * 
 */
public class JobsFilter extends BaseActivity {

	private LinearLayout linjobfilter, LLCurrentLocation,llCityStateCountry;
	private EditText etCountry, etState;
	private ProgressDialog dataLoadProgress;
	private AlertDialog alertCountry, alertState;
	private TextView txtCurrentLocation,txtZipCodeLoc,txtOr, txtOr1,txtCountry,txtState,txtCity;
	private EditText etCity,etZipcode;
	private MyLocation myLocation;
	private double latitude,longitude;
	private String APP_Search_Filter, APP_Select_State;
	private TextView txtradius,txtradiusStar;
	private int status = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jobfilter);

		changeFontSize(JobsFilter.this);
		ChangeHeaderColor();

		// APP_Select_State must be read before InitialUI, which uses it as the state hint.
		// APP_Search_Filter must be set before updateAnalytics, which logs it as its last field.
		APP_Select_State = getMessage(this, "APP_Select_State");
		APP_Search_Filter = getMessage(this, "APP_Search_Filter");
		setHeader(APP_Search_Filter);
		updateAnalytics();

		TextView clear = (TextView) findViewById(R.id.txtjobClear);
		clear.setTextColor(Constants.brandcolor);
		clear.setText(getMessage(this, "APP_Reset_ALL"));
		
		// Reset clears the state, clears the country through SetCountry and saves the empty filter
		// (still marked "yes"). The screen stays open; setResult only records what the caller
		// receives when it later closes.
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				etState.setText("");
				SetCountry("");
				AppSharedPref.putString("jobCountry", "");
				storeInSharedPref();
				setResult(RESULT_OK);
			}
		});

		TextView search = (TextView) findViewById(R.id.txtjobSearch);
		search.setText(getMessage(this, "APP_Search"));
		SetBackground(true, search);
		// Search saves the current fields and closes with RESULT_OK so the caller can reload with
		// the filter.
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				storeInSharedPref();
				setResult(RESULT_OK);
				finish();
			}
		});

		TextView back = (TextView)findViewById(R.id.back);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		InitialUI();

	}

	@SuppressLint("NewApi")
	@Override
	public void updateStatusBar() {
		// The no-limits flag is set only on API 19–20. From API 19 up, the header is pushed down
		// by the status bar margin and the root is lifted by the navigation bar margin. The casts
		// need the header's parent to be a LinearLayout and the root's parent a FrameLayout, or
		// they throw ClassCastException.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)       {
				Window window = this.getWindow();
				window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); // let the layout extend behind the system bars
			}
			
			
			RelativeLayout header = (RelativeLayout) findViewById(R.id.headerId);
			LinearLayout.LayoutParams headerlayoutParams = ((LinearLayout.LayoutParams) header.getLayoutParams());
			headerlayoutParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
			header.setLayoutParams(headerlayoutParams);

			LinearLayout parentlayout = (LinearLayout) findViewById(R.id.rootView);
			FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) parentlayout.getLayoutParams());
			layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
			parentlayout.setLayoutParams(layoutParams);

		}

	}

	private void storeInSharedPref() {
		
		// The state is stored as its StatesDB code; an unknown name gives null and is saved as "".
		// The country is saved as trimmed text, and the flag is "yes" in both branches.
		if (CommonFunctions.HasValue(etState.getText().toString().trim())) {
			
			StatesDB ob = new StatesDB(this);
			String getOriginalCode = ob.GetStateCode( etState.getText().toString() );
			ob.close();
			AppSharedPref.putString("jobState",  getOriginalCode != null ? getOriginalCode : "");
			AppSharedPref.putString("jobCountry", etCountry.getText().toString().trim());
			AppSharedPref.putString("jobFilterApplyed", "yes");
		}
		
		else {

			AppSharedPref.putString("jobFilterApplyed", "yes");
			AppSharedPref.putString("jobState", "");
			AppSharedPref.putString("jobCountry", etCountry.getText().toString().trim());
		}
		
		
	}

	public void InitialUI() {

		linjobfilter = (LinearLayout) findViewById(R.id.linjobfilter);
		setRoundBackground(linjobfilter);
		etCountry = (EditText) findViewById(R.id.etCountry);
		etCountry.setHint(getMessage(getApplication(), "APP_Select_Country"));
		etState = (EditText) findViewById(R.id.etState);
		txtCountry=(TextView)findViewById(R.id.txtCountry);
		txtState=(TextView)findViewById(R.id.txtState);
		
		
		if (CommonFunctions.HasValue(APP_Select_State)) {
			etState.setHint(APP_Select_State);
		}

		// Listeners are attached first, then the saved country is applied. The saved state is set
		// after SetCountry because SetCountry blanks etState whenever the country text changes, as
		// it does from the empty start.
		Actions();
					
		SetCountry( AppSharedPref.getString("jobCountry", "") );

		String jobState = AppSharedPref.getString("jobState", "");
		String dispState="";
		StatesDB ob = new StatesDB(this);
		// Converts the stored state code back to the name the picker shows; the field stays empty
		// when nothing matches.
		dispState = ob.GetState(jobState);
		ob.close();
		if(CommonFunctions.HasValue(dispState)){
			etState.setText(dispState);
		}
		
		txtCountry.setText(getMessage(this, "APP_Country") );
		txtState.setText(getMessage(this, "APP_State"));
	}
	
	
	
	private void setRoundBackground(View mAnswerList) {
		// Rounds the filter panel to radius 8 with no square corners and adds top and bottom edge
		// shadows.
		Slice s = new Slice(mAnswerList);
		s.setRadius(8);
		s.showLeftTopRect(false);
		s.showRightTopRect(false);
		s.showRightBottomRect(false);
		s.showLeftBottomRect(false);
		s.showTopEdgeShadow(true);
		s.showBottomEdgeShadow(true);
	}
	
	public void Actions() {

		// Runs for every touch event the field receives. Returning false lets the EditText handle
		// the touch as usual. When the local country table is empty, the list is fetched instead
		// of shown.
		etCountry.setOnTouchListener( new View.OnTouchListener()  {


			@Override
			public boolean onTouch(View v, MotionEvent event) {

				CountriesDB ob = new CountriesDB( JobsFilter.this );
				int counCtryCount = ob.GetCount();
				ob.close();
				
				if ( counCtryCount > 0) {
					ShowCountries();
				} else {
					startGetCountryListThread(Constants.WSUrl, false);
				}
				return false;
			}
			
		} );


		// With no states for the country, no dialog opens and the field stays free text, since
		// SetCountry made it editable.
		etState.setOnTouchListener( new View.OnTouchListener()  {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				int count = getStateCount();
				if (count > 0) {
					ShowStates();
				}
				
				return false;
			}
			
		} );


	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		String message = "";

		switch (requestCode) {
		case 5: {
			// For request 5: if granted, the current-location row is clicked again to retry. If
			// denied, the localized APP_Loc_Perm_Denied alert is shown. If grantResults is empty,
			// an alert built from the empty message key is shown.
			if(grantResults.length > 0 && requestCode == 5) {

				if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if (findViewById(R.id.LLCurrentLocation) != null) {
						findViewById(R.id.LLCurrentLocation).performClick();
					}
				} else {
					message = "APP_Loc_Perm_Denied";
					ShowAlert(getMessage(getApplicationContext(), message));
				}

			} else {
				message = "";
				ShowAlert(getMessage(getApplicationContext(), message));
			}
			
		}break;
		}
	}
	
	
	private int getStateCount() {
		// Uses getCountry rather than the raw text so the United States spellings resolve to the
		// name that has states.
		String country = getCountry();
		StatesDB ob = new StatesDB(this);
		int counStateCount = ob.GetStateCount( country );
		ob.close();
		return counStateCount;


	}
	
	String[] USA = {"US","USA","United States", "United States of America"};

    /*
     * get country and also do adjust for different USA text
     */
	private String getCountry() {
		
		String country = etCountry.getText().toString().trim();
		
		StatesDB ob = new StatesDB(this);
		int counStateCount = ob.GetStateCount( country );
		
		// Aliases are tried only when the typed name has no states and isUnitedStates accepts it;
		// the first alias with states wins. Example: "United States" has 0 states and "US" has 50,
		// so "US" is returned. If no alias matches, the original text is returned.
		if(counStateCount == 0 && CommonFunctions.isUnitedStates( country )){
		    for(int i=0; i < USA.length; i++){
		        counStateCount = ob.GetStateCount( USA[i] );
		        if(counStateCount > 0){
		            country = USA[i];
		            break;
		        }
		    }
		}
		
		ob.close();
		
		return country;
	}	
	
	
	@Override
	public void ShowCountries() {

		// Built once and then reused, so the country list is fixed from the first open. Picking a
		// country drops the cached state dialog so its list follows the new country.
		if (alertCountry == null) {

			CountriesDB ob = new CountriesDB(this);
			final String[] listCountry = ob.GetCountries();
			ob.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(listCountry,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SetCountry(listCountry[which]);
							alertState = null;
						}
					});

			alertCountry = builder.create();
		}

		if ((alertCountry != null) && !alertCountry.isShowing()) {
			alertCountry.show();
		}
	}
	
	
	void SetCountry( String country ) {
		
		String previous = etCountry.getText().toString();
		etCountry.setText(country);
		
		// The state is kept only when the country is unchanged, ignoring case; "usa" to "USA"
		// keeps it.
		if ( !previous.equalsIgnoreCase(country) ) {
			etState.setText("");
		}
		
		int count = getStateCount();
		// When the country has states, TYPE_NULL stops the keyboard so the picker is used.
		// Otherwise the field takes typed text and gets focus.
		if (count > 0) {
            etState.setInputType(InputType.TYPE_NULL);
        } else {
            etState.setInputType( InputType.TYPE_CLASS_TEXT );
            etState.requestFocus();
        }
	}

	@Override
	public void ShowStates() {


		// Rebuilt only after SetCountry-driven dialog clears set alertState to null, so repeated
		// taps reuse one dialog for the same country.
		if (alertState == null) {

            String country = getCountry();
			
			StatesDB ob = new StatesDB(this);
			final String[] listState = ob.GetStates(country);
			ob.close();

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(listState,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							etState.setText(listState[which]);
						}
					});

			alertState = builder.create();

		}

		if ((alertState != null) && !alertState.isShowing()) {
			alertState.show();
		}

	}

	@Override
	public void onStart() {

		// isCreated comes from BaseActivity; the slide transition is applied only while it is
		// false.
		if (!isCreated) {
            overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
		}

		super.onStart();
	}

	private void SetBackground(boolean enable, View toSet) {

		// Enabled views get the brand colour, disabled ones the fixed colour, both with 5dp
		// corners. API 16+ uses setBackground and older APIs setBackgroundDrawable. The enabled
		// state is set to match.
		GradientDrawable gradDraw = null;
		int btnColor = Color.parseColor("#999999");
		gradDraw = new GradientDrawable();
		gradDraw.setColor(enable ? Constants.brandcolor : btnColor);   // btn color
		gradDraw.setCornerRadius(CommonFunctions.convertDpToPixel(5, JobsFilter.this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			toSet.setBackground(gradDraw);
		} else
			toSet.setBackgroundDrawable(gradDraw);
		toSet.setEnabled(enable);
	}

	private void SetBackgroundBorder(boolean enable, View toSet) {

		GradientDrawable gradDraw = null;
		int btnColor = Color.parseColor("#999999");
		gradDraw = new GradientDrawable();
		gradDraw.setColor(Color.parseColor("#FFFFFF"));   // btn color
		gradDraw.setStroke(2,enable ? (Constants.brandcolor):btnColor);
		gradDraw.setCornerRadius(CommonFunctions.convertDpToPixel(5, JobsFilter.this));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			toSet.setBackground(gradDraw);
		} else
			toSet.setBackgroundDrawable(gradDraw);
		toSet.setEnabled(enable);
	}

	@Override
	public void updateAnalytics() {
		AnalyticsDB ob = new AnalyticsDB( this );
		// Logs one "CLICK" row for the selected menu with a GMT timestamp and the screen title.
		// All other fields are empty strings.
		ob.InsertAnalytics(
				AppSharedPref.getSelectedMenu(),
				"",
				"",
				"",
				"CLICK",
				"",
				CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
				"",
				"",
				"",
				"",
				APP_Search_Filter);
		ob.close();
	}
	
}

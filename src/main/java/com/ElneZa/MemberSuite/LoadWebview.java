/*
 * Full-screen activity that shows one fragment chosen from the intent's fromModule extra. The
 * choices are news detail, a social item or Twitter feed, local news detail, or by default a web
 * view built from the Data and HeaderText extras. Extras are read before the theme and layout are
 * set, then the buttons are adjusted and the chosen fragment is loaded into frmentView. Back
 * presses go to the web view's own history first and otherwise close the activity with a
 * slide-down animation. Bar margins come from values stored in AppSharedPref.
 */
package com.ElneZa.MemberSuite;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.News.LocalNewsDetail;
import com.ElneZa.MemberSuite.News.NewsDetail;
import com.ElneZa.MemberSuite.Social.SocialItemDetailActivity;
import com.ElneZa.MemberSuite.bean.FetchNews;
import com.ElneZa.MemberSuite.bean.LocalFetchNews;
import com.ElneZa.MemberSuite.bean.SocialDetail;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.TwitterFeeds;

public class LoadWebview extends BaseActivity{
	private TextView imgCancel;
	private View content;
	private MainFragment mf;
	public boolean isFinished=false;
	private String Data="";
	private int FromModule;
	/**
	 * Serializable payload from the ID extra; its runtime type must match the fromModule branch,
	 * or the cast in onCreate throws.
	 */
	private Object ID;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before hideButton, which reads it to hide the bottom bar on tablets.
		isTablet = CommonFunctions.isTablet(this);
		String HeaderText = "";
		if(getIntent().getExtras() != null)
		{
			HeaderText=getIntent().getExtras().getString("HeaderText") != null ? getIntent().getExtras().getString("HeaderText") : "" ;
			// Becomes -1 when extras exist without fromModule. With no extras at all the field
			// stays 0, which also falls to the default web view branch.
			FromModule=getIntent().getExtras().getInt("fromModule", -1 );
			ID=getIntent().getExtras().getSerializable("ID");
			Data =getIntent().getStringExtra("Data");
		}

		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadwebview);
		content  = findViewById(android.R.id.content);
		hideButton();
		changeFontSize(this);
		findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Each case casts ID to the type its fragment takes: FetchNews for 7, SocialDetail for 6
		// when ID is non-null, and LocalFetchNews for 33. Every other value, including -1 and 0,
		// opens the web view with Data and HeaderText.
		switch (FromModule)
		{  
		    case 7:
		    	mf = new NewsDetail().newInstance((FetchNews)ID,"",false);
		        break;
			case 6:
				if(ID==null) //no social item passed, show the twitter feed
				{
					mf = new TwitterFeeds().newInstance(Data);
				}
				else
				{
					mf = new SocialItemDetailActivity().newInstance((SocialDetail)ID);
				}
		        break;
			case 33:
		    	mf = new LocalNewsDetail().newInstance((LocalFetchNews)ID,"",false);
		        break;
		    default:
		    	mf = new ShowWebViewActivity().newInstance(Data,HeaderText);
		        break;
		}

		// The header text stays visible only for the web view when fromModule is exactly -1. For
		// example, an intent with no extras leaves it at 0, so the header is hidden.
		if(FromModule != -1 && mf instanceof ShowWebViewActivity)
		{
			//hide the header text
			findViewById(R.id.txtHeader).setVisibility(View.GONE);
		}

		LoadFragment(R.id.frmentView, mf);
	}

	@Override
	public void updateStatusBar()
	{
		// From KitKat on, the header is pushed down by the stored status bar margin and the main
		// layout is lifted by the navigation bar margin. Below Lollipop the window is also allowed
		// past the screen bounds so content can sit under the bars.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				//let the window extend outside the screen bounds
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			}

			//set header margin
			RelativeLayout headerId = (RelativeLayout) findViewById(R.id.headerId);
			// The casts assume that headerId sits in a LinearLayout and LLMain in a FrameLayout in
			// the loadwebview layout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerId.getLayoutParams();
			params.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
			headerId.setLayoutParams(params);

			//set main layout bottom margin
			RelativeLayout LLMain = (RelativeLayout) findViewById(R.id.LLMain);
			FrameLayout.LayoutParams paramsToShowPager = (FrameLayout.LayoutParams) LLMain.getLayoutParams();
			paramsToShowPager.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
			LLMain.setLayoutParams(paramsToShowPager);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	void ChangeSize()
	{
		// On tablets opened from a module, the window spans the screen with right gravity and no
		// dimming. The content is inset 120dp from the left, with a shadow drawable and a
		// transparent window background, so it reads as a right-hand panel.
		if(isTablet && FromModule != -1)
		{
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.height = getScreenHeight();
			params.width = getScreenWidth();
			params.gravity=Gravity.RIGHT;
			setFinishOnTouchOutside(false);
			this.getWindow().setAttributes(params);
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			// Hide activity underneath the dialog
			this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));

			((android.widget.FrameLayout.LayoutParams) content.getLayoutParams()).leftMargin=CommonFunctions.convertDpToPixel(120.0F, this);
			content.setBackgroundResource(R.drawable.drawer_shadow_left);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		// To work on the activity back with web view
		if(mf instanceof ShowWebViewActivity)
		{
			ShowWebViewActivity ch=(ShowWebViewActivity) mf;
			if(ch.canGoBack())
			{
				ch.GoBack();
				return;
			}
		}

		// The activity finishes whether or not the fragment back stack was popped.
		if (mf.getBackStackEntryCount() > 1) {
			mf.popBackStack();
		}
		finish();
		overridePendingTransition(R.anim.push_hold, R.anim.push_bottom_out);
	}

	/**
	 * Lets the fragment report whether it handled back; returns false when no fragment has been
	 * created.
	 */
	boolean isFragmentBack()
	{
		if(mf!=null)
			return mf.performBack();
		return false;
	}
	
	public void hideButton()
	{
		// INVISIBLE keeps the menu icon's space in the header, while GONE removes the browser icon
		// entirely. This must run after setContentView, since it looks up views by ID.
		findViewById(R.id.imgMenu).setVisibility(View.INVISIBLE);
		findViewById(R.id.imgBrowser).setVisibility(View.GONE);
		findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
		if(isTablet)
		{
			findViewById(R.id.RlButtom).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 4010 is forwarded only when the hosted fragment is the web view; any other
		// code reaches only the superclass.
		if(requestCode == 4010)	//result for the web view fragment
		{
			if(mf instanceof ShowWebViewActivity)
				mf.onActivityResult(requestCode,resultCode,data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		isFinished=true;
		super.onDestroy();

	}
}

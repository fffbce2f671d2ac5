/*
 * Sends analytics events to the web service as a background POST. Most SendAnalytic overloads fill
 * in defaults and funnel into the nine-argument version. That version derives a module label and
 * an item ID from the stored event code, the current module in BaseActivity and the calling
 * screen's class name, then hands everything to callAnalytics. Two overloads call callAnalytics
 * directly and skip that derivation. No request is built when CommonFunctions.isEmulator reports
 * an emulator, and AppSharedPref must already be initialised because the event code and user ID
 * are read from it.
 */
package com.ElneZa.MemberSuite;

import android.content.Context;
import android.util.Log;

import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class AppAnalytic
{
	String ClassName="";
	Context Ctx;
	public AppAnalytic(Context context)
	{
		Ctx=context;
		// Runtime class name of the passed context. A name containing "UserProfile" forces the
		// PROFILE module label and keeps the stored event code out of the item ID.
		ClassName=Ctx.getClass().getName();
	}
	
	public void SendAnalytic(String EventName,boolean HideModule,RunnableResponse run)
	{
		SendAnalytic(EventName,"","","","",HideModule,false,"",run);
	}	
	
	public void SendAnalytic(String EventName, String ItemName, String ItemType, String EventCode, String ModuleName)
	{
		SendAnalytic(EventName, ItemName, ItemType, EventCode, ModuleName, false, false, "");
	}

	public void SendAnalytic(String EventName,String ItemName,String ItemType,String EventCode,String ModuleName,boolean HideModule)
	{
		SendAnalytic(EventName,ItemName,ItemType,EventCode,ModuleName,HideModule,false,"");
	}

	public void SendAnalytic(String EventName,String ItemName,String ItemType,String EventCode,String ModuleName,boolean HideModule,boolean IsMenu)
	{
		SendAnalytic(EventName,ItemName,ItemType,EventCode,ModuleName,HideModule,IsMenu,"");
	}

	public void SendAnalytic(String EventName,String ItemName,String ItemType,String EventCode,String ModuleName,boolean HideModule,boolean IsMenu,String eventInstanceId)
	{
		SendAnalytic(EventName,ItemName,ItemType,EventCode,ModuleName,HideModule,IsMenu,eventInstanceId,null);
	}

	/**
	 * Bypasses module-label and event-code derivation; the emulator check still happens inside
	 * callAnalytics.
	 */
	public void SendAnalytic(String EventName,String ItemName,String ModuleName,String ItemType)
	{
		callAnalytics( ItemName, ModuleName, "", "", EventName, ItemType, "", null);
	}

	public void SendAnalytic(String EventName,String ItemName,String ModuleName,String ItemType,String value,String extraInfo,String eventInstanceId)
	{
		callAnalytics( ItemName, ModuleName, value, extraInfo, EventName, ItemType, eventInstanceId, null);
	}

	public void SendAnalytic(String EventName,String ItemName,String ItemType,String EventCode,String ModuleName,boolean HideModule,boolean IsMenu,String eventInstanceId, RunnableResponse run)
	{
		String ModuleType=getModuleName(EventName,HideModule,IsMenu);

		String ItemID="";
		// The stored event code wins over the passed EventCode only for ordinary screens. With a
		// stored code, both flags false and a non-profile screen, ItemID becomes the stored code;
		// setting HideModule or IsMenu sends the caller's EventCode instead.
		if(CommonFunctions.HasValue(GetEventCode()) && !HideModule && !IsMenu && !ClassName.contains("UserProfile"))	//in case of if event is in progress
		{
			ItemID=GetEventCode();
		}
		else	//in case of no event is in progress
		{
			ItemID=EventCode;
		}	

		//menu items are sent without an item name
		if(IsMenu)
			ItemName="";

		log("Send Analytic: - "+ModuleType+","+ItemName+","+ItemID+","+ModuleName+","+EventName+","+ItemType);
		
		if (!CommonFunctions.isEmulator())
		{
			callAnalytics(ModuleType, ItemName, ItemID, ModuleName, EventName, ItemType, eventInstanceId, run);
		}
	}


	public void callAnalytics(String ModuleType, String ItemName, String ItemID, String ModuleName, String EventName, String ItemType, String eventInstanceId, RunnableResponse run){
		// Repeated from the nine-argument overload so that the overloads calling this method
		// directly are also suppressed on an emulator.
		if (!CommonFunctions.isEmulator())
		{
			WSResponce analytic= new WSResponce(Ctx);
			// The device identifier is tagged with "|Android" and combined with the stored user
			// ID. The run callback is handed to WSRequest along with the request and may be null.
			String appAnalyticParam= CommonFunctions.getAppAnalyticsParam(ModuleType,ItemName,ItemID,ModuleName,EventName,ItemType,CommonFunctions.getANDROID_ID(Ctx)+ "|Android",AppSharedPref.getUserID(),eventInstanceId);
			WSRequest login= new WSRequest(Constants.WSUrl+"/InsertUpdateRecord","",run, WSResponce.METHOD_POST);
			login.AddParameters("request body", CommonFunctions.getRequestBody(Ctx.getString(R.string.InsertAnalytic),"","",appAnalyticParam));
			login.SetUploadJsonResponce(true);

			analytic.AddRequest(login);
			analytic.StartInBackGround();
		}
	}
	
	/**
	 * Picks the label in priority order: empty when hidden, then MENU, then EVENT when an event
	 * code is stored or CurrentModule is 3. Next comes "Resource Library" for RESOURCE_LIB;
	 * otherwise it is CurrentModuleName passed through capitalizeFirstLetterOfEachWord.
	 */
	private String getModuleName(String EventName,boolean HideModule,boolean IsMenu)
	{
		String ModuleName="";
		if(HideModule)
		{
			ModuleName="";
		}
		else
		{
			if(IsMenu)
			{
				ModuleName="MENU";
			}
			else
			{
				if(CommonFunctions.HasValue(GetEventCode()) || BaseActivity.CurrentModule==3)
					ModuleName="EVENT";
				else
				{
					if(BaseActivity.CurrentModuleName.equalsIgnoreCase("RESOURCE_LIB"))
					{
						ModuleName="Resource Library";
					}
					else
					{
						ModuleName=CommonFunctions.capitalizeFirstLetterOfEachWord(BaseActivity.CurrentModuleName);
					}
				}	
			}

			// Applied after the menu branch, so on a profile screen even a menu event is labelled
			// PROFILE; only HideModule skips this override.
			if(ClassName.contains("UserProfile"))
				ModuleName="PROFILE";
		}

		return ModuleName;
	}

	public void log(String message)
	{
		Log.d("test",message);
	}

	/**
	 * Reads the "EventCode" preference, returning an empty string when none is stored.
	 */
	public static String GetEventCode()
	{
		
		return AppSharedPref.getString("EventCode", "");
	}
}

package com.ElneZa.MemberSuite.Home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Item;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Base of the home dashboards: the dashboard rows (DashboardDB) from the data service, and what a
 * tap on a slide or ad opens.
 */
public class DashboardBase extends MainFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Header == null)
            Header = AppSharedPref.getSelectedMenu();
    }

    /**
     * A dashboard that builds on this view downloads its rows afresh each time it is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDataFromServer();
        return null;
    }

    /**
     * Replaces the stored dashboard rows with the service's, then rebuilds the dashboard (from the
     * stored rows also when the service fails).
     */
    public void getDataFromServer() {
        DashboardDB db = new DashboardDB(getContext());
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                if (isAdded())
                    refreshView();
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetDashboard), "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Rebuilds the dashboard from the stored rows.
     */
    public void refreshView() {
    }

    public UserInfo getLoggedInUser() {
        return MosaicApplication.getInstance().getLoggedInUser();
    }

    /**
     * A tap on view opens the menu entry of the module named code, or else the link url.
     */
    public void performClick(ImageView view, final String text, final String url, final String code, final boolean isModule) {
        view.setOnClickListener(v -> {
            if (isModule) {
                MainMenuDB menu = new MainMenuDB(getContext());
                for (Item item : menu.getMenuItems())
                    if (item.mModuleName.equalsIgnoreCase(code))
                        getHomeInstance().openMenuItem(item);
                menu.close();
            } else if (CommonFunctions.HasValue(url))
                openURLInWebView(url, text);
        });
    }

    /**
     * Banner ads come from an ad service this build has not: a stand-in that shows none.
     */
    public void StartAds() {
    }

    public void stopAdd() {
    }
}

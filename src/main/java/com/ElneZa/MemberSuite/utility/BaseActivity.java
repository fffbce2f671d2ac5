package com.ElneZa.MemberSuite.utility;

/**
 * Base of the app's screens after the splash.
 */
public class BaseActivity extends CommonActivity {
    /**
     * Module number and name of the menu entry the user is in.
     */
    public static int CurrentModule = 0;
    public static String CurrentModuleName = "";

    // ---- issue 3: sign in/out, analytics ----

    // ---- issue 4: resource library ----

    // ---- issue 5: forum ----

    // ---- issue 6: dashboards, news, web view ----

    // ---- issue 7: member card, profile ----

    // ---- issue 8: membership checkout ----

    // ---- issue 9: jobs filter, exhibitors ----

    public boolean isCreated;

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateStatusBar();
    }

    /**
     * Fits the screen's header and content between the system bars; runs once the layout is set.
     */
    public void updateStatusBar() {
    }

    public void setHeader(String title) {
        android.widget.TextView header = findViewById(com.ElneZa.MemberSuite.R.id.txtHeader);
        if (header != null)
            header.setText(title);
    }

    public void ChangeHeaderColor() {
        android.view.View header = findViewById(com.ElneZa.MemberSuite.R.id.headerId);
        if (header != null)
            header.setBackgroundColor(Constants.brandcolor);
    }

    /**
     * Sets the organisation's text size (its tablet size on tablets) on every text of the screen
     * not tagged "donotchangefont".
     */
    public void changeFontSize(BaseActivity activity) {
        com.ElneZa.MemberSuite.bean.OrganizationInfo org = com.ElneZa.MemberSuite.Databases.OrganzationController.getCurrentOrganization(activity);
        if (org != null)
            setFontSize(activity.findViewById(android.R.id.content),
                    activity.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? org.TABLET_FONT_SIZE : org.FONT_SIZE);
    }

    private static void setFontSize(android.view.View view, int size) {
        if (view instanceof android.widget.TextView && !"donotchangefont".equals(view.getTag()))
            ((android.widget.TextView) view).setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, size);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                setFontSize(((android.view.ViewGroup) view).getChildAt(i), size);
    }

    public void ShowAlert(String message) {
        new CustomDialog().showAlert(this, getMessage(this, "alertTitle"), message, getMessage(this, "APP_OK"), android.app.Dialog::dismiss);
    }

    /**
     * Records that this screen is being viewed.
     */
    public void updateAnalytics() {
    }

    /**
     * Shows the stored countries to pick from; screens with a country field override it.
     */
    public void ShowCountries() {
    }

    /**
     * Shows the chosen country's states to pick from; screens with a state field override it.
     */
    public void ShowStates() {
    }

    /**
     * Downloads the countries and their states from the data service at url into CountriesDB and
     * StatesDB, then shows the states (showStates) or the countries; an alert if it fails.
     */
    public void startGetCountryListThread(String url, final boolean showStates) {
        com.ElneZa.MemberSuite.InternetCall.WSResponce responce = new com.ElneZa.MemberSuite.InternetCall.WSResponce(this);
        com.ElneZa.MemberSuite.Databases.MainDB[] tables = {new com.ElneZa.MemberSuite.Databases.CountriesDB(this), new com.ElneZa.MemberSuite.Databases.StatesDB(this)};
        int[] requests = {com.ElneZa.MemberSuite.R.string.GetCountries, com.ElneZa.MemberSuite.R.string.GetStates};
        for (int i = 0; i < tables.length; i++) {
            com.ElneZa.MemberSuite.InternetCall.WSRequest request = new com.ElneZa.MemberSuite.InternetCall.WSRequest(url + "/GetData", "", i < tables.length - 1 ? null : new com.ElneZa.MemberSuite.InternetCall.RunnableResponse() {
                @Override
                public void run() {
                    if (isFinishing())
                        return;
                    if (!isSuccess)
                        ShowAlert(getMessage(BaseActivity.this, "serverError"));
                    else if (showStates)
                        ShowStates();
                    else
                        ShowCountries();
                }
            }, com.ElneZa.MemberSuite.InternetCall.WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(requests[i]), "", ""));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(tables[i]);
            responce.AddRequest(request);
        }
        responce.Start();
    }
}

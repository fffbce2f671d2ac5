package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sign-in screen: the user's credentials are checked with the data service, whose answer is the
 * user's record. With a user signed in it offers to sign out instead. Both return RESULT_OK.
 */
public class LogInActivity extends BaseActivity {
    private EditText edtUserName, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        edtUserName.setHint(getMessage(this, "APP_UserName"));
        edtPassword.setHint(getMessage(this, "APP_Password"));
        // Decided once, on creation; the button's action does not follow a change of state while
        // the screen stays open.
        final boolean signedIn = CommonFunctions.HasValue(MainDB.GetUserID());
        findViewById(R.id.llFields).setVisibility(signedIn ? View.GONE : View.VISIBLE);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setText(getMessage(this, signedIn ? "APP_Logout" : "APP_Login"));
        btnLogin.setOnClickListener(v -> {
            if (signedIn)
                logout();
            else
                login();
        });
        updateAnalytics();
    }

    private void login() {
        // The user name is trimmed but the password is kept as typed, so a password made only of
        // spaces passes the emptiness check.
        String userName = edtUserName.getText().toString().trim(), password = edtPassword.getText().toString();
        if (!CommonFunctions.HasValue(userName) || password.isEmpty()) {
            ShowAlert(getMessage(this, "enterUserNamePassword"));
            return;
        }
        Map<String, String> param = new LinkedHashMap<>();
        param.put("LOGIN_USER_ID", userName);
        param.put("PASSWORD", password);
        WSResponce responce = new WSResponce(this);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runLogin, WSResponce.METHOD_POST);
        // The two parameters become a JSON object string, for example
        // {"LOGIN_USER_ID":"ann","PASSWORD":"x"}, wrapped in the ValidateUser request body.
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.ValidateUser), "", new JSONObject(param).toString()));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(new UserInfoParser(this));
        request.SetReadResponse(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * The answer holds the user's record when the credentials are right, nothing otherwise.
     */
    private final RunnableResponse runLogin = new RunnableResponse() {
        @Override
        public void run() {
            // A missing or empty ID means no record came back. isSuccess then separates a refused
            // login (the request went through) from a failed request (server error).
            String id = CommonFunctions.GetFieldFromXML(Response, "ID");
            if (CommonFunctions.HasValue(id)) {
                AppSharedPref.putString(AppSharedPref.UserID, id);
                MosaicApplication.getInstance().trackLoginApp(id);
                setResult(RESULT_OK);
                finish();
            } else
                ShowAlert(getMessage(LogInActivity.this, isSuccess ? "invalidLogin" : "serverError"));
        }
    };

    private void logout() {
        UserInfo user = MosaicApplication.getInstance().getLoggedInUser();
        // The user and ID are captured before the stored ID is removed, for the logout record.
        String userId = MainDB.GetUserID();
        AppSharedPref.remove(AppSharedPref.UserID);
        // A null user gives an empty member type instead of failing.
        MosaicApplication.getInstance().trackLogoutApp(userId, user == null ? "" : user.MEMBER_TYPE);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateAnalytics() {
        // Opened and closed on each call; the entry is a CLICK under the selected menu, stamped
        // with the current GMT time.
        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics(AppSharedPref.getSelectedMenu(), "", "", "", "CLICK", "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"),
                "", "", "", "", getMessage(this, "APP_Login"));
        db.close();
    }
}

/*
 * Shows the signed-in member's name, designation, company and email under the header text from the
 * intent, with a back link. Each view is hidden when its value is empty; with no signed-in user
 * the fields are left as laid out.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

/**
 * The signed-in member's own profile, titled by the "HeaderText" it is given.
 */
public class UserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        ((TextView) findViewById(R.id.txtHeader)).setText(getIntent().getStringExtra("HeaderText"));
        TextView back = findViewById(R.id.txtBack);
        back.setText(getMessage(this, "APP_Back"));
        back.setOnClickListener(v -> finish());
        UserInfo user = MosaicApplication.getInstance().getLoggedInUser();
        if (user == null)
            return;
        // FULL_NAME when it has a value; otherwise first and last name joined by a space, and a
        // null first name gives the last name alone.
        show(R.id.txt_name, CommonFunctions.HasValue(user.FULL_NAME) ? user.FULL_NAME : (user.FIRST_NAME == null ? "" : user.FIRST_NAME + " ") + user.LAST_NAME);
        show(R.id.txt_designation, user.DESIGNATION);
        show(R.id.txt_company, user.COMPANY);
        show(R.id.txt_email, user.EMAIL);
    }

    private void show(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        // Each value's view is shown only when it has text, so empty entries take no space.
        view.setVisibility(CommonFunctions.HasValue(text) ? View.VISIBLE : View.GONE);
    }
}

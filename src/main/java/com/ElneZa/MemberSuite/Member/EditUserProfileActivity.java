/*
 * Loads the signed-in member's record from the local store, fills twelve text fields and nine
 * check boxes from it, and remembers each starting value. It keeps Save enabled only while some
 * field or box differs from those values: every text change or box toggle calls checkStatus, which
 * asks validateEditFields to compare current against remembered values. Saving posts an
 * UpdateUserProfile body built from the subclass's getParams_2 to InsertUpdateRecord. A "success"
 * answer refreshes the stored user and finishes with RESULT_OK; any other answer shows a
 * server-error alert. User must be loaded before the views are set up, because every field reads
 * from it.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.UserInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Edits the signed-in member's profile. Save is on only while something differs from the stored
 * record; it sends getParams_2() to the data service, fetches the record again and returns
 * RESULT_OK. The APP_SPRES_* settings ("1") show the suppress boxes whose flags are sent.
 */
public abstract class EditUserProfileActivity extends BaseActivity {
    /**
     * Loaded once in onCreate; the views and the remembered values come from this snapshot, and a
     * saved edit closes the screen rather than reloading it.
     */
    protected UserInfo User;
    protected EditText edit_first_name, edit_last_name, edit_phone_work, edit_phone_home, edit_email, edit_address_1,
            edit_address_2, edit_city, edit_state, edit_zip, edit_country, edit_profile_desc;
    protected CheckBox chk_suppress_home_phone, chk_suppress_work_phone, chk_suppress_home_add, chk_suppress_work_add,
            chk_suppress_other_add, chk_suppress_email, chk_allow_members, chk_do_not_disturb, chk_opt_out;
    protected String APP_SPRES_HOME_PHONE, APP_SPRES_WORK_PHONE, APP_SPRES_HOME_ADD, APP_SPRES_WORK_ADD, APP_SPRES_OTHR_ADD;
    private TextView btnSave;
    /**
     * Each text field's starting value, keyed by the view and kept in the order the fields were
     * built; validateEditFields walks this map.
     */
    private final Map<EditText, String> stored = new LinkedHashMap<>();
    /**
     * Each check box's starting state, hidden boxes included; a hidden box cannot be toggled, so
     * it always compares equal.
     */
    private final Map<CheckBox, Boolean> storedChecks = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_profile);
        UserInfoParser users = new UserInfoParser(this);
        User = users.getUserFromID(MainDB.GetUserID());
        users.close();
        // With no matching record the screen closes before any view is touched, because the set-up
        // below dereferences User.
        if (User == null) {
            finish();
            return;
        }
        // Views are set up first because checkStatus needs btnSave; the first check then gives
        // Save its starting state from the loaded values.
        initializeViewsAndSetListeners();
        checkStatus();
    }

    protected void initializeViewsAndSetListeners() {
        // The five visibility settings are read before the boxes are built, because box() takes
        // them; any setting other than "1" hides its box.
        APP_SPRES_HOME_PHONE = getSetting(this, "APP_SPRES_HOME_PHONE");
        APP_SPRES_WORK_PHONE = getSetting(this, "APP_SPRES_WORK_PHONE");
        APP_SPRES_HOME_ADD = getSetting(this, "APP_SPRES_HOME_ADD");
        APP_SPRES_WORK_ADD = getSetting(this, "APP_SPRES_WORK_ADD");
        APP_SPRES_OTHR_ADD = getSetting(this, "APP_SPRES_OTHR_ADD");
        ((TextView) findViewById(R.id.txtHeader)).setText(getMessage(this, "APP_Edit_Profile"));
        btnSave = findViewById(R.id.btnSave);
        btnSave.setText(getMessage(this, "APP_Save"));
        btnSave.setOnClickListener(v -> saveProfile());
        edit_first_name = field(R.id.txt_first_name, R.id.edit_first_name, "APP_First_Name", User.FIRST_NAME);
        edit_last_name = field(R.id.txt_last_name, R.id.edit_last_name, "APP_Last_Name", User.LAST_NAME);
        edit_email = field(R.id.txt_email, R.id.edit_email, "APP_Email", User.EMAIL);
        edit_phone_work = field(R.id.txt_phone_work, R.id.edit_phone_work, "APP_Work_Phone", User.WORK_PHONE);
        edit_phone_home = field(R.id.txt_phone_home, R.id.edit_phone_home, "APP_Home_Phone", User.HOME_PHONE);
        edit_address_1 = field(R.id.txt_address_1, R.id.edit_address_1, "APP_Address_1", User.ADDRESS_1);
        edit_address_2 = field(R.id.txt_address_2, R.id.edit_address_2, "APP_Address_2", User.ADDRESS_2);
        edit_city = field(R.id.txt_city, R.id.edit_city, "APP_City", User.CITY);
        edit_state = field(R.id.txt_state, R.id.edit_state, "APP_State", User.STATE_PROVINCE);
        edit_zip = field(R.id.txt_zip, R.id.edit_zip, "APP_Zip", User.ZIP);
        edit_country = field(R.id.txt_country, R.id.edit_country, "APP_Country", User.COUNTRY);
        edit_profile_desc = field(R.id.txt_profile_desc, R.id.edit_profile_desc, "APP_Profile_Description", User.cPROFILE_DESCRIPTION);
        chk_suppress_home_phone = box(R.id.chk_suppress_home_phone, "APP_Suppress_Home_Phone", User.SUPPRESS_HOME_PHONE, APP_SPRES_HOME_PHONE);
        chk_suppress_work_phone = box(R.id.chk_suppress_work_phone, "APP_Suppress_Work_Phone", User.SUPPRESS_WORK_PHONE, APP_SPRES_WORK_PHONE);
        chk_suppress_home_add = box(R.id.chk_suppress_home_add, "APP_Suppress_Home_Address", User.SUPPRESS_ADDRESS1, APP_SPRES_HOME_ADD);
        chk_suppress_work_add = box(R.id.chk_suppress_work_add, "APP_Suppress_Work_Address", User.SUPPRESS_ADDRESS2, APP_SPRES_WORK_ADD);
        chk_suppress_other_add = box(R.id.chk_suppress_other_add, "APP_Suppress_Other_Address", User.SUPPRESS_ADDRESS3, APP_SPRES_OTHR_ADD);
        // Suppress-email, connect-through-request, do-not-disturb and opt-out pass a fixed "1", so
        // these four boxes are always shown.
        chk_suppress_email = box(R.id.chk_suppress_email, "APP_Suppress_Email", User.cSUPPRESS_EMAIL, "1");
        chk_allow_members = box(R.id.chk_allow_members, "APP_Connect_Through_Request", User.cCONNECT_THRO_REQUEST, "1");
        chk_do_not_disturb = box(R.id.chk_do_not_disturb, "APP_Do_Not_Disturb", User.CDO_NOT_DISTURB, "1");
        chk_opt_out = box(R.id.chk_opt_out, "APP_Opt_Out", User.cOPT_OUT, "1");
    }

    /**
     * The field filled with the stored value, watched from then on.
     */
    private EditText field(int labelId, int id, String label, String value) {
        ((TextView) findViewById(labelId)).setText(getMessage(this, label));
        EditText edit = findViewById(id);
        edit.setText(value);
        // The listener is attached after setText, so filling the field does not itself call
        // checkStatus.
        stored.put(edit, value);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Each keystroke recomputes Save's state; the other two callbacks are empty but
                // required by TextWatcher.
                checkStatus();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return edit;
    }

    /**
     * The box as stored, shown when its setting is "1".
     */
    private CheckBox box(int id, String label, boolean checked, String setting) {
        CheckBox box = findViewById(id);
        box.setText(getMessage(this, label));
        box.setChecked(checked);
        box.setVisibility("1".equalsIgnoreCase(setting) ? View.VISIBLE : View.GONE);
        // The starting state, not any later one, is what validateEditFields compares against.
        storedChecks.put(box, checked);
        box.setOnCheckedChangeListener((button, isChecked) -> checkStatus());
        return box;
    }

    /**
     * True while every field (trimmed) and box equals the stored record, i.e. nothing to save.
     */
    protected boolean validateEditFields() {
        // Trimmed text is compared with the stored string as it is. For example, a stored "Ann"
        // and a typed "Ann " count as equal, so added trailing spaces alone do not enable Save.
        for (Map.Entry<EditText, String> field : stored.entrySet())
            if (!field.getKey().getText().toString().trim().equals(field.getValue()))
                return false;
        for (Map.Entry<CheckBox, Boolean> box : storedChecks.entrySet())
            if (box.getKey().isChecked() != box.getValue())
                return false;
        return true;
    }

    protected void checkStatus() {
        // Save is enabled exactly when something differs; toggling opt-out on and back off returns
        // to equal and disables it again.
        btnSave.setEnabled(!validateEditFields());
    }

    /**
     * The profile as the XML fields the data service stores.
     */
    protected abstract String getParams_2();

    private void saveProfile() {
        // Repeats the button's rule, so a click arriving while nothing differs sends nothing.
        if (validateEditFields())
            return;
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", new RunnableResponse() {
            @Override
            public void run() {
                // Only an ERROR_MESSAGE of "success", in any letter case, counts. The stored user
                // is refreshed before finishing, so the screen that started this one for result
                // reads the new record.
                if ("success".equalsIgnoreCase(CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE")))
                    UserInfoParser.refreshUser(EditUserProfileActivity.this, new RunnableResponse() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    });
                else
                    new CustomDialog().showAlert(EditUserProfileActivity.this, getMessage(EditUserProfileActivity.this, "alertTitle"),
                            getMessage(EditUserProfileActivity.this, "serverError"), getMessage(EditUserProfileActivity.this, "APP_OK"), Dialog::dismiss);
            }
        }, WSResponce.METHOD_POST);
        // getParams_2 is called here, at click time, so it runs after the edits are made.
        request.AddParameters("request body", CommonFunctions.getRequestBody("UpdateUserProfile", "", getParams_2()));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(this);
        responce.AddRequest(request);
        responce.Start();
    }
}

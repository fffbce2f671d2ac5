/*
 * Filter screen for the resource library: one radio group for categories and one for the
 * sub-categories of the checked category, each led by an "All" option with the id -1. Categories
 * come from SharingLibCategoriesDB. When it holds no rows, a request fills it first and its
 * callback builds the groups. Checking another category rebuilds the sub-category group. Apply
 * returns the checked ids and labels as the result.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import java.util.ArrayList;

/**
 * Lets the user narrow the resource library's list to a category and one of its
 * sub-categories (-1: all). Starts from the extras "Category ID" and "SubCategory ID" and returns
 * the choice with the names ("... Desc"). The categories are fetched when none are stored.
 */
public class ResourceLibFilterActivity extends BaseActivity {
    private RadioGroup rgCategory, rgSubCategory;
    /**
     * Holds the sub-category from the intent only for the first rebuild. showSubCategories then
     * sets it to -1, so a later category change starts on "All".
     */
    private int subCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_filter);
        ((TextView) findViewById(R.id.txtCategoryLabel)).setText(getMessage(this, "APP_RL_Category"));
        ((TextView) findViewById(R.id.txtSubCategoryLabel)).setText(getMessage(this, "APP_RL_SubCategory"));
        rgCategory = findViewById(R.id.rgCategory);
        rgSubCategory = findViewById(R.id.rgSubCategory);
        subCategoryId = getIntent().getIntExtra("SubCategory ID", -1);
        Button apply = findViewById(R.id.btnApply);
        apply.setText(getMessage(this, "APP_Apply"));
        // A missing check gives -1 and "". Sub-category values count only while that group is
        // visible. When the category has no sub-categories, the hidden group's "All" button is
        // ignored and -1 is returned.
        apply.setOnClickListener(v -> {
            RadioButton category = findViewById(rgCategory.getCheckedRadioButtonId());
            RadioButton subCategory = findViewById(rgSubCategory.getCheckedRadioButtonId());
            Intent data = new Intent();
            // The tag is the Integer that fill stored, and the cast unboxes it.
            data.putExtra("Category ID", category == null ? -1 : (int) category.getTag());
            data.putExtra("Category Desc", category == null ? "" : category.getText().toString());
            boolean hasSub = subCategory != null && rgSubCategory.getVisibility() == View.VISIBLE;
            data.putExtra("SubCategory ID", hasSub ? (int) subCategory.getTag() : -1);
            data.putExtra("SubCategory Desc", hasSub ? subCategory.getText().toString() : "");
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        // The count is read from its own database object, which is closed before any fetch starts.
        boolean stored = categoriesDB.GetCount() > 0;
        categoriesDB.close();
        if (stored)
            showCategories();
        else {
            SharingLibCategoriesDB db = new SharingLibCategoriesDB(this);
            // This flag is set on the database object that is attached to the request below.
            db.DeleteAllBeforeInsert = true;
            WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
                @Override
                public void run() {
                    // The callback reads the categories back from the database, so it builds the
                    // groups only from what the request stored.
                    showCategories();
                }
            }, WSResponce.METHOD_POST);
            request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.getAppResCategories), "", ""));
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(db);
            WSResponce responce = new WSResponce(this);
            responce.AddRequest(request);
            responce.Start();
        }
    }

    private void showCategories() {
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        // The category from the intent is preselected. If the intent has none, or it is not in the
        // list, "All" is checked.
        fill(rgCategory, categoriesDB.getMainCategory(), getIntent().getIntExtra("Category ID", -1));
        categoriesDB.close();
        // The listener is attached only after fill, which clears it first. Checking a button
        // during the rebuild therefore never calls showSubCategories.
        rgCategory.setOnCheckedChangeListener((group, checkedId) -> showSubCategories((int) findViewById(checkedId).getTag()));
        // fill always checks a button (at least "All"), so the checked id here refers to a button
        // that exists.
        showSubCategories((int) findViewById(rgCategory.getCheckedRadioButtonId()).getTag());
    }

    private void showSubCategories(int categoryId) {
        SharingLibCategoriesDB categoriesDB = new SharingLibCategoriesDB(this);
        ArrayList<ResCategoryBean> subCategories = categoriesDB.getSubCategories(categoryId);
        categoriesDB.close();
        // For "All" (-1) the sub-category list is replaced by an empty one, so the group holds
        // only its own "All" button.
        fill(rgSubCategory, categoryId == -1 ? new ArrayList<>() : subCategories, subCategoryId);
        subCategoryId = -1;
        // "All" is always the first child, so one child means there are no real sub-categories.
        // The group and its label are then hidden.
        int visibility = rgSubCategory.getChildCount() > 1 ? View.VISIBLE : View.GONE;
        rgSubCategory.setVisibility(visibility);
        findViewById(R.id.txtSubCategoryLabel).setVisibility(visibility);
    }

    /**
     * "All" (-1) and the categories, with checked (or "All" when absent) chosen.
     */
    private void fill(RadioGroup group, ArrayList<ResCategoryBean> categories, int checked) {
        // With the listener removed, removing and checking buttons here cannot trigger a rebuild
        // halfway through.
        group.setOnCheckedChangeListener(null);
        group.removeAllViews();
        ArrayList<ResCategoryBean> options = new ArrayList<>();
        options.add(new ResCategoryBean(getMessage(this, "APP_All"), -1, 0));
        options.addAll(categories);
        int checkedId = -1;
        for (ResCategoryBean option : options) {
            RadioButton button = new RadioButton(this);
            // Each button gets a unique id, so findViewById can map the group's checked id back to
            // the button and its tag.
            button.setId(View.generateViewId());
            button.setText(option.getCATEGORY());
            button.setTag(option.getCATEGORY_ID());
            group.addView(button);
            // checkedId starts as -1, so the first button ("All") is taken, and a later match
            // replaces it. Example: checked = 7 with the options All(-1), 3 and 7 selects 7.
            // checked = 9 leaves "All" selected. If two options share the id, the last one wins.
            if (option.getCATEGORY_ID() == checked || checkedId == -1)
                checkedId = button.getId();
        }
        group.check(checkedId);
    }
}

/*
 * Sort screen for the resource library. The layout's two radio groups already hold the buttons,
 * and fill only labels them and checks the starting one. The code returned for each choice is the
 * checked button's position in its group, so the TYPES and ORDERS arrays, the button order in the
 * layout and the numbers callers pass must all agree.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;

/**
 * Lets the user choose how the resource library's list is sorted: by title (0), resource type
 * (1) or date (2), ascending (0) or descending (1). Starts from the extras "SortbyType ID" and
 * "Sortby ID" and returns the choice with its labels ("... Desc").
 */
public class ResourceLibSortActivity extends BaseActivity {
    /**
     * The array index is the code returned: title 0, resource type 1, date 2. Each group needs at
     * least as many children as its array has keys.
     */
    private static final String[] TYPES = {"sortByTitle", "APP_RL_ResType", "APP_RL_RESOURCE_DATE"};
    private static final String[] ORDERS = {"APP_RL_ASC", "APP_RL_DES"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_res_lib_sort);
        ((TextView) findViewById(R.id.txtSortTypeLabel)).setText(getMessage(this, "APP_RL_SortBy"));
        ((TextView) findViewById(R.id.txtSortOrderLabel)).setText(getMessage(this, "APP_RL_Order"));
        final RadioGroup types = findViewById(R.id.rgSortType);
        final RadioGroup orders = findViewById(R.id.rgSortOrder);
        // With no extras, the screen starts on date (2) and descending (1).
        fill(types, TYPES, getIntent().getIntExtra("SortbyType ID", 2));
        fill(orders, ORDERS, getIntent().getIntExtra("Sortby ID", 1));
        Button apply = findViewById(R.id.btnApply);
        apply.setText(getMessage(this, "APP_Apply"));
        apply.setOnClickListener(v -> {
            // The code comes from the checked button's position, not from its id, and the same
            // position selects the label for "... Desc".
            int type = types.indexOfChild(findViewById(types.getCheckedRadioButtonId()));
            int order = orders.indexOfChild(findViewById(orders.getCheckedRadioButtonId()));
            Intent data = new Intent();
            data.putExtra("SortbyType ID", type);
            data.putExtra("SortbyType Desc", getMessage(this, TYPES[type]));
            data.putExtra("Sortby ID", order);
            data.putExtra("Sortby Desc", getMessage(this, ORDERS[order]));
            setResult(Activity.RESULT_OK, data);
            finish();
        });
    }

    /**
     * Only the first keys.length children are labelled. A checked value outside 0 to keys.length −
     * 1 checks nothing here and leaves the layout's own state.
     */
    private void fill(RadioGroup group, String[] keys, int checked) {
        for (int i = 0; i < keys.length; i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            button.setText(getMessage(this, keys[i]));
            if (i == checked)
                group.check(button.getId());
        }
    }
}

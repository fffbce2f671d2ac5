/*
 * Builds the sheet's rows in code, with no layout file. One of the two newInstance methods must be
 * called on the fragment before it is shown: it stores the labels and the listener that
 * onCreateView turns into one tappable row each. A tap calls the matching listener method and then
 * dismisses the sheet, so onDismiss follows every choice too.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Sheet of a post's or comment's actions: Edit and Delete for its author, Report (or Undo
 * Report) for anyone else. Closing the sheet, after a choice or without one, tells the
 * listener's onDismiss.
 */
public class ActionBottomDialogFragment extends BottomSheetDialogFragment {
    public static final String TAG = "ActionBottomDialog";

    public interface ItemClickListener {
        void onEditClick();

        void onDeleteClick();

        void onReportClick();

        void onDismiss();
    }

    /**
     * Empty by default, so a sheet shown without newInstance has no rows.
     */
    private String[] options = new String[0];
    private ItemClickListener listener;

    public ActionBottomDialogFragment newInstance(String report, ItemClickListener listener) {
        options = new String[]{report};
        this.listener = listener;
        return this;
    }

    public ActionBottomDialogFragment newInstance(String edit, String delete, ItemClickListener listener) {
        options = new String[]{edit, delete};
        this.listener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp is converted to pixels for the screen density and used on all four sides of every
        // row.
        int padding = CommonFunctions.convertDpToPixel(16, getContext());
        for (int i = 0; i < options.length; i++) {
            // With one label that row is Report, so its index 0 is mapped to 2. With two labels,
            // index 0 is Edit and 1 is Delete. Any other value goes to onReportClick.
            final int option = options.length == 1 ? 2 : i;
            TextView text = new TextView(getContext());
            text.setText(options[i]);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(padding, padding, padding, padding);
            text.setOnClickListener(v -> {
                if (option == 0)
                    listener.onEditClick();
                else if (option == 1)
                    listener.onDeleteClick();
                else
                    listener.onReportClick();
                // Dismissing after the callback makes onDismiss below run after the chosen action.
                dismiss();
            });
            layout.addView(text);
        }
        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // listener stays null if neither newInstance ran, so the check keeps a dismiss from
        // failing.
        if (listener != null)
            listener.onDismiss();
    }
}

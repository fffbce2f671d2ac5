/*
 * Text input field that swaps in an asset typeface when Constants.useCustomFont is set and clears
 * a shown error as soon as text is typed. Each constructor calls init, which applies the font and
 * registers the view as its own TextWatcher. afterTextChanged reads the isError flag that
 * setErrorMessage sets. Helper and error text go to a CustomTextInputLayout found two levels up
 * the view tree, and those calls do nothing when the grandparent is not one.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.textfield.TextInputEditText;

public class CustomInputEditText extends TextInputEditText implements TextWatcher {
    private boolean isRequired = false;
    /**
     * True from setErrorMessage until the first non-empty edit, so afterTextChanged disables the
     * error once instead of on every keystroke.
     */
    private boolean isError = false;

    public CustomInputEditText(Context context) {
        super(context);
        this.init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        this.init();
    }
    private void init() {
        if (Constants.useCustomFont) {
            Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), this.getContext().getString(R.string.regular));
            this.setTypeface(typeface);
            // "liga 0" turns off OpenType ligatures so that letter pairs render as separate
            // glyphs.
            this.setFontFeatureSettings("liga 0");
        }
        // Registering itself as the watcher is what routes every edit to afterTextChanged below.
        this.addTextChangedListener(this);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        if (Constants.useCustomFont) {
            // The typeface passed in is replaced, so styles or later setTypeface calls cannot
            // override the custom font; only the style argument still reaches super.
            tf = Typeface.createFromAsset(this.getContext().getAssets(), this.getContext().getString(R.string.regular));
            this.setFontFeatureSettings("liga 0");
        }
        super.setTypeface(tf, style);
    }

    public boolean setCustomFont(Context ctx, String fontPath) {
        if (Constants.useCustomFont) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(ctx.getAssets(), fontPath);
            } catch (Exception e) {
                // A missing or unreadable asset returns false and leaves the current typeface
                // unchanged.
                return false;
            }
            this.setTypeface(tf);
            this.setFontFeatureSettings("liga 0");
        } else if (fontPath != null && (fontPath.equalsIgnoreCase(ctx.getString(R.string.bold)) || fontPath.equalsIgnoreCase(ctx.getString(R.string.semi_bold)))) {
            this.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            this.setTypeface(Typeface.DEFAULT);
        }
        return true;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The error is cleared only when text is non-empty, so deleting every character keeps the
        // error state as it is.
        if (s.length() > 0){
            CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
            if(textInputLayout != null && isError){
                textInputLayout.setErrorEnabled(false);
                isError = false;
            }
        }
    }
    public void setRequired(String label) {
        isRequired = true;
        CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
        if(textInputLayout != null){
            textInputLayout.setHelperText(label);
        }
    }
    public void setErrorMessage(String message) {
        isError = true;
        CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
        if(textInputLayout != null){
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(message);
        }
    }

    public CustomTextInputLayout getTextInputLayoutParent() {
        // A Material TextInputLayout wraps its EditText in an inner frame, which is why the layout
        // is the grandparent and not the direct parent.
        if (getParent() != null && getParent().getParent() instanceof CustomTextInputLayout){
            return (CustomTextInputLayout) getParent().getParent();
        }
        return null;
    }
}

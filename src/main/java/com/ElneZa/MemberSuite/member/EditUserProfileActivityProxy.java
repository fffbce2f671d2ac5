/*
 * Extends the profile editor with fax, title and designation fields. It binds them after the base
 * views, prefills them from User and rechecks status on each edit. It adds a comparison of these
 * three fields to the base validation. It builds the XML-style parameter string sent on save,
 * passing every value through decodeSpecialChars and turning the state name into its StatesDB
 * code. The suppress flags are added only when the matching APP_SPRES_* setting is "1".
 */
package com.ElneZa.MemberSuite.member;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Member.EditUserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomInputEditText;

public class EditUserProfileActivityProxy extends EditUserProfileActivity {
	/**
	 * Bound in initializeViewsAndSetListeners and null before it, so validation and getParams_2
	 * depend on that call having run.
	 */
	private TextView txtFax,txt_demographics,txt_designation,txt_title;
	private CustomInputEditText edit_title,edtFax,edit_designation;
	@Override
    protected boolean validateEditFields(){
    	// If the base check fails, the result is false and the extra fields are not read. If it
    	// passes, the result stays true only when the trimmed fax, title and designation all equal
    	// the stored User values. Example: fax "555 " trims to "555" and matches User.FAX "555".
    	boolean ok=super.validateEditFields();
    	if(ok){
    		String sfax=edtFax.getText().toString().trim();
    		String stitle=edit_title.getText().toString().trim();
    		String sdes=edit_designation.getText().toString().trim();
    		if(sfax.equals(User.FAX) && stitle.equals(User.TITLE) && sdes.equals(User.DESIGNATION))
    			ok=true;
    		else
    			ok=false;
    		
    		
    	}
    	return ok;	
    }
	@Override
	protected String getParams_2() {
      
       StatesDB ob = new StatesDB(EditUserProfileActivityProxy.this);
	   // Falls back to the typed state text when no code is found.
	   String getOriginalCode = ob.GetStateCode( edit_state.getText().toString() );
	   ob.close();
	   
       String image = "";
       // Sends an empty cPICTURE tag when the user has no stored picture.
       if(CommonFunctions.HasValue(User.cPICTURE)) image = User.cPICTURE;
       
       // Tags are added in a fixed order, and each value is passed through decodeSpecialChars
       // first.
       String strParameter = "<ID>" +  CommonFunctions.decodeSpecialChars(User.ID) + "</ID>";
        strParameter += "<FIRST_NAME>" + CommonFunctions.decodeSpecialChars(edit_first_name.getText().toString()) + "</FIRST_NAME>";
        strParameter += "<LAST_NAME>" + CommonFunctions.decodeSpecialChars(edit_last_name.getText().toString()) + "</LAST_NAME>";
        strParameter += "<WORK_PHONE>" + CommonFunctions.decodeSpecialChars(edit_phone_work.getText().toString()) + "</WORK_PHONE>";
        strParameter += "<HOME_PHONE>" + CommonFunctions.decodeSpecialChars(edit_phone_home.getText().toString()) + "</HOME_PHONE>";
        strParameter += "<FAX>" + CommonFunctions.decodeSpecialChars(edtFax.getText().toString()) + "</FAX>";
        strParameter += "<EMAIL>" + CommonFunctions.decodeSpecialChars(edit_email.getText().toString()) + "</EMAIL>";
        strParameter += "<ADDRESS_LINE_1>" + CommonFunctions.decodeSpecialChars(edit_address_1.getText().toString()) + "</ADDRESS_LINE_1>";
        strParameter += "<ADDRESS_LINE_2>" + CommonFunctions.decodeSpecialChars(edit_address_2.getText().toString()) + "</ADDRESS_LINE_2>";

        strParameter += "<CITY>" + CommonFunctions.decodeSpecialChars(edit_city.getText().toString()) + "</CITY>";
        strParameter += "<STATE_PROVINCE>" + CommonFunctions.decodeSpecialChars(CommonFunctions.HasValue(getOriginalCode) ? getOriginalCode : edit_state.getText().toString()) + "</STATE_PROVINCE>";
        strParameter += "<ZIP>" + CommonFunctions.decodeSpecialChars(edit_zip.getText().toString()) + "</ZIP>";
        strParameter += "<COUNTRY>" + CommonFunctions.decodeSpecialChars(edit_country.getText().toString()) + "</COUNTRY>";
        
     
		// Three outcomes: setting "1" plus checked gives "1"; setting "1" plus unchecked gives
		// "0"; any other setting gives "" and the tag is left out. The initial "0" is always
		// overwritten. Example: APP_SPRES_HOME_PHONE "0" sends no SUPPRESS_HOME_PHONE tag.
		String sAPP_SPRES_HOME_PHONE = "0";
        if(CommonFunctions.HasValue(APP_SPRES_HOME_PHONE) && APP_SPRES_HOME_PHONE.equalsIgnoreCase("1")) {
        	if(chk_suppress_home_phone.isChecked()){
        		sAPP_SPRES_HOME_PHONE = "1";
        	}
        	else
        	{
        		sAPP_SPRES_HOME_PHONE = "0";
        	}
        } else{sAPP_SPRES_HOME_PHONE="";}
		if(CommonFunctions.HasValue(sAPP_SPRES_HOME_PHONE)){
			strParameter += "<SUPPRESS_HOME_PHONE>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_HOME_PHONE) + "</SUPPRESS_HOME_PHONE>";
		}

		// Same rule for the work phone flag.
		String sAPP_SPRES_WORK_PHONE = "0";
		if(CommonFunctions.HasValue(APP_SPRES_WORK_PHONE) && APP_SPRES_WORK_PHONE.equalsIgnoreCase("1")) {
        	if(chk_suppress_work_phone.isChecked()){
        		sAPP_SPRES_WORK_PHONE = "1";
        	}
        	else
        	{
        		sAPP_SPRES_WORK_PHONE = "0";
        	}
        }
        else{sAPP_SPRES_WORK_PHONE="";}
        if(CommonFunctions.HasValue(sAPP_SPRES_WORK_PHONE)){
			strParameter += "<SUPPRESS_WORK_PHONE>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_WORK_PHONE) + "</SUPPRESS_WORK_PHONE>";
		}
		
		// Same rule for home address, sent as SUPPRESS_ADDRESS1.
		String sAPP_SPRES_HOME_ADD = "0";
		 if(CommonFunctions.HasValue(APP_SPRES_HOME_ADD) && APP_SPRES_HOME_ADD.equalsIgnoreCase("1")) {
         	if(chk_suppress_home_add.isChecked()){
         		sAPP_SPRES_HOME_ADD = "1";
         	}
         	else
         	{
         		sAPP_SPRES_HOME_ADD = "0";
         	}
         }
        else
         {
        	 sAPP_SPRES_HOME_ADD="";
         }
        if(CommonFunctions.HasValue(sAPP_SPRES_HOME_ADD)){
			strParameter += "<SUPPRESS_ADDRESS1>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_HOME_ADD) + "</SUPPRESS_ADDRESS1>";
		}
        
        // Same rule for work address, sent as SUPPRESS_ADDRESS2.
        String sAPP_SPRES_WORK_ADD = "0";
        if(CommonFunctions.HasValue(APP_SPRES_WORK_ADD) && APP_SPRES_WORK_ADD.equalsIgnoreCase("1")) {
        	if(chk_suppress_work_add.isChecked()){
        		sAPP_SPRES_WORK_ADD = "1";
        	}
        	else
        	{
        		sAPP_SPRES_WORK_ADD = "0";
        	}
        }
        else{
        	sAPP_SPRES_WORK_ADD = "";
        }
    	if(CommonFunctions.HasValue(sAPP_SPRES_WORK_ADD)){
			strParameter += "<SUPPRESS_ADDRESS2>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_WORK_ADD) + "</SUPPRESS_ADDRESS2>";
		}

        // Starts empty, so the tag is left out unless APP_SPRES_OTHR_ADD is "1".
        String sAPP_SPRES_OTHR_ADD = "";
        if(CommonFunctions.HasValue(APP_SPRES_OTHR_ADD) && APP_SPRES_OTHR_ADD.equalsIgnoreCase("1")) {
        	if(chk_suppress_other_add.isChecked()){
        		sAPP_SPRES_OTHR_ADD = "1";
        	}
        	else
        	{
        		sAPP_SPRES_OTHR_ADD = "0";
        	}
        }
        if(CommonFunctions.HasValue(sAPP_SPRES_OTHR_ADD)){
			strParameter += "<SUPPRESS_ADDRESS3>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_OTHR_ADD) + "</SUPPRESS_ADDRESS3>";
		}
         
        // These four flags are always sent as "1" or "0", whatever the settings say.
        String sAPP_SPRES_EMAIL = (chk_suppress_email.isChecked()) ? "1" : "0";
        strParameter += "<cSUPPRESS_EMAIL>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_EMAIL) + "</cSUPPRESS_EMAIL>";
        
        String sAPP_SPRES_REQUEST = (chk_allow_members.isChecked()) ? "1" : "0";
        strParameter += "<cCONNECT_THRO_REQUEST>" + CommonFunctions.decodeSpecialChars(sAPP_SPRES_REQUEST) + "</cCONNECT_THRO_REQUEST>";
        strParameter += "<cPROFILE_DESCRIPTION>" + CommonFunctions.decodeSpecialChars(edit_profile_desc.getText().toString()) + "</cPROFILE_DESCRIPTION>";
         
        String sAPP_DNB_SPRESS = (chk_do_not_disturb.isChecked()) ? "1" : "0";
        strParameter += "<cDO_NOT_DISTURB>" + CommonFunctions.decodeSpecialChars(sAPP_DNB_SPRESS) + "</cDO_NOT_DISTURB>";
        
        String sAPP_OPT_OUT = (chk_opt_out.isChecked()) ? "1" : "0";
        strParameter += "<cOPT_OUT>" + CommonFunctions.decodeSpecialChars(sAPP_OPT_OUT) + "</cOPT_OUT>";
       
        strParameter += "<cPICTURE>" +  CommonFunctions.decodeSpecialChars(image) + "</cPICTURE>";
       
        // Title and designation are sent untrimmed, although validateEditFields compares trimmed
        // text.
        strParameter += "<TITLE>" + CommonFunctions.decodeSpecialChars(edit_title.getText().toString()) + "</TITLE>";
        strParameter += "<DESIGNATION>" + CommonFunctions.decodeSpecialChars(edit_designation.getText().toString()) + "</DESIGNATION>";
		
        return strParameter;
    }
	
	
	 
	 @Override
	protected void initializeViewsAndSetListeners(){
		 // The base views must exist first, because the fields below read the layout that the base
		 // sets up.
		 super.initializeViewsAndSetListeners();
		 txtFax=(TextView)findViewById(R.id.txt_Fax);
		 txtFax.setText(getMessage(EditUserProfileActivityProxy.this, "APP_Fax"));
		
		 txt_demographics=(TextView)findViewById(R.id.txt_demographics);
		 txt_demographics.setText( getMessage(this, "APP_Demographics"));
		 // The label is tagged "donotchangefont", as are the designation and title labels.
		 txt_demographics.setTag("donotchangefont");
		 
		 txt_designation=(TextView)findViewById(R.id.txt_designation);
		 txt_designation.setText( getMessage(EditUserProfileActivityProxy.this, "APP_Designation"));
		 txt_designation.setTag("donotchangefont");
		 txt_title=(TextView)findViewById(R.id.txt_title);
		 txt_title.setText(getMessage(EditUserProfileActivityProxy.this, "APP_Title"));
		 txt_title.setTag("donotchangefont");
		 edit_title = (CustomInputEditText)findViewById(R.id.edit_title);
		 edtFax=(CustomInputEditText)findViewById(R.id.edit_Fax);
		 edit_designation=(CustomInputEditText)findViewById(R.id.edit_designation);
		 // Text is set before the watcher is added, so the prefill does not call checkStatus.
		 edtFax.setText(User.FAX);
			edtFax.addTextChangedListener(new TextWatcher() {
		    	
				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					// Every edit to fax, title or designation calls checkStatus again.
					checkStatus();
				}
				
				@Override
				public void afterTextChanged(Editable editable) {}
			});
		 edit_title.setText(User.TITLE);
		 edit_title.addTextChangedListener(new TextWatcher() {
		    	
				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					checkStatus();
				}
				
				@Override
				public void afterTextChanged(Editable editable) {}
			});
		 edit_designation.setText(User.DESIGNATION);
		 edit_designation.addTextChangedListener(new TextWatcher() {
		    	
				@Override
				public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
				
				@Override
				public void onTextChanged(CharSequence sequence, int start, int before, int count) {
					checkStatus();
				}
				
				@Override
				public void afterTextChanged(Editable editable) {}
			});
	 }
	
}

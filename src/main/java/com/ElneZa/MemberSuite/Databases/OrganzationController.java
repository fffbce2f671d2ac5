/*
 * Gives static access to tblOrganization (key Org_ID) through a MainDB made for each call.
 * getCurrentOrganization reads the first stored row and, as it does, sets Constants.WSUrl and the
 * brand colours. The app's data requests and option styling read those values afterwards.
 */
package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

/**
 * The organisation stored from the master service (table tblOrganization).
 */
public class OrganzationController {

    public static MainDB table(Context context) {
        return new MainDB(context, "tblOrganization", "Org_ID");
    }

    public int GetOrgCount(String query, Context context) {
        MainDB db = table(context);
        // The query runs as given on the organisation's database; a null cursor counts as 0.
        Cursor cursor = db.ExecuteRawQuery(query);
        int count = cursor == null ? 0 : cursor.getCount();
        db.cursorDeactivate(cursor);
        return count;
    }

    /**
     * The stored organisation, or null when none is stored. Its service address and brand colour
     * become the app's Constants.
     */
    public static OrganizationInfo getCurrentOrganization(Context context) {
        MainDB db = table(context);
        Cursor cursor = db.Fetch();
        OrganizationInfo org = null;
        if (cursor != null && cursor.moveToFirst()) {
            org = MainDB.fill(cursor, new OrganizationInfo());
            Constants.WSUrl = org.WebService_Url;
            String brand = MainDB.getString(cursor, "BRAND_COLOR");
            // Only a non-empty BRAND_COLOR replaces the colours, and both colours get the same
            // value. Color.parseColor takes forms such as "#RRGGBB".
            if (CommonFunctions.HasValue(brand))
                Constants.brandcolor = Constants.Eventbrandcolor = Color.parseColor(brand);
        }
        db.cursorDeactivate(cursor);
        return org;
    }
}

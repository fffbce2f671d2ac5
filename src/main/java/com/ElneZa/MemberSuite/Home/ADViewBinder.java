/*
 * Turns the dashboard's ad rows into a vertical LinearLayout with one full-width banner per ad, in
 * list order. Glide loads each ad's image, and DashboardBase.performClick decides what a tap
 * opens: a menu module or a link.
 */
package com.ElneZa.MemberSuite.Home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The dashboard's ad rows as a column of banners; a tap opens the ad's module or link.
 */
public class ADViewBinder {
    private final Context context;
    private final DashboardBase dashboard;
    private final ArrayList<DashboardT6Bean> ads;

    public ADViewBinder(Context context, DashboardBase dashboard, ArrayList<DashboardT6Bean> ads) {
        this.context = context;
        this.dashboard = dashboard;
        this.ads = ads;
    }

    /**
     * Builds new views on every call; an empty list gives an empty layout.
     */
    public View bindViewData() {
        LinearLayout banners = new LinearLayout(context);
        banners.setOrientation(LinearLayout.VERTICAL);
        for (DashboardT6Bean ad : ads) {
            ImageView banner = new ImageView(context);
            // Each banner is 120 dp high, converted to pixels, and CENTER_CROP fills that box
            // whatever the image's shape.
            banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonFunctions.convertDpToPixel(120, context)));
            banner.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(ad.getITEM_PATH()).apply(CommonFunctions.getGlideRequestOptions(context)).into(banner);
            dashboard.performClick(banner, ad.getTITLE(), ad.getITEM_URL(), ad.getITEM_CODE(), ad.isIS_MODULE());
            banners.addView(banner);
        }
        return banners;
    }
}

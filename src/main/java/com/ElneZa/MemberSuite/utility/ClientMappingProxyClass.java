/*
 * Supplies the rest of the app with screens, list adapters, local databases and parsers through
 * static factory methods, so callers ask this class instead of calling constructors themselves.
 * Nearly every method builds a fresh object on each call and passes its arguments through
 * unchanged. Nothing is cached or shared between calls. Two methods, for the user profile and the
 * show-card screens, first try to build a class looked up by its full name through reflection.
 * When that lookup or construction fails, they log the error and return the plain base class
 * instead.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;

import com.ElneZa.MemberSuite.Adapter.EventsAdapterT6;
import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.NewsFeedAdapterT6;
import com.ElneZa.MemberSuite.Adapter.NewsFeedsAdapter;
import com.ElneZa.MemberSuite.Adapter.SpeakersAdapter;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.FeedViewBinder;
import com.ElneZa.MemberSuite.Connect.GroupListFragment;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.ExhibitorDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorDB;
import com.ElneZa.MemberSuite.Databases.SharingLibSubCategoriesDB;
import com.ElneZa.MemberSuite.Events.DashboardEventFragment;
import com.ElneZa.MemberSuite.Events.DashboardPageFragment;
import com.ElneZa.MemberSuite.Events.EventSessionActivity;
import com.ElneZa.MemberSuite.Events.EventSessionDetailActivity;
import com.ElneZa.MemberSuite.Events.ExhibitorsListActivity;
import com.ElneZa.MemberSuite.Events.ForumListFragment;
import com.ElneZa.MemberSuite.Events.NewEventsActivity;
import com.ElneZa.MemberSuite.Events.SpeakersListActivity;
import com.ElneZa.MemberSuite.GameZone.GameZomeHomeFragment;
import com.ElneZa.MemberSuite.Home.DashboardNewsT6Fragment;
import com.ElneZa.MemberSuite.Home.DashboardT1_New;
import com.ElneZa.MemberSuite.Home.DashboardT6Fragment;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.ShowCard2Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard3Fragment;
import com.ElneZa.MemberSuite.Member.ShowCard4Fragment;
import com.ElneZa.MemberSuite.Member.ShowCardBackFragment;
import com.ElneZa.MemberSuite.Member.ShowCardFragment;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.MemberLocator.CompanyRosterActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.News.GetLocalNewsDetails;
import com.ElneZa.MemberSuite.News.NewsFeedDetailFragment;
import com.ElneZa.MemberSuite.OrganizationInfoList;
import com.ElneZa.MemberSuite.OrganizationMoreActivity;
import com.ElneZa.MemberSuite.OrganizationSettingActivity;
import com.ElneZa.MemberSuite.ResourceLibrary.ResourceLibFragment;
import com.ElneZa.MemberSuite.SmartScan.QrCodeSS;
import com.ElneZa.MemberSuite.Social.DashboardSocialActivity;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.SpeakerSectionModel;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.parser.UserInfoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Static Functions which returns Client specific class objects.
 */
public class ClientMappingProxyClass {

    /**
     * Log tag taken from the fully qualified class name. Only the two reflective factories use it,
     * when a lookup or construction fails.
     */
    private static final String TAG = ClientMappingProxyClass.class.getName();
    /**
     * The integer constants in this class, public and private alike, cover the values 1 through 45
     * exactly once each. A new one must take an unused value such as 46 to keep them distinct.
     */
    public static final int ICMG = 3;
    public static final int LEXMUNDI = 2;
    private static final int NIUG = 4;
    public static final int TMCEC = 5;
    public static final int ISAKOS = 8;
    public static final int QNMU = 11;
    public static final int IAFF = 16;
    public static final int SPA = 12;
    private static final int ICAZ = 13;
    private static final int TCJ = 40;

    public static final int ETU = 41;
    public static final int ETUQ = 37;

    //CLIENT CONSTANTS

    private final static int BASE = 1;
    private final static int TBA = 6;
    private final static int AAPS = 7;
    private final static int AARC = 9;
    private final static int PCI = 10;
    private final static int AAMFT = 14;
    private final static int NACHC = 15;
    private final static int KBA = 17;
    private final static int ASUM = 18;
    private final static int HSPKP = 19;
    private final static int IAPD = 20;
    private final static int PBA = 21;
    private final static int NIUGAP = 22;
    private final static int DST = 23;
    private final static int CSCMP = 24;
    private final static int BH340 = 25;
    private final static int AOSSM = 27;
    private final static int ACCP = 26;
    private final static int NAHU = 28;
    private final static int IIAR = 29;
    private final static int TAHCH = 30;
    private final static int FJA = 31;
    private final static int ABA = 32;
    private final static int ACN = 33;
    private final static int WASBO = 34;
    private final static int NCTM = 35;
    private final static int FRA = 36;

    private final static int SIGMACHI = 38;
    private final static int USPTA = 39;
    private final static int ACOOG = 42;
    private final static int JCAHPO = 43;
    private final static int IADC = 44;
    public static final int SSO = 45;


    /**
     * static method used to get instance of {@link UserProfileFragment}.
     * Tries to load the proxy class by name and falls back to a plain {@link UserProfileFragment}.
     */
    public static UserProfileFragment getUserProfileFragment(){
        // Class.forName loads the named class, and newInstance calls its no-argument constructor.
        // The result is cast to UserProfileFragment, so the named class must extend it for this
        // return to succeed.
        try {

            return (UserProfileFragment) Class.forName("com.ElneZa.MemberSuite.member.UserProfileProxy").newInstance();

        } catch (IllegalAccessException e) {
            // IllegalAccessException comes from a constructor that is not accessible.
            // InstantiationException comes from an abstract class or one without a no-argument
            // constructor, and ClassNotFoundException from a name not found by the class loader.
            // Each is only logged, and control then falls through to the plain instance below.
            AndroidLog.e(TAG, e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }
        // Reached only after one of the three caught exceptions, so on those failures the caller
        // still gets a usable base fragment, just without any subclass behaviour.
        return new UserProfileFragment();
    }

    /**
     * static method used to get instance of {@link ShowCardFragment}.
     * Tries to load the proxy class by name and falls back to a plain {@link ShowCardFragment}.
     */
    public static ShowCardFragment getShowCardFragment(){

        try {
            // Same reflective lookup as getUserProfileFragment, with a different class name. The
            // cast requires the loaded class to extend ShowCardFragment.
            return (ShowCardFragment) Class.forName("com.ElneZa.MemberSuite.member.ShowCardFragmentProxy").newInstance();

        } catch (IllegalAccessException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (InstantiationException e) {
            AndroidLog.e(TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            AndroidLog.e(TAG, e.getMessage());
        }
        // Fallback reached only after a logged failure above. It gives a plain ShowCardFragment so
        // the caller never receives null from these three exception paths.
        return new ShowCardFragment();
    }


    /**
     * static method used to get instance of {@link NewMemberProfile}
     */
    public static NewMemberProfile getMemberProfileFragment(){
        return new NewMemberProfile();
    }

    /**
     * Builds a new NewMemberProfile exactly like getMemberProfileFragment. The two calls give
     * separate instances, so state set on one is not seen by the other.
     */
    public static NewMemberProfile getSecondaryMemberProfileFragment(){
        return new NewMemberProfile();
    }


    /**
     * static method used to get instance of {@link ShowCard2Fragment}
     */
    public static ShowCard2Fragment getShowCard2Fragment(){
        return new ShowCard2Fragment();
    }

    /**
     * static method used to get instance of {@link ShowCard3Fragment}
     */
    public static ShowCard3Fragment getShowCard3Fragment(){
        return new ShowCard3Fragment();
    }

    /**
     * static method used to get instance of {@link ShowCard4Fragment}
     */
    public static ShowCard4Fragment getShowCard4Fragment(){
        return new ShowCard4Fragment();
    }


    /**
     * static method used to get instance of {@link MemberLocator}
     */
    public static MemberLocator getMemberLocatorFragment(){

        return new MemberLocator();
    }


    /**
     * Always returns null.
     */
    public static MemberLocator getMemberLocator2Fragment(){
        return null;
    }


    /**
     * static method used to get instance of {@link ShowCardBackFragment}
     */
    public static ShowCardBackFragment getShowCardBackFragment(){
        return new ShowCardBackFragment();
    }


    /**
     * static method used to get instance of {@link ExhibitorsListActivity}
     */
    public static ExhibitorsListActivity getExhibitorsListActivity(){
        return new ExhibitorsListActivity();
    }


    /**
     * static method used to get instance of {@link QrCodeSS}
     */
    public static QrCodeSS getQrCodeSS(){
        return new QrCodeSS();
    }

    /**
     * static method used to get instance of {@link MemberLocatorDB}
     */
    public static MemberLocatorDB getMemberLocatorDB(Context ctx){
        // The caller's Context goes straight to the constructor, and a new database object is made
        // on every call. Callers that want one shared instance must hold on to it themselves.
        return new MemberLocatorDB(ctx);
    }

    /**
     * static method used to get instance of {@link ExhibitorDB}
     */
    public static ExhibitorDB getExhibitorDB(Context ctx){
        return new ExhibitorDB(ctx);
    }


    /**
     * static method used to get instance of {@link GameZomeHomeFragment}
     */
    public static GameZomeHomeFragment getGameZoneHome(){
        return new GameZomeHomeFragment();
    }


    /**
     * Forwards all five arguments to the NewsFeedsAdapter constructor in the same order. The
     * adapter receives the feed list and organization exactly as given, with no filtering or
     * copying in this method.
     */
    public static NewsFeedsAdapter getAdapterClass(Context mContext, List<NewsFeedInfo> newsFeedInfos, OrganizationInfo organizationInfo,
                                                             NewsFeedsAdapter.ItemClickListener listener, SearchListner changeContentTxt){
        return new NewsFeedsAdapter(mContext, newsFeedInfos,organizationInfo, listener, changeContentTxt);
    }

    /**
     * Declared to return MainFragment, so callers see only that type. ResourceLibFragment must be
     * a MainFragment subtype for this to compile, and the same holds for
     * OrganizationSettingActivity in getSettingsFragment.
     */
    public static MainFragment getResourceLibActivityFragment(){
        return new ResourceLibFragment();
    }

    public static CompanyRosterActivity getCompanyRosterActivityFragment(){
        return new CompanyRosterActivity();
    }

    public static MainFragment getSettingsFragment(){
        return new OrganizationSettingActivity();
    }

    /**
     * Like the other no-argument factories, this returns a new instance through the public
     * no-argument constructor each time it is called.
     */
    public static ConnectFeedFragment getConnectFeedFragment(){
        return new ConnectFeedFragment();
    }

    public static GroupListFragment getGroupListFragment(){
        return new GroupListFragment();
    }

    public static ForumListFragment getFeedListFragment(){
        return new ForumListFragment();
    }

    /**
     * A fresh EventSessionDB bound to the given Context is built on every call, as with the other
     * database factories here.
     */
    public static EventSessionDB getEventSessionDB(Context ctx){
        return new EventSessionDB(ctx);
    }


    /**
     * Returns its argument unchanged. A null or empty URL comes back exactly as it went in, as the
     * same string reference.
     */
    public static String getURL(String url){
        return url;
    }

    /**
     * Arguments reach the SpeakersAdapter constructor in the same order, with the int index passed
     * between the speaker list and the search listener.
     */
    public static SpeakersAdapter getSpeakersAdapter(Context mContext, ArrayList<SpeakerSectionModel> speakerInfos, int index, SearchListner searchListner, SpeakersAdapter.ItemClickListener mItemClickListener){
        return new SpeakersAdapter(mContext, speakerInfos, index, searchListner, mItemClickListener);
    }


    public static NewEventsActivity getNewEventsActivity(){
        return new NewEventsActivity();
    }

    /**
     * The parser is constructed with the caller's Context and is not reused between calls.
     */
    public static NewEventInfoParser getNewEventInfoParser(Context ctx){
        return new NewEventInfoParser(ctx);
    }

    public static DashboardSocialActivity getDashboardSocialActivity(){
        return new DashboardSocialActivity();
    }

    public static OrganizationInfoList getOrganizationInfoList(){
        return new OrganizationInfoList();
    }
    public static GetLocalNewsDetails getGetLocalNewsDetails(){
        return new GetLocalNewsDetails();
    }

    public static DashboardPageFragment getDashboardPageFragment(){
        return new DashboardPageFragment();
    }

    public static DashboardT1_New getDashboardT1_New(){
        return new DashboardT1_New();
    }

    public static NewsFeedDetailFragment getNewsFeedDetailFragment(){
        return new NewsFeedDetailFragment();
    }

    public static EventSessionActivity getEventSessionActivity(){
        return new EventSessionActivity();
    }

    public static EventSessionDetailActivity getEventSessionDetailActivity(){
        return new EventSessionDetailActivity();
    }

    public static FeedDetailFragment getFeedDetailFragment(){
        return new FeedDetailFragment();
    }

    /**
     * The IS_ALL_FEEDS flag and grpName are passed unchanged as the last two constructor
     * arguments, after the click and search listeners.
     */
    public static FeedsAdapter getFeedsAdapter(Context mContext, List<FeedInfo> feedInfo,
                                                   FeedsAdapter.ItemClickListener mItemClickListener, SearchListner searchListner,
                                                   boolean IS_ALL_FEEDS, String grpName){
        return new FeedsAdapter(mContext, feedInfo, mItemClickListener, searchListner,  IS_ALL_FEEDS, grpName);
    }

    public static SpeakersListActivity getSpeakersListActivity(){
        return new SpeakersListActivity();
    }

    public static DashboardNewsT6Fragment getDashboardNewsT6Fragment(){
        return new DashboardNewsT6Fragment();
    }

    /**
     * Only the context, event list and click listener reach EventsAdapterT6. Unlike the news
     * adapter factory, there is no organization or search listener argument.
     */
    public static EventsAdapterT6 getEventsAdapterClass(Context mContext, List<NewEventInfo> newEventInfos,
                                                              EventsAdapterT6.ItemClickListener listener){
        return new EventsAdapterT6(mContext, newEventInfos, listener);
    }

    public static UserInfoParser getUserInfoParser(Context ctx){
        return new UserInfoParser(ctx);
    }

    public static DashboardT6Fragment getDashboardT6Fragment(){
        return new DashboardT6Fragment();
    }

    public static OrganizationMoreActivity getOrganizationMoreActivity(){
        return new OrganizationMoreActivity();
    }

    public static NewsFeedAdapterT6 getNewsFeedAdapterT6(Context mContext, List<NewsFeedInfo> newsFeedInfos,
                                                                NewsFeedAdapterT6.ItemClickListener listener){
        return new NewsFeedAdapterT6(mContext, newsFeedInfos,listener);
    }

    public static DashboardEventFragment getDashboardEventFragment(){
        return new DashboardEventFragment();
    }

    /**
     * Builds an EventSessionDetailActivity, the same type getEventSessionDetailActivity returns.
     * Each of the two methods yields its own new instance.
     */
    public static EventSessionDetailActivity getEventSessionDetailFragment(){
        return new EventSessionDetailActivity();
    }

    /**
     * The MainFragment argument becomes the second FeedViewBinder constructor argument, between
     * the context and the single FeedInfo being bound.
     */
    public static FeedViewBinder getFeedViewBinder(Context mContext,
                                                   MainFragment dashboardSocialActivity,
                                                   FeedInfo feedInfo){
        return new FeedViewBinder(mContext, dashboardSocialActivity,
                feedInfo);
    }


    /**
     * Returns a new SharingLibSubCategoriesDB for the given Context on each call. Like the other
     * database factories, it keeps no reference to it.
     */
    public static SharingLibSubCategoriesDB getSubCategoriesDB(Context ctx){
        return new SharingLibSubCategoriesDB(ctx);
    }

}

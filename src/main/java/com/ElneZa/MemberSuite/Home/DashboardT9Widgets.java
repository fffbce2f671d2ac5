/*
 * Builds a home dashboard of stacked widget cards (events, news, forum posts and ads) inside a
 * pull-to-refresh container, in the order of the WIDGETS rows stored in DashboardDB. updateWidgets
 * records each widget's row index in mapWidget and asks each widget to show itself. A widget
 * either binds from an in-memory list or the local database, or starts a web request whose
 * RunnableResponse callback stores or parses the reply and then binds. Each binder inserts its
 * card at the recorded index when the container already has more children than that index, and
 * otherwise appends it. Events and news are fetched again once the minutes since the last fetch
 * time kept in AppSharedPref exceed a threshold read from server messages. Pull to refresh clears
 * the lists and those stored times before reloading.
 */
package com.ElneZa.MemberSuite.Home;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.FeedViewBinder;
import com.ElneZa.MemberSuite.Databases.DashboardDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MainMenuDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.Events.EventViewBinder;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.News.NewsViewBinder;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.DashboardT6Bean;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class DashboardT9Widgets extends DashboardBase implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = DashboardT9Widgets.class.getSimpleName();
    private OrganizationInfo organizationInfo;
    private UserInfo userInfo;
    private MySwipeRefreshLayout swipe_container;
    private LinearLayout ll_widget_container;
    private ArrayList<DashboardT6Bean> dashboardAds;
    private ArrayList<NewEventInfo> eventsList;
    private ArrayList<NewsFeedInfo> newsFeedList;
    private ArrayList<FeedInfo> feedList;
    /**
     * Threshold in minutes for refetching news. It stays 0 when the message has no value, so any
     * positive elapsed minute count counts as stale.
     */
    private int wsNewsTimeDuration;
    private int wsEventTimeDuration;
    private String APP_News, App_Upcoming_events, APP_Groups, App_See_All;
    /**
     * Maps a widget name ("Event", "News", "Forum", "Ads") to the index of its row in the WIDGETS
     * cursor. Binders use it as the insertion position. refreshView clears it before rebuilding.
     */
    private HashMap<String, Integer> mapWidget = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Ads are switched off for this screen here and again in ShowButtons.
        trackView(AppSharedPref.getSelectedMenu());
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        View root = inflater.inflate(R.layout.dashboard_t9_widgets, null);
        root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ChangeFontSize = false;
        organizationInfo = getCurrentOrganisazion();
        APP_News = getMessage(getContext(), "APP_News");
        App_Upcoming_events = getMessage(getContext(), "App_Upcoming_events");
        APP_Groups = getMessage(getContext(), "APP_Groups");
        App_See_All = getMessage(getContext(), "App_See_All");
        // These thresholds are compared against the minute difference computed in
        // shouldCallEventsWS and shouldCallNewsFeedWS.
        String eventDuration = getMessage(getContext(), "APP_EventListTimeMin");
        if (CommonFunctions.HasValue(eventDuration)) {
            wsEventTimeDuration = Integer.parseInt(eventDuration);
        }
        String newsDuration = getMessage(getContext(), "APP_NewsFeedTimeMin");
        if (CommonFunctions.HasValue(newsDuration)) {
            wsNewsTimeDuration = Integer.parseInt(newsDuration);
        }
        // userInfo is loaded only when a user ID is present. Otherwise it stays null and
        // getNewsFeedPosts sends an empty chapter filter.
        if (CommonFunctions.HasValue(GetUserID())) {
            userInfo = getLoggedInUser();
        }
        ll_widget_container = (LinearLayout) root.findViewById(R.id.ll_widget_container);
        swipe_container = (MySwipeRefreshLayout) root.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored WIDGETS rows mean the layout can be built from local data at once; with no rows
        // the base class getDataFromServer is called instead.
        DashboardDB dashboardDB = new DashboardDB(getContext());
        Cursor cursor = dashboardDB.FetchItems("WIDGETS");
        dashboardDB.close();
        if (cursor != null && cursor.getCount() > 0) {
            refreshView();
        } else {
            getDataFromServer();
        }
        dashboardDB.cursorDeactivate(cursor);
    }

    @Override
    public void refreshView() {
        // The spinner is stopped, every card is removed and mapWidget is cleared, so the indexes
        // rebuild from scratch from the current rows.
        super.refreshView();
        swipe_container.setRefreshing(false);
        ll_widget_container.removeAllViews();
        mapWidget.clear();
        DashboardDB dashboardDB = new DashboardDB(getContext());
        Cursor cursor = dashboardDB.FetchItems("WIDGETS");
        updateWidgets(cursor);
        dashboardDB.cursorDeactivate(cursor);
        dashboardDB.close();
    }

    private void showAds() {
        // The ad list is reused while it has entries. It is rebuilt from the AD rows only when it
        // is empty, as after onRefresh.
        if (dashboardAds == null || dashboardAds.size() <= 0) {
            AndroidLog.e(TAG, "Getting Ads Data");
            dashboardAds = new ArrayList<>();
            DashboardDB dashboardDB = new DashboardDB(getContext());
            Cursor cursor = dashboardDB.FetchItems("AD");
            // Rows are read only when the cursor has an ITEM_PATH column. Otherwise the list stays
            // empty and no ad card is added.
            if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex("ITEM_PATH") != -1) {
                cursor.moveToFirst();
                do {
                    String ITEM_URL = MainDB.getString(cursor, "ITEM_URL");
                    MainMenuDB objMainMenuDB = new MainMenuDB(getContext());
                    objMainMenuDB.isModuleVisible(ITEM_URL);
                    objMainMenuDB.close();
                    DashboardT6Bean obj;
                    obj = new DashboardT6Bean();
                    obj.setIS_MODULE(MainDB.getBoolean(cursor, "IS_MODULE"));
                    obj.setITEM_ENABLED(MainDB.getBoolean(cursor, "ITEM_ENABLED"));
                    obj.setITEM_NUMBER(MainDB.getInt(cursor, "ITEM_NUMBER"));
                    obj.setITEM_PATH(MainDB.getString(cursor, "ITEM_PATH"));
                    obj.setITEM_TEXT(MainDB.getString(cursor, "ITEM_TEXT"));
                    obj.setITEM_CODE(MainDB.getString(cursor, "ITEM_CODE"));
                    obj.setITEM_TYPE(MainDB.getString(cursor, "ITEM_TYPE"));
                    obj.setITEM_URL(ITEM_URL);
                    obj.setTITLE(MainDB.getString(cursor, "TITLE"));
                    dashboardAds.add(obj);
                } while (cursor.moveToNext());

                // Sorts ascending by ITEM_NUMBER; for example, rows numbered 3, 1, 2 end up as 1,
                // 2, 3.
                if (dashboardAds != null && dashboardAds.size() > 0) {
                    Comparator<Object> compare = new Comparator<Object>() {
                        @Override
                        public int compare(Object arg0, Object arg1) {
                            return (((DashboardT6Bean) arg0).getITEM_NUMBER() - ((DashboardT6Bean) arg1).getITEM_NUMBER());
                        }
                    };
                    Collections.sort(dashboardAds, compare);
                }
            }
            dashboardDB.cursorDeactivate(cursor);
            dashboardDB.close();
        }

        if (dashboardAds != null && dashboardAds.size() > 0) {
            bindAdData();
        }
    }

    private void updateWidgets(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            // i counts every row, including rows with empty text, hidden modules or unknown names.
            // The stored index is therefore the row position, not the position among shown cards.
            // For example, rows Ads, News (hidden), Event give Ads 0 and Event 2.
            int i = -1;
            cursor.moveToFirst();
            do {
                i++;
                String ITEM_TEXT = MainDB.getString(cursor, "ITEM_TEXT");
                if (CommonFunctions.HasValue(ITEM_TEXT)) {
                    // Names match case-insensitively. Event, News and Forum are shown only when
                    // MainMenuDB reports their module visible, while Ads has no such check.
                    if (ITEM_TEXT.equalsIgnoreCase("Event")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(this.getContext());
                        boolean isEvents = mainMenuDB.isModuleVisible("EVENTS");
                        mainMenuDB.close();
                        if (isEvents) {
                            mapWidget.put("Event", i);
                            showEventWidget();
                        }
                    } else if (ITEM_TEXT.equalsIgnoreCase("News")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(this.getContext());
                        boolean isNews = mainMenuDB.isModuleVisible("NEWS");
                        mainMenuDB.close();
                        if (isNews) {
                            mapWidget.put("News", i);
                            showNewsWidget();
                        }
                    } else if (ITEM_TEXT.equalsIgnoreCase("Forum")) {
                        MainMenuDB mainMenuDB = new MainMenuDB(this.getContext());
                        boolean isConnect = mainMenuDB.isModuleVisible("CONNECT");
                        mainMenuDB.close();
                        if (isConnect) {
                            mapWidget.put("Forum", i);
                            showForumWidget();
                        }
                    } else if (ITEM_TEXT.equalsIgnoreCase("Ads")) {
                        mapWidget.put("Ads", i);
                        showAds();
                    }
                }
            } while (cursor.moveToNext());
        }
    }

    private void bindAdData() {
        ADViewBinder adViewBinder = new ADViewBinder(getContext(), this, dashboardAds);
        View view = adViewBinder.bindViewData();
        view.setTag("Ads");
        // The card is inserted at its recorded index only when the container holds more children
        // than that index. Otherwise it is appended. For example, with Ads at index 2 and one card
        // present, the ad card goes to the end. Cards bound later by callbacks can therefore shift
        // order.
        if (ll_widget_container.getChildCount() > mapWidget.get("Ads")) {
            ll_widget_container.addView(view, mapWidget.get("Ads"));
        } else {
            ll_widget_container.addView(view);
        }
        AndroidLog.e(TAG, "Loaded Ads Data");
    }

    private void showEventWidget() {
        // A fetch runs when the data is stale, when no events are stored, or when no fetch time is
        // recorded. That last check matters because shouldCallEventsWS returns false when the
        // stored time cannot be parsed.
        if (shouldCallEventsWS() || !CommonFunctions.HasValue(AppSharedPref.getEventsWsTime())) {
            executeEvent();
        } else {
            bindEventData();
        }
    }

    private void showNewsWidget() {
        // With a recorded fetch time, news is fetched only when it is stale and the network is
        // reachable; otherwise stored news is shown even if stale. Without a recorded time, as
        // after onRefresh, it always fetches.
        if (CommonFunctions.HasValue(AppSharedPref.getNewsFeedWsTime())) {

            if (shouldCallNewsFeedWS() && CommonFunctions.checkNetworkRechability(getContext())) {
                getNewsFeedPosts(true);
            } else {
                bindNewsData();
            }
        } else {
            getNewsFeedPosts(true);
        }
    }

    private void showForumWidget() {
        // Forum posts are kept only in memory here, so an empty list always means a new request.
        if (feedList != null && feedList.size() > 0) {
            bindForumData();
        } else
            getFeedPosts();
    }

    protected void executeEvent() {
        NewEventInfoParser dh;
        dh = new NewEventInfoParser(getContext());
        // The parser clears the stored events before inserting the reply. Passing it with
        // SetdatabaseObj lets the request save the response before startDrawing runs.
        dh.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce Obj = new WSResponce(getContext());
        String res = CommonFunctions.getRequestBody(getResourceString(R.string.GetEvents, this), "TO_DELETE=0", "");
        req.AddParameters("request body", res);
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(dh);
        Obj.showProgressDialog(false);
        Obj.AddRequest(req);
        Obj.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // Emptying the in-memory list makes bindEventData reload the events the request
                // has just stored, as startDrawingNews does for the news.
                if (eventsList != null) {
                    eventsList.clear();
                }
                // The last-updated date and the GMT fetch time are saved; the time is what
                // shouldCallEventsWS later compares against.
                AppSharedPref.putString("EVENT_LAST_UPDATED", new NewEventInfoParser(DashboardT9Widgets.this.getContext()).getLastUpdatedDate());
                AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindEventData();
                // Clears the response text held by the callback once it has been handled.
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e(DashboardT9Widgets.this.TAG, ex.getMessage() + "");
            }
        }
    };

    protected void bindEventData() {
        // The list is read from the database only when it is empty. A non-empty list is reused as
        // is; a fetch empties it first, so the events it stored are shown.
        if (eventsList == null || eventsList.size() <= 0) {
            AndroidLog.e(TAG, "Getting Events Data");
            NewEventInfoParser objEventInfoParser = new NewEventInfoParser(getContext());
            eventsList = objEventInfoParser.fetchDashboardT9Data();
            objEventInfoParser.close();
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Builds one card with a title, a See All button and the first event only (see
        // showEventItem).
        View root = inflater.inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = (TextViewPlus) root.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(App_Upcoming_events);
        MaterialButtonPlus btn_see_all = (MaterialButtonPlus) root.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // See All opens the EVENTS module fragment in a detail view.
                MainFragment fragment = getHomeInstance().getModuleFragment(3, "EVENTS");
                ShowDetailView(fragment, fragment.getHeader("EVENTS"), true);
            }
        });
        LinearLayout ll_event_container = (LinearLayout) root.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        root.setTag("Event");
        // With no events, no card is added, so the widget is absent rather than empty.
        if (eventsList != null && eventsList.size() > 0) {
            ll_event_container.addView(showEventItem());
            // Uses the same index-or-append placement as bindAdData.
            if (ll_widget_container.getChildCount() > mapWidget.get("Event")) {
                ll_widget_container.addView(root, mapWidget.get("Event"));
            } else {
                ll_widget_container.addView(root);
            }
        }
        AndroidLog.e(TAG, "Loaded Events Data");
    }

    private View showEventItem() {
        // Only the first event of the list is shown.
        EventViewBinder eventViewBinder = new EventViewBinder(getContext(), this, eventsList.get(0));
        return eventViewBinder.bindData();
    }

    private boolean shouldCallEventsWS() {
        boolean shouldCall = false;
        try {
            // With no stored events, a fetch is needed regardless of time.
            if (new NewEventInfoParser(getContext()).GetCount() <= 0) {
                return true;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The first parsed value is the stored fetch time. An empty or malformed value throws,
            // the catch logs it and false is returned.
            Date currentDate = sdf.parse(AppSharedPref.getEventsWsTime());
            Date gmtDate = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            long minDiff = CommonFunctions.dateDiffInMin(currentDate, gmtDate);
            // For example, a threshold of 30, a stored time of 10:00 and a current GMT time of
            // 10:45 give 45 > 30, so a fetch is requested.
            if (minDiff > wsEventTimeDuration) {
                shouldCall = true;
            }
        } catch (Exception e) {
            AndroidLog.e("", e.getMessage() + "");
        }

        return shouldCall;
    }

    private boolean shouldCallNewsFeedWS() {
        boolean shouldCall = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // Same comparison as shouldCallEventsWS but with no stored-data check. An unparsable
            // stored time yields false, which is why showNewsWidget checks HasValue first.
            Date currentDate = sdf.parse(AppSharedPref.getNewsFeedWsTime());
            Date gmtDate = sdf.parse(CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
            long minDiff = CommonFunctions.dateDiffInMin(currentDate, gmtDate);
            if (minDiff > wsNewsTimeDuration) {
                shouldCall = true;
            }
        } catch (Exception e) {
            AndroidLog.e(TAG, "" + e.getMessage());
        }

        return shouldCall;
    }

    private RunnableResponse startDrawingNews = new RunnableResponse() {
        @Override
        public void run() {
            try {
                // Emptying the list makes bindNewsData reload from NewsFeedDB, where the request
                // has just stored the reply.
                if (newsFeedList != null) {
                    newsFeedList.clear();
                }
                AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"));
                bindNewsData();
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e(DashboardT9Widgets.this.TAG, ex.getMessage() + "");
            }
        }
    };

    private void getNewsFeedPosts(boolean force) {
        // The force flag is handed to the callback through its object field.
        startDrawingNews.object = force;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", startDrawingNews, WSResponce.METHOD_POST);
        String chapterId = null;

        if (userInfo != null) {
            chapterId = userInfo.CHAPTER;
        }
        WSResponce Obj = new WSResponce(getContext());
        NewsFeedDB dh = new NewsFeedDB(getContext());
        // Every call shown passes true, so stored news is deleted before the request and the reply
        // replaces it.
        if (force) {
            dh.DeleteAll();
        }
        req.SetdatabaseObj(dh);
        String filterParam = "";
        String chapterFilter = "";
        // The chapter is used as a filter only when HasDoubleValue accepts it; otherwise the
        // filter is empty.
        if (CommonFunctions.HasDoubleValue(chapterId))
            chapterFilter = chapterId;
        String newsFeedFilter = CommonFunctions.getNewsFeedPostParam(chapterFilter, filterParam);
        String res = CommonFunctions.getRequestBody(getResourceString(R.string.GetNewsFeedPosts, this), "", newsFeedFilter, "1", "30");
        req.AddParameters("request body", res);
        req.SetUploadJsonResponce(true);
        Obj.AddRequest(req);
        req.SetReadResponse(true);
        Obj.showProgressDialog(false);
        Obj.Start();
    }

    private void bindNewsData() {
        // Reads from NewsFeedDB only when the in-memory list is empty; a non-empty list is reused
        // unchanged.
        if (newsFeedList == null || newsFeedList.size() <= 0) {
            AndroidLog.e(TAG, "Getting News Data");
            NewsFeedDB objNewsFeedDB = new NewsFeedDB(getContext());
            ArrayList<NewsFeedInfo> list = objNewsFeedDB.getNewsFeedList();
            objNewsFeedDB.close();
            if (list != null && list.size() > 0) {
                if (newsFeedList == null) {
                    newsFeedList = new ArrayList<>();
                }
                newsFeedList.addAll(list);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = (TextViewPlus) root.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(APP_News);

        MaterialButtonPlus btn_see_all = (MaterialButtonPlus) root.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment fragment = getHomeInstance().getModuleFragment(7, "NEWS");
                ShowDetailView(fragment, fragment.getHeader("NEWS"), true);
            }
        });
        LinearLayout ll_event_container = (LinearLayout) root.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        root.setTag("News");
        if (newsFeedList != null && newsFeedList.size() > 0) {
            NewsFeedInfo objNews = null;
            // Picks the first entry of type POST in list order; other post types are skipped.
            for (NewsFeedInfo info : newsFeedList) {
                if (info.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    objNews = info;
                    break;
                }
            }

            // With no entry of type POST there is nothing to show, and the widget is left out.
            if (objNews != null) {
                addNewsFeedItem(ll_event_container, objNews);
                // Same index-or-append placement as the other widgets.
                if (ll_widget_container.getChildCount() > mapWidget.get("News")) {
                    ll_widget_container.addView(root, mapWidget.get("News"));
                } else {
                    ll_widget_container.addView(root);
                }
            }
        }
        AndroidLog.e(TAG, "Loaded News Data");
    }

    private void addNewsFeedItem(LinearLayout ll_event_container, NewsFeedInfo obj) {
        ll_event_container.addView(showNewsItem(obj));
    }

    private View showNewsItem(NewsFeedInfo obj) {
        NewsViewBinder newsViewBinder = new NewsViewBinder(getContext(), this, obj, organizationInfo);
        return newsViewBinder.bindData();
    }

    private RunnableResponse startDrawingForum = new RunnableResponse() {
        @Override
        public void run() {
            // For the two result codes checked next, the callback returns without touching the
            // list or clearing currentReq.
            String val = super.performRun(DashboardT9Widgets.this.getContext());

            if (val.equals("21") || val.equals("22"))
                return;

            // Clears the request that getFeedPosts marked as current.
            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response)) {
                    // A reply containing ERROR_MESSAGE is ignored, and the previous feedList and
                    // card stay as they were.
                    if (!Response.contains("ERROR_MESSAGE")) {
                        AndroidLog.e(DashboardT9Widgets.this.TAG, "Getting Feeds Data");
                        FeedPostParser objFeedPostParser = new FeedPostParser(Response);
                        ArrayList<FeedInfo> list = (ArrayList<FeedInfo>) objFeedPostParser.GetList();
                        // An empty parse result leaves the existing list and card unchanged. A
                        // non-empty one replaces the list's contents and rebinds.
                        if (list != null && list.size() > 0) {
                            if (feedList == null)
                                feedList = new ArrayList<FeedInfo>();
                            else
                                feedList.clear();
                            feedList.addAll(list);
                            bindForumData();
                        }
                    }
                }
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e(DashboardT9Widgets.this.TAG, ex.getMessage() + "");
            }
        }
    };

    private void getFeedPosts() {
        WSRequest request;
        String modifiedOn = "";
        // Forum posts come from the GetDataForum endpoint with an empty modified-on value, so the
        // request is not limited by date.
        request = new WSRequest(Constants.WSUrl + "/GetDataForum", modifiedOn, startDrawingForum, WSResponce.METHOD_POST);

        WSResponce Obj = new WSResponce(getContext());
        String chapterId = "", myGroups = "";
        // No chapter or group filter is sent, only the FORUM filter type.
        String filterParam = "FORUM";
        String newsFeedFilter = CommonFunctions.getFeedPostParam(chapterId, myGroups, filterParam);
        String res = CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedPosts, this), "", newsFeedFilter, "1", "30");
        request.AddParameters("request body", res);
        request.SetUploadJsonResponce(true);
        Obj.AddRequest(request);
        // Marks this as the current request; startDrawingForum resets it to null.
        WSResponce.currentReq = request;
        Obj.showProgressDialog(false);
        Obj.StartInThread();
    }

    private void bindForumData() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.dashboard_t9_widget_item, null, false);
        TextViewPlus txt_widget_title = (TextViewPlus) root.findViewById(R.id.txt_widget_title);
        txt_widget_title.setText(APP_Groups);
        MaterialButtonPlus btn_see_all = (MaterialButtonPlus) root.findViewById(R.id.btn_see_all);
        btn_see_all.setTag("donotchangefont");
        btn_see_all.setText(App_See_All);
        btn_see_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFragment fragment = getHomeInstance().getModuleFragment(14, "CONNECT");
                ShowDetailView(fragment, fragment.Header, true);
            }
        });

        LinearLayout ll_event_container = (LinearLayout) root.findViewById(R.id.ll_event_container);
        ll_event_container.removeAllViews();
        addFeedViewBinder(ll_event_container);
        root.setTag("Forum");
        // Unlike the event and news binders, any existing Forum card is removed first. A rebind
        // then replaces the card instead of adding a second one.
        if (ll_widget_container.findViewWithTag("Forum") != null) {
            ll_widget_container.removeView(ll_widget_container.findViewWithTag("Forum"));
        }
        if (ll_widget_container.getChildCount() > mapWidget.get("Forum")) {
            ll_widget_container.addView(root, mapWidget.get("Forum"));
        } else {
            ll_widget_container.addView(root);
        }
        AndroidLog.e(TAG, "Loaded Feeds Data");
    }

    private void addFeedViewBinder(LinearLayout ll_event_container) {
        // Only the first post is shown, so feedList must hold at least one entry here. The tag
        // names the item view inside the card.
        View view = ClientMappingProxyClass.getFeedViewBinder(getContext(), this, feedList.get(0)).bindData();
        view.setTag("feed_view_binder");
        ll_event_container.addView(view);
    }

    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // Ads are stopped whenever the buttons are shown for this screen.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        stopAdd();
        // A back button is shown only when the tab stack holds more than this screen.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        // Only a return via back refreshes header, buttons, analytics and edited items.
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            setHeader(Header);
            ShowButtons();
            updateAnalytics();
            // A forum post opened from this screen is matched by POST_ID. It is removed if marked
            // deleted and replaced with the edited copy otherwise.
            if (FeedViewBinder.selectedFeedInfo != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).getPOST_ID().equalsIgnoreCase(FeedViewBinder.selectedFeedInfo.getPOST_ID())) {
                        if (FeedViewBinder.selectedFeedInfo.isIS_DELETED()) {
                            feedList.remove(i);
                        } else
                            feedList.set(i, FeedViewBinder.selectedFeedInfo);
                        break;
                    }
                }

                if (ll_widget_container.findViewWithTag("Forum") != null) {
                    LinearLayout ll_event_container = (LinearLayout) ll_widget_container.findViewWithTag("Forum").findViewById(R.id.ll_event_container);
                    if (ll_event_container != null) {
                        // The item is rebuilt only if the widget was already showing one, and stays
                        // empty when the deleted post was the last one.
                        if (ll_event_container.getChildCount() > 0) {
                            ll_event_container.removeAllViews();
                            if (feedList.size() > 0)
                                addFeedViewBinder(ll_event_container);
                        }
                    }
                }
                // The shared selection is cleared so the same edit is not applied on the next
                // return.
                FeedViewBinder.selectedFeedInfo = null;
            } else if (NewsViewBinder.selectedNewsFeedInfo != null) {
                NewsFeedDB objNewsFeedDB = new NewsFeedDB(getContext());
                // The news post is read again from NewsFeedDB by ID, so the card shows its stored
                // state.
                NewsFeedInfo objNew = objNewsFeedDB.getNewsFeedPost(NewsViewBinder.selectedNewsFeedInfo.getPOST_ID());
                objNewsFeedDB.close();
                if (ll_widget_container.findViewWithTag("News") != null) {
                    LinearLayout ll_event_container = (LinearLayout) ll_widget_container.findViewWithTag("News").findViewById(R.id.ll_event_container);
                    if (ll_event_container != null) {
                        // As with the forum card, the item is rebuilt only if the card was already
                        // showing one.
                        if (ll_event_container.getChildCount() > 0) {
                            ll_event_container.removeAllViews();
                            addNewsFeedItem(ll_event_container, objNew);
                        }
                    }
                }
                // Cleared so the refresh is not repeated on a later return.
                NewsViewBinder.selectedNewsFeedInfo = null;

            }
        }
    }

    @Override
    public void onRefresh() {
        // eventsList is not cleared here: the events fetch that getDataFromServer leads to empties
        // it before binding.
        int prevEventCount = 0;
        if (eventsList != null && eventsList.size() > 0) {
            prevEventCount = eventsList.size();
        }
        // Emptying these lists makes each widget reload or refetch instead of reusing cached
        // entries.
        if (newsFeedList != null && newsFeedList.size() > 0) {
            newsFeedList.clear();
        }
        if (feedList != null && feedList.size() > 0) {
            feedList.clear();
        }
        if (dashboardAds != null && dashboardAds.size() > 0) {
            dashboardAds.clear();
        }
        // Clearing both stored times makes showNewsWidget and showEventWidget fetch on the next
        // build, since each fetches when its time has no value.
        AppSharedPref.putString(AppSharedPref.NEWS_FEED_WS_TIME, "");
        AppSharedPref.putString(AppSharedPref.EVENTS_WS_TIME, "");
        getDataFromServer();
    }
}

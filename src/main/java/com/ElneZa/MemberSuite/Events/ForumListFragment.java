/*
 * Shows a paged list of forum posts for either every allowed forum or only the user's bookmarked
 * posts, with a row of forum filter chips above the list. performOncreate asks the service for the
 * forum groups through getFeedGroup. Its callback, runGroupList, builds groupList, restores the
 * stored forum into the chips through setCategory, and then calls retrieveFeedList; the posts
 * arrive in startDrawing, which appends them to feedList and refreshes the adapter. Chip taps,
 * searches, swipe refresh, a created post and returning from a pushed screen reset pageIndex and
 * AD_IDS and fetch page 1 again, while scrolling to the end requests the next page. The chosen
 * forum is kept in shared preferences under separate keys for the main and bookmark lists, and
 * SearchFeed is static, so every instance shares the search text.
 */
package com.ElneZa.MemberSuite.Events;

import static com.ElneZa.MemberSuite.utility.CommonFunctions.HasValue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ConnectViewPagerAdapter;
import com.ElneZa.MemberSuite.Adapter.FeedsAdapter;
import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.ConnectFeedFragment;
import com.ElneZa.MemberSuite.Connect.CreateFeedPostActivity;
import com.ElneZa.MemberSuite.Connect.FeedDetailFragment;
import com.ElneZa.MemberSuite.Connect.GroupMemberListFragment;
import com.ElneZa.MemberSuite.Connect.HLGroupMemberListFragment;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.FeedGroupParser;
import com.ElneZa.MemberSuite.parser.FeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.EventTagsDialog;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the swipe listener; onRefresh reloads the group list, and that reload then
 * reloads the posts.
 */
public class ForumListFragment extends BaseEventDetailFragment implements SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = ForumListFragment.class.getSimpleName();
    private LinearLayout LLSearch;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipe_container;
    private FeedsAdapter feedsAdapter;
    private ArrayList<FeedInfo> feedList;
    /**
     * One-based page number sent with each post request; reset to 1 whenever the list is rebuilt
     * and raised by one in loadMore.
     */
    private int pageIndex = 1;
    /**
     * AD_IDS holds the comma-separated POST_IDs of ad posts received so far and goes back to the
     * service with every page request; for example, ads 7 and then 9 give "7,9". It is emptied
     * together with each page reset.
     */
    private String USER_ID, TITLE, AD_IDS = "";
    /**
     * isLoading is set by both fetch methods and cleared in their callbacks, so loadMore and
     * performOncreate do not start a second request; isErrorFound stops paging after a failed
     * response.
     */
    boolean isLoading = false, isErrorFound = false;
    private TextView txtMessage;
    /**
     * Static, so a search typed in one instance is still applied by a new instance (for example
     * the bookmarks screen) until performBack clears it.
     */
    public static String SearchFeed = "";
    /**
     * Forum used as the post filter; an empty value means the "All" choice with no forum filter.
     */
    private String PAGE_ID = "";
    /**
     * Read from the arguments; switches to bookmarked posts, a separate preference key, the inline
     * header search bar and no create button.
     */
    private boolean IS_BOOKMARKED = false;

    private ImageView imgBookmark;
    private ImageView imgSearch, imgSearchBar;
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    private String SOURCE;
    private String APP_ALL;
    private FloatingActionButton fab_create;
    /**
     * feedListTemp is the raw group list from the server and feeds the "..." dialog; groupList is
     * the same list, with a leading "All" entry unless isHigherLogic is set.
     */
    private ArrayList<FeedGroupInfo> feedListTemp, groupList;
    private HorizontalScrollView hsv_tags;
    private NewEventInfo eventInfo;
    /**
     * When set, no "All" entry is added and the first chip becomes the default selection instead
     * of the entry with no PAGE_ID.
     */
    private boolean isHigherLogic = false;
    private String APP_All_Tags, APP_Groups;
    protected ChipGroup chip_groupCategory;
    /**
     * PAGE_ID of the stored forum, or empty for "All"; each chip is compared with it while the
     * chips are built.
     */
    protected String CurrentCategory = "";
    /**
     * Chip that is scrolled into view after the chips are built; it stays null when no chip
     * matches.
     */
    private Chip selectedChip;
    private FeedInfo feedInfo;

    /**
     * Sets up this same instance and returns it, so callers write new
     * ForumListFragment().newInstance(); the empty bundle makes getArguments non-null while
     * holding no keys.
     */
    public ForumListFragment newInstance() {
        setArguments(new Bundle());
        return this;
    }

    /**
     * Same pattern for the bookmarks screen; the flag is read back in onCreateView before
     * initializeViews runs.
     */
    public ForumListFragment newInstance(boolean IS_BOOKMARKED) {
        Bundle args = new Bundle();
        args.putBoolean("IS_BOOKMARKED", IS_BOOKMARKED);
        setArguments(args);
        return this;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_list_fragment, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the window resize for the soft keyboard, so the header search field and the list
        // stay visible while typing.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        ChangeFontSize = false;
        // On tablets this hides the detail pane and shows the list pane, so the list is shown on
        // its own.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        // USER_ID narrows the posts to one user in getFeedPosts. IS_BOOKMARKED must be read here,
        // before initializeViews, because that method sets up the header search bar only in
        // bookmark mode.
        if (getArguments() != null) {

            if (getArguments().containsKey("USER_ID"))
                USER_ID = getArguments().getString("USER_ID");
            if (getArguments().containsKey("TITLE"))
                TITLE = getArguments().getString("TITLE");
            if (getArguments().containsKey("IS_BOOKMARKED"))
                IS_BOOKMARKED = getArguments().getBoolean("IS_BOOKMARKED");
        }

        trackView(AppSharedPref.getSelectedMenu() + " -  Posts");
        // These labels are loaded once. APP_ALL is also the title of the synthetic "All" group and
        // is compared with the stored bookmark tag in startDrawing.
        APP_ALL = getMessage(getContext(), "APP_All");
        APP_All_Tags = getMessage(getContext(), "APP_All_Tags");
        APP_Groups = getMessage(getContext(), "APP_Groups");
        isHigherLogic = isHigherLogicLicenced();
        initializeViews(view);

        eventInfo = getEventInfo();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Running the load after the view exists guarantees that the views found in
        // initializeViews are in place when performOncreate touches them.
        super.onViewCreated(view, savedInstanceState);
        performOncreate();

    }

    @Override
    public void goEventBind() {
        // Binding the fragment again repeats the same load path as first creation.
        super.goEventBind();
        performOncreate();
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        // Show the forum instruction popup once, after the view has settled
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The popup appears only when the user is logged in, the preference flag is still
                // set and the page showing in the Connect pager is a forum list; the flag is
                // cleared first, so it shows once.
                if (getHomeInstance().getConnectFragmentFromStack() != null) {
                    ConnectFeedFragment connectFeedFragment = getHomeInstance().getConnectFragmentFromStack();
                    if (HasValue(GetUserID()) && AppSharedPref.showForumInstrPopup()) {
                        Fragment fragment = ((ConnectViewPagerAdapter) connectFeedFragment.view_pager.getAdapter()).getFragment(connectFeedFragment.view_pager.getCurrentItem());
                        if (fragment instanceof ForumListFragment) {
                            AppSharedPref.setShowForumInstrPopup(false);
                            CustomDialog customDialog = new CustomDialog();
                            customDialog.showInstructionPopup(getContext(), getMessage(getContext(), "APP_Information"), getMessage(getContext(), "APP_Forum_Instruction"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
        eventInfo = getEventInfo();

        // A logged-in user gets the group list fetched unless a request is already in flight. The
        // create button stays hidden until groupList has been filled by runGroupList.
        if (HasValue(GetUserID())) {
            isErrorFound = false;
            if (!isLoading)
                getFeedGroup();

            if (groupList != null)
                fab_create.show();
            else
                fab_create.hide();
        } else {
            // Without a user id, no request is made and only the login-required message is shown.
            txtMessage.setVisibility(View.VISIBLE);
            String message = getMessage(getContext(), "ConnectLoginRequire");
            txtMessage.setText(message);
            fab_create.hide();
        }
    }

    /**
     * Switches between the header search icon and the inline search bar. The header count badge is
     * hidden when the bar opens; when the bar closes, it is hidden only if it holds text.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));
            getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu).setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            TextView txtCountMenu=getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            if(HasValue(txtCountMenu.getText().toString()))
            txtCountMenu.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // This listener is wired only in bookmark mode. The search icon opens the bar filled
            // with the current search. Cancel closes the bar and fetches again only if a search
            // was active, because executeSearch("") would do nothing when SearchFeed is already
            // empty.
            if (view == imgSearch) {
                showSearchBar(true);
                et_search.setText(SearchFeed);
            } else if (view == txtCancelSearch) {
                showSearchBar(false);

                et_search.setText("");
                HideKeyBoard();
                if (HasValue(SearchFeed)) {
                    executeSearch("");
                }
            }
        }
    };

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // The back button is shown only when the current tab stack holds more than one screen,
        // such as the bookmarks screen pushed over the main list.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1)
            getHomeInstance().ShowBackButton();
        else
            getHomeInstance().HideBackButton();
        if (IS_BOOKMARKED) {
            imgBookmark.setVisibility(View.GONE);
            fab_create.hide();
            // LLSearch is assigned only in bookmark mode in initializeViews, so this check also
            // keeps the listeners from being attached to null views.
            if (LLSearch != null) {
                txtCancelSearch.setOnClickListener(clickListener);
                imgSearch.setOnClickListener(clickListener);
                et_search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Search, Done and Go submit the trimmed text, while empty text shows a
                        // toast instead. Returning true consumes these actions; false lets other
                        // keys take their default handling.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH
                                || actionId == EditorInfo.IME_ACTION_DONE
                                || actionId == EditorInfo.IME_ACTION_GO) {
                            if (HasValue(et_search.getText().toString())) {
                                HideKeyBoard();
                                executeSearch(et_search.getText().toString().trim());
                            } else
                                Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                            HideKeyBoard();
                            return true;
                        }
                        return false;
                    }
                });
                // A search carried over in the static SearchFeed reopens the bar with that text,
                // so the visible filter matches what getFeedPosts sends.
                if (HasValue(SearchFeed)) {
                    et_search.setText(SearchFeed);
                    showSearchBar(true);
                } else {
                    showSearchBar(false);
                }
            }
        } else {
            // In the main list, search stays hidden until at least one group has loaded.
            if (groupList == null || (groupList != null && groupList.size() == 0)) {
                imgSearch.setVisibility(View.GONE);
            } else {
                showSearchOption();
            }
        }
    }

    private void showSearchOption() {
        // The Connect fragment's search header is asked for only in the main list and only when
        // the tab stack is not empty.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 0) {
            if (!IS_BOOKMARKED) {
                if (getHomeInstance().getConnectFragmentFromStack() != null) {
                    getHomeInstance().getConnectFragmentFromStack().showSearchHeader();
                }
            }
        }
    }

    /**
     * Callback for getFeedPosts; it appends the returned page and then chooses the empty-state
     * message and the visibility of the chips.
     */
    private RunnableResponse startDrawing = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            // These two callback types end the handler early, so WSResponce.currentReq stays set;
            // that is the request the 3010 result in onActivityResult sends again.
            String callbackType = this.performRun(getContext());
            if ((callbackType.equals("21") || callbackType.equals("22"))) {
                return;
            }
            // Clearing currentReq leaves nothing pending for that retry path once a response has
            // been handled.
            WSResponce.currentReq = null;
            try {
                // Any non-empty body without ERROR_MESSAGE counts as success, even when it parses
                // to no posts. A failed body sets isErrorFound, which stops loadMore from
                // requesting further pages.
                if (HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    isErrorFound = false;
                    FeedPostParser controller = new FeedPostParser(Response);
                    // The page is appended rather than replacing the list; each page-1 path clears
                    // feedList before it calls getFeedPosts.
                    ArrayList<FeedInfo> list = (ArrayList) controller.GetList();
                    if (list != null && list.size() > 0) {
                        if (feedList == null)
                            feedList = new ArrayList<>();
                        feedList.addAll(list);
                        // Ad ids from this page are added to AD_IDS, which the next page request
                        // sends.
                        findAD_IDs(list);
                    }
                } else {
                    isErrorFound = true;
                }
                // Clearing the shared body keeps the next callback from parsing a stale response.
                Response = "";
            } catch (Exception ex) {
            }

            // This runs even when parsing threw, so the adapter is refreshed and isLoading is
            // cleared in that case too.
            if (feedsAdapter != null) {
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
            }
            isLoading = false;

            // The message depends on the mode: an active search gives APP_No_Result, otherwise
            // bookmarks give noRecord and the main list gives APP_Add_New_Post.
            if (feedList == null || (feedList != null && feedList.size() == 0)) {
                txtMessage.setVisibility(View.VISIBLE);
                String message = getMessage(getContext(), HasValue(SearchFeed) ? "APP_No_Result" : IS_BOOKMARKED ? "noRecord" : "APP_Add_New_Post");
                txtMessage.setText(message);
                if (IS_BOOKMARKED) {
                    imgSearch.setVisibility(View.GONE);
                }
                // The main list without isHigherLogic always keeps its chips, and isHigherLogic
                // keeps them in either mode. In bookmarks, feedList is empty at this point, so the
                // chips stay visible only when the stored bookmark tag names a forum other than
                // "All" or a search is active. A stored tag equal to APP_ALL with no search
                // therefore hides them.
                if (!IS_BOOKMARKED && !isHigherLogic) {
                    chip_groupCategory.setVisibility(View.VISIBLE);
                } else if (!isHigherLogic) {
                    // Bookmarks: keep the tags only while a filter or search is active
                    if ((feedList != null && feedList.size() > 0) ||
                            (HasValue(AppSharedPref.getString("forum_bookmark_selected_tag")) && !AppSharedPref.getString("forum_bookmark_selected_tag").equalsIgnoreCase(APP_ALL)) ||
                            HasValue(SearchFeed)) {
                        chip_groupCategory.setVisibility(View.VISIBLE);
                    } else {
                        chip_groupCategory.setVisibility(View.GONE);
                    }
                } else {
                    chip_groupCategory.setVisibility(View.VISIBLE);
                }
            } else {
                txtMessage.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Callback for getFeedGroup; it builds groupList, validates the stored forum, draws the chips
     * and then starts the post load.
     */
    private RunnableResponse runGroupList = new RunnableResponse() {
        @Override
        public void run() {
            swipe_container.setRefreshing(false);
            String callbackType = this.performRun(getContext());
            if ((callbackType.equals("21") || callbackType.equals("22"))) {
                return;
            }
            WSResponce.currentReq = null;
            try {
                // An error body, an empty body and an empty group list all end in hideAllControls,
                // which shows the not-eligible message.
                if (HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                    FeedGroupParser controller = new FeedGroupParser(Response);
                    if (feedListTemp != null && feedListTemp.size() > 0)
                        feedListTemp.clear();
                    feedListTemp = (ArrayList) controller.GetList();

                    if (feedListTemp != null && feedListTemp.size() > 0) {
                        if (groupList == null)
                            groupList = new ArrayList<>();
                        else
                            groupList.clear();

                        // The "All" entry has no PAGE_ID, which setCategory uses to find it as the
                        // default chip.
                        if (!isHigherLogic) {
                            FeedGroupInfo feedGroupInfo = new FeedGroupInfo();
                            feedGroupInfo.setTITLE(APP_ALL);
                            groupList.add(feedGroupInfo);
                        }
                        groupList.addAll(feedListTemp);
                        // Reset the stored forum if it is no longer in the list
                        String forum_selected_tag = AppSharedPref.getString("forum_selected_tag");
                        // Only the main-list key is checked against the new groups; the bookmark
                        // key is left as stored.
                        boolean is_forum_found = false;
                        for (FeedGroupInfo info : groupList) {
                            if (info != null && HasValue(forum_selected_tag) && HasValue(info.getPAGE_ID()) && forum_selected_tag.equalsIgnoreCase(info.getPAGE_ID())) {
                                is_forum_found = true;
                                break;
                            }
                        }
                        if (!is_forum_found) {
                            AppSharedPref.putString("forum_selected_tag", "");
                        }
                        // setCategory must run before retrieveFeedList, because it sets PAGE_ID
                        // and SOURCE from the stored selection, and the post request and the
                        // create button read them.
                        setCategory(groupList);
                        chip_groupCategory.setVisibility(View.VISIBLE);
                        retrieveFeedList();
                        if (!IS_BOOKMARKED) {
                            fab_create.show();
                        }
                        txtMessage.setVisibility(View.GONE);
                        showSearchOption();
                    } else {
                        chip_groupCategory.setVisibility(View.GONE);

                        hideAllControls();
                    }
                } else {
                    hideAllControls();
                }
                Response = "";
            } catch (Exception ex) {
            }
            isLoading = false;
        }
    };

    /**
     * Starts the list over at page 1: the shown list empties at once, then the view is logged and
     * the current forum's first page is requested.
     */
    private void retrieveFeedList() {
        pageIndex = 1;
        AD_IDS = "";
        // feedList is created in initializeViews, so on the normal path it is never null here.
        if (feedList != null) {
            feedList.clear();
            feedsAdapter.updateList(feedList);
            feedsAdapter.notifyDataSetChanged();
            if (!IS_BOOKMARKED) {
                fab_create.show();
            }
        }
        updateAnalytics();
        getFeedPosts(PAGE_ID);
    }


    /**
     * Used from the bookmarks screen to keep the main forum list beneath it in step. When more
     * than one screen is stacked and the Connect pager's current page is a forum list, the post
     * with the same POST_ID there is replaced, or removed when objInfo is marked deleted. Only the
     * first match is changed.
     */
    private void updateMainFeedList(FeedInfo objInfo) {
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            if (getHomeInstance().getConnectFragmentFromStack() != null) {
                ConnectFeedFragment connectFeedFragment = getHomeInstance().getConnectFragmentFromStack();
                Fragment fragment = ((ConnectViewPagerAdapter) connectFeedFragment.view_pager.getAdapter()).getFragment(connectFeedFragment.view_pager.getCurrentItem());
                if (fragment instanceof ForumListFragment) {
                    ForumListFragment feedListFragment = (ForumListFragment) fragment;
                    for (int i = 0; i < feedListFragment.feedList.size(); i++) {
                        if (feedListFragment.feedList.get(i).getPOST_ID().equalsIgnoreCase(objInfo.getPOST_ID())) {
                            if (objInfo.isIS_DELETED()) {
                                feedListFragment.feedList.remove(i);
                            } else {
                                feedListFragment.feedList.set(i, objInfo);
                            }
                            break;
                        }
                    }
                    feedListFragment.feedsAdapter.updateList(feedListFragment.feedList);
                    feedListFragment.feedsAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    /**
     * The parameter hides the PAGE_ID field, so a caller could load another forum, but every shown
     * caller passes the field.
     */
    private void getFeedPosts(String PAGE_ID) {
        isLoading = true;
        swipe_container.setRefreshing(true);
        WSRequest controller = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        String filters = "";
        // A search matches on message or user name, and a USER_ID filter then replaces it instead
        // of adding to it. For example, search "abc" in bookmarks gives
        // "MESSAGE=%abc||USER_NAME=%abc,IS_BOOKMARKED=1", while USER_ID 5 with the same search
        // gives "USER_ID=5,IS_BOOKMARKED=1".
        if (HasValue(SearchFeed)) {
            filters = "MESSAGE=%" + SearchFeed + "||USER_NAME=%" + SearchFeed;
        }
        if (HasValue(USER_ID)) {
            filters = "USER_ID=" + USER_ID;
        }
        if (IS_BOOKMARKED) {
            if (HasValue(filters)) {
                filters += ",IS_BOOKMARKED=1";
            } else {
                filters = "IS_BOOKMARKED=1";
            }
        }
        WSResponce wsResponses = new WSResponce(getContext());
        String sources = CommonFunctions.getFeedPostParam(PAGE_ID, AD_IDS, "FORUM");

        // Requests page pageIndex with 30 posts per page.
        controller.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedPosts, this), filters, sources, Integer.toString(pageIndex), "30"));

        controller.SetUploadJsonResponce(true);
        wsResponses.AddRequest(controller);
        // Storing the request lets onActivityResult send it again for request code 3010.
        WSResponce.currentReq = controller;
        wsResponses.showProgressDialog(false);
        wsResponses.Start();
    }

    /**
     * Appends the POST_ID of every post whose type is "AD", ignoring case; for example, a page
     * with ads 3 and 8 turns an empty AD_IDS into "3,8".
     */
    private void findAD_IDs(ArrayList<FeedInfo> list) {
        for (FeedInfo info : list) {
            if (info.getPOST_TYPE().equalsIgnoreCase("AD")) {
                if (HasValue(AD_IDS)) {
                    AD_IDS += "," + info.getPOST_ID();
                } else {
                    AD_IDS = info.getPOST_ID();
                }
            }
        }
    }

    /**
     * Requests the whole forum group list with the filter ALLOWED=1 and no paging; the result goes
     * to runGroupList.
     */
    private void getFeedGroup() {
        isLoading = true;
        swipe_container.setRefreshing(true);
        WSRequest controller = new WSRequest(Constants.WSUrl + "/GetDataForum", "", runGroupList, WSResponce.METHOD_POST);
        WSResponce wsResponses = new WSResponce(getContext());
        String sources = CommonFunctions.getForumPostParam("FORUM");
        controller.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFeedGroup, this), "ALLOWED=1", sources));

        controller.SetUploadJsonResponce(true);

        WSResponce.currentReq = controller;
        wsResponses.AddRequest(controller);
        wsResponses.showProgressDialog(false);
        wsResponses.Start();
    }

    private void initializeViews(View rootView) {
        txtMessage = (TextView) rootView.findViewById(R.id.txtMessage);
        // The bookmark and search icons belong to the home screen header, not to this fragment's
        // layout, so they are looked up through getHomeInstance.
        imgBookmark = (ImageView) getHomeInstance().findViewById(R.id.imgBookmark);
        imgBookmark.setImageDrawable(GetDrawableMutate(R.drawable.ic_bookmark_forum, Color.parseColor("#FFFFFF")));
        imgBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the stored bookmark tag makes the new bookmarks screen open on "All"
                // rather than on a forum chosen there earlier.
                AppSharedPref.putString("forum_bookmark_selected_tag", "");
                ForumListFragment fragment =new ForumListFragment().newInstance(true);

                ShowDetailView(fragment, getMessage(getContext(), "APP_BookmarkTitle"), true);
            }
        });
        imgSearch = (ImageView) getHomeInstance().findViewById(R.id.imgSearch);
        // The inline search bar exists only in bookmark mode. It is stretched to full width with
        // 10 dp side margins and given a white background with black text.
        if (IS_BOOKMARKED) {
            getHomeInstance().hideBottomNavigation();
            txtCancelSearch = (TextViewPlus) getHomeInstance().findViewById(R.id.txtCancelSearch);
            LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
            txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
            LLSearch.setLayoutParams(params);
            LinearLayout LLSearchBar = (LinearLayout) LLSearch.findViewById(R.id.LLSearchBar);
            // mutate() gives this view its own copy of the background drawable, so setting it to
            // white does not change other views that share the same resource.
            GradientDrawable gd = (GradientDrawable) LLSearchBar.getBackground().mutate();
            gd.setColor(Color.WHITE);
            et_search = (EditText) LLSearch.findViewById(R.id.et_search);
            et_search.setTextColor(Color.BLACK);
            et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
            et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
            // The icon is shown by imgSearchBar, so the field's own compound drawables are
            // removed.
            et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            imgSearchBar = (ImageView) LLSearch.findViewById(R.id.imgSearchBar);
            imgSearchBar.setOnClickListener(clickListener);
        }
        swipe_container = (MySwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(MainFragment.brandcolor);

        hsv_tags = (HorizontalScrollView) rootView.findViewById(R.id.hsv_tags);
        chip_groupCategory = (ChipGroup) rootView.findViewById(R.id.chip_groupCategory);


        fab_create = (FloatingActionButton) rootView.findViewById(R.id.fab_create);

        fab_create.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        // The create screen gets groupList without the synthetic "All" entry, which sits at index
        // 0 unless isHigherLogic is set. Request code 101 is handled in onActivityResult, which
        // reloads page 1 after a post is created.
        fab_create.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList list = new ArrayList();
                list.addAll(groupList);
                // Drop the leading "All" entry
                if (!isHigherLogic)
                    list.remove(0);
                Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                intent.putExtra("PAGE_ID", PAGE_ID);
                intent.putExtra("SOURCE", SOURCE);
                intent.putExtra("FROM_EVENT", false);
                intent.putExtra("group_list", list);
                startActivityForResult(intent, 101);
            }
        });

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // Paging is driven by the last loaded post: for example, when the last ROW_NUM is 60 of a
        // TOTAL_COUNT of 75, page 3 is requested; at 75 of 75 paging stops. A running request or
        // an earlier error also blocks it.
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                if (!isLoading && feedList != null && feedList.size() > 0) {
                    FeedInfo info = feedList.get(feedList.size() - 1);
                    int totalSize = Integer.parseInt(info.getTOTAL_COUNT());
                    if (Integer.parseInt(info.getROW_NUM()) < totalSize && !isErrorFound) {
                        pageIndex++;
                        getFeedPosts(PAGE_ID);
                    }
                }
            }
        });
        // The list is created once here and handed to the adapter; later changes go through
        // updateList and notifyDataSetChanged.
        feedList = new ArrayList<>();

        // Search requests raised from inside the adapter go through executeSearch, the same path
        // as the search bar.
        feedsAdapter = ClientMappingProxyClass.getFeedsAdapter(getContext(), feedList, itemClickListener, new SearchListner() {
            @Override
            public void onSearch(String query, boolean isClicked) {
                executeSearch(query);
            }
        }, false, "");
        // A user-specific list makes the adapter show that user's header.
        if (HasValue(USER_ID)) {
            feedsAdapter.setShowUserHeader(true, USER_ID);
        }
        // Highlighting is applied again when a new instance starts with a search already set in
        // the static SearchFeed.
        if (HasValue(SearchFeed)) {
            feedsAdapter.setSearchText(SearchFeed);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(feedsAdapter);
    }


    /**
     * Rebuilds the chip row from the list and sets CurrentCategory, PAGE_ID and possibly SOURCE
     * from the stored selection for the current mode.
     */
    private void setCategory(List<FeedGroupInfo> list) {
        selectedChip = null;
        String forum_selected_tag = "";
        if (IS_BOOKMARKED) {
            forum_selected_tag = AppSharedPref.getString("forum_bookmark_selected_tag");
        } else {
            forum_selected_tag = AppSharedPref.getString("forum_selected_tag");
        }
        CurrentCategory = forum_selected_tag;
        // With no stored forum, the key is rewritten as empty and SOURCE is taken from the last
        // group in the list. That is the only place SOURCE is assigned.
        if (!HasValue(forum_selected_tag)) {
            if (IS_BOOKMARKED) {
                AppSharedPref.putString("forum_bookmark_selected_tag", "");
            } else {
                AppSharedPref.putString("forum_selected_tag", "");
            }
            CurrentCategory = "";

            if (list != null && list.size() > 0)
                SOURCE = list.get(list.size() - 1).getSOURCE();
        }
        // The stored forum is the current one even when it lies past the chips the loop below
        // builds.
        PAGE_ID = CurrentCategory;

        // Every call rebuilds all chips, so a selection change redraws the whole row.
        chip_groupCategory.removeAllViews();


        // At most five chips are built: indexes 0 to 3 show groups, and index 4 becomes the "..."
        // chip before the loop breaks. For example, 8 groups give four group chips plus "...",
        // while 4 groups give no "..." chip.
        for (int i = 0; i < list.size(); i++) {
            Chip chip = new Chip(getContext());
            ChipDrawable chipDrawable = ChipDrawable.createFromResource(getContext(), R.xml.sponsor_chip);
            // With no stored forum, the default chip is filled in brand color: the entry without a
            // PAGE_ID when isHigherLogic is unset, or the first entry when it is set. In the
            // second case, PAGE_ID takes that entry's id.
            if (!HasValue(CurrentCategory) && ((!isHigherLogic && !HasValue(list.get(i).getPAGE_ID())) || (isHigherLogic && i == 0))) {
                chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1)));
                chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                chipDrawable.setChipStrokeColor(null);
                chip.setTextColor(brandcolor);
                chip.setChipDrawable(chipDrawable);
                chip.setChecked(true);
                selectedChip = chip;
                if (isHigherLogic)
                    PAGE_ID = list.get(i).getPAGE_ID();
            } else {
                // The chip for the stored forum is filled and confirms PAGE_ID; every other chip
                // gets only a grey outline.
                if (HasValue(list.get(i).getPAGE_ID()) && list.get(i).getPAGE_ID().equalsIgnoreCase(CurrentCategory)) {
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1)));
                    chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                    chipDrawable.setChipStrokeColor(null);
                    chip.setChipDrawable(chipDrawable);
                    chip.setChecked(true);
                    PAGE_ID = list.get(i).getPAGE_ID();
                } else {
                    chip.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#b7b7c2")));
                    chip.setChipDrawable(chipDrawable);
                }
            }
            // Titles longer than 20 characters show the first 20 characters of the trimmed title
            // followed by "...".
            if (list.get(i).getTITLE().length() > 20)
                chip.setText(list.get(i).getTITLE().trim().substring(0, 20) + "...");
            else
                chip.setText(list.get(i).getTITLE());
            chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            chip.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getString(R.string.regular)));
            int finalI = i;
            // Checking a chip first clears the group's check and styles this chip as selected. The
            // "..." chip opens a dialog listing every group in feedListTemp, and the chosen tag
            // becomes PAGE_ID; any other chip takes its own list entry's PAGE_ID. Both paths call
            // onForumSelected, which rebuilds this row. Unchecking restores the white outlined
            // look.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
                    if (isChecked) {
                        chip_groupCategory.clearCheck();
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(brandcolor, 1)));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                        chipDrawable.setChipStrokeColor(null);
                        chip.setChecked(isChecked);
                        if (chip.getTag() != null && chip.getTag().toString().equalsIgnoreCase("more_tag")) {
                            EventTagsDialog eventTagsDialog = new EventTagsDialog();
                            eventTagsDialog.showTags(getContext(), brandcolor, getMessage(getContext(), "APP_All_Forums"), CurrentCategory, feedListTemp, new EventTagsDialog.AlertTagClickListener() {
                                @Override
                                public void onTagClick(Dialog dialog, String tag) {
                                    dialog.dismiss();
                                    PAGE_ID = tag;
                                    onForumSelected(PAGE_ID);
                                }
                            });
                        } else {
                            PAGE_ID = list.get(finalI).getPAGE_ID();
                            onForumSelected(PAGE_ID);
                        }
                    } else {
                        chip.setChecked(false);
                        chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(Color.WHITE));
                        chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
                        chipDrawable.setChipStrokeColor(ColorStateList.valueOf(Color.parseColor("#b7b7c2")));
                    }
                }
            });
            // A chip matching the stored forum becomes the scroll target even when the
            // default-selection branch above did not pick it.
            if (HasValue(list.get(i).getPAGE_ID()) && list.get(i).getPAGE_ID().equalsIgnoreCase(CurrentCategory)) {
                selectedChip = chip;
            }
            chip.setTextColor(CommonFunctions.getColorStateListChecked(Color.WHITE, brandcolor));
            chip_groupCategory.addView(chip);
            // The fifth chip becomes a "..." chip that opens the full forum list
            if (i > 3) {
                chip.setText("...");
                chip.setTag("more_tag");
                // When no chip before it matched, such as when the stored forum is one of the
                // later groups, the "..." chip is filled with solid brand color so the selection
                // still shows.
                if (selectedChip == null) {
                    chip_groupCategory.clearCheck();
                    chipDrawable.setChipBackgroundColor(ColorStateList.valueOf(brandcolor));
                    chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
                    chipDrawable.setChipStrokeColor(null);
                    chip.setTextColor(Color.parseColor("#ffffffff"));
                    chip.setChipDrawable(chipDrawable);
                }
                // Breaking here keeps the "..." text and the "more_tag" tag from being overwritten
                // by the PAGE_ID tag below.
                break;
            }
            chip.setTag(list.get(i).getPAGE_ID());
        }
        // The scroll is delayed by 500 ms so the new chips have been laid out; before layout,
        // getLeft does not yet give the chip's position.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (selectedChip != null) {
                    hsv_tags.smoothScrollTo(selectedChip.getLeft(), selectedChip.getTop());
                }
            }
        }.sendEmptyMessageDelayed(0, 500);
    }


    /**
     * Saves the choice under the key for the current mode and updates CurrentCategory. It then
     * rebuilds the chips so the new one is highlighted, and reloads page 1 for that forum.
     */
    private void onForumSelected(String PAGE_ID) {
        if (IS_BOOKMARKED) {
            AppSharedPref.putString("forum_bookmark_selected_tag", PAGE_ID);
        } else {
            AppSharedPref.putString("forum_selected_tag", PAGE_ID);
        }
        CurrentCategory = PAGE_ID;

        // For SOURCE "HL", the header search icon shows only when a forum is chosen, no search is
        // active and the header search bar is not already open.
        if (HasValue(SOURCE) && SOURCE.equalsIgnoreCase("HL")) {
            LinearLayout LLSearch = (LinearLayout) getHomeInstance().findViewById(R.id.LLSearch);
            if (HasValue(PAGE_ID) && !HasValue(SearchFeed) && LLSearch.getVisibility() != View.VISIBLE) {
                imgSearch.setVisibility(View.VISIBLE);
            } else {
                imgSearch.setVisibility(View.GONE);
            }
        }
        setCategory(groupList);
        retrieveFeedList();
    }

    /**
     * Does nothing when the query equals the current search, ignoring case, so "Foo" after "foo"
     * makes no request. An empty query clears the search. Otherwise the paging is reset and page 1
     * is fetched with the new filter.
     */
    public void executeSearch(String query) {
        if (!SearchFeed.equalsIgnoreCase(query)) {
            SearchFeed = query;
            feedsAdapter.setSearchText(SearchFeed);
            updateAnalytics();
            pageIndex = 1;
            AD_IDS = "";
            if (feedList != null)
                feedList.clear();
            isErrorFound = false;
            getFeedPosts(PAGE_ID);
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().removeKeyboardListeners();
            setHeader(Header);
            updateAnalytics();
            if (ConnectFeedFragment.selectedFeedInfo != null) {
                for (int i = 0; i < feedList.size(); i++) {
                    if (feedList.get(i).getPOST_ID().equalsIgnoreCase(ConnectFeedFragment.selectedFeedInfo.getPOST_ID())) {
                        if (ConnectFeedFragment.selectedFeedInfo.isIS_DELETED()) {
                            feedList.remove(i);
                        } else {
                            feedList.set(i, ConnectFeedFragment.selectedFeedInfo);
                        }
                        break;
                    }
                }
                feedsAdapter.updateList(feedList);
                feedsAdapter.notifyDataSetChanged();
                // In bookmarks, an unbookmarked post is removed and the main list is updated
                // through onBookmarkResult.
                if (IS_BOOKMARKED) {
                    itemClickListener.onBookmarkResult(ConnectFeedFragment.selectedFeedInfo);
                }
                ConnectFeedFragment.selectedFeedInfo = null;
            } else {
                if (!IS_BOOKMARKED) {
                    feedsAdapter.updateList(feedList);
                    feedsAdapter.notifyDataSetChanged();
                }
            }
            // The bookmarks list always reloads page 1 on return, because bookmarks may have
            // changed on the pushed screen; the main list only shows the bottom navigation again.
            if (IS_BOOKMARKED) {
                pageIndex = 1;
                AD_IDS = "";
                if (feedList != null) {
                    feedList.clear();
                }
                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            } else
                getHomeInstance().showBottomNavigation();
        } else if (reason == TabStacker.PresentReason.POP) {
            PerformLoginLogout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                pageIndex = 1;
                AD_IDS = "";

                updateAnalytics();
                if (feedList != null) {
                    feedList.clear();
                }
                isErrorFound = false;
                getFeedPosts(PAGE_ID);
            }
        } else if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, data);
            PerformLoginLogout();
        } else if (requestCode == 3010) {
            // Retry the pending request
            if (resultCode == Activity.RESULT_OK) {
                if (WSResponce.currentReq != null) {
                    WSResponce wsResponses = new WSResponce(getContext());
                    wsResponses.AddRequest(WSResponce.currentReq);
                    wsResponses.Start();
                }
            }
        }
    }

    @Override
    public boolean performBack() {
        SearchFeed = "";
        return super.performBack();
    }


    /**
     * Handles actions raised by the feed adapter: profiles, post detail, participants, ads,
     * bookmark changes and sharing.
     */
    private FeedsAdapter.ItemClickListener itemClickListener = new FeedsAdapter.ItemClickListener() {
        @Override
        public void openUserProfile(String USER_ID, String userType) {
            // The incoming userType is ignored and worked out again: the logged-in user's own id
            // opens UserProfileActivity with request 2014, while any other id opens a member
            // profile screen.
            if (!GetUserID().equalsIgnoreCase(USER_ID)) {
                userType = "LEFT_CONNECT";
            } else {
                userType = "LOGGED_IN_USER";
            }
            if (userType.equalsIgnoreCase("LOGGED_IN_USER")) {
                startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);

            } else {
                NewMemberProfile memberFragment = null;
                if (HasValue(USER_ID)) {
                    memberFragment = new NewMemberProfile().newInstance(USER_ID, false, userType);
                }
                ShowDetailView(memberFragment, getMessage(getContext(), "APP_Profile"));
            }
        }

        @Override
        public void showFeedDetail(FeedInfo objInfo, boolean isExpanded) {
            // The opened post is stored in the static so that onTabFragmentPresented can merge
            // edits or deletions back into the list on BACK.
            ConnectFeedFragment.selectedFeedInfo = objInfo;
            String TITLE = objInfo.getPOST_TITLE();
            FeedDetailFragment fragment = new FeedDetailFragment().newInstance(objInfo, isExpanded, TITLE, objInfo.getSOURCE());
            ShowDetailView(fragment, HasValue(TITLE) ? TITLE : getMessage(getContext(), "APP_Feed_Detail"), true);
        }

        @Override
        public void showParticipants(String POST_ID, String PAGE_TYPE) {
            // PAGE_TYPE "HL", ignoring case, selects HLGroupMemberListFragment; any other type
            // uses GroupMemberListFragment.
            if (PAGE_TYPE.equalsIgnoreCase("HL")) {
                ShowDetailView(new HLGroupMemberListFragment().newInstance(POST_ID), getMessage(getContext(), "APP_Participants"), true);
            } else {
                ShowDetailView(new GroupMemberListFragment().newInstance(POST_ID), getMessage(getContext(), "APP_Participants"), true);
            }
        }

        @Override
        public void openAD(String url, String ADID) {
            // A URL starting with "http" is logged as a SPONSOR analytic for the ad and opened in
            // a web view. Any other value is passed to the home screen's event lookup, with FORUM
            // as the selected source.
            if (url.startsWith("http")) {
                AppAnalytic appAnalytic = new AppAnalytic(getContext());
                appAnalytic.SendAnalytic("SPONSOR", "FORUM", ADID, "", "", false, false);
                openURLInWebView(url, "");
            } else {
                Constants.selected_source = "FORUM";
                getHomeInstance().getEventInfoFromServer(url, false, true);
            }
        }

        @Override
        public void onBookmarkResult(FeedInfo objInfo) {
            // Acts only on the bookmarks screen. The main list underneath is updated first. When
            // the only remaining post is no longer bookmarked, the screen closes through
            // performBack; otherwise an unbookmarked post is removed by POST_ID.
            if (!IS_BOOKMARKED) {
                return;
            }
            if (feedList != null) {
                updateMainFeedList(objInfo);
                if (feedList.size() == 1 && !feedList.get(0).isIS_BOOKMARKED()) {
                    performBack();
                } else {
                    if (!objInfo.isIS_BOOKMARKED()) {
                        int pos = -1;
                        for (FeedInfo info : feedList) {
                            pos++;
                            // The loop breaks right after remove, so the for-each iterator is not
                            // advanced over the changed list, which would throw
                            // ConcurrentModificationException.
                            if (objInfo.getPOST_ID().equalsIgnoreCase(info.getPOST_ID())) {
                                feedList.remove(pos);
                                break;
                            }
                        }
                        if (feedsAdapter != null) {
                            feedsAdapter.updateList(feedList);
                            feedsAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void sharePost(FeedInfo objInfo) {
            shareFeedPost(objInfo);
        }

    };

    @Override
    public void PerformLogin() {
        PerformLoginLogout();
    }

    @Override
    public void PerformLoginLogout() {
        if (getContext() != null) {
            if (!HasValue(GetUserID())) {
                if (getHomeInstance().mTabStacker != null && getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                } else {
                    // This branch is reached only without a user id, so msg is always
                    // ConnectLoginRequire.
                    String msg = !HasValue(GetUserID()) ? "ConnectLoginRequire" : "";
                    is5050View = false;
                    LastID = "";
                    txtMessage.setVisibility(View.VISIBLE);
                    txtMessage.setText(getMessage(getContext(), msg));
                    if (feedList != null)
                        feedList.clear();
                    if (feedsAdapter != null) {
                        feedsAdapter.updateList(feedList);
                        feedsAdapter.notifyDataSetChanged();
                    }
                    if (detail != null && detail instanceof FeedDetailFragment) {
                        detail.PerformLoginLogout();
                    }
                }
            } else {
                is5050View = false;
                Set5050View();
                performOncreate();
            }
        }
    }


    @Override
    public void onRefresh() {
        if (groupList != null && groupList.size() > 0) {
            pageIndex = 1;
            AD_IDS = "";
            isErrorFound = false;
            if (feedList != null) {
                feedList.clear();
            }
            PAGE_ID = "";
            getFeedGroup();
        } else {
            swipe_container.setRefreshing(false);
        }
    }

    /**
     * Shown when the service returns no groups or an error: the header icons and the create button
     * are hidden and the not-eligible message is displayed.
     */
    private void hideAllControls() {
        imgBookmark.setVisibility(View.GONE);
        imgSearch.setVisibility(View.GONE);
        fab_create.hide();
        String msg = getMessage(getContext(), "APP_Not_Eligible");
        txtMessage.setText(msg);
        txtMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateAnalytics() {
        String search_text = "";
        String filter = "";
        String activity = "";
        String click_from = "FORUM POSTS";
        String type = APP_Groups;


        if (HasValue(SearchFeed)) {
            search_text = SearchFeed;
            activity = "SEARCH";
            filter = "";
            click_from = "FORUM POSTS";
        } else {
            if (IS_BOOKMARKED) {
                activity = "CLICK";
                click_from = "BOOKMARK";
                filter = "FORUM POSTS";
            } else {
                if (!HasValue(PAGE_ID)) {
                    activity = "CLICK";
                    filter = "FORUM POSTS";
                    click_from = "FORUM POSTS";
                } else {
                    filter = getSelectedForumName();
                    activity = "FILTER";
                }
            }
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        // The timestamp is the current GMT time in the yyyy-MM-dd'T'HH:mm:ss format, and the page
        // id column is empty when no forum is selected.
        db.InsertAnalytics("FORUM", click_from, "", "", activity, HasValue(PAGE_ID) ? PAGE_ID : "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", search_text, filter, type);
        db.close();
    }

    /**
     * Finds the title of the group whose PAGE_ID matches the current one, ignoring case; returns
     * "" when nothing matches, no groups are loaded or no forum is selected.
     */
    private String getSelectedForumName() {
        if (groupList != null && groupList.size() > 0 && HasValue(PAGE_ID)) {
            for (FeedGroupInfo info : groupList) {
                if (HasValue(info.getPAGE_ID()) && info.getPAGE_ID().equalsIgnoreCase(PAGE_ID)) {
                    return info.getTITLE();
                }
            }
        }
        return "";
    }
}

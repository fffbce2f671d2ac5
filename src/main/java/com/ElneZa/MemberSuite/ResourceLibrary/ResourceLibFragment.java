/*
 * Drives the resource library screen: three tabs (all, favourites, downloaded) and two layouts, a
 * sectioned list and a folder tree of categories. User actions end in getResLib or
 * getMainCategories, which post a web request whose response is stored in a local table; the
 * runResLib or runCategories callback then reads the table back and rebuilds the list or the tree.
 * Favourite, download and delete changes are posted separately, and on success their callbacks
 * mirror the new flags into the local tables and redraw. The handlers share CurrentTab, Search,
 * the category and sort fields, isFolderView and selectedResourceObj, so selectedResourceObj must
 * be set before any open or download step runs.
 */
package com.ElneZa.MemberSuite.ResourceLibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.ResLibAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.GetFavDownloadResLibDB;
import com.ElneZa.MemberSuite.Databases.GetResLibDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.ManageUserResDB;
import com.ElneZa.MemberSuite.Databases.SharingLibCategoriesDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.LogInActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.bean.ResCategoryBean;
import com.ElneZa.MemberSuite.bean.ResDirType;
import com.ElneZa.MemberSuite.bean.ResFileType;
import com.ElneZa.MemberSuite.bean.ResLibSectionModel;
import com.ElneZa.MemberSuite.treeview.DirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.FileNodeBinder;
import com.ElneZa.MemberSuite.treeview.SubDirectoryNodeBinder;
import com.ElneZa.MemberSuite.treeview.TreeNode;
import com.ElneZa.MemberSuite.treeview.TreeViewAdapter;
import com.ElneZa.MemberSuite.treeview.TreeViewBinder;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseTabFragment;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomToast;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Fragment that also acts as the download listener and the pull-to-refresh listener, so
 * DownloadTask results come back to onCompleted and onError, and swipes come back to onRefresh.
 */
public class ResourceLibFragment extends BaseTabFragment implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener {
    private final String TAG = ResourceLibFragment.class.getSimpleName();
    private ResLibAdapter adapter;
    private NestedScrollView sv_folder_view;
    private RecyclerView recycler_view_list;
    private LinearLayout ll_dir_container;
    private OrganizationInfo organizationInfo;
    private LinearLayout ll_toggle_view, ll_toggle_list, ll_toggle_folder;
    /**
     * Localized labels read once in onCreateView; RES_LIBRARY_DEFAULT_VIEW holds the layout chosen
     * in this session ("TREE" or "LIST") and takes priority over the organization default; JoinUrl
     * is read only when a locked resource is opened.
     */
    private String APP_Files, APP_File, APP_Tab_All, APP_Tab_Favorites, APP_Tab_Downloaded, RES_LIBRARY_DEFAULT_VIEW, JoinUrl;
    /**
     * Column tags passed to updateStatus so one method on each table can change either the
     * favourite flag or the downloaded flag.
     */
    private String FAVOURITE = "FAVOURITE";
    private String DOWNLOADED = "DOWNLOADED";
    private TabLayout tabLayout;
    private String currentCategoryDesc = "", currentSubCategoryDesc = "";
    /**
     * Allowed list section keys when sorting by title: a first character found in this string
     * becomes its own section, and any other character falls into "#". An empty title gives an
     * empty first character, which contains accepts, so that row's key is the empty string.
     */
    public String sections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * currentSortBy is 0 for ascending or byDESC (1) for descending; currentSortByType is one of
     * byTitle, byResourceType or byDate. setDefaultSort overwrites both initial values from the
     * organization setting.
     */
    protected int currentSortBy = 1;
    protected int currentSortByType = 2;
    protected String currentSortByDesc;
    protected String currentSortByTypeDesc;

    /**
     * Category filter from the filter screen, -1 when unset; wherever a category id is built, the
     * subcategory wins, but only when a main category is also set.
     */
    private int currentCategory = -1;
    private int currentSubCategory = -1;

    /**
     * resCategoryList feeds the folder view; resourcesList is the flat copy of the rows behind the
     * list adapter and drives paging; alRegSectionModels holds the sections handed to the adapter.
     */
    private ArrayList<ResCategoryBean> resCategoryList;
    private ArrayList<GetResLib> resourcesList;
    private ArrayList<ResLibSectionModel> alRegSectionModels;

    /**
     * Sort field codes; they are exchanged with the sort screen as extras, so their values must
     * stay in step with it.
     */
    private final int byTitle = 0;
    private final int byResourceType = 1;
    private final int byDate = 2;

    private final int byDESC = 1;

    /**
     * Tab indexes; they equal the positions at which setUpTabs adds the tabs, and onTabSelected
     * passes the tab position straight through as CurrentTab.
     */
    private final int allTab = 0, favouriteTab = 1, downloadedTab = 2;

    private TextViewPlus txtMessage, txt_edit, txt_delete, txt_deleteAll, txtCancelSearch;
    private MySwipeRefreshLayout swipeContainer;
    /**
     * pageIndex is the 1-based page requested by getResLib in list view; onRefresh and the list
     * toggle reset it to 1, and loadMore derives the next value.
     */
    private int pageIndex = 1, selected_pos = -1;
    /**
     * downloadFile forces a fresh download even when a local copy exists (see openDocument);
     * isLongClick is cleared in PerformStoragePermissionGrant; isForceTabClickAvoid makes the next
     * tab selection skip OnTabClick once and is then reset.
     */
    private boolean downloadFile = false, isLongClick = false, isForceTabClickAvoid = false;
    /**
     * isFolderView chooses where rebindData sends its rows; isLoading is true from a getResLib
     * call until runResLib runs and stops loadMore from requesting overlapping pages; inDeleteMode
     * and isSelectAll are the state of the downloaded tab's edit bar.
     */
    private boolean isFolderView = false, isLoading = false, inDeleteMode = false, isSelectAll = false;
    private ImageView imgSearch, imgFilter, imgSort, imgSearchBar;
    private LinearLayout LLSearch, llBackButton;
    private EditText et_search;
    /**
     * The folder node whose children updateTree replaces on the next refresh; it is set by a
     * folder click or by favouriting a file inside a folder, and updateTree clears it once it has
     * used it.
     */
    private TreeNode node_selected;
    /**
     * selectedResourceObj is the resource being opened or downloaded and is read later by dialogs,
     * permission callbacks and download callbacks; favouriteResourceObj is the one whose favourite
     * request is pending.
     */
    private GetResLib selectedResourceObj, favouriteResourceObj;
    private TreeViewAdapter adapter_selected_node;

    /**
     * Builds the view, wires the list, toggles and header controls, then starts a sync of the
     * user's favourites and downloads and loads data by clicking the default layout toggle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        trackView(AppSharedPref.getSelectedMenu());
        ChangeFontSize = false;
        View view = inflater.inflate(R.layout.fragment_resource_lib, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);

        APP_Files = getMessage(getContext(), "APP_Files");
        APP_File = getMessage(getContext(), "APP_File");
        APP_Tab_All = getMessage(getContext(), "APP_Tab_All");
        APP_Tab_Favorites = getMessage(getContext(), "APP_Tab_Favorites");
        APP_Tab_Downloaded = getMessage(getContext(), "APP_Tab_Downloaded");

        // organizationInfo must be set before setDefaultSort and performDefaultView, which both
        // read it.
        organizationInfo = getCurrentOrganisazion();
        setDefaultSort();
        tabLayout = view.findViewById(R.id.tab_layout);
        setUpTabs();

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(Constants.brandcolor);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtMessage.setTag("donotchangefont");

        sv_folder_view = view.findViewById(R.id.sv_folder_view);
        recycler_view_list = view.findViewById(R.id.recycler_view_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recycler_view_list.setLayoutManager(linearLayoutManager);
        recycler_view_list.setItemAnimator(new DefaultItemAnimator());

        // Only loadMore is used; the hide and show hooks are left empty.
        recycler_view_list.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            // Fetches the next page once the list is scrolled far enough, using the highest
            // ROW_NUM loaded and the TOTAL_COUNT reported on the rows.
            @Override
            public void loadMore() {
                super.loadMore();
                AndroidLog.e(TAG, "Load More...");
                // Needs at least one row, because getMaxRowNumObject cannot pick a maximum from an
                // empty list, and no request in flight.
                if (!isLoading && resourcesList != null && resourcesList.size() > 0) {
                    GetResLib maxRowObj = getMaxRowNumObject();
                    int totalCount = maxRowObj.TOTAL_COUNT;
                    int currentRowCount = maxRowObj.ROW_NUM;
                    if (currentRowCount < totalCount) {
                        // Integer division already floors, so the next page is rows loaded divided
                        // by 30, plus one: with a highest ROW_NUM of 60 and a total of 75 this
                        // requests page 3; at 75 of 75 nothing is requested.
                        int pageSize = Integer.parseInt("30");
                        pageIndex = ((int) Math.floor(currentRowCount / pageSize)) + 1;
                        // A first page holding fewer than 30 rows gives pageIndex 1, which was
                        // already fetched, so nothing is requested.
                        if (pageIndex > 1) {
                            String categoryID = "";
                            if (currentCategory != -1) {
                                categoryID = Integer.toString(currentCategory);
                                if (currentSubCategory != -1) {
                                    categoryID = Integer.toString(currentSubCategory);
                                }
                            }
                            // isClearData is false, so the list table is not marked
                            // DeleteAllBeforeInsert and updateListView is told not to clear.
                            getResLib(categoryID, false);
                        }
                    }
                }
            }
        });
        // alRegSectionModels can still be null here; updateListView creates the list and passes it
        // to this adapter through updateData.
        adapter = new ResLibAdapter(getContext(), alRegSectionModels, onResourceItemClick);
        recycler_view_list.setAdapter(adapter);

        ll_dir_container = view.findViewById(R.id.ll_dir_container);
        ll_toggle_view = view.findViewById(R.id.ll_toggle_view);
        ll_toggle_list = view.findViewById(R.id.ll_toggle_list);
        ll_toggle_list.setOnClickListener(clickListener);

        ll_toggle_folder = view.findViewById(R.id.ll_toggle_folder);
        ll_toggle_folder.setOnClickListener(clickListener);

        view.findViewById(R.id.LLDelete).setBackgroundColor(brandcolor);
        // The edit button lives in the host activity's header, not in this fragment's layout, so
        // its visibility is managed here by hand.
        txt_edit = getActivity().findViewById(R.id.imgEdit);
        txt_edit.setTag("donotchangefont");
        txt_edit.setText(getMessage(getContext(), "APP_Edit"));
        txt_edit.setOnClickListener(clickListener);

        txt_delete = view.findViewById(R.id.txtDelete);
        txt_delete.setTag("donotchangefont");
        txt_delete.setText(getMessage(getContext(), "APP_Delete"));
        txt_delete.setOnClickListener(clickListener);

        txt_deleteAll = view.findViewById(R.id.txtDeleteAll);
        txt_deleteAll.setTag("donotchangefont");
        txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
        txt_deleteAll.setOnClickListener(clickListener);

        // Header controls belong to the home screen and are shared with other screens, which is
        // why ShowButtons attaches this fragment's listeners to them again on every start.
        imgFilter = getHomeInstance().findViewById(R.id.imgFilter);
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        llBackButton = getHomeInstance().findViewById(R.id.llBackButton);
        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));

        // A width of -1 is MATCH_PARENT; the search bar stretches across the header with 10dp side
        // margins.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) LLSearch.getLayoutParams();
        layoutParams.width = -1;
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, getContext()), 0, CommonFunctions.convertDpToPixel(10, getContext()), 0);
        LLSearch.setLayoutParams(layoutParams);

        LinearLayout linearLayout = LLSearch.findViewById(R.id.LLSearchBar);
        // mutate gives this view its own drawable state, so the white fill does not change other
        // views that use the same background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) linearLayout.getBackground().mutate();
        gradientDrawable.setColor(Color.WHITE);

        et_search = LLSearch.findViewById(R.id.et_search);
        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(clickListener);

        // Uploads pending favourite and download changes first; that callback then fetches the
        // server's changes, so local flags converge before the lists are read.
        callManageUserWS(false);
        performDefaultView();
        return view;
    }

    /**
     * Adds All, Favourites and Downloaded in the order of allTab, favouriteTab and downloadedTab,
     * and selects the one matching CurrentTab, which is always allTab here.
     */
    private void setUpTabs() {
        CurrentTab = allTab;
        tabLayout.removeAllTabs();
        // Unselected tab text is white with alpha 0xB3; the selected tab is opaque white.
        tabLayout.setTabTextColors(0xB3FFFFFF, Color.WHITE);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText(APP_Tab_All);
        tabLayout.addTab(tab1, CurrentTab == allTab);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText(APP_Tab_Favorites);
        tabLayout.addTab(tab2, CurrentTab == favouriteTab);

        TabLayout.Tab tab3 = tabLayout.newTab();
        tab3.setText(APP_Tab_Downloaded);
        tabLayout.addTab(tab3, CurrentTab == downloadedTab);

        setTabTextStyle(tab1);
        setTabTextStyle(tab2);
        setTabTextStyle(tab3);

        ViewCompat.setBackground(tabLayout, CommonFunctions.getAppGradient());
        // The listener is attached after the tabs are added, so selecting the first tab during
        // setup does not run OnTabClick; the first load comes from performDefaultView instead.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabclicked is true only while this handler runs; isForceTabClickAvoid lets a
                // caller change tabs without triggering a reload.
                CurrentTab = tab.getPosition();
                Tabclicked = true;
                if (!isForceTabClickAvoid)
                    OnTabClick(tab.getPosition());

                isForceTabClickAvoid = false;
                setTabTextStyle(tab);
                Tabclicked = false;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Chooses the starting layout: the session choice first, then the organization default. Only
     * "LIST", in any case, gives the list; anything else, including no value, gives the folder
     * view. performClick runs clickListener, which also loads the data.
     */
    private void performDefaultView() {
        String defaultView = null;
        if (CommonFunctions.HasValue(RES_LIBRARY_DEFAULT_VIEW))
            defaultView = RES_LIBRARY_DEFAULT_VIEW;
        else if (CommonFunctions.HasValue(organizationInfo.RES_LIBRARY_DEFAULT_VIEW))
            defaultView = organizationInfo.RES_LIBRARY_DEFAULT_VIEW;

        if (CommonFunctions.HasValue(defaultView) && defaultView.equalsIgnoreCase("LIST"))
            ll_toggle_list.performClick();
        else
            ll_toggle_folder.performClick();
    }

    /**
     * Reads SORT_RES_LIBRARY as "field|order" and compares each part with localized messages. The
     * string must contain a "|" so that sorts[1] exists; an unmatched field falls back to byDate
     * and an unmatched order to descending.
     */
    protected void setDefaultSort() {
        String curSort = organizationInfo.SORT_RES_LIBRARY;
        String[] sorts = curSort.split("\\|");
        if ((getMessage(getContext(), "APP_RL_SORT_TITLE")).equals(sorts[0])) {
            currentSortByType = byTitle;
            currentSortByTypeDesc = getMessage(getContext(), "sortByTitle");
        } else if ((getMessage(getContext(), "APP_RL_SORT_TYPE")).equals(sorts[0])) {
            currentSortByType = byResourceType;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_ResType");
        } else {
            currentSortByType = byDate;
            currentSortByTypeDesc = getMessage(getContext(), "APP_RL_RESOURCE_DATE");
        }

        if ((getMessage(getContext(), "APP_RL_ORDER_ASC")).equals(sorts[1])) {
            currentSortBy = 0;
            currentSortByDesc = getMessage(getContext(), "APP_RL_ASC");
        } else {
            currentSortBy = byDESC;
            currentSortByDesc = getMessage(getContext(), "APP_RL_DES");
        }
    }

    /**
     * Acts only when the text differs from the current Search, ignoring case, so pressing search
     * twice on the same text does not reload.
     */
    public void executeSearch(String txt) {
        if (!Search.equalsIgnoreCase(txt)) {
            Search = txt;
            String filter = "";
            if (currentCategory != -1) {
                filter = Integer.toString(currentCategory);
                if (currentSubCategory != -1) {
                    filter = Integer.toString(currentSubCategory);
                }
            }
            // The list toggle reloads from page 1 with a clear, picking up the new Search; a
            // search always moves the screen to the list layout.
            ll_toggle_list.performClick();
            updateAnalytics();
        }
    }

    /**
     * Fetches the category tree into the local category table; runCategories then rebuilds the
     * folder rows from that table.
     */
    private void getMainCategories() {
        SharingLibCategoriesDB sharingLibCategoriesDB = new SharingLibCategoriesDB(getContext());
        // Replaces the whole category table with the response rather than merging into it.
        sharingLibCategoriesDB.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runCategories, WSResponce.METHOD_POST);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.getAppResCategories), "", "");
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(sharingLibCategoriesDB);

        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Posts a resource query built from the tab, search, category, sort and page; the response is
     * written into the local table chosen here, and runResLib then reads that table back.
     */
    private void getResLib(String categoryID, boolean isClearData) {
        // isLoading and the refresh spinner are cleared in runResLib when the response is handled.
        isLoading = true;
        swipeContainer.setRefreshing(true);
        /***Insert old data into new table here**/
        GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
        getFavDownloadResLibDB.insertLocalFilePathFromOldTable(getContext());
        getFavDownloadResLibDB.close();
        // runResLib.object carries isClearData through to rebindData and updateListView.
        runResLib.object = isClearData;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", runResLib, WSResponce.METHOD_POST);
        MainDB mainDB = null;
        String filter = "";
        // Favourites and downloaded share one table and one request filter (favourite OR
        // downloaded); rebindData later picks the rows for the active tab.
        if (CurrentTab == favouriteTab || CurrentTab == downloadedTab) {
            filter = "FAVOURITE=1||DOWNLOADED=1";
            mainDB = new GetFavDownloadResLibDB(getContext());
        } else {
            mainDB = new GetResLibDB(getContext());
            // Only a fresh load on the all tab empties the list table before inserting; paging
            // appends instead.
            if (isClearData) {
                mainDB.DeleteAllBeforeInsert = true;
            }
        }
        // The search term is joined to an existing filter with a comma, e.g. Search "tax" on
        // Favourites gives "FAVOURITE=1||DOWNLOADED=1,TITLE=%tax||DESCRIPTION=%tax".
        if (CommonFunctions.HasValue(Search))
            if (CommonFunctions.HasValue(filter))
                filter += ",TITLE=%" + Search + "||DESCRIPTION=%" + Search;
            else
                filter += "TITLE=%" + Search + "||DESCRIPTION=%" + Search;

        categoryID = CommonFunctions.getCategoryIDParam(categoryID);
        String sort = "";
        if (currentSortByType == byTitle) {
            sort = "TITLE " + mainDB.getSortBy(currentSortBy);
        } else if (currentSortByType == byDate) {
            sort = "PUBLISH_DATE " + mainDB.getSortBy(currentSortBy);
        } else if (currentSortByType == byResourceType) {
            sort = "RESOURCE_TYPE " + mainDB.getSortBy(currentSortBy);
        }
        // Folder view sends no paging and no sort; list view on favourites or downloaded sends
        // "-1" for page and size with the sort; the all tab sends pageIndex and 30 with the sort;
        // the body without sort is used only when currentSortByType matches none of the three
        // codes.
        String requestBody = !isFolderView ? CommonFunctions.HasValue(sort) ?
                (CurrentTab == favouriteTab || CurrentTab == downloadedTab) ?
                        CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, categoryID, "-1", "-1", sort) :
                        CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, categoryID, Integer.toString(pageIndex), "30", sort) :
                CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, categoryID, Integer.toString(pageIndex), "30") :
                CommonFunctions.getRequestBody(getString(R.string.GetResLib), filter, categoryID);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(mainDB);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.showProgressDialog(false);
        responce.Start();
    }

    /**
     * Reads rows from the local table filled by the last response rather than from the response
     * itself, then sends them to the tree or the list depending on isFolderView.
     */
    private void rebindData() {
        ArrayList<GetResLib> newResources = null;
        if (CurrentTab == favouriteTab || CurrentTab == downloadedTab) {
            GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
            // The downloaded tab passes -1 for both category fields, so only the favourites tab
            // filters by category locally; sort and search apply to both.
            newResources = getFavDownloadResLibDB.getResources(CurrentTab, currentSortByType, currentSortBy, Search, (CurrentTab == downloadedTab) ? -1 : currentCategory, (CurrentTab == downloadedTab) ? -1 : currentSubCategory);
            getFavDownloadResLibDB.close();
        } else {
            GetResLibDB getFavDownloadResLibDB = new GetResLibDB(getContext());
            // For the all tab only the sort is applied here; search and category filtering were
            // done by the server request.
            newResources = getFavDownloadResLibDB.getResources(currentSortByType, currentSortBy);
            getFavDownloadResLibDB.close();
        }
        if (isFolderView)
            updateTree(newResources);
        else
            updateListView(newResources, (boolean) runResLib.object);
    }

    /**
     * Rebuilds the tree of the currently expanded main category from fresh rows. If a subfolder is
     * selected, the root folder with the same CATEGORY_ID has its children replaced by the rows of
     * that id and is expanded; otherwise folders are kept and rows of the main category are added
     * as top-level files.
     */
    private void updateTree(ArrayList<GetResLib> newList) {
        int categoryID = getCurrentMainCategory();
        TreeViewAdapter activeTree = getCurrentTreeAdapter();
        // Does nothing when no category row is expanded, since there is no visible tree to
        // refresh.
        if (activeTree != null) {
            boolean isAddAllItem = false;
            Iterator<TreeNode> nodeIterator = activeTree.getDisplayNodesIterator();
            List<TreeNode> newNodes = new ArrayList<>();
            while (nodeIterator.hasNext()) {
                TreeNode node = nodeIterator.next();
                // Only root nodes are carried over; children are rebuilt, which drops any stale
                // file nodes from the earlier pass.
                if (node.isRoot()) {
                    if (node_selected != null) {
                        // Example: main category 5 is open with subfolders 7 and 8, and 7 was
                        // clicked; rows with CATEGORY_ID 5, 7 and 7 give folder 7 two children and
                        // add nothing at top level.
                        if (node.getContent() instanceof ResDirType && ((ResDirType) node.getContent()).CATEGORY_ID == ((ResDirType) node_selected.getContent()).CATEGORY_ID) {
                            node.clearChildList();
                            for (int i = 0; i < newList.size(); i++) {
                                GetResLib resLibObj = newList.get(i);
                                if (((ResDirType) node.getContent()).CATEGORY_ID == resLibObj.CATEGORY_ID) {
                                    node.addChild(new TreeNode(new ResFileType(resLibObj)));
                                }
                            }
                            node.expand();
                            isAddAllItem = true;
                        }
                        newNodes.add(node);
                    } else {
                        if (node.getContent() instanceof ResDirType) {
                            newNodes.add(node);
                        }
                    }
                }
            }

            // When no selected folder was matched, top-level file nodes are added for the main
            // category, and node_selected keeps its value.
            if (!isAddAllItem){
                for (int i = 0; i < newList.size(); i++) {
                    GetResLib resLibObj = newList.get(i);
                    if (categoryID == resLibObj.CATEGORY_ID) {
                        newNodes.add(new TreeNode(new ResFileType(resLibObj)));
                    }
                }
            }else{
                // The selection is used only once, so a later plain refresh adds the main
                // category's own files again.
                node_selected = null;
            }
            activeTree.refresh(newNodes);
        }
    }

    /**
     * Replaces resourcesList with the new rows and groups them into sections keyed by first
     * letter, month-year or resource type according to currentSortByType, then hands the sections
     * to the adapter.
     */
    private void updateListView(ArrayList<GetResLib> newList, boolean isClearData) {
        if (alRegSectionModels == null) {
            alRegSectionModels = new ArrayList<>();
        } else {
            alRegSectionModels.clear();
        }
        if (resourcesList == null) {
            resourcesList = new ArrayList<>();
        } else {
            resourcesList.clear();
        }
        // resourcesList must mirror what is shown, because loadMore reads its highest ROW_NUM to
        // choose the next page.
        resourcesList.addAll(newList);
        HashMap<String, ArrayList<GetResLib>> map = new HashMap<>();
        String lastKey = "";
        // Sections follow the order in which rows arrive, so rows must already be sorted by the
        // grouping field; the map collects every row under each key. Example with titles Apple,
        // Art, Bee: A holds two rows, then the key changes to B, A is emitted, and the last row
        // emits B with one row.
        for (int i = 0; i < resourcesList.size(); i++) {
            GetResLib resourcesObj = resourcesList.get(i);
            String key = "";
            if (currentSortByType == byTitle) {
                String firstLetterString = "";
                if (CommonFunctions.HasValue(resourcesObj.TITLE))
                    firstLetterString = CommonFunctions.convertStringToUpperCase(resourcesObj.TITLE.trim().substring(0, 1));
                // A first character not listed in sections, such as a digit, is grouped under "#".
                key = sections.contains(firstLetterString) ? firstLetterString : "#";
            } else if (currentSortByType == byDate) {
                key = CommonFunctions.convertDateToString("MMMM yyyy", resourcesObj.PUBLISH_DATE);
            } else if (currentSortByType == byResourceType) {
                key = resourcesObj.RESOURCE_TYPE;
            }

            // The first row seeds lastKey, so the first comparison sees no change.
            if (!CommonFunctions.HasValue(lastKey)) {
                lastKey = key;
            }

            ArrayList<GetResLib> list = map.containsKey(key) ? map.get(key) : new ArrayList<GetResLib>();

            // A section for the previous key is closed only when the key changes; the row just
            // read is added to its own key's list afterwards.
            if (CommonFunctions.HasValue(lastKey)) {
                if (!key.equalsIgnoreCase(lastKey)) {
                    alRegSectionModels.add(new ResLibSectionModel(lastKey, map.get(lastKey)));
                    lastKey = key;
                }
            } else {
                lastKey = key;
            }

            list.add(resourcesObj);
            map.put(key, list);

            // The last run has no following key change to close it, so it is emitted here.
            if (i == (resourcesList.size() - 1)) {
                //last one
                alRegSectionModels.add(new ResLibSectionModel(lastKey, map.get(lastKey)));
            }
        }

        // If rows were grouped but no section was produced, sections are built from the map with
        // the keys in String sort order.
        if (map.size() > 0 && alRegSectionModels.size() == 0) {
            Set<String> keys = map.keySet();
            List<String> listOfKeys = new ArrayList<String>(keys);
            Collections.sort(listOfKeys);
            LinkedHashSet<String> sortedKeys = new LinkedHashSet<>(listOfKeys);
            //populate values.
            for (String str : sortedKeys) {
                ArrayList<GetResLib> values = map.get(str);
                alRegSectionModels.add(new ResLibSectionModel(str, values));
            }
        }

        if (adapter == null) {
            adapter = new ResLibAdapter(getContext(), alRegSectionModels, onResourceItemClick);
            recycler_view_list.setAdapter(adapter);
        } else {
            adapter.updateData(alRegSectionModels);
        }

        // The edit button is shown or hidden only on the downloaded tab, and only when there are
        // rows to delete.
        if (resourcesList != null && resourcesList.size() > 0) {
            txtMessage.setVisibility(View.GONE);
            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            }
        } else {
            // An active search gives the no-result message; otherwise each tab has its own empty
            // message.
            String noMsg = CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), (CurrentTab == allTab) ? "noRecord" : (CurrentTab == favouriteTab) ? "noFavoriteRecord" : "noDownloadedRecord");
            txtMessage.setText(noMsg);
            txtMessage.setVisibility(View.VISIBLE);
            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds the folder layout from the locally stored main categories, one expandable row per
     * category.
     */
    private void loadMainCategories() {
        SharingLibCategoriesDB sharingLibCategoriesDB = new SharingLibCategoriesDB(getContext());
        resCategoryList = sharingLibCategoriesDB.getMainCategory();
        sharingLibCategoriesDB.close();
        ll_dir_container.removeAllViews();
        for (ResCategoryBean bean : resCategoryList)
            addCategoryView(bean);

    }

    /**
     * Handlers for list rows: open a resource, or toggle its favourite flag.
     */
    private ResLibAdapter.OnResourceItemClick onResourceItemClick = new ResLibAdapter.OnResourceItemClick() {
        @Override
        public void onItemClick(GetResLib resObj) {
            // Without storage permission the resource is remembered and permission requested;
            // PerformStoragePermissionGrant resumes with selectedResourceObj.
            if (!CommonActivity.isStorageGranted()) {
                selectedResourceObj = resObj;
                requestStoragePermission();
                return;
            }
            performOnClickImage(resObj);
        }

        // Favouriting needs a signed-in user and a network connection; without a user the login
        // screen is started.
        @Override
        public void performFavorite(GetResLib resObj, int position) {
            final Intent intent;
            if (!CommonFunctions.HasValue(GetUserID())) {
                intent = new Intent(getContext(), LogInActivity.class);
                getActivity().startActivityForResult(intent, 2013);
            } else {
                if (CommonFunctions.checkNetworkRechability(getContext())) {
                    favouriteResourceObj = resObj;
                    selected_pos = position;
                    // Sends the inverse of the current flag: a favourite resource is sent "0" and
                    // any other is sent "1".
                    callFavoriteAction(favouriteResourceObj, favouriteResourceObj.FAVOURITE ? "0" : "1");
                } else {
                    ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            }
        }
    };

    /**
     * Inflates one category row with its own tree of subfolders. The row's tags hold the category
     * id and total file count, which the click handler and getCurrentMainCategory read back.
     */
    private void addCategoryView(ResCategoryBean parentBean) {
        String title = parentBean.getCATEGORY();
        View item_dir_view = LayoutInflater.from(getContext()).inflate(R.layout.item_dir_res_lib, null, false);
        TextViewPlus txt_title_dir = item_dir_view.findViewById(R.id.txt_title_dir);
        txt_title_dir.setTag("donotchangefont");
        txt_title_dir.setText(title);

        // Both tags are read back by key, so getCurrentMainCategory depends on the category id
        // being stored under R.id.selected.
        item_dir_view.setTag(R.id.selected, parentBean.getCATEGORY_ID());
        item_dir_view.setTag(R.id.total_size, parentBean.getTOTAL_FILES());
        // Expanding a row first collapses all others, so at most one tree is visible;
        // getCurrentTreeAdapter and getCurrentMainCategory depend on that to find the active
        // category.
        item_dir_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView recycler_view = item_dir_view.findViewById(R.id.recycler_view);
                ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);
                if (recycler_view.getVisibility() == View.VISIBLE) {
                    recycler_view.setVisibility(View.GONE);
                    img_arrow.setSelected(false);
                } else {
                    collapseAllCategories();
                    recycler_view.setVisibility(View.VISIBLE);
                    img_arrow.setSelected(true);

                    int total_size = (int) v.getTag(R.id.total_size);
                    // Files are fetched only when the category reports any, with a clear so the
                    // previous category's rows are dropped.
                    if (total_size > 0) {
                        String categoryID = v.getTag(R.id.selected).toString();
                        getResLib(categoryID, true);
                    }
                }
            }
        });

        ImageView img_arrow = (ImageView) item_dir_view.findViewById(R.id.img_arrow);

        SharingLibCategoriesDB sharingLibCategoriesDB = new SharingLibCategoriesDB(getContext());
        // Subfolders come from the local category table; a folder with files gets a count label,
        // e.g. 1 gives "Name (1 File)" and 3 gives "Name (3 Files)" using the localized singular
        // or plural.
        ArrayList<ResCategoryBean> subCategoryList = sharingLibCategoriesDB.getSubCategories(parentBean.getCATEGORY_ID());
        sharingLibCategoriesDB.close();
        List<TreeNode> subDir = new ArrayList<>();
        if (subCategoryList != null && subCategoryList.size() > 0) {
            for (int i = 0; i < subCategoryList.size(); i++) {
                ResCategoryBean bean = subCategoryList.get(i);
                String title_bean = bean.getCATEGORY();

                if (bean.getTOTAL_FILES() > 0) {
                    title_bean += " (" + bean.getTOTAL_FILES() + " " + ((bean.getTOTAL_FILES() == 1) ? APP_File : APP_Files) + ")";
                }
                subDir.add(new TreeNode(new ResDirType(title_bean, bean.getCATEGORY_ID(), bean.getTOTAL_FILES())));
            }
            img_arrow.setVisibility(View.VISIBLE);
        } else {
            // The arrow is hidden only for a row with category id 0, no subfolders and no files.
            if (parentBean.getCATEGORY_ID() == 0 && parentBean.getTOTAL_FILES() <= 0) {
                img_arrow.setVisibility(View.GONE);
            } else {
                img_arrow.setVisibility(View.VISIBLE);
            }
        }
        RecyclerView recycler_view = item_dir_view.findViewById(R.id.recycler_view);

        recycler_view.setNestedScrollingEnabled(false);
        recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));

        // Binders for file, subfolder and folder nodes, in that order.
        TreeViewAdapter adapter = new TreeViewAdapter(subDir, Arrays.asList(new TreeViewBinder[]{
                new FileNodeBinder(getContext()),
                new SubDirectoryNodeBinder(),
                new DirectoryNodeBinder(getContext())}));
        adapter.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
            @Override
            public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder) {
                // A folder that reports not expanded requests its files with isClearData false and
                // remembers itself in node_selected for updateTree; a file opens the resource,
                // after storage permission if needed.
                if (!node.isLeaf()) {
                    //Update and toggle the node.
                    onToggle(!node.isExpand(), holder);
                }
                if (!node.isExpand()) {
                    if (node.getContent() instanceof ResDirType) {
                        ResDirType folderObj = (ResDirType) node.getContent();
                        node_selected = node;
                        getResLib(folderObj.CATEGORY_ID + "", false);
                    } else if (node.getContent() instanceof ResFileType) {
                        if (!CommonActivity.isStorageGranted()) {
                            selectedResourceObj = ((ResFileType) node.getContent()).resLib;
                            requestStoragePermission();
                            return true;
                        }
                        GetResLib resLibObj = ((ResFileType) node.getContent()).resLib;
                        performOnClickImage(resLibObj);
                    }
                }
                return false;
            }

            @Override
            public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
            }

            // Same login and network checks as the list's favourite handler; the file's parent
            // folder becomes node_selected so updateTree refreshes that folder after the response.
            @Override
            public void performFavorite(TreeNode node) {
                final Intent intent;
                if (!CommonFunctions.HasValue(GetUserID())) {
                    intent = new Intent(getContext(), LogInActivity.class);
                    getActivity().startActivityForResult(intent, 2013);
                } else {
                    if (CommonFunctions.checkNetworkRechability(getContext())) {
                        if (node.getContent() instanceof ResFileType) {
                            node_selected = node.getParent();
                            ResFileType folderObj = (ResFileType) node.getContent();
                            favouriteResourceObj = folderObj.resLib;
                            callFavoriteAction(favouriteResourceObj, favouriteResourceObj.FAVOURITE ? "0" : "1");
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                    }
                }
            }
        });
        recycler_view.setAdapter(adapter);

        ll_dir_container.addView(item_dir_view);
    }

    /**
     * Hides every category's tree and resets its arrow; addCategoryView calls it before expanding
     * one row.
     */
    private void collapseAllCategories() {
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View child = ll_dir_container.getChildAt(i);
                RecyclerView recycler_view = (RecyclerView) child.findViewById(R.id.recycler_view);
                recycler_view.setVisibility(View.GONE);
                ImageView img_arrow = (ImageView) child.findViewById(R.id.img_arrow);
                img_arrow.setSelected(false);
            }
        }
    }

    /**
     * Returns the adapter of the first visible tree, or null when every category is collapsed.
     */
    private TreeViewAdapter getCurrentTreeAdapter() {
        TreeViewAdapter treeViewAdapter = null;
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View child = ll_dir_container.getChildAt(i);
                RecyclerView recycler_view = (RecyclerView) child.findViewById(R.id.recycler_view);
                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    treeViewAdapter = (TreeViewAdapter) recycler_view.getAdapter();
                    break;
                }
            }
        }
        return treeViewAdapter;
    }

    /**
     * Returns the id stored in the expanded row's tag, or -1 when no row is expanded or the tag is
     * empty; updateTree uses it to pick top-level files.
     */
    private int getCurrentMainCategory() {
        int categoryID = -1;
        if (ll_dir_container != null) {
            for (int i = 0; i < ll_dir_container.getChildCount(); i++) {
                View child = ll_dir_container.getChildAt(i);
                RecyclerView recycler_view = (RecyclerView) child.findViewById(R.id.recycler_view);
                if (recycler_view != null && recycler_view.getVisibility() == View.VISIBLE) {
                    String str_categoryID = child.getTag(R.id.selected).toString();
                    if (CommonFunctions.HasValue(str_categoryID))
                        categoryID = Integer.parseInt(str_categoryID);
                    break;
                }
            }
        }
        return categoryID;
    }

    /**
     * Entry point for opening a resource: logs the click, then either opens a URL resource
     * directly or goes to the download or open flow. Sets selectedResourceObj, which the later
     * dialogs and callbacks rely on.
     */
    void performOnClickImage(GetResLib resObj) {
        updateDetailAnalytics(resObj);
        // RESOURCE_ID must parse as an int; an entry in DownloadingFiles for that id shows the
        // already-downloading message instead of starting again.
        if (Constants.DownloadingFiles.get(Integer.parseInt(resObj.RESOURCE_ID)) != null) {
            ShowAlert(getMessage(getContext(), "APP_File_AlreadyDwld"));
        } else {
            selectedResourceObj = resObj;
            SubCode = getSubCodeValue(selectedResourceObj, resObj.RESOURCE_ID);
            File file = selectedResourceObj.RESOURCE_PATH;

            // URL resources are never downloaded: they are marked downloaded on the server, their
            // new flag and local path are cleared, and they open in the web view.
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                downloadFile = false;
                UpdateResourceStatus(DOWNLOADED);
                GetResLibDB getResLibDB = new GetResLibDB(getContext());
                getResLibDB.updateISNEW(selectedResourceObj.RESOURCE_ID);
                getResLibDB.close();

                GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
                getFavDownloadResLibDB.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                getFavDownloadResLibDB.close();

                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                // A resource that is new and already downloaded asks whether to fetch the new
                // file; agreeing forces a fresh download through downloadFile.
                if (selectedResourceObj.ISNEW == true && selectedResourceObj.DOWNLOADED == true) {
                    showAlertWithTwoButton(getMessage(getContext(), "alertNewLibFile"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            downloadFile = true;
                            performDownloadFIle();
                        }

                        // Declining opens the local copy found through the LOCAL_FILE_PATH stored
                        // for this id; nothing happens if that file is missing.
                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
                            Cursor cursor = getFavDownloadResLibDB.getResourceIdCursor(selectedResourceObj.RESOURCE_ID);
                            File fileLocal = null;
                            if (cursor != null && cursor.moveToFirst()) {
                                String localFilePath = GetFavDownloadResLibDB.getString(cursor, "LOCAL_FILE_PATH");
                                fileLocal = getFavDownloadResLibDB.createFilePath(localFilePath, "");
                            }
                            if (cursor != null)
                                cursor.close();
                            getFavDownloadResLibDB.close();
                            if (fileLocal != null && fileLocal.exists()) {
                                openFileInApp(fileLocal);
                            }
                        }
                    });
                } else {
                    // All other file resources go through the login and membership checks in
                    // performDownloadFIle.
                    performDownloadFIle();
                }
            }
        }
    }

    /**
     * Both branches require a signed-in user. An unlocked resource goes to openDocument; a locked
     * one shows a join prompt built from USER_JOIN_URL, or a members-only alert when no join URL
     * is set.
     */
    void performDownloadFIle() {
        if (!selectedResourceObj.IS_LOCKED) {
            if (!CommonFunctions.HasValue(GetUserID())) {
                final Intent intent;
                intent = new Intent(getContext(), LogInActivity.class);
                getActivity().startActivityForResult(intent, 2013);
            } else {
                openDocument(true);
            }
        } else {
            if (!CommonFunctions.HasValue(GetUserID())) {
                final Intent intent;
                intent = new Intent(getContext(), LogInActivity.class);
                getActivity().startActivityForResult(intent, 2013);
            } else {
                // getContext() is cast to HomeScreen, so this path needs the fragment to be
                // attached to that activity.
                JoinUrl = ((HomeScreen) getContext()).getOrg("USER_JOIN_URL");
                if (CommonFunctions.HasValue(JoinUrl) && JoinUrl.contains("http")) {
                    showAlertWithTwoButton(getMessage(getContext(), "MemberAlert"), getMessage(getContext(), "joinMemberMsg"), getMessage(getContext(), "APP_OK"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                            String url = "";
                            // Both placeholder forms in the join URL are replaced with the user's
                            // ENID before the link is opened in a browser.
                            url = JoinUrl.replace("[ENID]", "" + GetUserENID());
                            url = url.replace("U_S_E_R_I_D", "" + GetUserENID());
                            SendAnalytic("Join", "", "");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                } else if (CommonFunctions.HasValue(JoinUrl)) {
                    // A join value that does not contain "http" is shown as plain text in an
                    // alert.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
                    alertDialogBuilder.setTitle(getMessage(getContext(), "MemberAlert"));
                    alertDialogBuilder.setMessage(JoinUrl);
                    alertDialogBuilder.show();
                } else {
                    new CustomDialog().showAlert(getContext(), getMessage(getContext(), "MemberAlert"), getMessage(getContext(), "memberOnlyResource"), getMessage(getContext(), "APP_OK"), new CustomDialog.AlertButtonListener() {
                        @Override
                        public void onPositiveButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts download flag "1" for selectedResourceObj, keeping its current favourite flag, through
     * callDownloadAction.
     */
    public void UpdateResourceStatus(String status) {
        callDownloadAction(selectedResourceObj, "1");
    }

    /**
     * Syncs the user's favourites and downloads with the server. With isGetData false it uploads
     * locally pending changes, and that callback then calls this again with true to fetch server
     * changes since the last sync. Offline or without a user it only closes the table.
     */
    void callManageUserWS(boolean isGetData) {
        ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
        if (CommonFunctions.checkNetworkRechability(getContext()) && CommonFunctions.HasValue(GetUserID())) {
            String localUserID = manageUserResDB.getUserIdFromDB();
            // When a different user signs in, the previous user's rows and the sync cursor are
            // dropped, so the next fetch is a full one.
            if (!localUserID.equalsIgnoreCase(GetUserID())) {
                manageUserResDB.DeleteUserRecords();
                AppSharedPref.remove("FEV_DOWN_LAST_UPDATED_DATE");
            }
            // "1900-01-01" is the never-synced default; in that case the fetch sends no
            // LAST_UPDATED filter and gets every record.
            String updateDate = AppSharedPref.getString("FEV_DOWN_LAST_UPDATED_DATE", "1900-01-01");
            String insertUpDelParam = "";
            if (!isGetData) {
                insertUpDelParam = manageUserResDB.FetchNotUploadedFavResForUser();
            }

            WSResponce responce = new WSResponce(getContext());
            WSRequest request = new WSRequest(Constants.WSUrl + (isGetData ? "/GetData" : "/InsertUpdateRecord"), "", isGetData ? startManageUserData : startManageUserRes, WSResponce.METHOD_POST);
            String requestBody = "";
            if (isGetData) {
                updateDate = !updateDate.equalsIgnoreCase("1900-01-01") ? "LAST_UPDATED>" + updateDate : "";
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), updateDate, "");
            } else {
                requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", insertUpDelParam);
            }

            request.AddParameters("request body", requestBody);
            request.SetUploadJsonResponce(true);
            request.SetdatabaseObj(manageUserResDB);
            responce.AddRequest(request);
            // Runs without the blocking request used by the screen's own loads.
            responce.StartInBackGround();
        } else {
            manageUserResDB.close();
        }
    }

    /**
     * Upload callback: on success marks the local rows as uploaded, then always starts the fetch,
     * whatever the upload result.
     */
    private RunnableResponse startManageUserRes = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
                    manageUserResDB.updateUploadedOnServerField();
                    manageUserResDB.close();
                }
                Response = "";
                callManageUserWS(true);
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Fetch callback: on success stores the newest LAST_UPDATED in the table as the cursor for the
     * next sync.
     */
    private RunnableResponse startManageUserData = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    //update last date here
                    ManageUserResDB manageUserResDB = new ManageUserResDB(getContext());
                    String lastDate = manageUserResDB.GetLastUpdatedDate();
                    manageUserResDB.close();
                    AppSharedPref.putString("FEV_DOWN_LAST_UPDATED_DATE", lastDate);
                }
                Response = "";
            } catch (Exception ex) {
            }
        }
    };

    /**
     * Clears the loading state before rebindData, so loadMore can fire again once the new rows are
     * shown.
     */
    private RunnableResponse runResLib = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            isLoading = false;
            swipeContainer.setRefreshing(false);
            rebindData();
        }
    };

    /**
     * Rebuilds the folder rows after the category table has been refreshed.
     */
    private RunnableResponse runCategories = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            swipeContainer.setRefreshing(false);
            loadMainCategories();
        }
    };

    /**
     * Posts a new download flag for one resource; the flag is kept in runDownloaded.object so the
     * callback can apply the same value locally.
     */
    private void callDownloadAction(GetResLib selectedResourceObj, String status) {
        runDownloaded.object = status;

        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDownloaded, WSResponce.METHOD_POST);
        // The current favourite flag is sent with the download flag, so the server record keeps
        // its favourite state.
        String param = CommonFunctions.getResourceUpdateParam(selectedResourceObj.RESOURCE_ID, selectedResourceObj.FAVOURITE ? "1" : "0", status);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", param);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Posts the comma-separated ids returned by deleteDownloadedFiles; runDelete reloads the list
     * afterwards.
     */
    private void callDeleteAction(String resourcesIds) {
        runDownloaded.object = DOWNLOADED;

        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runDelete, WSResponce.METHOD_POST);
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", resourcesIds);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Posts a new favourite flag, sending the current downloaded flag with it; the new flag is
     * kept in resFavorite.object for the callback.
     */
    private void callFavoriteAction(GetResLib selectedResourceObj, String status) {
        resFavorite.object = status;

        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", resFavorite, WSResponce.METHOD_POST);
        String param = CommonFunctions.getResourceUpdateParam(selectedResourceObj.RESOURCE_ID, status, selectedResourceObj.DOWNLOADED ? "1" : "0");
        String requestBody = CommonFunctions.getRequestBody(getString(R.string.manageUserResources), "", "", param);
        request.AddParameters("request body", requestBody);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Applies a download response: on "success", in any case, it sets the flag on
     * selectedResourceObj and in the favourites-and-downloads table, inserting the resource when
     * no row was updated, and also in the list table on the all tab; otherwise the server's
     * message is shown.
     */
    private RunnableResponse runDownloaded = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            if (CommonFunctions.HasValue(Response)) {
                String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (errorMessage.equalsIgnoreCase("success")) {
                    selectedResourceObj.DOWNLOADED = runDownloaded.object.toString().equals("1") ? true : false;
                    GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
                    int updateCount = getFavDownloadResLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                    if (updateCount == 0)
                        getFavDownloadResLibDB.insertResource(selectedResourceObj);
                    getFavDownloadResLibDB.close();
                    if (CurrentTab == allTab) {
                        GetResLibDB resLibDB = new GetResLibDB(getContext());
                        resLibDB.updateStatus(selectedResourceObj.RESOURCE_ID, runDownloaded.object.toString(), DOWNLOADED);
                        resLibDB.close();
                    }
                    // The tree is always rebuilt; the list is reloaded only when the item leaves
                    // the downloaded tab, and otherwise its rows are redrawn.
                    if (isFolderView) {
                        rebindData();
                    } else {
                        if (CurrentTab == downloadedTab && !selectedResourceObj.DOWNLOADED) {
                            rebindData();
                        }
                        if (resourcesList != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ShowAlert(errorMessage);
                }
                Response = "";
            }
        }
    };

    private RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            super.run();
            rebindData();
        }
    };

    /**
     * Favourite response handler, parallel to runDownloaded; a favourite removed while on the
     * favourites tab reloads the list so the row disappears.
     */
    private RunnableResponse resFavorite = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                try {
                    String errorMessage = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                    if (errorMessage.equalsIgnoreCase("success")) {
                        // The local object is updated only after the server confirms, so a failed
                        // request leaves the shown star unchanged.
                        favouriteResourceObj.FAVOURITE = resFavorite.object.toString().equals("1") ? true : false;
                        GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
                        int updateCount = getFavDownloadResLibDB.updateStatus(favouriteResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);
                        if (updateCount == 0)
                            getFavDownloadResLibDB.insertResource(favouriteResourceObj);
                        getFavDownloadResLibDB.close();

                        if (CurrentTab == allTab) {
                            GetResLibDB resLibDB = new GetResLibDB(getContext());
                            resLibDB.updateStatus(favouriteResourceObj.RESOURCE_ID, resFavorite.object.toString(), FAVOURITE);
                            resLibDB.close();
                        }
                        if (isFolderView) {
                            rebindData();
                        } else {
                            if (CurrentTab == favouriteTab && !favouriteResourceObj.FAVOURITE) {
                                rebindData();
                            }
                            if (resourcesList != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        ShowAlert(errorMessage);
                    }
                    Response = "";
                } catch (Exception ex) {

                }
                // favouriteResourceObj is cleared after every favourite response that has a body.
                // Any later action must set it again before use.
                favouriteResourceObj = null;
            }
        }
    };

    /**
     * Opens a local file: a URL resource goes to the web view, a PDF to the in-app viewer,
     * anything else to an external viewer chosen by the MIME type of the file's extension. A
     * missing file shows the not-found message.
     */
    void openFileInApp(File file) {
        if (file.exists()) {
            if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                try {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                    String mimeType = "";
                    if (extension != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    }

                    Intent viewFile = new Intent(Intent.ACTION_VIEW);
                    viewFile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(getHomeInstance(), "org.tahch.provider", file);
                        viewFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }

                    viewFile.setDataAndType(uri, mimeType);

                    if (CommonFunctions.HasValue(extension) && (extension.equalsIgnoreCase("pdf"))) {
                        Intent PDFViewerIntent = new Intent(getContext(), PdfViewerActivity.class);
                        PDFViewerIntent.putExtra("uri", uri);
                        PDFViewerIntent.putExtra("header", selectedResourceObj.TITLE);
                        startActivity(PDFViewerIntent);
                    } else {
                        startActivity(viewFile);
                    }
                } catch (ActivityNotFoundException anfe) {
                    // When no installed app can open the file, the resource's remote URL is shown
                    // in the web view.
                    openURLInWebView(selectedResourceObj.RESOURCE_URL, Header);
                }
            }
        } else {
            ShowAlert(getMessage(getContext(), "fileNotFound"));
        }
    }

    /**
     * Opens the local copy when it exists, is marked downloaded and no fresh download is forced;
     * otherwise, with permission granted, it streams or downloads by type. Without permission it
     * only reports a missing connection.
     */
    void openDocument(boolean isPermissionGranted) {
        File file = selectedResourceObj.RESOURCE_PATH;
        if (file.exists() && selectedResourceObj.DOWNLOADED && !downloadFile) {
            openFileInApp(file);
        } else if (isPermissionGranted) {
            String type = selectedResourceObj.RESOURCE_TYPE;
            // Audio and video offer preview (stream the remote URL), download, or cancel; the
            // download choice arrives as the negative button.
            if (type.equalsIgnoreCase("AUDIO") || type.equalsIgnoreCase("VIDEO")) {
                new CustomDialog().showAlertWithThreeButton(getContext(), "", getMessage(getContext(), "alertMediaFile"), getMessage(getContext(), "APP_Preview"), getMessage(getContext(), "APP_Download"), getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        String type = selectedResourceObj.RESOURCE_TYPE;
                        dialog.dismiss();
                        try {
                            Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                            // Spaces in the URL are encoded as %20 before parsing, so the stream
                            // URI stays valid.
                            if (type.equalsIgnoreCase("AUDIO"))
                                mediaIntent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "audio/*");
                            else
                                mediaIntent.setDataAndType(Uri.parse(selectedResourceObj.RESOURCE_URL.replace(" ", "%20")), "video/*");
                            startActivity(mediaIntent);
                        } catch (ActivityNotFoundException anfe) {
                            ShowAlert(getMessage(getContext(), "APP_No_app_found"));
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        DownloadFile();
                    }
                });
            } else if (selectedResourceObj.RESOURCE_TYPE.equalsIgnoreCase("URL")) {
                // Same URL handling as in performOnClickImage, though here the local path is
                // cleared in the list table and the new flag through ManageUserResDB.
                downloadFile = false;
                UpdateResourceStatus(DOWNLOADED);
                GetResLibDB getResLibDB = new GetResLibDB(getContext());
                getResLibDB.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, "");
                getResLibDB.close();

                new ManageUserResDB(getContext()).updateISNEW(selectedResourceObj.RESOURCE_ID);
                openURLInWebView(selectedResourceObj.RESOURCE_URL, selectedResourceObj.TITLE);
            } else {
                DownloadFile();
            }
        } else {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            }
        }
    }

    /**
     * Requires a network connection; away from Wi-Fi, a FILE_SIZE above 10 asks first, e.g. "12.5"
     * prompts and "8" downloads at once. FILE_SIZE must be a numeric string, since parseFloat
     * throws otherwise.
     */
    void DownloadFile() {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            ShowAlert(getMessage(getContext(), "internetUnavailable"));
        } else {
            if (!CommonFunctions.checkWifiNetwork(getContext()) && Float.parseFloat(selectedResourceObj.FILE_SIZE) > 10) {
                showAlertWithTwoButton(getMessage(getContext(), "largeFileWithoutWifi"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        download();
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else {
                download();
            }
        }
    }

    /**
     * Starts the download into RESOURCE_PATH, keyed by the int resource id; this fragment is the
     * listener, so onCompleted or onError follows.
     */
    void download() {
        File file = selectedResourceObj.RESOURCE_PATH;
        DownloadTask task = new DownloadTask(getContext(), file, 0L, Integer.parseInt(selectedResourceObj.RESOURCE_ID));
        task.SetListner(this);

        task.execute(selectedResourceObj.RESOURCE_URL);
    }

    /**
     * After a download: clears the forced flag, marks the resource downloaded on the server,
     * stores the file name as its local path, clears its new flag and opens the file.
     */
    @Override
    public void onCompleted(File file) {
        downloadFile = false;
        UpdateResourceStatus(DOWNLOADED);
        GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
        getFavDownloadResLibDB.updateLocalFilePath(selectedResourceObj.RESOURCE_ID, file.getName());
        getFavDownloadResLibDB.close();
        GetResLibDB getResLibDB = new GetResLibDB(getContext());
        getResLibDB.updateISNEW(selectedResourceObj.RESOURCE_ID);
        getResLibDB.close();
        openFileInApp(file);
    }

    @Override
    public void onError() {
        final CustomToast customToast = new CustomToast();
        customToast.showToast(getContext(), getMessage(getContext(), "App_Error_dowloading"));
    }

    /**
     * Resumes the action that needed storage permission. In delete mode it replays the click on
     * the select-all or delete control, according to isSelectAll; otherwise it offers a
     * re-download or opens selectedResourceObj.
     */
    @Override
    public void PerformStoragePermissionGrant() {
        super.PerformStoragePermissionGrant();
        if (inDeleteMode) {
            if (isSelectAll)
                txt_deleteAll.performClick();
            else
                txt_delete.performClick();
        } else {
            File file = selectedResourceObj.RESOURCE_PATH;
            if (selectedResourceObj.DOWNLOADED && file.exists() && isLongClick) {
                isLongClick = false;
                ShowReDownloadAlert();
            } else {
                performOnClickImage(selectedResourceObj);
            }
        }
    }

    /**
     * Confirming sets downloadFile, so openDocument skips the existing local copy and downloads
     * again.
     */
    void ShowReDownloadAlert() {
        showAlertWithTwoButton(getMessage(getContext(), "reDownloadUpFile"), new CustomDialog.AlertTwoButtonListener() {
            @Override
            public void onPositiveButtonClick(Dialog dialog) {
                dialog.dismiss();
                downloadFile = true;
                performDownloadFIle();
            }

            @Override
            public void onNegativeButtonClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Paints a layout toggle as selected (brand-coloured fill, white icon) or unselected
     * (transparent fill, no stroke).
     */
    private void toggleBG(LinearLayout ll_toggle, boolean isSelected) {
        if (isSelected) {
            // Each call mutates a fresh copy of the background, so colouring one toggle does not
            // recolour the other toggle, which uses the same resource.
            Drawable d = getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();
            GradientDrawable myGrad = (GradientDrawable) d;
            myGrad.setColor(brandcolor);
            ll_toggle.setBackground(myGrad);

            ImageView img_toggle = ll_toggle.findViewById(R.id.img_toggle);
            img_toggle.getDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            Drawable dUnSelected = getContext().getResources().getDrawable(R.drawable.res_toggle_background, null).mutate();
            GradientDrawable myGradUnSelected = (GradientDrawable) dUnSelected;
            myGradUnSelected.setColor(getResources().getColor(R.color.transparent));
            myGradUnSelected.setStroke(0, 0);
            ll_toggle.setBackground(myGradUnSelected);

            ImageView img_toggle = ll_toggle.findViewById(R.id.img_toggle);
            // SRC_ATOP with a fully transparent colour leaves the destination unchanged (Cs·αd +
            // Cd·(1−0) = Cd), so the unselected icon is drawn in its own colours.
            img_toggle.getDrawable().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Single click handler for the toggles, header buttons and delete bar; views are matched by
     * reference, except sort and filter, which are matched by id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Folder view: remembers TREE for the session, clears any search, hides the filter
            // button and reloads the categories.
            if (v == ll_toggle_folder) {
                RES_LIBRARY_DEFAULT_VIEW = "TREE";
                isFolderView = true;
                toggleBG(ll_toggle_folder, true);
                toggleBG(ll_toggle_list, false);
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                    HideKeyBoard();
                }
                sv_folder_view.setVisibility(View.VISIBLE);
                recycler_view_list.setVisibility(View.GONE);
                txtMessage.setVisibility(View.GONE);
                imgFilter.setVisibility(View.GONE);
                getMainCategories();
            } else if (v == ll_toggle_list) {
                // LIST is remembered only from the all tab, so the favourites and downloaded tabs
                // forcing the list layout do not change the user's choice.
                if (CurrentTab == allTab)
                    RES_LIBRARY_DEFAULT_VIEW = "LIST";
                isFolderView = false;
                toggleBG(ll_toggle_folder, false);
                toggleBG(ll_toggle_list, true);
                sv_folder_view.setVisibility(View.GONE);
                recycler_view_list.setVisibility(View.VISIBLE);
                // The filter button reappears only when the search bar is closed and the tab is
                // not downloaded; its icon shows filled while any category filter is active.
                if (LLSearch != null && LLSearch.getVisibility() != View.VISIBLE && CurrentTab != downloadedTab)
                {
                    imgFilter.setVisibility(View.VISIBLE);
                }
                if (imgFilter != null) {
                    if (currentCategory == -1 && currentSubCategory == -1)
                        imgFilter.setImageResource(R.drawable.ic_filter);
                    else
                        imgFilter.setImageResource(R.drawable.ic_filter_filled_new);
                }
                String categoryID = "";
                if (currentCategory != -1) {
                    categoryID = Integer.toString(currentCategory);
                    if (currentSubCategory != -1) {
                        categoryID = Integer.toString(currentSubCategory);
                    }
                }
                // Every switch to the list reloads from page 1 with a clear, so this click is also
                // how searches, filters and sort changes take effect.
                pageIndex = 1;
                getResLib(categoryID, true);
            } else if (v.getId() == R.id.imgSort) {
                startSortFilterActivity();
            } else if (v.getId() == R.id.imgFilter) {
                startCategoryFilterActivity();
            } else if (v == txt_edit) {
                // Toggles between normal and delete mode; the button reads Cancel while deleting.
                if (inDeleteMode) {
                    txt_edit.setText(getMessage(getContext(), "APP_Edit"));
                } else {
                    txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
                }
                updateDeleteMode(!inDeleteMode);
            } else if (v == txt_delete) {
                // Clearing isSelectAll first lets PerformStoragePermissionGrant replay this delete
                // rather than the select-all click.
                isSelectAll = false;
                if (!CommonActivity.isStorageGranted()) {
                    requestStoragePermission();
                } else {
                    // Needs at least one checked item and a network connection, then asks for
                    // confirmation.
                    if (adapter.getDeleteItems() != null && adapter.getDeleteItems().size() > 0) {
                        if (CommonFunctions.checkNetworkRechability(getContext())) {
                            showAlertWithTwoButton(getMessage(getContext(), "alertTitle"), getMessage(getContext(), "APP_Delete_Resources"), getMessage(getContext(), "APP_Yes"), getMessage(getContext(), "APP_No"), new CustomDialog.AlertTwoButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                    ArrayList<String> deleteItems = adapter.getDeleteItems();
                                    if (deleteItems.size() > 0) {
                                        // Joins the ids with commas, e.g. "12" and "15" give
                                        // "12,15".
                                        String resourcesIds = "";
                                        for (String id : deleteItems) {
                                            if(CommonFunctions.HasValue(resourcesIds))
                                                resourcesIds += ",";
                                            resourcesIds += id;
                                        }
                                        GetFavDownloadResLibDB getFavDownloadResLibDB = new GetFavDownloadResLibDB(getContext());
                                        // Removes the local files and rows first, then sends the
                                        // returned ids to the server and leaves delete mode.
                                        String ids = getFavDownloadResLibDB.deleteDownloadedFiles(null, resourcesIds);
                                        getFavDownloadResLibDB.close();

                                        callDeleteAction(ids);
                                        updateDeleteMode(false);
                                    } else {
                                        ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(Dialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            ShowAlert(getMessage(getContext(), "internetUnavailable"));
                        }
                    } else {
                        ShowAlert(getMessage(getContext(), "resourceDeleteZero"));
                    }
                }
            } else if (v == txt_deleteAll) {
                // Flips between select-all and deselect-all and updates the label to offer the
                // opposite action.
                isSelectAll = !isSelectAll;
                if (isSelectAll)
                    txt_deleteAll.setText(getMessage(getContext(), "APP_DeselectAll"));
                else
                    txt_deleteAll.setText(getMessage(getContext(), "APP_SelectAll"));
                if (adapter != null) {
                    adapter.selectAll(isSelectAll);
                    adapter.notifyDataSetChanged();
                }
            } else if (v == imgSearch) {
                // Opens the search bar showing the current search text.
                showSearchBar(true);
                et_search.setText(Search);
            } else if (v == txtCancelSearch) {
                showSearchBar(false);
                et_search.setText("");
                HideKeyBoard();
                // Clearing reloads only when a search was active, through executeSearch with an
                // empty string.
                if (CommonFunctions.HasValue(Search)) {
                    executeSearch("");
                }
            }
        }
    };

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    @Override
    public LinearLayout GetListParantView() {
        return null;
    }

    @Override
    public void PerformListSearch(String text, boolean isForced) {
    }

    @Override
    public void performOncreate() {

    }

    @Override
    public void oncancel() {

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Pull-to-refresh: the folder view reloads categories; the list reloads page 1 with a clear
     * and the current category filter.
     */
    @Override
    public void onRefresh() {
        if (isFolderView) {
            getMainCategories();
        } else {
            pageIndex = 1;
            String category = "";
            if (currentCategory != -1) {
                category = Integer.toString(currentCategory);
                if (currentSubCategory != -1) {
                    category = Integer.toString(currentSubCategory);
                }
            }
            getResLib(category, true);
        }
    }

    /**
     * Returns the loaded row with the highest ROW_NUM; resourcesList must not be empty, since
     * Collections.max throws on an empty collection.
     */
    public GetResLib getMaxRowNumObject() {
        return Collections.max(resourcesList, new Comparator<GetResLib>() {
            public int compare(GetResLib one, GetResLib other) {
                if (one.ROW_NUM < other.ROW_NUM)
                    return -1;
                if (one.ROW_NUM == other.ROW_NUM)
                    return 0;

                return 1;
            }
        });
    }

    /**
     * Resets the header and search for the chosen tab. Favourites and downloaded force the list
     * layout and hide the layout toggle; all shows the toggle and applies the default layout.
     */
    @Override
    public void OnTabClick(int position) {
        switch (position) {
            case downloadedTab: {
                // Unlike the other two tabs, the downloaded tab does not leave delete mode here.
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }
                HideKeyBoard();
                txtMessage.setVisibility(View.GONE);
                ll_toggle_list.performClick();
                ll_toggle_view.setVisibility(View.GONE);
                updateAnalytics();
            }
            break;
            case favouriteTab: {
                // Leaving delete mode first hides the delete bar and resets the edit label before
                // the reload.
                updateDeleteMode(false);
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }
                HideKeyBoard();
                txtMessage.setVisibility(View.GONE);
                ll_toggle_list.performClick();
                ll_toggle_view.setVisibility(View.GONE);
                updateAnalytics();
            }
            break;
            case allTab:
                updateDeleteMode(false);
                ShowButtons();
                if (CommonFunctions.HasValue(Search)) {
                    showSearchBar(false);
                    Search = "";
                    et_search.setText("");
                }
                HideKeyBoard();
                txtMessage.setVisibility(View.GONE);
                // The layout toggle is shown only on the all tab; performDefaultView then loads
                // whichever layout applies.
                ll_toggle_view.setVisibility(View.VISIBLE);
                performDefaultView();
                updateAnalytics();
                break;
        }
    }

    /**
     * Reapplies header buttons each time the fragment starts, and shows edit on the downloaded tab
     * only when there are rows.
     */
    @Override
    public void onStart() {
        super.onStart();
        ShowButtons();
        if (CurrentTab == downloadedTab) {
            if (resourcesList != null && resourcesList.size() > 0) {
                txt_edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Configures the shared header for this screen: back button, listeners, search bar state and
     * which action icons apply to the current tab.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        // A back button is shown only when this tab's stack holds more than one fragment.
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
        // Listeners are set again because these header views are shared with other screens, which
        // may have replaced them.
        imgFilter.setOnClickListener(clickListener);
        imgSort.setOnClickListener(clickListener);
        imgSort.setImageResource(R.drawable.ic_sort);

        if (LLSearch != null) {
            txtCancelSearch.setOnClickListener(clickListener);
            imgSearch.setOnClickListener(clickListener);

            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search, Done and Go all submit the trimmed text; empty text shows a toast
                    // instead. The event is consumed either way.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                        if (CommonFunctions.HasValue(et_search.getText().toString())) {
                            HideKeyBoard();
                            executeSearch(et_search.getText().toString().trim());
                        } else {
                            Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                        }
                        HideKeyBoard();
                        return true;
                    }
                    return false;
                }
            });
            if (CommonFunctions.HasValue(Search)) {
                et_search.setText(Search);
                showSearchBar(true);
            } else {
                showSearchBar(false);
            }
        }
        // The downloaded tab has no filter, sort or search; on other tabs, sort and, in list view,
        // filter appear only while no search is active.
        if (CurrentTab == downloadedTab) {
            imgFilter.setVisibility(View.GONE);
            imgSort.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            if (!CommonFunctions.HasValue(Search)) {
                if (!isFolderView) {
                    imgFilter.setVisibility(View.VISIBLE);
                }
                imgSort.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows or hides the delete bar and switches the adapter's checkbox mode; getView() must
     * exist, so this runs only after the view is created.
     */
    private void updateDeleteMode(boolean mode) {
        inDeleteMode = mode;
        if (inDeleteMode) {
            getView().findViewById(R.id.LLDelete).setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }
        } else {
            getView().findViewById(R.id.LLDelete).setVisibility(View.GONE);
            if (adapter != null) {
                adapter.updateDeleteMode(inDeleteMode);
                adapter.notifyDataSetChanged();
            }
            if (inDeleteMode)
                txt_edit.setText(getMessage(getContext(), "APP_Cancel"));
            else
                txt_edit.setText(getMessage(getContext(), "APP_Edit"));
            // Leaving delete mode shows edit only on the downloaded tab.
            if (CurrentTab == downloadedTab) {
                txt_edit.setVisibility(View.VISIBLE);
            } else {
                txt_edit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the sort screen with the current choice; request code 501 and these extra keys must
     * match onActivityResult.
     */
    private void startSortFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibSortActivity.class);
        intent.putExtra("Sortby ID", currentSortBy);
        intent.putExtra("Sortby Desc", currentSortByDesc);
        intent.putExtra("SortbyType ID", currentSortByType);
        intent.putExtra("SortbyType Desc", currentSortByTypeDesc);
        startActivityForResult(intent, 501);
    }

    /**
     * Opens the category filter screen; request code 500 and these extra keys must match
     * onActivityResult.
     */
    private void startCategoryFilterActivity() {
        Intent intent = new Intent(getContext(), ResourceLibFilterActivity.class);
        intent.putExtra("Category ID", currentCategory);
        intent.putExtra("Category Desc", currentCategoryDesc);
        intent.putExtra("SubCategory ID", currentSubCategory);
        intent.putExtra("SubCategory Desc", currentSubCategoryDesc);
        startActivityForResult(intent, 500);
    }

    /**
     * Opening the search bar hides the other header controls and tags each one it hid with
     * R.id.selected; closing restores only tagged controls, so controls hidden for another reason
     * stay hidden.
     */
    private void showSearchBar(boolean isShow) {
        if (isShow) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawableMutate(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)));

            // Each control is tagged only if it was visible, so closing knows which ones to bring
            // back.
            if (imgMenu != null && imgMenu.getVisibility() == View.VISIBLE) {
                imgMenu.setVisibility(View.GONE);
                imgMenu.setTag(R.id.selected, true);
            }
            if (imgFilter != null && imgFilter.getVisibility() == View.VISIBLE) {
                imgFilter.setVisibility(View.GONE);
                imgFilter.setTag(R.id.selected, true);
            }
            if (imgSort != null && imgSort.getVisibility() == View.VISIBLE) {
                imgSort.setVisibility(View.GONE);
                imgSort.setTag(R.id.selected, true);
            }
            if (txt_edit != null && txt_edit.getVisibility() == View.VISIBLE) {
                txt_edit.setVisibility(View.GONE);
                txt_edit.setTag(R.id.selected, true);
            }
            // The count badge is hidden along with the back button, since it is shown inside that
            // header area.
            if (llBackButton != null && llBackButton.getVisibility() == View.VISIBLE) {
                llBackButton.setVisibility(View.GONE);
                TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                txtCountMenu.setVisibility(View.GONE);
                llBackButton.setTag(R.id.selected, true);
            }
            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            txtCountMenu.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
        } else {
            // Closing restores either the menu or the back button, not both, with the menu checked
            // first.
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());

            // Filter and sort stay hidden on the downloaded tab, and their tags remain set.
            if (imgMenu != null && imgMenu.getTag(R.id.selected) != null) {
                imgMenu.setVisibility(View.VISIBLE);
                imgMenu.setTag(R.id.selected, null);
            } else if (llBackButton != null && llBackButton.getTag(R.id.selected) != null) {
                llBackButton.setVisibility(View.VISIBLE);
                TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
                String IsCountVisible = txtCountMenu.getText().toString();
                if (CommonFunctions.HasValue(IsCountVisible)) {
                    txtCountMenu.setVisibility(View.GONE);
                }
                llBackButton.setTag(R.id.selected, null);
            }
            if (imgFilter != null && imgFilter.getTag(R.id.selected) != null && CurrentTab != downloadedTab) {
                imgFilter.setVisibility(View.VISIBLE);
                imgFilter.setTag(R.id.selected, null);
            }
            if (imgSort != null && imgSort.getTag(R.id.selected) != null && CurrentTab != downloadedTab) {
                imgSort.setVisibility(View.VISIBLE);
                imgSort.setTag(R.id.selected, null);
            }
            if (txt_edit != null && txt_edit.getTag(R.id.selected) != null) {
                txt_edit.setVisibility(View.VISIBLE);
                txt_edit.setTag(R.id.selected, null);
            }
            // A count badge that has text is kept hidden after the bar closes.
            TextView txtCountMenu = getHomeInstance().findViewById(R.id.LLHeader).findViewById(R.id.txtCountMenu);
            String IsCountVisible = txtCountMenu.getText().toString();
            if (CommonFunctions.HasValue(IsCountVisible)) {
                txtCountMenu.setVisibility(View.GONE);
            }
            if (CurrentTab != downloadedTab) {
                imgSearch.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies the result of the filter (500) or sort (501) screen and reloads the list from page
     * 1. A result without data keeps the current values but still reloads; missing extras fall
     * back to -1, descending, or by-date.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currentCategory = data.getIntExtra("Category ID", -1);
                currentCategoryDesc = data.getStringExtra("Category Desc");
                currentSubCategory = data.getIntExtra("SubCategory ID", -1);
                currentSubCategoryDesc = data.getStringExtra("SubCategory Desc");
            }
            ll_toggle_list.performClick();
            updateAnalytics();
        } else if (requestCode == 501 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                currentSortBy = data.getIntExtra("Sortby ID", byDESC);
                currentSortByDesc = data.getStringExtra("Sortby Desc");
                currentSortByType = data.getIntExtra("SortbyType ID", byDate);
                currentSortByTypeDesc = data.getStringExtra("SortbyType Desc");
            }
            ll_toggle_list.performClick();
            updateAnalytics();
        }
    }

    /**
     * Favourite and download flags belong to the user, so signing in or out reloads the current
     * view.
     */
    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
        onRefresh();
    }

    /**
     * A new or restored presentation forgets the session layout, so the organization default
     * applies again; other reasons keep the last layout chosen.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.RESTORING_STACK || reason == TabStacker.PresentReason.NEW_FRAGMENT) {
            RES_LIBRARY_DEFAULT_VIEW = null;
        }
    }

    /**
     * Writes one analytics row for the tab, with action SEARCH when a search is active, FILTER
     * when any category filter is set, and CLICK otherwise.
     */
    @Override
    public void updateAnalytics() {
        String category = (CurrentTab == allTab || CurrentTab == -1) ? APP_Tab_All : (CurrentTab == favouriteTab ? APP_Tab_Favorites : APP_Tab_Downloaded);
        String action = "CLICK";
        String searchText = "";
        String setFilter = "";
        if (CommonFunctions.HasValue(Search)) {
            action = "SEARCH";
            searchText = Search;
        } else {
            // The recorded filter uses the subcategory when both are set, e.g. category 4 and
            // subcategory 9 give "CATEGORY_ID=9"; a subcategory without a main category still
            // records FILTER but with an empty filter.
            if (currentCategory != -1 || currentSubCategory != -1) {
                action = "FILTER";
                if (currentCategory != -1) {
                    setFilter = "CATEGORY_ID=" + Integer.toString(currentCategory);
                    if (currentSubCategory != -1) {
                        setFilter = "CATEGORY_ID=" + Integer.toString(currentSubCategory);
                    }
                }
            }
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        // The timestamp is taken in GMT in ISO-8601 form, without a zone suffix.
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), category, "", "", action, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", "", searchText, setFilter, Header);
        analyticsDB.close();
    }

    /**
     * Records one CLICK for an opened resource, with its id, title and the selected source when
     * one is set.
     */
    private void updateDetailAnalytics(GetResLib selectedResourceObj) {
        String category = (CurrentTab == allTab || CurrentTab == -1) ? APP_Tab_All : (CurrentTab == favouriteTab ? APP_Tab_Favorites : APP_Tab_Downloaded);
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(AppSharedPref.getSelectedMenu(), category, "", "", "CLICK", selectedResourceObj.RESOURCE_ID, CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", "", selectedResourceObj.TITLE, selectedResourceObj.TITLE);
        analyticsDB.close();
    }
}

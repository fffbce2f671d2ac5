/*
 * Shows one feed post with its comments and lets the signed-in user comment, like, follow,
 * bookmark, share, edit, delete or report the post and its comments. Every view of the data comes
 * from one fetch: showData calls getCommentsData, whose callback startDrawing parses the reply
 * into feedComments, and showComments then splits it into the post (postCommentInfo), the
 * attachment map and the comment list before drawing them. Each action sends its own request
 * through WSResponce with a RunnableResponse callback. Most callbacks first patch postCommentInfo
 * locally and then call showData, so the screen is rebuilt from a fresh fetch. Fields such as
 * LIKE_POST_ID and the selected_comment_info family carry the target of an action from the tap to
 * the callback that answers it. A SOURCE of "HL" switches to a reply-style variant with fewer
 * controls and different request parameters.
 */
package com.ElneZa.MemberSuite.Connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.DownloadTask;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FeedCommentInfo;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.parser.FeedCommentsParser;
import com.ElneZa.MemberSuite.utility.ActionBottomDialogFragment;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.ApplicationWebViewClient;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomTextInputLayout;
import com.ElneZa.MemberSuite.utility.FileProvider;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MaterialButtonPlus;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlHttpImageGetter;
import com.ElneZa.MemberSuite.utility.htmltext.HtmlTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.card.MaterialCardView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The fragment is its own listener for attachment downloads, pull-to-refresh and the
 * anonymous-post checkbox, so each callback below reads and writes this instance's fields.
 */
public class FeedDetailFragment extends BaseEventDetailFragment implements DownloadTask.DownloadTaskListner, SwipeRefreshLayout.OnRefreshListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = FeedDetailFragment.class.getSimpleName();
    protected CustomTextInputLayout til_comment;
    public LinearLayout ll_comment, ll_like, llCommentContent, llAttachments, ll_attachments_comment_edit, llCount;
    public TextViewPlus btnPost;
    private RequestManager imageLoader;
    public ImageView imgProfile, imgSort, imgLike, imgComment, imgBookmark, imgContent, img_share, img_participants;
    public TextView txtUserName, txtDuration, txtUserDesig, txtUserCompany, txtLikeCount, txtCommentCount, txt_total_participants;
    /**
     * feedComments holds the whole parsed reply of the latest fetch, with post, attachments and
     * comments mixed together. feedCommentsParents keeps only the entries that are neither POST
     * nor ATTACHMENT, in fetch order, and is rebuilt by showComments.
     */
    private ArrayList<FeedCommentInfo> feedComments, feedCommentsParents;
    /**
     * Files uploaded for the comment being typed, one entry per file. MESSAGE holds the file name
     * and ATTACHEMNT holds the returned URL. They are sent with the comment only on the non-HL
     * path, and the list is emptied after a successful post.
     */
    ArrayList<FeedCommentInfo> feedAttachments;
    /**
     * Attachment entries grouped by PARENT_POST_ID, so both the post and each comment can look up
     * their own files by POST_ID. The map is cleared and refilled on every showComments.
     */
    private HashMap<String, ArrayList<FeedCommentInfo>> mapAttachmentComments = new HashMap<>();
    private Map<String, String> childCommentsSelected;
    private EditText etComment;
    /**
     * isHigherLogic is set only when SOURCE equals "HL", ignoring case. FROM_EVENT comes from the
     * arguments and is also forced to true when an event code exists.
     */
    private boolean showKeyboard = false, isHigherLogic = false, FROM_EVENT = false;
    public View divider_content;
    /**
     * The *_POST_ID fields record which post or comment the latest like, follow or bookmark
     * request targeted. Their callbacks compare it with postCommentInfo before flipping local
     * state. FEED_SOURCE starts empty, only event screens fill it, and it goes into every request
     * parameter.
     */
    private String TITLE, SOURCE, LIKE_POST_ID, FOLLOW_POST_ID, BOOKMARK_POST_ID, selected_attachment_url, FEED_SOURCE = "",
            APP_Allow_Anonymous;
    private MySwipeRefreshLayout swipe_container;
    /**
     * selected_comment_info is set by a long press on a comment; when it is null, the action sheet
     * acts on the post itself. The _delete and _report copies keep the target alive after
     * onDismiss clears it. postCommentInfo is the POST entry from the latest fetch and is null
     * until a fetch succeeds.
     */
    private FeedCommentInfo selected_comment_info, selected_comment_info_delete, selected_comment_info_report, postCommentInfo;
    private WebView wv_content, wv_content_2;
    private HtmlTextView tv_comment2;
    private FeedInfo feedInfo;
    /**
     * isAnonymousPostEnabled mirrors the anonymous checkbox and decides which request name
     * postComment uses.
     */
    private boolean hasFocusReply = false, isAnonymousPostEnabled = false;
    private MaterialButtonPlus btn_follow;
    private MaterialCardView card_participants;
    private CheckBox checkbox_anonymousPost;

    /**
     * Stores the arguments on this same instance and returns it, so callers create the fragment
     * and then call newInstance on it. FROM_EVENT is not stored here, so it stays false unless an
     * event code turns it on later in onCreateView.
     */
    public FeedDetailFragment newInstance(FeedInfo feedInfo, boolean showKeyboard, String title, String source) {
        FeedDetailFragment fragment = this;
        Bundle args = new Bundle();
        args.putSerializable("feed_detail", feedInfo);
        args.putBoolean("showKeyboard", showKeyboard);
        args.putString("TITLE", title);
        args.putString("SOURCE", source);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the overload above, but also stores FROM_EVENT. Every key is read back in
     * onCreateView.
     */
    public FeedDetailFragment newInstance(FeedInfo feedInfo, boolean showKeyboard, String title, String source, boolean FROM_EVENT) {
        FeedDetailFragment fragment = this;
        Bundle args = new Bundle();
        args.putSerializable("feed_detail", feedInfo);
        args.putBoolean("showKeyboard", showKeyboard);
        args.putString("TITLE", title);
        args.putString("SOURCE", source);
        args.putBoolean("FROM_EVENT", FROM_EVENT);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the screen in a fixed order. It reads the arguments and derives the HL, event and
     * FEED_SOURCE flags first, because almost every view setup below depends on them. It then
     * wires the views and finally starts the first fetch through showData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout is inflated without a parent, so the next line sets MATCH_PARENT params
        // explicitly; otherwise the root would have no layout params.
        View view = inflater.inflate(R.layout.fragment_feed_detail, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the comment box at
        // the bottom visible above it.
        getContext().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);

        getHomeInstance().attachKeyboardListeners();
        getHomeInstance().hideBottomNavigation();

        // On tablets the list/detail split is turned off: the detail pane is hidden and the list
        // pane is shown at its reset width.
        if (isTablet) {
            is5050View = false;
            HomeScreen.LLTabDetail.setVisibility(View.GONE);
            getHomeInstance().ResetListDetailWidth();
            HomeScreen.LLTabList.setVisibility(View.VISIBLE);
        }

        Drawable drawable = GetDrawable(R.drawable.icon_profile);
        drawable.setColorFilter(null);

        imageLoader = Glide.with(getContext());
        // Every key is optional. A missing key leaves the field at its default, so for example
        // showKeyboard stays false and TITLE stays null, which falls back to the APP_Feeds header.
        Bundle bundle1 = getArguments();
        if (bundle1 != null) {
            if (bundle1.containsKey("feed_detail"))
                feedInfo = (FeedInfo) bundle1.getSerializable("feed_detail");
            if (bundle1.containsKey("showKeyboard"))
                showKeyboard = bundle1.getBoolean("showKeyboard");
            if (bundle1.containsKey("TITLE"))
                TITLE = bundle1.getString("TITLE");
            if (bundle1.containsKey("SOURCE"))
                SOURCE = bundle1.getString("SOURCE");
            if (bundle1.containsKey("FROM_EVENT"))
                FROM_EVENT = bundle1.getBoolean("FROM_EVENT");

            if (CommonFunctions.HasValue(SOURCE) && (SOURCE.equalsIgnoreCase("HL"))) {
                isHigherLogic = true;
            }
        }
        changeFontSize(getContext());
        if (CommonFunctions.HasValue(TITLE))
            setHeader(TITLE);
        else
            setHeader(getMessage(getContext(), "APP_Feeds"));

        // An active event code marks the screen as an event screen even when the caller passed
        // FROM_EVENT as false or used the overload without it.
        if (CommonFunctions.HasValue(GetEventCode()))
            FROM_EVENT = true;

        if (FROM_EVENT) {
            // The assignment inside the condition takes the event's FEED_SOURCE. If that is empty,
            // SOURCE is used instead. Outside events FEED_SOURCE keeps its initial empty string.
            if (!CommonFunctions.HasValue(FEED_SOURCE = getEventInfo().FEED_SOURCE)) {
                if (CommonFunctions.HasValue(SOURCE)) {
                    FEED_SOURCE = SOURCE;
                }
            }
        }

        // Logs the visit before any views exist. updateAnalytics reads feedInfo's POST_ID, so this
        // point relies on the feed_detail argument having been passed.
        updateAnalytics();

        swipe_container = view.findViewById(R.id.swipe_container);
        swipe_container.setOnRefreshListener(this);
        swipe_container.setColorSchemeColors(brandcolor);

        txtUserName = view.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        // The user id and name are read from view tags that showPostComment sets. On HL the
        // LoginUserId tag is passed too, because showUserProfile matches HL users by that id
        // instead.
        txtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = view.getTag(R.id.UserId).toString();
                String username = view.getTag(R.id.UserName).toString();
                if (isHigherLogic) {

                    String login_user_id = (String) view.getTag(R.id.LoginUserId);
                    showUserProfile(user_id, username, login_user_id);
                } else {
                    showUserProfile(user_id, username, "");
                }
            }
        });
        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");
        txtUserDesig = view.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        txtUserCompany = view.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        divider_content = view.findViewById(R.id.divider_content);
        card_participants = view.findViewById(R.id.card_participants);
        card_participants.setOnClickListener(clickListener);
        img_participants = view.findViewById(R.id.img_participants);
        img_participants.setImageDrawable(GetDrawable(R.drawable.ic_participants, brandcolor));

        btn_follow = view.findViewById(R.id.btn_follow);
        btn_follow.setTag("donotchangefont");
        btn_follow.setBackgroundTintList(ColorStateList.valueOf(brandcolor));
        btn_follow.setTextColor(getResources().getColor(R.color.white));
        btn_follow.setText(getMessage(getContext(), "APP_Follow"));
        btn_follow.setOnClickListener(clickListener);

        // Following is offered only for ordinary forum posts; HL posts and event posts hide the
        // button.
        if (isHigherLogic || FROM_EVENT) {
            btn_follow.setVisibility(View.GONE);
        }

        wv_content = view.findViewById(R.id.wv_content);
        // JavaScript is off in both web views; navigation from links inside the HTML is handled by
        // ApplicationWebViewClient.
        wv_content.getSettings().setJavaScriptEnabled(false);
        wv_content.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

        wv_content_2 = view.findViewById(R.id.wv_content_2);
        wv_content_2.getSettings().setJavaScriptEnabled(false);
        wv_content_2.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));

        tv_comment2 = view.findViewById(R.id.tv_comment2);
        tv_comment2.setTag("donotchangefont");
        txt_total_participants = view.findViewById(R.id.txt_total_participants);
        txt_total_participants.setTag("donotchangefont");
        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");

        llCommentContent = view.findViewById(R.id.ll_comment_content);
        ll_like = view.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(clickListener);
        ll_comment = view.findViewById(R.id.ll_comment);
        ll_comment.setOnClickListener(clickListener);
        llAttachments = view.findViewById(R.id.ll_attachments);
        ll_attachments_comment_edit = view.findViewById(R.id.ll_attachments_comment_edit);

        imgProfile = view.findViewById(R.id.img_profile);
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String user_id = view.getTag(R.id.UserId).toString();
                String username = view.getTag(R.id.UserName).toString();
                if (isHigherLogic) {
                    String login_user_id = (String) view.getTag(R.id.LoginUserId);
                    showUserProfile(user_id, username, login_user_id);
                } else {
                    showUserProfile(user_id, username, "");
                }
            }
        });

        // imgSort belongs to the host activity's header, not this layout. It is reused here as the
        // post's overflow button that opens the action sheet.
        imgSort = getHomeInstance().findViewById(R.id.imgSort);
        imgSort.setImageResource(R.drawable.ic_dot_option);
        imgSort.setOnClickListener(clickListener);

        imgLike = view.findViewById(R.id.img_like);
        img_share = view.findViewById(R.id.img_share);
        img_share.setImageDrawable(GetDrawable(R.drawable.ic_share_forum));
        img_share.setOnClickListener(clickListener);

        imgBookmark = view.findViewById(R.id.img_bookmark);
        if (isHigherLogic)
            imgBookmark.setVisibility(View.GONE);

        imgBookmark.setOnClickListener(clickListener);

        imgComment = view.findViewById(R.id.img_comment);
        imgContent = view.findViewById(R.id.img_content);
        checkbox_anonymousPost = (CheckBox) view.findViewById(R.id.checkbox_anonymousPost);
        checkbox_anonymousPost.setText(getMessage(getContext(), "APP_Anonymous_Post"));
        checkbox_anonymousPost.setOnCheckedChangeListener(this);

        APP_Allow_Anonymous = getMessage(getContext(), "APP_Allow_Anonymous");

        // The anonymous checkbox is hidden for event screens and non-HL posts. Otherwise it is
        // made visible only when APP_Allow_Anonymous equals "1", and it keeps the layout's own
        // visibility for any other value.
        if (CommonFunctions.HasValue(GetEventCode()) || !isHigherLogic) {
            checkbox_anonymousPost.setVisibility(View.GONE);
        } else {
            if (CommonFunctions.HasValue(APP_Allow_Anonymous) && APP_Allow_Anonymous.equalsIgnoreCase("1")) {
                checkbox_anonymousPost.setVisibility(View.VISIBLE);
            }
        }

        til_comment = view.findViewById(R.id.til_comment);
        til_comment.setHelperTextEnabled(false);
        // The attachment picker icon exists only on plain forum posts, matching postComment, which
        // sends feedAttachments only on that path.
        if (!isHigherLogic && !FROM_EVENT) {
            til_comment.setEndIconActivated(true);
            til_comment.setEndIconMode(CustomTextInputLayout.END_ICON_CUSTOM);
            til_comment.setEndIconDrawable(GetDrawableMutate(R.drawable.ic_attachment, getResources().getColor(R.color.btn_option_2)));
            til_comment.setEndIconOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFileChooser();
                }
            });
        }
        etComment = view.findViewById(R.id.edit_comment);
        etComment.setHint(getMessage(getContext(), isHigherLogic ? "APP_Reply_here" : "APP_Write_Comment"));
        // post() defers the focus request and the keyboard until the view is attached; calling
        // them right away during onCreateView would have no window to act on.
        if (showKeyboard) {
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    etComment.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
        // Focusing the box without a signed-in user starts the login flow instead of letting the
        // user type; a signed-in user needs no action.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (CommonFunctions.HasValue(GetUserID())) {

                    } else {
                        startLoginActivityForResult();
                    }
                }
            }
        });
        // Only the Post button's colour tracks whether the trimmed text is non-empty. The button
        // stays clickable, and the click handler checks the text again.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    btnPost.setTextColor(brandcolor);
                } else {
                    btnPost.setTextColor(getColor(R.color.btn_disable));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // btnPost is looked up after the watcher is added. The watcher only fires on later edits,
        // so it never sees a null button here.
        btnPost = view.findViewById(R.id.btn_post);
        btnPost.setText(getMessage(getContext(), isHigherLogic ? "APP_Reply" : "APP_Send"));
        btnPost.setTag("donotchangefont");
        btnPost.setOnClickListener(clickListener);
        // Starts the first comments fetch; all post and comment views are filled from its
        // callback.
        showData();
        return view;
    }

    /**
     * Asked when leaving with an unsent comment. "Leave" calls the superclass performBack
     * directly. That skips this class's override, so the text check does not repeat, and the list
     * objects are not updated with the latest counts.
     */
    public void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getMessage(getActivity(), "APP_Post_Alert"));
        builder.setCancelable(false);
        builder.setNegativeButton(getMessage(getActivity(), "APP_Stay"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getMessage(getActivity(), "APP_Leave_Post"), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FeedDetailFragment.super.performBack();
            }
        });
        builder.show();
    }

    @Override
    public void toggleEventButtons() {
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.toggleEventButtons();

        if (isHigherLogic) {
            imgSort.setVisibility(View.GONE);
        } else {
            imgSort.setVisibility(View.VISIBLE);
            imgSort.setOnClickListener(clickListener);
        }

        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
        getHomeInstance().findViewById(R.id.imgBookmark).setVisibility(View.GONE);
    }

    /**
     * Picks the profile type from who the user is and where the screen came from. For example, a
     * non-HL, non-event screen showing another member gives LEFT_CONNECT, while the signed-in
     * user's own id gives LOGGED_IN_USER whatever the source.
     */
    private void showUserProfile(String user_id, String userName, String login_user_id) {
        String type = "";
        // Higher Logic profiles are matched against the login user id
        String compare_id = !isHigherLogic ? user_id : login_user_id;
        if (GetUserID().equalsIgnoreCase(compare_id)) {
            type = "LOGGED_IN_USER";
        } else {
            if (FROM_EVENT)
                type = "EVENT_CONNECT";
            else if (CommonFunctions.HasValue(SOURCE) && SOURCE.equalsIgnoreCase("HL"))
                type = "HIGHER_LOGIC_MODULE";
            else
                type = "LEFT_CONNECT";
        }

        if (type.equalsIgnoreCase("LOGGED_IN_USER")) {
            // The user's own profile opens as an activity with request code 2014. onActivityResult
            // answers that code with PerformLoginLogout, in case the user signed out there.
            startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
        } else {
            ShowDetailView(new NewMemberProfile().newInstance(user_id, false, type), getMessage(getContext(), "APP_Profile"), true);
        }
    }

    /**
     * Sends the text in the comment box as a new comment on the post, using postCommentInfo's ids
     * and message. HL uses the plain comment parameters; other screens use the Discourse
     * parameters, with EVENT or FORUM as the type and the pending attachments included. The answer
     * goes to run.
     */
    private void postComment() {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", run, WSResponce.METHOD_POST);
        String str = "";
        String comment = etComment.getText().toString();
        if (isHigherLogic) {
            str = CommonFunctions.getFeedCommentParam("", postCommentInfo.getPOST_ID(), postCommentInfo.getPOST_ID(),
                    postCommentInfo.getMESSAGE(), comment, "", "", "", GetUserID(), "COMMENT");
        } else {
            str = CommonFunctions.getFeedCommentDiscourseParam(postCommentInfo.getFEED_PAGE_ID(), FROM_EVENT ? "EVENT" : "FORUM",
                    postCommentInfo.getMESSAGE(), comment, "COMMENT", feedAttachments, FEED_SOURCE);
        }
        String body = "";
        // The anonymous variant uses its own request name. Unchecking the box also clears
        // isAnonymousPostEnabled through onCheckedChanged, so the next comment is not anonymous
        // unless it is checked again.
        if (isAnonymousPostEnabled) {
            body = CommonFunctions.getRequestBody(getString(R.string.postReplyAnonymous), "", "", str);
            checkbox_anonymousPost.setChecked(false);
        } else {
            body = CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments), "", "", str);
        }
        request.AddParameters("request body", body);
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        // Keeping the request in WSResponce.currentReq lets onActivityResult resend it for request
        // code 3010; the callbacks clear it once an answer is handled.
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * isLike is "1" to like and "0" to unlike, chosen by the caller from the current state. Every
     * call shown passes an empty attachmentID. The target id is kept for runLike.
     */
    private void postLike(String isLike, String postID, String attachmentID) {
        LIKE_POST_ID = postID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runLike, WSResponce.METHOD_POST);
        String requestData = CommonFunctions.getFeedLikeParam(postID, GetUserID(), isLike, attachmentID, FEED_SOURCE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostLike),
                "", "", requestData));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Same request pattern as postLike. isFollow "1" follows and "0" unfollows, and runFollow
     * checks the remembered id.
     */
    private void postFollow(String isFollow, String postID) {
        FOLLOW_POST_ID = postID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runFollow, WSResponce.METHOD_POST);
        String requestData = CommonFunctions.getFeedFollowParam(postID, isFollow, FEED_SOURCE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostFollow),
                "", "", requestData));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Bookmarks or removes the bookmark for the post, sending its POST_TYPE as well; runBookmark
     * checks the remembered id.
     */
    private void postBookmark(String isBookMark, String postID, String postType) {
        BOOKMARK_POST_ID = postID;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runBookmark, WSResponce.METHOD_POST);
        String requestData = CommonFunctions.getFeedBookMarkParam(postID, GetUserID(), isBookMark, postType, FEED_SOURCE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getContext().getString(R.string.GetFeedPostBookmark),
                "", "", requestData));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Sends only the id. runDelete tells a deleted comment from a deleted post through
     * selected_comment_info_delete, not through this call.
     */
    private void postDelete(String postID) {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runDelete, WSResponce.METHOD_POST);
        String requestData = CommonFunctions.getFeedDeleteParam(postID, FEED_SOURCE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostDelete),
                "", "", requestData));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * Flips the report flag of the long-pressed comment, or of the post when no comment is
     * selected. For example, an unflagged target sends "1" and a flagged one sends "0". If both
     * are null, an empty flag is sent.
     */
    private void postReport(String postID) {
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", runReport, WSResponce.METHOD_POST);
        String isFlag = "";
        if (selected_comment_info != null) {
            if (!selected_comment_info.isIS_FLAGGED())
                isFlag = "1";
            else
                isFlag = "0";
        } else if (postCommentInfo != null) {
            if (!postCommentInfo.isIS_FLAGGED())
                isFlag = "1";
            else
                isFlag = "0";
        }
        String requestData = CommonFunctions.getFeedReportParam(postID, isFlag, FEED_SOURCE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostReport),
                "", "", requestData));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.Start();
    }

    /**
     * One listener serves every tappable view on the screen and tells them apart by identity. The
     * like, follow, sort, bookmark and share branches read postCommentInfo, which the first
     * successful fetch fills.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == btnPost) {
                // An empty or whitespace-only comment is ignored without a message, and the
                // network is checked before sending.
                if (CommonFunctions.HasValue(etComment.getText().toString().trim())) {
                    HideKeyBoard();
                    if (CommonFunctions.checkNetworkRechability(getContext()))
                        postComment();
                    else
                        ShowAlert(getMessage(getContext(), "internetUnavailable"));
                }
            } else if (view == ll_like) {
                if (postCommentInfo.isIS_LIKED())
                    postLike("0", postCommentInfo.getPOST_ID(), "");
                else
                    postLike("1", postCommentInfo.getPOST_ID(), "");
            } else if (view == ll_comment) {
                // Deferred with post() so focus and the keyboard apply after the current click
                // finishes. Without a signed-in user it starts login instead.
                etComment.post(new Runnable() {
                    @Override
                    public void run() {

                        if (CommonFunctions.HasValue(GetUserID())) {
                            etComment.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            startLoginActivityForResult();
                        }
                    }
                });
            } else if (view == card_participants) {
                // HL lists participants by community key; other posts list them by feed page id.
                if (isHigherLogic) {
                    ShowDetailView(new HLGroupMemberListFragment().newInstance(feedInfo.getCOMMUNITY_KEY()), getMessage(getContext(), "APP_Participants"), true);
                } else
                    ShowDetailView(new GroupMemberListFragment().newInstance(feedInfo.getFEED_PAGE_ID()), getMessage(getContext(), "APP_Participants"), true);
            } else if (view == btn_follow) {
                // The decision uses postCommentInfo's state but sends feedInfo's POST_ID.
                // runFollow flips the local state only when that id matches postCommentInfo's
                // POST_ID.
                if (postCommentInfo.isIS_FOLLOWED())
                    postFollow("0", feedInfo.getPOST_ID());
                else
                    postFollow("1", feedInfo.getPOST_ID());
            } else if (view == imgSort) {
                // The author of the post gets Edit and Delete. Anyone else gets a single Report
                // entry, or Undo Report when the post is already flagged.
                ActionBottomDialogFragment addPhotoBottomDialogFragment = null;
                if (postCommentInfo.getUSER_ID().equals(GetUserID())) {
                    addPhotoBottomDialogFragment =
                            new ActionBottomDialogFragment()
                                    .newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"),
                                            actionItemClickListener);
                } else {
                    String option = "";
                    if (postCommentInfo != null && postCommentInfo.isIS_FLAGGED()) {
                        option = getMessage(getContext(), "APP_Undo_Report");
                    } else {
                        option = getMessage(getContext(), "APP_Report");
                    }
                    addPhotoBottomDialogFragment =
                            new ActionBottomDialogFragment()
                                    .newInstance(option, actionItemClickListener);
                }
                addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(),
                        ActionBottomDialogFragment.TAG);
            } else if (view == imgBookmark) {
                if (postCommentInfo.isIS_BOOKMARKED())
                    postBookmark("0", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
                else
                    postBookmark("1", feedInfo.getPOST_ID(), feedInfo.getPOST_TYPE());
            } else if (view == img_share) {
                // The latest fetched message replaces feedInfo's copy before sharing, so an edited
                // post is shared with its current text.
                feedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
                shareFeedPost(feedInfo);
            }
        }
    };
    /**
     * Handles the action sheet for both the post and a long-pressed comment. selected_comment_info
     * decides which: when it is non-null a comment is the target, otherwise the post.
     */
    private ActionBottomDialogFragment.ItemClickListener actionItemClickListener =
            new ActionBottomDialogFragment.ItemClickListener() {
                @Override
                public void onEditClick() {
                    // A comment is edited in EditFeedCommentActivity with code 102, and the post
                    // in CreateFeedPostActivity with code 101. Existing attachments are passed
                    // along only when the map has an entry for that POST_ID. onActivityResult
                    // refetches on either code.
                    if (selected_comment_info != null) {
                        Intent intent = new Intent(getContext(), EditFeedCommentActivity.class);
                        intent.putExtra("PAGE_ID", feedInfo.getFEED_PAGE_ID());
                        intent.putExtra("selected_post", selected_comment_info);
                        intent.putExtra("FROM_EVENT", FROM_EVENT);
                        intent.putExtra("SOURCE", FEED_SOURCE);
                        if (mapAttachmentComments.containsKey(selected_comment_info.getPOST_ID()))
                            intent.putExtra("post_attachments", (Serializable) mapAttachmentComments.get(selected_comment_info.getPOST_ID()));
                        startActivityForResult(intent, 102);
                    } else {
                        Intent intent = new Intent(getContext(), CreateFeedPostActivity.class);
                        intent.putExtra("PAGE_ID", feedInfo.getFEED_PAGE_ID());
                        intent.putExtra("selected_post", postCommentInfo);
                        intent.putExtra("FROM_EVENT", FROM_EVENT);
                        intent.putExtra("SOURCE", FEED_SOURCE);
                        if (mapAttachmentComments.containsKey(postCommentInfo.getPOST_ID()))
                            intent.putExtra("post_attachments", (Serializable) mapAttachmentComments.get(postCommentInfo.getPOST_ID()));
                        startActivityForResult(intent, 101);
                    }
                }

                @Override
                public void onDeleteClick() {
                    if (selected_comment_info != null) {
                        // The comment is copied before the dialog opens because onDismiss clears
                        // selected_comment_info as the sheet closes. The copy also marks the later
                        // runDelete answer as a comment deletion.
                        selected_comment_info_delete = selected_comment_info;
                        CustomDialog alertDialog = new CustomDialog();
                        alertDialog.showAlertWithTwoButton(
                                getContext(),
                                null,
                                getMessage(getContext(), "APP_Comment_Delete_Confirm"),
                                getMessage(getContext(), "APP_Yes"),
                                getMessage(getContext(), "APP_No"),
                                new CustomDialog.AlertTwoButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(Dialog paramDialog) {
                                        paramDialog.dismiss();
                                        postDelete(selected_comment_info_delete.getPOST_ID());
                                    }

                                    @Override
                                    public void onNegativeButtonClick(Dialog paramDialog) {
                                        paramDialog.dismiss();
                                        // Cancelling clears the copy so that a later post deletion
                                        // is not mistaken for a comment deletion in runDelete.
                                        selected_comment_info_delete = null;
                                    }
                                });
                    } else {
                        CustomDialog alertDialog = new CustomDialog();
                        alertDialog.showAlertWithTwoButton(
                                getContext(),
                                null,
                                getMessage(getContext(), "APP_Post_Delete_Confirm"),
                                getMessage(getContext(), "APP_Yes"),
                                getMessage(getContext(), "APP_No"),
                                new CustomDialog.AlertTwoButtonListener() {
                                    @Override
                                    public void onPositiveButtonClick(Dialog paramDialog) {
                                        paramDialog.dismiss();
                                        // Here selected_comment_info_delete stays null, so
                                        // runDelete treats success as deletion of the whole post
                                        // and leaves the screen.
                                        postDelete(postCommentInfo.getPOST_ID());
                                    }

                                    @Override
                                    public void onNegativeButtonClick(Dialog paramDialog) {
                                        paramDialog.dismiss();
                                    }
                                });
                    }

                }

                @Override
                public void onReportClick() {
                    // The target is copied for runReport because onDismiss clears
                    // selected_comment_info before the answer arrives.
                    selected_comment_info_report = selected_comment_info;
                    if (selected_comment_info != null) {
                        postReport(selected_comment_info.getPOST_ID());
                    } else {
                        postReport(postCommentInfo.getPOST_ID());
                    }
                }

                @Override
                public void onDismiss() {
                    if (selected_comment_info != null)
                        selected_comment_info = null;
                }
            };

    /**
     * Answers postComment. When performRun returns "21" or "22" the handler stops at once and
     * leaves currentReq in place. On "success" it clears the box and pending attachments, raises
     * the local comment count by one (for example 4 to 5) and refetches. The refetched post entry
     * then replaces postCommentInfo; any other answer shows a failure alert.
     */
    RunnableResponse run = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22"))
                return;

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }

                    if (feedAttachments != null) {
                        feedAttachments.clear();
                        // Re-renders the pending attachment chips from the now empty list, which
                        // removes the chips shown for the comment just sent.
                        showEditCommentAttachment();
                    }

                    int total_comments = postCommentInfo.getTOTAL_COMMENTS();
                    postCommentInfo.setTOTAL_COMMENTS(total_comments + 1);
                    showData();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Comment_Fail"));
                }
            }
        }
    };

    /**
     * Answers postLike. The local like state and count are flipped only when the target was the
     * post. For example, a liked post with 3 likes becomes unliked with 2. A liked comment gets
     * its new state from the refetch that showData starts.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22"))
                return;

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }

                    if (LIKE_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID())) {
                        if (postCommentInfo.isIS_LIKED()) {
                            postCommentInfo.setIS_LIKED(false);
                            int total_likes = postCommentInfo.getTOTAL_LIKES();
                            postCommentInfo.setTOTAL_LIKES(total_likes - 1);
                        } else {
                            postCommentInfo.setIS_LIKED(true);
                            int total_likes = postCommentInfo.getTOTAL_LIKES();
                            postCommentInfo.setTOTAL_LIKES(total_likes + 1);
                        }
                    }
                    showData();
                } else {
                    ShowAlert(getMessage(getContext(), "APP_Like_Fail"));
                }
            }
            // Cleared after each handled answer, whether it succeeded or not, so a late answer
            // cannot match a stale id.
            LIKE_POST_ID = null;
        }
    };

    /**
     * Answers postFollow. The early-return codes also clear FOLLOW_POST_ID. On success the follow
     * state is flipped when the id matches the post; a non-success answer is dropped without an
     * alert.
     */
    private RunnableResponse runFollow = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22")) {
                FOLLOW_POST_ID = null;
                return;
            }

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }

                    if (FOLLOW_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID())) {
                        if (postCommentInfo.isIS_FOLLOWED()) {
                            postCommentInfo.setIS_FOLLOWED(false);
                        } else {
                            postCommentInfo.setIS_FOLLOWED(true);
                        }
                    }
                    showData();
                }
            }
            FOLLOW_POST_ID = null;
        }
    };

    /**
     * Answers postBookmark in the same way as runFollow, flipping IS_BOOKMARKED on the post and
     * refetching. Failure stays silent.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22")) {
                BOOKMARK_POST_ID = null;
                return;
            }

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }

                    if (BOOKMARK_POST_ID.equalsIgnoreCase(postCommentInfo.getPOST_ID())) {
                        if (postCommentInfo.isIS_BOOKMARKED()) {
                            postCommentInfo.setIS_BOOKMARKED(false);
                        } else {
                            postCommentInfo.setIS_BOOKMARKED(true);
                        }
                    }

                    showData();
                }
            }
            BOOKMARK_POST_ID = null;
        }
    };

    /**
     * Answers postDelete. On success a confirmation appears, and its OK button finishes the work.
     * For a comment it clears the copy and refetches. For the post it marks the shared list entry
     * as deleted and leaves the screen.
     */
    private RunnableResponse runDelete = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22"))
                return;

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(getContext(), null, getMessage(getContext(), "APP_Post_Delete_Success"),
                            getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog d) {
                                    d.dismiss();
                                    if (selected_comment_info_delete != null) {
                                        selected_comment_info_delete = null;
                                        showData();
                                    } else {
                                        if (ConnectFeedFragment.selectedFeedInfo != null)
                                            ConnectFeedFragment.selectedFeedInfo.setIS_DELETED(true);
                                        onBackPressed();
                                    }
                                }
                            });
                }
            }
        }
    };

    /**
     * Answers postReport. The early-return codes also drop the comment selection. On success the
     * alert text depends on the target. For a comment it reads the flag as it was before the
     * request, because the local entry is not changed and the refetch after OK brings the new
     * flag. For the post the flag is flipped locally, for example unflagged becomes flagged with
     * APP_Report_Post.
     */
    private RunnableResponse runReport = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22")) {
                if (selected_comment_info != null)
                    selected_comment_info = null;
                return;
            }

            WSResponce.currentReq = null;
            if (CommonFunctions.HasValue(Response)) {
                String error_message = CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE");
                if (error_message.equalsIgnoreCase("success")) {
                    if (feedComments != null) {
                        feedComments.clear();
                    }
                    if (etComment != null) {
                        etComment.setText("");
                    }

                    String alert_message = "";
                    if (selected_comment_info_report != null) {
                        if (selected_comment_info_report.isIS_FLAGGED()) {
                            alert_message = getMessage(getContext(), "APP_UndoReport_Comment");
                        } else {
                            alert_message = getMessage(getContext(), "APP_Report_Comment");
                        }

                        selected_comment_info_report = null;
                    } else if (postCommentInfo.isIS_FLAGGED()) {
                        postCommentInfo.setIS_FLAGGED(false);
                        alert_message = getMessage(getContext(), "APP_UndoReport_Post");
                    } else {
                        postCommentInfo.setIS_FLAGGED(true);
                        alert_message = getMessage(getContext(), "APP_Report_Post");
                    }

                    CustomDialog customDialog = new CustomDialog();
                    customDialog.showAlert(getContext(), null, alert_message,
                            getMessage(getContext(), "APP_OK"),
                            new CustomDialog.AlertButtonListener() {
                                @Override
                                public void onPositiveButtonClick(Dialog d) {
                                    d.dismiss();
                                    showData();
                                }
                            });
                }
            }
        }
    };

    /**
     * Entry point for every redraw. It only fetches when feedInfo exists, and it shows the two
     * count labels that showPostComment fills later.
     */
    protected void showData() {
        if (feedInfo != null) {
            txtLikeCount.setVisibility(View.VISIBLE);
            txtCommentCount.setVisibility(View.VISIBLE);
            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    /**
     * Fetches the post and its comments and attachments in one request, filtered to POST_TYPE
     * COMMENT and POST. The swipe spinner stands in for the progress dialog, which is turned off.
     * startDrawing handles the answer.
     */
    public void getCommentsData(String postId) {
        swipe_container.setRefreshing(true);
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetDataForum", "", startDrawing, WSResponce.METHOD_POST);
        WSResponce responce = new WSResponce(getContext());
        String body = CommonFunctions.getFeedCommentPostParam(postId, FEED_SOURCE);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getString(R.string.GetFeedPostComments, getContext()),
                "POST_TYPE=COMMENT|POST", body));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        WSResponce.currentReq = request;
        responce.showProgressDialog(false);
        responce.Start();
    }

    private RunnableResponse startDrawing = new RunnableResponse() {

        @Override
        public void run() {
            // The spinner is stopped before anything else so it also stops on the early-return
            // codes and on errors.
            swipe_container.setRefreshing(false);
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22")) {
                return;
            }
            WSResponce.currentReq = null;
            try {
                if (CommonFunctions.HasValue(Response)) {
                    // A reply without an ERROR_MESSAGE field is parsed as the comment list. Any
                    // reply that carries the field is treated as a deleted post: a dialog appears
                    // and the screen closes when it is confirmed.
                    if (!Response.contains("ERROR_MESSAGE")) {
                        FeedCommentsParser communitysetParser = new FeedCommentsParser(Response);
                        feedComments = (ArrayList<FeedCommentInfo>) communitysetParser.GetList();
                        showComments();
                    } else {
                        String message = getMessage(getContext(), "APP_Post_deleted");
                        CustomDialog customDialog = new CustomDialog();
                        customDialog.showAlert(getContext(), "", message,
                                getMessage(getContext(), "APP_OK"),
                                new CustomDialog.AlertButtonListener() {

                                    @Override
                                    public void onPositiveButtonClick(Dialog dialog) {

                                        dialog.dismiss();
                                        onBackPressed();
                                    }
                                });
                    }
                }
                // The stored response is cleared once handled so the next answer to this callback
                // starts empty. A parse or view error is only logged, and the old views stay as
                // they were.
                Response = "";
            } catch (Exception ex) {
                AndroidLog.e(TAG, "" + ex.getMessage());
            }
        }
    };


    /**
     * Uploads a picked file for the pending comment. The file name rides on runAttachment.object
     * so the callback can label the new entry. The request is not stored in currentReq, so it is
     * never resent.
     */
    private void uploadAttachment(String filePath, String filename) {
        runAttachment.object = filename;
        WSResponce responce = new WSResponce(getContext());
        WSRequest request = new WSRequest(Constants.WSUrl + "/UploadAttachments", "",
                runAttachment, WSResponce.METHOD_POST);
        File file = new File(filePath);
        String file64 = null;
        String extension = CommonFunctions.getFileExtension(filename);
        String type = CommonFunctions.getMimeType(filename);
        AndroidLog.e(TAG, "mime type: " + type);
        // The MIME type decides when known; otherwise the extension does. Only types containing
        // jpeg or png count as images. For example, "photo.png" with type image/png is scaled to
        // width APP_IMAGE_SIZE, or 1024 when that message is empty, while a PDF is encoded
        // unchanged.
        boolean isImage = CommonFunctions.HasValue(type) ? type.contains("jpeg") || type.contains("png") :
                CommonFunctions.HasValue(extension) && (extension.equalsIgnoreCase("jpeg") || extension.equalsIgnoreCase("png"));
        if (isImage) {
            String widthdb = getMessage(getContext(), "APP_IMAGE_SIZE");
            if (CommonFunctions.HasValue(widthdb)) {
                // FileWidth is a static field on WSRequest, so this width also applies to any
                // other code that reads it afterwards.
                WSRequest.FileWidth = Integer.parseInt(widthdb);
            } else {
                WSRequest.FileWidth = 1024;
            }
            file64 = CommonFunctions.GetFileBase64With_W_H(file, WSRequest.FileWidth)[0];
        } else {
            file64 = CommonFunctions.GetFileBase64(file);
        }
        request.AddParameters("request body", CommonFunctions.getUploadAttachmentParam("Forum",
                "data:base64," + file64, filename));
        request.SetUploadJsonResponce(true);
        responce.AddRequest(request);
        responce.Start();
    }

    /**
     * Answers uploadAttachment. It turns the returned ATTACHMENT URL into a pending entry: the
     * file name goes into MESSAGE, the URL into ATTACHEMNT and the upper-cased extension into
     * ATTACHMENT_TYPE. It then redraws the chips and deletes the temporary copy made in
     * onActivityResult.
     */
    private RunnableResponse runAttachment = new RunnableResponse() {
        @Override
        public void run() {
            String limit = super.performRun(getContext());
            if (limit.equals("21") || limit.equals("22")) {
                return;
            }
            if (CommonFunctions.HasValue(Response)) {
                String attachment_url = CommonFunctions.GetFieldFromXML(Response, "ATTACHMENT");
                if (feedAttachments == null)
                    feedAttachments = new ArrayList<>();
                String extension = CommonFunctions.getFileExtension(runAttachment.object.toString());
                AndroidLog.i(TAG, runAttachment.object.toString() + " file extension: " + extension);
                FeedCommentInfo feedCommentInfo = new FeedCommentInfo();
                feedCommentInfo.setMESSAGE(runAttachment.object.toString());
                feedCommentInfo.setATTACHEMNT(attachment_url);
                feedCommentInfo.setATTACHMENT_TYPE(extension.toUpperCase());
                feedAttachments.add(feedCommentInfo);
                showEditCommentAttachment();
                CommonFunctions.deleteTempFile(runAttachment.object.toString(), getContext());
            }
        }
    };

    /**
     * Rebuilds the chip row of pending attachments from scratch on each call. Each remove icon is
     * tagged with its file name, which removeAttachment uses as the key. The row is made visible
     * only when at least one entry exists.
     */
    private void showEditCommentAttachment() {
        ll_attachments_comment_edit.removeAllViews();
        if (feedAttachments != null && feedAttachments.size() > 0) {
            for (FeedCommentInfo commentInfo : feedAttachments) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.attachment_create_post_item, null, false);
                TextView txt_attachment_title = v.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setPaintFlags(txt_attachment_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                txt_attachment_title.setText(commentInfo.getMESSAGE());
                txt_attachment_title.setTag(commentInfo.getATTACHEMNT());

                ImageView img_attachment = v.findViewById(R.id.img_attachment);
                String extension = CommonFunctions.getFileExtension(commentInfo.getATTACHEMNT());
                AndroidLog.i(TAG, commentInfo.getMESSAGE() + " file extension: " + extension);
                img_attachment.setImageResource(FileTypeIcon.getIcon(extension));

                ImageView img_remove = v.findViewById(R.id.img_remove);
                img_remove.setTag(commentInfo.getMESSAGE());
                img_remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String filename = view.getTag().toString();
                        removeAttachment(filename);
                    }
                });
                ll_attachments_comment_edit.addView(v);
            }
            ll_attachments_comment_edit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes only the first entry whose file name matches, so two uploads with the same name need
     * two taps. The chips are redrawn only when something was actually removed.
     */
    private void removeAttachment(String filename) {
        if (feedAttachments != null && feedAttachments.size() > 0) {
            boolean hasToremove = false;
            for (int i = 0; i < feedAttachments.size(); i++) {
                if (feedAttachments.get(i).getMESSAGE().equals(filename)) {
                    hasToremove = true;
                    feedAttachments.remove(i);
                    break;
                }
            }

            if (hasToremove)
                showEditCommentAttachment();
        }
    }

    /**
     * Fills the header card from the post entry. MESSAGE is drawn bold in the first web view.
     * CAPTION goes to the second web view when it contains HTML tags, and to the HtmlTextView
     * otherwise.
     */
    private void showPostComment(FeedCommentInfo feedCommentInfo) {
        if (CommonFunctions.HasValue(feedCommentInfo.getMESSAGE())) {
            wv_content.post(new Runnable() {
                @Override
                public void run() {
                    // Loading is posted to the web view's queue so it runs after the view is laid
                    // out; about:blank is the history URL.
                    wv_content.loadDataWithBaseURL(null, CommonFunctions.getHTMLStringBold(getContext(), feedCommentInfo.getMESSAGE()),
                            "text/html", "utf-8", "about:blank");
                }
            });

            wv_content.setVisibility(View.VISIBLE);
        } else {
            wv_content.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(feedCommentInfo.getCAPTION())) {
            if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
                String text = CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION());
                wv_content_2.setVisibility(View.VISIBLE);
                wv_content_2.post(new Runnable() {
                    @Override
                    public void run() {
                        wv_content_2.loadDataWithBaseURL(null, text, "text/html", "utf-8", "about:blank");
                    }
                });
            } else {
                tv_comment2.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(tv_comment2));
                tv_comment2.setVisibility(View.VISIBLE);
            }
        }
        // CREATED_ON is parsed in the yyyy-MM-dd'T'HH:mm:ss pattern and shown relative to the
        // current time.
        Date createDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        String duration = CommonFunctions.getReadableDate(createDate, new Date());
        txtDuration.setText(duration);
        // The designation line uses feedInfo's TITLE from the arguments, not a field of the
        // fetched post.
        if (CommonFunctions.HasValue(feedInfo.getTITLE())) {
            txtUserDesig.setText(feedInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }

        txtUserName.setText(feedCommentInfo.getUSER_NAME());
        txtUserName.setTag(R.id.UserId, feedCommentInfo.getUSER_ID());
        // The LoginUserId tag is set only for HL posts that have that id. The click handlers read
        // it only on HL screens.
        if (isHigherLogic && CommonFunctions.HasValue(feedCommentInfo.getLOGIN_USER_ID()))
            txtUserName.setTag(R.id.LoginUserId, feedCommentInfo.getLOGIN_USER_ID());
        txtUserName.setTag(R.id.UserName, feedCommentInfo.getUSER_NAME());

        imgProfile.setTag(R.id.UserId, feedCommentInfo.getUSER_ID());
        if (isHigherLogic && CommonFunctions.HasValue(feedCommentInfo.getLOGIN_USER_ID()))
            imgProfile.setTag(R.id.LoginUserId, feedCommentInfo.getLOGIN_USER_ID());
        imgProfile.setTag(R.id.UserName, feedCommentInfo.getUSER_NAME());
        String url = feedCommentInfo.getUSER_PICTURE();
        String displayname = null;
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
            displayname = feedCommentInfo.getUSER_NAME();
        // The avatar letter is the first character of the trimmed user name, for example "a" for "
        // anna ", or "#" when there is no name. MemberInitialColor picks the circle colour from
        // that letter.
        String name = "#";
        if (CommonFunctions.HasValue(displayname))
            name = displayname.trim().substring(0, 1);
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig().buildRound(name, MemberInitialColor.getColor(name));
        // The letter circle is used when there is no picture URL or the URL points to the
        // no-image-person.png placeholder. Otherwise it is only the placeholder and error image
        // while Glide loads the photo.
        if (!CommonFunctions.HasValue(url) || (CommonFunctions.HasValue(url) && url.endsWith("/no-image-person.png"))) {
            imgProfile.setImageDrawable(drawable);
        } else {
            imageLoader.load(url).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
        }

        if (feedCommentInfo.isIS_LIKED())
            imgLike.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, brandcolor));
        else
            imgLike.setImageResource(R.drawable.ic_like_forum);

        if (feedCommentInfo.isIS_BOOKMARKED())
            imgBookmark.setImageDrawable(GetDrawable(R.drawable.ic_bookmark_forum_set, brandcolor).mutate());
        else
            imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);

        // The participants card is hidden for public posts and for all event posts.
        if (feedCommentInfo.isIS_PUBLIC() || FROM_EVENT)
            card_participants.setVisibility(View.GONE);
        else
            card_participants.setVisibility(View.VISIBLE);

        if (feedCommentInfo.isIS_FOLLOWED())
            btn_follow.setText(getMessage(getContext(), "APP_UnFollow"));
        else
            btn_follow.setText(getMessage(getContext(), "APP_Follow"));

        // Builds the like label from the count. For example, 0 shows just the APP_Like text, 1
        // shows "1 " plus APP_Like and 7 shows "7 " plus APP_Likes.
        String totalLikes = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1)
            totalLikes = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        else if (feedCommentInfo.getTOTAL_LIKES() > 1)
            totalLikes = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        txtLikeCount.setText(totalLikes);

        txt_total_participants.setText(Integer.toString(feedCommentInfo.getTOTAL_MEMBERS()));
        txt_total_participants.setVisibility(View.VISIBLE);

        // Same counting rule for comments, using the Reply/Replies texts on HL and the
        // Comment/Comments texts otherwise.
        String totalComments = isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment");
        if (feedCommentInfo.getTOTAL_COMMENTS() == 1)
            totalComments = feedCommentInfo.getTOTAL_COMMENTS() + " " + (isHigherLogic ? getMessage(getContext(), "APP_Reply") : getMessage(getContext(), "APP_Comment"));
        else if (feedCommentInfo.getTOTAL_COMMENTS() > 1)
            totalComments = feedCommentInfo.getTOTAL_COMMENTS() + " " + (isHigherLogic ? getMessage(getContext(), "APP_Replies") : getMessage(getContext(), "APP_Comments"));
        txtCommentCount.setText(totalComments);
        // The post's attachments come from the map built in showComments. Old views are cleared
        // first so repeated fetches do not add the same files twice.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if (attachments != null && attachments.size() > 0) {
                if (llAttachments.getChildCount() > 0)
                    llAttachments.removeAllViews();
                llAttachments.setVisibility(View.VISIBLE);
                addAttachment(llAttachments, attachments);
            }
        }

        if (CommonFunctions.HasValue(feedCommentInfo.getATTACHEMNT())) {
            imgContent.setVisibility(View.VISIBLE);
            divider_content.setVisibility(View.GONE);
            if (CommonFunctions.HasValue(feedCommentInfo.getATTACHMENT_SIZE())) {
                // ATTACHMENT_SIZE holds width and height separated by "|". For example, "800|600"
                // on a 1080 px wide screen asks calculateImageHeight for the height at 1060 px, so
                // the view is sized before the image arrives.
                String[] array = feedCommentInfo.getATTACHMENT_SIZE().split("\\|");
                int img_width = Integer.parseInt(array[0]);
                int img_height = Integer.parseInt(array[1]);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                layoutParams.height = CommonFunctions.calculateImageHeight(img_width, img_height,
                        CommonFunctions.getScreenWidth((HomeScreen) getContext()) - 20);
                imgContent.setLayoutParams(layoutParams);
            }
            imageLoader.load(feedCommentInfo.getATTACHEMNT())
                    .apply(CommonFunctions.getGlideRequestOptions(getContext()))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning true tells Glide the listener has set the image itself.
                            // With a known size the bitmap is scaled to the full screen width.
                            // Without one, the height is fixed by shape: a 1200x800 image gets
                            // 200dp, and a square or portrait one gets 400dp.
                            ImageView imageView = ((DrawableImageViewTarget) target).getView();
                            Bitmap loadedImage = CommonFunctions.createBitmapFromDrawable(resource);
                            if (CommonFunctions.HasValue(feedCommentInfo.getATTACHMENT_SIZE())) {
                                loadedImage = CommonFunctions.fullWidthImage(loadedImage, CommonFunctions.getScreenWidth((HomeScreen) getContext()));
                                imageView.setImageBitmap(loadedImage);
                            } else {
                                int img_width = loadedImage.getWidth();
                                int img_height = loadedImage.getHeight();
                                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                if (img_width > img_height)
                                    layoutParams.height = CommonFunctions.convertDpToPixel(200, getContext());
                                else
                                    layoutParams.height = CommonFunctions.convertDpToPixel(400, getContext());
                                imageView.setLayoutParams(layoutParams);
                                imageView.setImageBitmap(loadedImage);
                            }
                            return true;
                        }
                    })
                    .into(imgContent);
        } else {
            imgContent.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts a fresh fetch into its three kinds and redraws. An empty or null list leaves the
     * current views untouched. postCommentInfo is replaced only when the reply contains a POST
     * entry, so it keeps its previous value otherwise.
     */
    private void showComments() {
        if (feedComments != null && feedComments.size() > 0) {
            llCommentContent.removeAllViews();
            if (feedComments.size() == 1 && feedComments.get(0).getPOST_TYPE().equalsIgnoreCase("POST")) {
            }
            if (feedCommentsParents == null)
                feedCommentsParents = new ArrayList<>();
            else
                feedCommentsParents.clear();

            mapAttachmentComments.clear();
            for (int i = 0; i < feedComments.size(); i++) {
                FeedCommentInfo feedCommentInfo = feedComments.get(i);
                if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("POST")) {
                    postCommentInfo = feedCommentInfo;
                } else if (feedCommentInfo.getPOST_TYPE().equalsIgnoreCase("ATTACHMENT")) {
                    // Attachment entries are grouped under their PARENT_POST_ID, which is the
                    // POST_ID of the post or comment they belong to.
                    ArrayList<FeedCommentInfo> feedCommentInfos = mapAttachmentComments.get(feedCommentInfo.getPARENT_POST_ID());
                    if (feedCommentInfos == null)
                        feedCommentInfos = new ArrayList<>();
                    feedCommentInfos.add(feedCommentInfo);
                    mapAttachmentComments.put(feedCommentInfo.getPARENT_POST_ID(), feedCommentInfos);
                } else {
                    feedCommentsParents.add(feedCommentInfo);
                }
            }

            if (postCommentInfo != null)
                showPostComment(postCommentInfo);

            // Comments are added in fetch order; the flag is false only for the first one.
            for (int i = 0; i < feedCommentsParents.size(); i++) {
                addCommentView(feedCommentsParents.get(i), i != 0);
            }
        }
    }

    /**
     * Inflates one comment row and adds it to the comment list. The row gets the avatar, like and
     * reply counts, the caption, a reply tap that opens the comment detail, a like toggle and the
     * comment's attachments. The long-press action sheet is added only on non-HL screens.
     */
    private void addCommentView(FeedCommentInfo feedCommentInfo, boolean setLine) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.item_comment_feed, null, false);
        ImageView imgProfile = v.findViewById(R.id.img_profile);

        LinearLayout llCommentMain = v.findViewById(R.id.llCommentMain);
        if (feedCommentInfo.getMAIN_POST_ID().equalsIgnoreCase(feedCommentInfo.getPARENT_POST_ID())) {

        }
        String url = feedCommentInfo.getUSER_PICTURE();
        String username = null;
        if (CommonFunctions.HasValue(feedCommentInfo.getUSER_NAME()))
            username = feedCommentInfo.getUSER_NAME();
        String name = "#";
        if (CommonFunctions.HasValue(username))
            name = username.trim().substring(0, 1);
        TextDrawable drawable = TextDrawable.builder().beginConfig()
                .useFont(FontHelper.getInstance(MainDB.context).getTypeface(Font.Regular))
                .endConfig().buildRound(name, MemberInitialColor.getColor(name));
        if (!CommonFunctions.HasValue(url) || (CommonFunctions.HasValue(url) && url.endsWith("/no-image-person.png"))) {
            imgProfile.setImageDrawable(drawable);
        } else {
            imageLoader.load(url).placeholder(drawable).error(drawable).circleCrop().into(imgProfile);
        }

        TextView txtUserName = v.findViewById(R.id.txt_feed_user);
        txtUserName.setTag("donotchangefont");
        txtUserName.setText(feedCommentInfo.getUSER_NAME());
        TextView txtLikeCount = v.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        String totalLikes = getMessage(getContext(), "APP_Like");
        if (feedCommentInfo.getTOTAL_LIKES() == 1)
            totalLikes = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Like");
        else if (feedCommentInfo.getTOTAL_LIKES() > 1)
            totalLikes = feedCommentInfo.getTOTAL_LIKES() + " " + getMessage(getContext(), "APP_Likes");
        txtLikeCount.setText(totalLikes);
        TextView txtComment = v.findViewById(R.id.txt_comment_count);
        txtComment.setTag("donotchangefont");
        // Comment rows always count replies with the Reply/Replies texts, whether or not the
        // screen is HL.
        String totalComments = getMessage(getContext(), "APP_Reply");
        if (feedCommentInfo.getTOTAL_COMMENTS() == 1)
            totalComments = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Reply");
        else if (feedCommentInfo.getTOTAL_COMMENTS() > 1)
            totalComments = feedCommentInfo.getTOTAL_COMMENTS() + " " + getMessage(getContext(), "APP_Replies");
        txtComment.setText(totalComments);

        if (CommonFunctions.HasValue(feedCommentInfo.getCAPTION())) {
            if (CommonFunctions.hasHTMLTags(feedCommentInfo.getCAPTION())) {
                // A caption with HTML tags is rendered in a web view with a transparent
                // background; plain captions use the HtmlTextView branch below.
                WebView wv_comment = v.findViewById(R.id.wv_comment);
                wv_comment.setBackgroundColor(Color.TRANSPARENT);
                wv_comment.setWebViewClient(new ApplicationWebViewClient(GetUserENID(), false));
                wv_comment.loadDataWithBaseURL(null, CommonFunctions.getHTMLString(getContext(), feedCommentInfo.getCAPTION()),
                        "text/html", "utf-8", "about:blank");
                wv_comment.setVisibility(View.VISIBLE);
                if (!isHigherLogic) {
                    wv_comment.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Remembering the pressed comment makes the shared action sheet act on
                            // it. The owner gets Edit and Delete; others get Report or Undo Report
                            // depending on the comment's flag. Returning true consumes the long
                            // press.
                            selected_comment_info = feedCommentInfo;
                            ActionBottomDialogFragment addPhotoBottomDialogFragment = null;
                            if (selected_comment_info.getUSER_ID().equals(GetUserID())) {
                                addPhotoBottomDialogFragment =
                                        new ActionBottomDialogFragment()
                                                .newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"),
                                                        actionItemClickListener);
                            } else {
                                String option = "";
                                if (selected_comment_info != null && selected_comment_info.isIS_FLAGGED()) {
                                    option = getMessage(getContext(), "APP_Undo_Report");
                                } else {
                                    option = getMessage(getContext(), "APP_Report");
                                }
                                addPhotoBottomDialogFragment = new ActionBottomDialogFragment().newInstance(option, actionItemClickListener);
                            }
                            addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
                            return true;
                        }
                    });
                }
            } else {
                HtmlTextView htmlTextView = v.findViewById(R.id.tv_comment);
                htmlTextView.setTag("donotchangefont");
                htmlTextView.setHtml(feedCommentInfo.getCAPTION(), new HtmlHttpImageGetter(htmlTextView));
                htmlTextView.setVisibility(View.VISIBLE);
                if (!isHigherLogic) {
                    htmlTextView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Same action sheet as the web-view branch above, attached to the
                            // plain-text caption instead.
                            selected_comment_info = feedCommentInfo;
                            ActionBottomDialogFragment addPhotoBottomDialogFragment = null;
                            if (selected_comment_info.getUSER_ID().equals(GetUserID())) {
                                addPhotoBottomDialogFragment =
                                        new ActionBottomDialogFragment()
                                                .newInstance(getMessage(getContext(), "APP_Edit"), getMessage(getContext(), "APP_Delete"),
                                                        actionItemClickListener);
                            } else {
                                String option = "";
                                if (selected_comment_info != null && selected_comment_info.isIS_FLAGGED()) {
                                    option = getMessage(getContext(), "APP_Undo_Report");
                                } else {
                                    option = getMessage(getContext(), "APP_Report");
                                }
                                addPhotoBottomDialogFragment = new ActionBottomDialogFragment().newInstance(option, actionItemClickListener);
                            }
                            addPhotoBottomDialogFragment.show(getContext().getSupportFragmentManager(), ActionBottomDialogFragment.TAG);
                            return true;
                        }
                    });
                }
            }
        }

        LinearLayout ll_comment = v.findViewById(R.id.ll_comment);
        ll_comment.setTag(feedCommentInfo.getPOST_ID());
        ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's POST_ID tag is looked up in feedComments so the detail screen gets the
                // full comment entry. Without a signed-in user, login starts instead.
                String comment_id = view.getTag().toString();
                FeedCommentInfo selected_comment = getCommentInfo(comment_id);
                String feedtitle = getMessage(getContext(), "APP_Comment_Detail");
                if (CommonFunctions.HasValue(GetUserID()))
                    ShowDetailView(
                            new FeedCommentDetailFragment().newInstance(feedInfo.getPOST_ID(), selected_comment,
                                    feedtitle, FROM_EVENT, FEED_SOURCE), feedtitle,
                            true);
                else
                    startLoginActivityForResult();
            }
        });

        TextView txtUserDesig = v.findViewById(R.id.txt_user_desig);
        txtUserDesig.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedInfo.getTITLE())) {
            txtUserDesig.setText(feedInfo.getTITLE());
            txtUserDesig.setVisibility(View.VISIBLE);
        } else {
            txtUserDesig.setVisibility(View.GONE);
        }

        TextView txtUserCompany = v.findViewById(R.id.txt_user_company);
        txtUserCompany.setTag("donotchangefont");
        if (CommonFunctions.HasValue(feedCommentInfo.getCOMPANY())) {
            txtUserCompany.setText(feedCommentInfo.getCOMPANY());
            txtUserCompany.setVisibility(View.VISIBLE);
        } else {
            txtUserCompany.setVisibility(View.GONE);
        }

        TextView txt_comment_time = v.findViewById(R.id.tv_comment_time);
        txt_comment_time.setTag("donotchangefont");
        Date commentDate = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedCommentInfo.getCREATED_ON());
        String duration = CommonFunctions.getReadableDate(commentDate, new Date());
        txt_comment_time.setText(duration);

        LinearLayout ll_like = v.findViewById(R.id.ll_like);
        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row's like toggle uses that comment's own state. runLike flips nothing
                // locally for comments, so the refetch that follows updates the heart and the
                // count.
                if (feedCommentInfo.isIS_LIKED())
                    postLike("0", feedCommentInfo.getPOST_ID(), "");
                else
                    postLike("1", feedCommentInfo.getPOST_ID(), "");
            }
        });

        ImageView img_like = v.findViewById(R.id.img_like);
        if (feedCommentInfo.isIS_LIKED())
            img_like.setImageDrawable(GetDrawableMutate(R.drawable.ic_like_forum_set, brandcolor));
        else
            img_like.setImageResource(R.drawable.ic_like_forum);

        // When the comment has attachments, its title and item views are hidden and the attachment
        // cards go into the row's ll_attachments container.
        if (mapAttachmentComments != null && mapAttachmentComments.containsKey(feedCommentInfo.getPOST_ID())) {
            ArrayList<FeedCommentInfo> attachments = mapAttachmentComments.get(feedCommentInfo.getPOST_ID());
            if (attachments != null && attachments.size() > 0) {
                TextView txt_attachment_title = v.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setVisibility(View.GONE);
                LinearLayout ll_attachments_items = v.findViewById(R.id.ll_attachments_items);
                ll_attachments_items.setVisibility(View.GONE);
                LinearLayout ll_attachments = v.findViewById(R.id.ll_attachments);
                ll_attachments.setVisibility(View.VISIBLE);
                addAttachment(ll_attachments, attachments);
            }
        }
        llCommentContent.addView(v);
    }

    private void setImgActions(ImageView imageView, int image, int color) {
        Bitmap bmp = ((BitmapDrawable) getResources().getDrawable(image)).getBitmap();
        bmp = CommonFunctions.fullWidthImage(bmp, bmp.getWidth() - CommonFunctions.convertDpToPixel(4, getContext()));
        Drawable wrappedDrawable = new BitmapDrawable(getResources(), bmp);
        wrappedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(wrappedDrawable.mutate());
    }

    /**
     * Adds one tappable card per entry that has an attachment URL and skips entries without one.
     * The card's tag holds the URL for the download. The icon comes from the file name's
     * extension, or from an empty extension when the name is missing.
     */
    private void addAttachment(LinearLayout ll_attachments, ArrayList<FeedCommentInfo> attachments) {
        for (FeedCommentInfo commentInfo : attachments) {
            if (CommonFunctions.HasValue(commentInfo.getATTACHEMNT())) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.attachment_news_item, null, false);
                TextViewPlus txt_attachment_title = v.findViewById(R.id.txt_attachment_title);
                txt_attachment_title.setTag("donotchangefont");
                txt_attachment_title.setText(commentInfo.getMESSAGE());
                // The URL tag replaces the "donotchangefont" tag set two lines above, so the title
                // ends up tagged with the URL only.
                txt_attachment_title.setTag(commentInfo.getATTACHEMNT());

                MaterialCardView card_attachment = v.findViewById(R.id.card_attachment);
                card_attachment.setTag(commentInfo.getATTACHEMNT());
                card_attachment.setVisibility(View.VISIBLE);
                card_attachment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = view.getTag().toString();
                        performDownloadAttachment(url);
                    }
                });

                ImageView img_attachment = v.findViewById(R.id.img_attachment);
                String extension = "";
                if (CommonFunctions.HasValue(commentInfo.getMESSAGE()))
                    extension = CommonFunctions.getFileExtension(commentInfo.getMESSAGE());
                AndroidLog.i(TAG, commentInfo.getMESSAGE() + " file extension: " + extension);
                img_attachment.setImageResource(FileTypeIcon.getIcon(extension));
                ll_attachments.addView(v);
            }
        }
    }

    /**
     * Opens a file already saved under the app's internal storage without going online. Otherwise
     * it needs network access and downloads to that same path. The URL is kept in
     * selected_attachment_url so onCompleted can open the file.
     */
    private void performDownloadAttachment(String url) {
        String fileName = CommonFunctions.getFileName(url);
        File file = CommonFunctions.getInternalFilePath(fileName, getContext());
        if (file.exists()) {
            openFile(file, url);
        } else {
            if (!CommonFunctions.checkNetworkRechability(getContext())) {
                ShowAlert(getMessage(getContext(), "internetUnavailable"));
            } else {
                selected_attachment_url = url;
                DownloadTask downloadTask = new DownloadTask(getContext(), file, 0);
                downloadTask.SetListner(this);
                downloadTask.execute(new String[]{url});
            }
        }
    }

    @Override
    public void onCompleted(File file) {
        openFile(file, selected_attachment_url);
    }

    private void SetBackground(boolean enable, View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enable ? brandcolor : getColor(R.color.btn_disable));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gd);
        else
            view.setBackgroundDrawable(gd);
        view.setEnabled(enable);
    }

    private void SetBackgroundRounded(View view) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(getResources().getColor(R.color.feed_list_bg));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            view.setBackground(gd);
        else
            view.setBackgroundDrawable(gd);
    }

    /**
     * Case-insensitive search by POST_ID over the last fetch. It returns the first match, or null
     * when nothing matches or no fetch has arrived yet.
     */
    private FeedCommentInfo getCommentInfo(String postID) {
        if (feedComments != null) {
            for (int i = 0; i < feedComments.size(); i++) {
                if (feedComments.get(i).getPOST_ID().equalsIgnoreCase(postID))
                    return feedComments.get(i);
            }
        }
        return null;
    }

    private FeedCommentInfo getMainParentInfo(String postID) {
        if (feedComments != null) {
            FeedCommentInfo postInfo = getCommentInfo(postID);
            for (int i = 0; i < feedComments.size(); i++) {
                if (postInfo.getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getPOST_ID())) {
                    if (feedComments.get(i).getPARENT_POST_ID().equalsIgnoreCase(feedComments.get(i).getMAIN_POST_ID()))
                        return feedComments.get(i);
                    else
                        return getMainParentInfo(feedComments.get(i).getPOST_ID());
                }
            }
        }
        return null;
    }

    @Override
    public boolean performBack() {
        if (etComment.getText().toString().trim().length() > 0) {
            showAlert();
            return true;
        } else {
            if (postCommentInfo != null) {
                if (ConnectFeedFragment.selectedFeedInfo != null) {
                    updateConnectFeedObj();
                } else if (FeedViewBinder.selectedFeedInfo != null) {
                    updateFeedBinderObj();
                }
            }
            return super.performBack();
        }
    }

    /**
     * Copies counts, like and bookmark flags, message and caption into the list's selected entry
     * so the list shows the changes without a refetch. The attachment URL is copied only for event
     * posts, and it is set to null when the post no longer has one.
     */
    private void updateConnectFeedObj() {
        ConnectFeedFragment.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
        ConnectFeedFragment.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
        ConnectFeedFragment.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
        ConnectFeedFragment.selectedFeedInfo.setIS_BOOKMARKED(postCommentInfo.isIS_BOOKMARKED());
        ConnectFeedFragment.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
        if (FROM_EVENT) {
            if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT()))
                ConnectFeedFragment.selectedFeedInfo.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
            else
                ConnectFeedFragment.selectedFeedInfo.setATTACHEMNT(null);
        }
        ConnectFeedFragment.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
        ConnectFeedFragment.selectedFeedInfo.setCAPTION(postCommentInfo.getCAPTION());
    }

    /**
     * Same copy as updateConnectFeedObj, made into the entry that FeedViewBinder keeps.
     */
    private void updateFeedBinderObj() {
        FeedViewBinder.selectedFeedInfo.setTOTAL_LIKES(postCommentInfo.getTOTAL_LIKES());
        FeedViewBinder.selectedFeedInfo.setTOTAL_COMMENTS(postCommentInfo.getTOTAL_COMMENTS());
        FeedViewBinder.selectedFeedInfo.setIS_LIKED(postCommentInfo.isIS_LIKED());
        FeedViewBinder.selectedFeedInfo.setIS_BOOKMARKED(postCommentInfo.isIS_BOOKMARKED());
        FeedViewBinder.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
        if (FROM_EVENT) {
            if (CommonFunctions.HasValue(postCommentInfo.getATTACHEMNT()))
                FeedViewBinder.selectedFeedInfo.setATTACHEMNT(postCommentInfo.getATTACHEMNT());
            else
                FeedViewBinder.selectedFeedInfo.setATTACHEMNT(null);
        }
        FeedViewBinder.selectedFeedInfo.setMESSAGE(postCommentInfo.getMESSAGE());
        FeedViewBinder.selectedFeedInfo.setCAPTION(postCommentInfo.getCAPTION());
    }


    @Override
    public void onShowKeyboard(int showkeyboard) {
        AndroidLog.e(TAG, "-------onShowKeyboard-----");
    }

    @Override
    public void onHideKeyboard() {
        AndroidLog.e(TAG, "-------onHideKeyboard-----");
    }

    @Override
    public void PerformLoginLogout() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            if (getHomeInstance().mTabStacker != null) {
                if (getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group")) {
                    getHomeInstance().mTabStacker.popToTop(true);
                } else {
                    getHomeInstance().mTabStacker.pop(1, true);
                }
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);

        if (reason == TabStacker.PresentReason.BACK) {
            AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
            setHeader(Header);
            updateAnalytics();
            getCommentsData(feedInfo.getPOST_ID());
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent intent) {
        // Codes 2013 and 2014 go to the superclass first and then run the logged-out check.
        if (requestCode == 2013 || requestCode == 2014) {
            super.onActivityResult(requestCode, resultCode, intent);
            PerformLoginLogout();
        } else if (requestCode == 127 && resultCode == Activity.RESULT_OK) {
            // Copies the picked document into the app's external Pictures directory first. On
            // Android N and later the path is resolved through a FileProvider content Uri, earlier
            // through a file Uri. Any failure drops the pick and tells the user.
            try {
                Uri selectedDocument = intent.getData();
                String filename = CommonFunctions.getFileName(selectedDocument, getContext());
                File tempFile = new File(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
                CommonFunctions.copyToTempFile(selectedDocument, tempFile, getContext());
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", tempFile) : Uri.fromFile(tempFile);
                uploadAttachment(CommonFunctions.getFilePath(uri, getContext()), filename);
            } catch (Exception ex) {
                ShowAlert(getMessage(getContext(), "fileNotFound"));
            }
        } else if ((requestCode == 101 || requestCode == 102) && resultCode == Activity.RESULT_OK) {
            // An edit from either activity triggers a refetch. An edited comment (102) also drops
            // the long-press selection so the next action targets the post.
            if (requestCode == 102) {
                if (selected_comment_info != null)
                    selected_comment_info = null;
            }
            updateAnalytics();
            showData();
        } else if (requestCode == 3010 && resultCode == Activity.RESULT_OK) {
            // On code 3010 the request kept in WSResponce.currentReq is sent again with its
            // original callback; nothing happens when none is kept.
            if (WSResponce.currentReq != null) {
                WSResponce responce = new WSResponce(getContext());
                responce.AddRequest(WSResponce.currentReq);
                responce.Start();
            }
        }
    }

    @Override
    public void onRefresh() {
        getCommentsData(feedInfo.getPOST_ID());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.checkbox_anonymousPost) {
            buttonView.setChecked(isChecked);
            isAnonymousPostEnabled = isChecked;
            setCompoundDrawables(checkbox_anonymousPost, checkbox_anonymousPost.isChecked());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
    }

    @Override
    public void updateAnalytics() {
        String navigation_type = "CLICK", filter_name = "", filter_value = "", last_page = "", pageFrom = "",
                description = "", pageName = "";
        description = "";
        if (feedInfo != null) {
            if (CommonFunctions.HasValue(feedInfo.getMESSAGE()))
                description = feedInfo.getMESSAGE();
        }
        if (FROM_EVENT) {
            pageFrom = CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "";
        } else {
            if (getHomeInstance().mTabStacker != null) {
                pageFrom = getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("Group") ? "FORUM" : "NOTIFICATION";
            } else
                pageFrom = "";
        }
        String screenName = "FORUM DETAILS", screenFrom = "FORUM";
        if (FROM_EVENT) {
            screenFrom = "EVENT";
            screenName = "CONNECT";
            pageName = GetEventCode();
        } else {
            screenFrom = "FORUM";
            screenName = "FORUM DETAILS";
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(screenFrom, screenName, pageName, last_page, navigation_type, feedInfo.getPOST_ID(),
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), filter_name, pageFrom, filter_value, description, "FEED DETAIL");
        // The database helper is created per call and closed right after the single insert.
        analyticsDB.close();
    }

}

/*
 * Builds the view for a single news-feed card from a NewsFeedInfo and the organization's settings,
 * and handles every action on that card. bindData inflates the layout and wires the listeners in
 * initializeView, then fills in the content in updateData. A like or bookmark tap posts a toggle
 * to the web service. When that succeeds, the callback flips the local flag, fetches the single
 * post again, saves it to NewsFeedDB, swaps it into feedInfo and reruns updateData so the card
 * redraws. Several paths cast the context to HomeScreen or BaseActivity, so the binder expects to
 * be created inside such an activity.
 */
package com.ElneZa.MemberSuite.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.ElneZa.MemberSuite.AppAnalytic;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.NewsFeedDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.LoadWebview;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.NewsFeedInfo;
import com.ElneZa.MemberSuite.bean.OrganizationInfo;
import com.ElneZa.MemberSuite.media.VideoStreamingActivity;
import com.ElneZa.MemberSuite.parser.NewsFeedPostParser;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.EventInitialPosition;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Each instance serves one post. The public view fields are assigned only in initializeView, so
 * they stay null until bindData has run.
 */
public class NewsViewBinder {
    private final String TAG = NewsViewBinder.class.getSimpleName();
    private Context context;
    private NewsFeedInfo feedInfo;
    private OrganizationInfo organizationInfo;
    private MainFragment mainFragment;
    private View view;
    public TextView txtFeedOrg;
    public TextView txtDuration;
    public TextView txt_pinned;
    public TextView txt_sponsored;
    public TextView txt_event_link;
    public TextView txtTitle;
    public TextView txtShortDesc;
    public TextView txtAttachment;
    public TextView txtLikeCount;
    public TextView txtViewCount;
    public TextView txtCommentCount;
    public ImageView imgProfile;
    public ImageView imgContent;
    public ImageView imgVideo;
    public ImageView img_share;
    public ImageView imgLike;
    public ImageView imgBookmark;
    public ImageView imgComment;
    public ImageView img_event_link;
    public ImageView img_views;
    public ImageView img_event_link_open;
    public FlexboxLayout tagViewBox;
    public LinearLayout llComment;
    public LinearLayout llLike;
    public MaterialCardView card_feed_item;
    public MaterialCardView card_attachment;
    public View divider_content;
    private RequestManager imageLoader;
    public RelativeLayout ll_like_comment;
    public MaterialCardView card_event_link;


    /**
     * These label strings are loaded once in initializeView. updateData reuses them on every
     * rebind, including rebinds triggered by runNewsFeed.
     */
    private String APP_Like, APP_Likes;
    private String APP_Comment, APP_Comments;

    private String APP_Views;
    private String APP_View;
    private String APP_Go_To_Events;
    private String APP_Tag_Pinned;
    private String APP_Sponsored;
    /**
     * This field is static, so all binders share it. It is written just before a detail fragment
     * is shown, so it holds the post most recently opened, whichever card opened it.
     */
    public static NewsFeedInfo selectedNewsFeedInfo;

    public NewsViewBinder(Context context, MainFragment mainFragment, NewsFeedInfo feedInfo, OrganizationInfo org) {
        this.context = context;
        this.mainFragment = mainFragment;
        this.feedInfo = feedInfo;
        this.organizationInfo = org;
    }

    /**
     * initializeView must run before updateData, because updateData writes into the views and uses
     * the labels that initializeView sets up. Each call inflates a fresh view and returns it.
     */
    public View bindData() {
        initializeView();
        updateData();
        return view;
    }
    private void initializeView() {
        AndroidLog.e(TAG, "initializeView");
        APP_Comment = CommonActivity.getMessage(context, "APP_Comment");
        APP_Comments = CommonActivity.getMessage(context, "APP_Comments");
        APP_Like = CommonActivity.getMessage(context, "APP_Like");
        APP_Likes = CommonActivity.getMessage(context, "APP_Likes");
        APP_View = CommonActivity.getMessage(context, "APP_View");
        APP_Views = CommonActivity.getMessage(context, "APP_Views");
        APP_Go_To_Events = CommonActivity.getMessage(context, "APP_Go_To_Events");
        APP_Tag_Pinned = CommonActivity.getMessage(context, "APP_Tag_Pinned");
        APP_Sponsored = CommonActivity.getMessage(context, "APP_Sponsored");

        // Card images are loaded through this Glide RequestManager, which is tied to the binder's
        // context.
        imageLoader = Glide.with(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with no parent. The caller is expected to attach the returned
        // view itself.
        view = inflater.inflate(R.layout.card_news_feeds, null, false);
        tagViewBox = (FlexboxLayout) view.findViewById(R.id.tag_view_box);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        txtFeedOrg = view.findViewById(R.id.txt_feed_org);
        // Each text view receives the same marker tag string "donotchangefont".
        txtFeedOrg.setTag("donotchangefont");
        txtDuration = view.findViewById(R.id.txt_duration);
        txtDuration.setTag("donotchangefont");
        txt_pinned = view.findViewById(R.id.txt_pinned);
        txt_pinned.setTag("donotchangefont");
        // The pinned and sponsored badges both get a background built by mainFragment.GetDrawable
        // from img_pinned and MainFragment.brandcolor.
        ViewCompat.setBackground(txt_pinned, mainFragment.GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

        txt_sponsored = view.findViewById(R.id.txt_sponsored);
        txt_sponsored.setTag("donotchangefont");
        ViewCompat.setBackground(txt_sponsored, mainFragment.GetDrawable(R.drawable.img_pinned, MainFragment.brandcolor));

        txt_event_link = view.findViewById(R.id.txt_event_link);
        txt_event_link.setTag("donotchangefont");
        txt_event_link.setTextColor(MainFragment.brandcolor);
        txtTitle = view.findViewById(R.id.txt_title);
        txtTitle.setTag("donotchangefont");
        txtShortDesc = view.findViewById(R.id.txt_short_desc);
        txtShortDesc.setTag("donotchangefont");
        txtLikeCount = view.findViewById(R.id.txt_like_count);
        txtLikeCount.setTag("donotchangefont");
        txtViewCount = view.findViewById(R.id.txt_view_count);
        txtViewCount.setTag("donotchangefont");
        txtCommentCount = view.findViewById(R.id.txt_comment_count);
        txtCommentCount.setTag("donotchangefont");
        imgProfile = view.findViewById(R.id.img_profile);
        imgLike = view.findViewById(R.id.img_like);
        imgBookmark = view.findViewById(R.id.img_bookmark);
        imgComment = view.findViewById(R.id.img_comment);
        imgContent = view.findViewById(R.id.img_content);
        imgVideo = view.findViewById(R.id.imgVideo);

        img_event_link_open = view.findViewById(R.id.img_event_link_open);
        img_event_link = view.findViewById(R.id.img_event_link);
        img_views = view.findViewById(R.id.img_views);
        img_share = view.findViewById(R.id.img_share);
        img_share.setImageResource(R.drawable.ic_share_forum);

        card_feed_item = view.findViewById(R.id.card_feed_item);
        card_feed_item.setElevation(10);
        // This cast means card_feed_item's parent in card_news_feeds must be a ConstraintLayout.
        // The card then gets a 10dp margin on every side, converted to pixels for the device.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) card_feed_item.getLayoutParams();
        layoutParams.setMargins(CommonFunctions.convertDpToPixel(10, context), CommonFunctions.convertDpToPixel(10, context), CommonFunctions.convertDpToPixel(10, context), CommonFunctions.convertDpToPixel(10, context));
        card_feed_item.setLayoutParams(layoutParams);

        card_attachment = view.findViewById(R.id.card_attachment);
        card_event_link = view.findViewById(R.id.card_event_link);

        card_event_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the feedInfo field at click time, so after runNewsFeed
                // replaces the post the same listener acts on the new data. An http link opens in
                // the in-app web view with the news-details header. Any other value is treated as
                // an event reference: the current menu is stored in Constants.selected_source and
                // HomeScreen is asked to load that event.
                if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
                    new AppAnalytic(context).SendAnalytic("SPONSOR", "", feedInfo.getPOST_ID(), "", "", false, false);
                    // The read mark is sent in the background before navigating, and its reply is
                    // not used.
                    markAsRead(feedInfo.getPOST_ID());
                    if (feedInfo.getLINK_URL().startsWith("http")) {
                        openURLInWebView(feedInfo.getLINK_URL(), CommonActivity.getMessage(context, "APP_NewsDetails"));
                    }  else {
                        Constants.selected_source = AppSharedPref.getSelectedMenu();
                        ((HomeScreen) context).getEventInfoFromServer(feedInfo.getLINK_URL(), false, true);
                    }
                }
            }
        });

        divider_content = view.findViewById(R.id.divider_content);
        ll_like_comment = view.findViewById(R.id.ll_like_comment);
        llComment = view.findViewById(R.id.ll_comment);

        llLike = view.findViewById(R.id.ll_like);
        llLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request sent is the opposite of the current state: "0" when the post is
                // already liked and "1" when it is not. postLike checks for a logged-in user
                // before sending anything.
                if (feedInfo != null) {
                    if (feedInfo.isIS_LIKED()) {
                        postLike("0", feedInfo.getPOST_ID());
                    } else {
                        postLike("1", feedInfo.getPOST_ID());
                    }
                }
            }
        });

        // Each organization flag controls one action. The comment row, like row, bookmark icon and
        // share icon are shown or removed on their own, and GONE frees their space entirely.
        if (organizationInfo.NEWS_ALLOW_COMMENT)
            llComment.setVisibility(View.VISIBLE);
        else
            llComment.setVisibility(View.GONE);

        if (organizationInfo.NEWS_ALLOW_LIKE)
            llLike.setVisibility(View.VISIBLE);
        else
            llLike.setVisibility(View.GONE);

        if (organizationInfo.NEWS_ALLOW_BOOKMARK)
            imgBookmark.setVisibility(View.VISIBLE);
        else
            imgBookmark.setVisibility(View.GONE);

        if (organizationInfo.NEWS_ALLOW_SHARE)
            img_share.setVisibility(View.VISIBLE);
        else
            img_share.setVisibility(View.GONE);

        imgBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedInfo != null) {
                    // Bookmarks toggle the same way as likes: "0" removes an existing bookmark and
                    // "1" adds one.
                    if (feedInfo.isIS_BOOKMARKED()) {
                        postBookmark("0", feedInfo.getPOST_ID());
                    } else {
                        postBookmark("1", feedInfo.getPOST_ID());
                    }
                }
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feedInfo != null) {
                    // The plain-text share is built as the title, then a blank line and the short
                    // description if present, then a blank line and the link only when it starts
                    // with http. Example: a title, a description and an http link give three
                    // blocks separated by blank lines. An event reference is never shared.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // The "{APP_NAME}" placeholder in the subject message is replaced with the
                    // app_name string resource.
                    intent.putExtra(Intent.EXTRA_SUBJECT, CommonActivity.getMessage(context,"ShareAppsubject").replace("{APP_NAME}", context.getString(R.string.app_name)));
                    String shareData = feedInfo.getTITLE();
                    if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
                        shareData += "\n\n" + feedInfo.getSHORT_DESCRIPTION();
                    }
                    if (CommonFunctions.HasValue(feedInfo.getLINK_URL()) &&
                            feedInfo.getLINK_URL().startsWith("http")) {
                        shareData += "\n\n" + feedInfo.getLINK_URL();
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, shareData);
                    intent.setType("text/plain");
                    context.startActivity(Intent.createChooser(intent, "Share via"));
                }
            }
        });

        txtAttachment = view.findViewById(R.id.txt_attachment_title);
        txtAttachment.setTag("donotchangefont");
        // The attachment title is underlined by adding UNDERLINE_TEXT_FLAG to the existing paint
        // flags.
        txtAttachment.setPaintFlags(txt_event_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        card_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The attachment card calls BaseActivity's own openURLInWebView with an empty
                // header, not the method of the same name defined below.
                if (feedInfo != null) {
                    ((BaseActivity) context).openURLInWebView(feedInfo.getATTACHMENT_URL(), "");
                }
            }
        });

        Drawable sponsor_icon = mainFragment.GetDrawable(R.drawable.ic_sponsored, context.getResources().getColor(R.color.feed_duration_color));
        AndroidLog.e(TAG, "initializeView End");
    }
    /**
     * runNewsFeed can call this method again on the same view. Nearly every branch therefore sets
     * visibility for both outcomes and reassigns its listener, so values left over from the
     * earlier post do not carry into the redraw.
     */
    private void updateData() {
        AndroidLog.e(TAG, "updateData");

        txtFeedOrg.setText(feedInfo.getCHAPTER_NAME());
        txtFeedOrg.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        txtFeedOrg.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
        txtFeedOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // CREATED_ON is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss and then passed to
        // getReadableDate together with the current time.
        String createdAt = CommonFunctions
                .getReadableDate(CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", feedInfo.getCREATED_ON()), new Date());
        txtDuration.setText(createdAt);
        // The tag box is always hidden here, whatever the post contains.
        tagViewBox.setVisibility(View.GONE);
        txtTitle.setText(feedInfo.getTITLE());
        txtTitle.setVisibility(View.VISIBLE);
        if (CommonFunctions.HasValue(feedInfo.getSHORT_DESCRIPTION())) {
            txtShortDesc.setText(feedInfo.getSHORT_DESCRIPTION());
            txtShortDesc.setVisibility(View.VISIBLE);
        } else {
            txtShortDesc.setVisibility(View.GONE);
            // The click listener is cleared whenever the description is hidden.
            txtShortDesc.setOnClickListener(null);
        }

        // With 0 likes, or any count below 1, only the bare label is shown. Exactly 1 gives "1 "
        // plus APP_Like, and 5 gives "5 " plus APP_Likes.
        String likeText = APP_Like;
        if (feedInfo.getTOTAL_LIKES() == 1) {
            likeText = feedInfo.getTOTAL_LIKES() + " " + APP_Like;
        } else if (feedInfo.getTOTAL_LIKES() > 1) {
            likeText = feedInfo.getTOTAL_LIKES() + " " + APP_Likes;
        }
        txtLikeCount.setText(likeText);

        // Views are abbreviated with at most one decimal place. Example: 2,500,000 gives "2.5m"
        // and 1,540 gives "1.5k". The comparisons are strictly greater than 1, so exactly 1,000
        // stays "1000" and exactly 1,000,000 fails the millions test and shows "1000k".
        DecimalFormat df = new DecimalFormat("#.#");
        df.setMaximumFractionDigits(1);
        if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000000f) > 1) {
            String viewText = df.format(feedInfo.getTOTAL_VIEWS() / 1000000f) + "m";
            txtViewCount.setText(viewText);
        } else if (Math.abs(feedInfo.getTOTAL_VIEWS() / 1000f) > 1) {
            String viewText = df.format(feedInfo.getTOTAL_VIEWS() / 1000f) + "k";
            txtViewCount.setText(viewText);
        } else {
            txtViewCount.setText(String.valueOf(feedInfo.getTOTAL_VIEWS()));
        }

        // Comment counts use the same three cases as likes: the bare label, the singular form for
        // 1, and the plural form above 1.
        String commentText = APP_Comment;
        if (feedInfo.getTOTAL_COMMENTS() == 1) {
            commentText = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comment;
        } else if (feedInfo.getTOTAL_COMMENTS() > 1) {
            commentText = feedInfo.getTOTAL_COMMENTS() + " " + APP_Comments;
        }
        txtCommentCount.setText(commentText);

        divider_content.setVisibility(View.VISIBLE);

        ll_like_comment.setVisibility(View.VISIBLE);
        img_views.setVisibility(View.VISIBLE);
        txtViewCount.setVisibility(View.VISIBLE);
        if (feedInfo.isIS_LIKED()) {
            // The liked icon is built with the brand color and then mutated, so this drawable gets
            // its own state instead of sharing it with other uses of the same resource.
            imgLike.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_like_forum_set, MainFragment.brandcolor).mutate());
        } else {
            imgLike.setImageResource(R.drawable.ic_like_forum);
        }
        if (feedInfo.isIS_BOOKMARKED()) {
            imgBookmark.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_bookmark_forum_set, MainFragment.brandcolor).mutate());
        } else {
            imgBookmark.setImageResource(R.drawable.ic_bookmark_forum);
        }

        // The pinned badge shows APP_Tag_Pinned only when IS_PINNED is true.
        if (feedInfo.isIS_PINNED()) {
            txt_pinned.setText(APP_Tag_Pinned);
            txt_pinned.setVisibility(View.VISIBLE);
        } else {
            txt_pinned.setVisibility(View.GONE);
        }

        // The sponsored badge is always hidden in this binder.
        txt_sponsored.setVisibility(View.GONE);

        llLike.setTag(0);
        imgBookmark.setTag(0);
        img_share.setTag(0);
        imgProfile.setTag(R.id.UserId, feedInfo.getCHAPTER_CODE());
        imgProfile.setTag(R.id.UserName, feedInfo.getCHAPTER_NAME());
        // A chapter with a logo URL loads that logo. A chapter without one gets a generated
        // background from showRandomBg based on the first letter of the chapter name.
        if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
            imgProfile.setVisibility(View.VISIBLE);
            if (CommonFunctions.HasValue(feedInfo.getCHAPTER_LOGO())) {
                imageLoader.load(feedInfo.getCHAPTER_LOGO()).into(imgProfile);
            } else {
                showRandomBg(imgProfile, feedInfo.getCHAPTER_NAME());
            }
        } else {
            showRandomBg(imgProfile, feedInfo.getCHAPTER_NAME());
        }
        imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The image area is shown only when ATTACHEMNT has a value. Otherwise both the image and
        // the video overlay are removed.
        if (CommonFunctions.HasValue(feedInfo.getATTACHEMNT())) {
            imgContent.setVisibility(View.VISIBLE);
            // When the size is known, the view's height is set before loading so the space is
            // reserved. This uses the screen width minus 20 as the available width. Both parts of
            // the size must be integers, because Integer.parseInt throws on anything else.
            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                // ATTACHMENT_SIZE is "width|height"
                String[] widthHeightArray = feedInfo.getATTACHMENT_SIZE().split("\\|");
                int width = Integer.parseInt(widthHeightArray[0]);
                int height = Integer.parseInt(widthHeightArray[1]);
                int availableWidth = CommonFunctions.getScreenWidth(((HomeScreen)context)) - 20;
                int calculatedHeight = CommonFunctions.calculateImageHeight(width, height, availableWidth);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imgContent.getLayoutParams();
                layoutParams.height = calculatedHeight;
                imgContent.setLayoutParams(layoutParams);
            }
            String imageUrl = feedInfo.getATTACHEMNT();
            // For a VIDEO attachment the thumbnail path is loaded in place of ATTACHEMNT, and the
            // play overlay is shown.
            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE()) &&
                    feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
                imageUrl = feedInfo.getIMAGE_THUMBNAIL_PATH();
                imgVideo.setVisibility(View.VISIBLE);
            } else {
                imgVideo.setVisibility(View.GONE);
            }
            imageLoader.load(imageUrl)
                    .apply(CommonFunctions.getGlideRequestOptions(context))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            ImageView imageView = ((DrawableImageViewTarget) target).getView();
                            Bitmap imageBitmap = CommonFunctions.createBitmapFromDrawable(resource);
                            if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_SIZE())) {
                                int screenWidth = CommonFunctions.getScreenWidth(((HomeScreen) context));
                                Bitmap rounded_bitmap = CommonFunctions.getRoundedCornerBitmap(imageBitmap, CommonFunctions.convertDpToPixel(15, context));
                                imageView.setImageBitmap(rounded_bitmap);
                            } else {
                                int width = imageBitmap.getWidth();
                                int height = imageBitmap.getHeight();
                                ConstraintLayout.LayoutParams imageParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                                if (width > height) {
                                    imageParams.height = CommonFunctions.convertDpToPixel(200, context);
                                } else {
                                    imageParams.height = CommonFunctions.convertDpToPixel(400, context);
                                }
                                imageView.setLayoutParams(imageParams);
                                imageView.setImageBitmap(imageBitmap);
                            }
                            return true;
                        }
                    })
                    .into(imgContent);
        } else {
            imgContent.setVisibility(View.GONE);
            imgVideo.setVisibility(View.GONE);
        }
        imgContent.setTag(0);
        imgContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewsDetail();
            }
        });

        // Comments open the same detail fragment as showNewsDetail, except that newInstance
        // receives true here where showNewsDetail passes false. The fragment title is the chapter
        // name, or APP_Feed_Detail when the name is empty.
        llComment.setTag(0);
        llComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedNewsFeedInfo = feedInfo;
                mainFragment.ShowDetailView(ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(feedInfo, true, ""),
                        CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME()) ? feedInfo.getCHAPTER_NAME()
                                : CommonActivity.getMessage(context, "APP_Feed_Detail"), true);
            }
        });

        // The attachment card appears only when ATTACHMENT_URL has a value, and it shows
        // ATTACHMENT_TITLE as its text.
        if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_URL())) {
            card_attachment.setVisibility(View.VISIBLE);
            card_attachment.setTag(0);
            txtAttachment.setText(feedInfo.getATTACHMENT_TITLE());
        } else {
            card_attachment.setVisibility(View.GONE);
        }

        if (CommonFunctions.HasValue(feedInfo.getLINK_URL())) {
            card_event_link.setVisibility(View.VISIBLE);
            card_event_link.setTag(0);
            // An http link shows the link icon and the URL itself in text_news_link color, and
            // hides the open arrow. Any other value shows the event icon, the open arrow and the
            // APP_Go_To_Events label in brand color.
            if (feedInfo.getLINK_URL().startsWith("http")) {
                img_event_link_open.setVisibility(View.GONE);
                img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_link, MainFragment.brandcolor));
                txt_event_link.setTextColor(context.getResources().getColor(R.color.text_news_link));
                txt_event_link.setText(feedInfo.getLINK_URL());
            } else {
                txt_event_link.setTextColor(MainFragment.brandcolor);
                img_event_link.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_event, MainFragment.brandcolor));
                img_event_link_open.setImageDrawable(mainFragment.GetDrawable(R.drawable.ic_open_link, MainFragment.brandcolor));
                img_event_link_open.setVisibility(View.VISIBLE);
                txt_event_link.setText(APP_Go_To_Events);
            }
        } else {
            card_event_link.setVisibility(View.GONE);
        }
        // A tap on the card and a tap on the image both lead to showNewsDetail.
        card_feed_item.setTag(0);
        card_feed_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNewsDetail();
            }
        });
        AndroidLog.e(TAG, "updateData end");
    }

    /**
     * A VIDEO attachment goes straight to VideoStreamingActivity, with ATTACHEMNT passed as
     * "video_url". Every other post records selectedNewsFeedInfo and opens the detail fragment.
     */
    private void showNewsDetail() {
        if (CommonFunctions.HasValue(feedInfo.getATTACHMENT_TYPE())
                && feedInfo.getATTACHMENT_TYPE().equalsIgnoreCase("VIDEO")) {
            Intent intent = new Intent(context, VideoStreamingActivity.class);
            intent.putExtra("video_url", feedInfo.getATTACHEMNT());
            context.startActivity(intent);
        } else {
            selectedNewsFeedInfo = feedInfo;
            mainFragment.ShowDetailView(ClientMappingProxyClass.getNewsFeedDetailFragment().newInstance(feedInfo, false, ""),
                    CommonFunctions.HasValue(feedInfo.getCHAPTER_NAME()) ? feedInfo.getCHAPTER_NAME()
                            : CommonActivity.getMessage(context, "APP_Feed_Detail"), true);
        }
    }

    /**
     * The first character of the trimmed name selects the background. Example: "Board" gives "B",
     * while "alpha" gives "a", which is not in the allowed set and so becomes "#". An empty name
     * also gives "#". EventInitialPosition.CODE maps the letter to a number: 1 and 2 pick their
     * own backgrounds, and any other number picks event_bg_3.
     */
    public void showRandomBg(final ImageView view, final String name) {
        if (view == null)
            return;
        String letter = "#";
        if (CommonFunctions.HasValue(name)) {
            letter = name.trim().substring(0, 1);
        }
        if (!"?ABCDEFGHIJKLMNOPQRSTUVWXYZ".contains(letter)) {
            letter = "#";
        }
        int num = EventInitialPosition.CODE.get(letter);
        Bitmap bitmap;
        if (num == 1) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_1);
        } else if (num == 2) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_2);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.event_bg_3);
        }
        int screenWidth = CommonFunctions.getScreenWidth((HomeScreen)context);
        // A bitmap narrower than the screen is first widened with fullWidthImage. Glide then
        // circle-crops it, showing ic_default_user while it loads.
        if (bitmap.getWidth() < screenWidth) {
            bitmap = CommonFunctions.fullWidthImage(bitmap, screenWidth);
        }
        Glide.with(context).load(bitmap).placeholder(R.drawable.ic_default_user).circleCrop().into(view);
    }
    public void openURLInWebView(String webUrl, final String headerText) {
        if (context != null && CommonFunctions.HasValue(webUrl)) {
            // A URL containing I_M_I_S_I_D needs a logged-in user, so without a user ID the login
            // screen starts instead of the page. The header extra is added only when headerText
            // has a value. Null context or an empty URL does nothing.
            if (webUrl.contains("I_M_I_S_I_D") && !CommonFunctions.HasValue(MainDB.GetUserID())) {
                ((HomeScreen) context).startLoginActivityForResult();
            } else {
                Intent intent = new Intent(context, LoadWebview.class);
                intent.putExtra("Data", webUrl);
                if (CommonFunctions.HasValue(headerText)) {
                    intent.putExtra("HeaderText", headerText);
                }
                context.startActivity(intent);
            }
        }
    }

    /**
     * The request is sent with a null callback and runs through StartInBackGround, so its reply is
     * never read.
     */
    private void markAsRead(String POST_ID) {
        WSRequest getNotificationXML = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        WSResponce wsresponse = new WSResponce(context);
        String postParam = CommonFunctions.getFeedCommentPostParam(POST_ID);
        getNotificationXML.AddParameters("request body", CommonFunctions.
                getRequestBody(context.getString(R.string.GetNewsFeedPostDetails, context), "", postParam));
        getNotificationXML.SetUploadJsonResponce(true);
        wsresponse.AddRequest(getNotificationXML);
        wsresponse.StartInBackGround();
    }

    /**
     * A logged-in user is required: without a user ID no request is sent and the login screen
     * opens instead. The reply is handled by runLike.
     */
    private void postLike(String isLiked, String POST_ID) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce wsresponse = new WSResponce(context);
            WSRequest getNotificationXML = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runLike, WSResponce.METHOD_POST);
            String postParam = CommonFunctions.getNewFeedLikeParam(POST_ID, MainDB.GetUserID(), isLiked);
            getNotificationXML.AddParameters("request body", CommonFunctions.
                    getRequestBody(context.getString(R.string.GetNewsFeedPostLike), "", "", postParam));
            getNotificationXML.SetUploadJsonResponce(true);
            wsresponse.AddRequest(getNotificationXML);
            wsresponse.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    /**
     * The local like state changes only when the reply's ERROR_MESSAGE field equals "success",
     * ignoring case. Example: 4 likes, not liked, becomes liked with 5. The post is then fetched
     * again, so the server's values replace these local ones once runNewsFeed finishes.
     */
    private RunnableResponse runLike = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                if (feedInfo.isIS_LIKED()) {
                    feedInfo.setIS_LIKED(false);
                    int likes = feedInfo.getTOTAL_LIKES();
                    feedInfo.setTOTAL_LIKES(likes - 1);
                } else {
                    feedInfo.setIS_LIKED(true);
                    int likes = feedInfo.getTOTAL_LIKES();
                    feedInfo.setTOTAL_LIKES(likes + 1);
                }
                getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
            }
        }
    };

    /**
     * This follows the same login rule and endpoint as postLike, but builds its parameters with
     * getNewFeedBookMarkParam and sends the reply to runBookmark.
     */
    private void postBookmark(String bookmarked, String POST_ID) {
        if (CommonFunctions.HasValue(MainDB.GetUserID())) {
            WSResponce wsresponse = new WSResponce(context);
            WSRequest getNotificationXML = new WSRequest(Constants.WSUrl + "/InsertUpdateRecord", "", runBookmark, WSResponce.METHOD_POST);
            String postParam = CommonFunctions.getNewFeedBookMarkParam(POST_ID, MainDB.GetUserID(), bookmarked);
            getNotificationXML.AddParameters("request body", CommonFunctions.
                    getRequestBody(context.getString(R.string.GetNewsFeedPostLike), "", "", postParam));
            getNotificationXML.SetUploadJsonResponce(true);
            wsresponse.AddRequest(getNotificationXML);
            wsresponse.Start();
        } else {
            ((BaseActivity) context).startLoginActivityForResult();
        }
    }

    /**
     * Success flips IS_BOOKMARKED and fetches the post again. Any other ERROR_MESSAGE shows the
     * APP_Bookmark_Fail alert, while an empty reply is ignored silently.
     */
    private RunnableResponse runBookmark = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response)) {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    if (feedInfo.isIS_BOOKMARKED()) {
                        feedInfo.setIS_BOOKMARKED(false);
                    } else {
                        feedInfo.setIS_BOOKMARKED(true);
                    }
                    getNewsFeedPosts(feedInfo.getPOST_ID(), feedInfo.getCHAPTER_CODE());
                } else {
                    ((BaseActivity) context).ShowAlert(CommonActivity.getMessage(context, "APP_Bookmark_Fail"));
                }
            }
        }
    };

    /**
     * Only the one post is requested, through the clause "POST_ID=" plus the id. The chapter code
     * is replaced with an empty string whenever CommonFunctions.HasDoubleValue rejects it.
     */
    private void getNewsFeedPosts(String POST_ID, String chapterCode) {
        WSRequest postServer = new WSRequest(Constants.WSUrl + "/GetData", "", runNewsFeed, WSResponce.METHOD_POST);
        String whereClause = "POST_ID=" + POST_ID;
        WSResponce wsresponse = new WSResponce(context);
        String POST_NEWS_FEED_URL = context.getString(R.string.GetNewsFeedPosts);
        if (!CommonFunctions.HasDoubleValue(chapterCode)) {
            chapterCode = "";
        }
        String newsFeedIds = CommonFunctions.getNewsFeedPostParam(chapterCode, "");
        String requestBody = CommonFunctions.getRequestBody(POST_NEWS_FEED_URL, whereClause, newsFeedIds, "1", "20");
        postServer.AddParameters("request body", requestBody);
        postServer.SetUploadJsonResponce(true);
        wsresponse.AddRequest(postServer);
        wsresponse.Start();
    }

    /**
     * This reply is accepted only when it contains no ERROR_MESSAGE at all, which is the opposite
     * check from the like and bookmark callbacks. The first parsed post is saved to NewsFeedDB,
     * the database is closed, and the post replaces feedInfo. updateData then redraws the same
     * card, and its listeners now read the new object.
     */
    private RunnableResponse runNewsFeed = new RunnableResponse() {
        @Override
        public void run() {
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                ArrayList<NewsFeedInfo> list = new NewsFeedPostParser(Response).GetList();
                if (list != null && list.size() > 0) {
                    NewsFeedInfo newsFeedInfo = list.get(0);
                    NewsFeedDB db = new NewsFeedDB(context);
                    db.updateNewsPost(newsFeedInfo);
                    db.close();
                    NewsViewBinder.this.feedInfo = newsFeedInfo;
                    updateData();
                }
            }
        }
    };
}

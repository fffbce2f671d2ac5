/*
 * Builds a RecyclerView over a list of FeedInfo rows, with at most one header row in front.
 * headers() decides whether that row exists, and every later position is shifted down by one to
 * index the list. getItemViewType picks header, ad or post, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills it and routes each tap to the ItemClickListener,
 * which does all navigation. The bookmark tap is the one action handled here: postBookmark sends
 * the new state to the forum service and, on success, flips the flag on the shared FeedInfo object
 * and redraws the list.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedInfo;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.Font;
import com.ElneZa.MemberSuite.utility.FontHelper;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextDrawable;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of a forum list: posts and sponsors' ads, under a header naming the search (with a clear
 * button) or the member whose posts these are. A post's bookmark is set or cleared from its row.
 */
public class FeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; HEADER can only occur at position 0, because headers() is 0 or 1.
     */
    private static final int HEADER = 0, POST = 1, AD = 2;

    public interface ItemClickListener {
        void openUserProfile(String USER_ID, String userType);

        /**
         * isExpanded is true when the comment count is tapped and false when the row itself is
         * tapped.
         */
        void showFeedDetail(FeedInfo objInfo, boolean isExpanded);

        /**
         * Receives the post's FEED_PAGE_ID and SOURCE, not its POST_ID, despite the parameter
         * names.
         */
        void showParticipants(String POST_ID, String PAGE_TYPE);

        void openAD(String url, String ADID);

        /**
         * Called only after a successful bookmark request, with the flag already flipped on
         * objInfo.
         */
        void onBookmarkResult(FeedInfo objInfo);

        void sharePost(FeedInfo objInfo);
    }

    private final Context context;
    private final ItemClickListener listener;
    private final SearchListner searchListner;
    /**
     * Read directly on every count and bind, so changes to this list show up at the next redraw.
     */
    private List<FeedInfo> feeds;
    private String searchText = "";
    private boolean showUserHeader;

    public FeedsAdapter(Context context, List<FeedInfo> feeds, ItemClickListener listener, SearchListner searchListner,
                        boolean IS_ALL_FEEDS, String grpName) {
        this.context = context;
        this.feeds = feeds;
        this.listener = listener;
        this.searchListner = searchListner;
    }

    /**
     * Only swaps the list reference; it does not notify, so the caller has to call
     * notifyDataSetChanged itself.
     */
    public void updateList(ArrayList<FeedInfo> feeds) {
        this.feeds = feeds;
    }

    public void setSearchText(String searchText) {
        // Null becomes "", so the HasValue checks on searchText never see null.
        this.searchText = searchText == null ? "" : searchText;
    }

    /**
     * The list shows one member's posts: a header names the member.
     */
    public void setShowUserHeader(boolean show, String USER_ID) {
        showUserHeader = show;
    }

    private int headers() {
        // && binds tighter than ||, so a search header is shown even for an empty list, but the
        // member header needs at least one post because its text is feeds.get(0)'s USER_NAME.
        // Example: search "abc" with 3 posts gives 1, so getItemCount is 4 and positions 1 to 3
        // map to posts 0 to 2.
        return CommonFunctions.HasValue(searchText) || showUserHeader && !feeds.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return feeds.size() + headers();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers())
            return HEADER;
        // POST_TYPE "AD" in any case is an ad; any other value, null included, is drawn as a post.
        return "AD".equalsIgnoreCase(feeds.get(position - headers()).getPOST_TYPE()) ? AD : POST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        int layout = type == HEADER ? R.layout.item_feed_header : type == AD ? R.layout.item_feed_ad : R.layout.item_feed_post;
        // The holder has no fields of its own, so each bind looks its views up again through
        // itemView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    private String message(String key) {
        return CommonActivity.getMessage(context, key);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        if (getItemViewType(position) == HEADER) {
            boolean search = CommonFunctions.HasValue(searchText);
            ((TextView) v.findViewById(R.id.txt_header)).setText(search ? message("APP_Search") + ": " + searchText : feeds.get(0).getUSER_NAME());
            TextView clear = v.findViewById(R.id.txt_clear);
            clear.setText(message("APP_Cancel"));
            clear.setVisibility(search ? View.VISIBLE : View.GONE);
            // Clearing hands an empty query to the search listener, which reloads the list; the
            // adapter's own searchText stays unchanged until setSearchText is called.
            clear.setOnClickListener(view -> searchListner.onSearch("", true));
            return;
        }
        final FeedInfo info = feeds.get(position - headers());
        TextView txtMessage = v.findViewById(R.id.txt_message);
        // A null MESSAGE becomes an empty string before HTML parsing.
        txtMessage.setText(HtmlCompat.fromHtml(info.getMESSAGE() == null ? "" : info.getMESSAGE(), HtmlCompat.FROM_HTML_MODE_COMPACT));
        if (getItemViewType(position) == AD) {
            ((TextView) v.findViewById(R.id.txt_sponsored)).setText(message("APP_Sponsored"));
            ImageView image = v.findViewById(R.id.img_ad);
            // Visibility is set on every bind because holders are recycled between rows with and
            // without an image.
            image.setVisibility(CommonFunctions.HasValue(info.getAD_IMAGE()) ? View.VISIBLE : View.GONE);
            if (CommonFunctions.HasValue(info.getAD_IMAGE()))
                Glide.with(context).load(info.getAD_IMAGE()).into(image);
            // The whole ad row opens its AD_URL and passes POST_ID as the ad's id.
            v.setOnClickListener(view -> listener.openAD(info.getAD_URL(), info.getPOST_ID()));
            return;
        }
        // The avatar letter is the first character of the trimmed name, or "#" when there is no
        // name; its colour is keyed on that same letter.
        String name = CommonFunctions.HasValue(info.getUSER_NAME()) ? info.getUSER_NAME().trim().substring(0, 1) : "#";
        TextDrawable initial = TextDrawable.builder().beginConfig().useFont(FontHelper.getInstance(context).getTypeface(Font.Regular))
                .endConfig().buildRound(name, MemberInitialColor.getColor(name));
        ImageView imgProfile = v.findViewById(R.id.img_profile);
        String url = info.getUSER_PICTURE();
        // A missing URL, or one ending in the no-image-person placeholder file, gets the letter
        // avatar. Otherwise Glide loads the picture and shows the letter while loading and on
        // error.
        if (!CommonFunctions.HasValue(url) || url.endsWith("/no-image-person.png"))
            imgProfile.setImageDrawable(initial);
        else
            Glide.with(context).load(url).placeholder(initial).error(initial).circleCrop().into(imgProfile);
        TextView txtUser = v.findViewById(R.id.txt_feed_user);
        txtUser.setText(info.getUSER_NAME());
        // Every profile tap passes an empty user type.
        View.OnClickListener profile = view -> listener.openUserProfile(info.getUSER_ID(), "");
        txtUser.setOnClickListener(profile);
        imgProfile.setOnClickListener(profile);
        // CREATED_ON is parsed with this pattern and shown relative to now; a company is prefixed
        // with a middle dot, as in "Acme · " followed by the readable date.
        Date created = CommonFunctions.convertStringToLocalDate("yyyy-MM-dd'T'HH:mm:ss", info.getCREATED_ON());
        String company = CommonFunctions.HasValue(info.getCOMPANY()) ? info.getCOMPANY() + " · " : "";
        ((TextView) v.findViewById(R.id.txt_duration)).setText(company + CommonFunctions.getReadableDate(created, new Date()));
        TextView txtCaption = v.findViewById(R.id.txt_caption);
        txtCaption.setVisibility(CommonFunctions.HasValue(info.getCAPTION()) ? View.VISIBLE : View.GONE);
        if (CommonFunctions.HasValue(info.getCAPTION()))
            txtCaption.setText(HtmlCompat.fromHtml(info.getCAPTION(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim());
        ((TextView) v.findViewById(R.id.txt_like_count)).setText(count(info.getTOTAL_LIKES(), "APP_Like", "APP_Likes"));
        TextView txtComments = v.findViewById(R.id.txt_comment_count);
        txtComments.setText(count(info.getTOTAL_COMMENTS(), "APP_Comment", "APP_Comments"));
        txtComments.setOnClickListener(view -> listener.showFeedDetail(info, true));
        TextView txtParticipants = v.findViewById(R.id.txt_participants);
        txtParticipants.setText(message("APP_Participants"));
        // The participants link shows only on posts that are not public.
        txtParticipants.setVisibility(info.isIS_PUBLIC() ? View.GONE : View.VISIBLE);
        txtParticipants.setOnClickListener(view -> listener.showParticipants(info.getFEED_PAGE_ID(), info.getSOURCE()));
        TextView txtBookmark = v.findViewById(R.id.txt_bookmark);
        txtBookmark.setText(message(info.isIS_BOOKMARKED() ? "APP_Bookmarked" : "APP_Bookmark"));
        txtBookmark.setCompoundDrawablesWithIntrinsicBounds(info.isIS_BOOKMARKED() ? R.drawable.ic_bookmark_forum_set : R.drawable.ic_bookmark_forum, 0, 0, 0);
        // Posts whose SOURCE is "HL" get no bookmark button.
        txtBookmark.setVisibility("HL".equalsIgnoreCase(info.getSOURCE()) ? View.GONE : View.VISIBLE);
        txtBookmark.setOnClickListener(view -> postBookmark(info));
        TextView txtShare = v.findViewById(R.id.txt_share);
        txtShare.setText(message("APP_Share"));
        txtShare.setOnClickListener(view -> listener.sharePost(info));
        v.setOnClickListener(view -> listener.showFeedDetail(info, false));
    }

    /**
     * "Like", "1 Like", "7 Likes", as the post's detail counts.
     */
    private String count(int count, String one, String many) {
        // A zero count shows the label alone; for example, 0 comments shows only the APP_Comment
        // text.
        return count == 0 ? message(one) : count + " " + message(count == 1 ? one : many);
    }

    private void postBookmark(final FeedInfo info) {
        // The flag is flipped only when the service answers "success". Because the request sent
        // the opposite of the current state, the flip mirrors what the service stored. A failure
        // leaves the row unchanged and shows nothing.
        RunnableResponse done = new RunnableResponse() {
            @Override
            public void run() {
                if (CommonFunctions.GetFieldFromXML(Response, "ERROR_MESSAGE").equalsIgnoreCase("success")) {
                    info.setIS_BOOKMARKED(!info.isIS_BOOKMARKED());
                    // Redraws every row so that this post's label and icon pick up the new flag.
                    notifyDataSetChanged();
                    listener.onBookmarkResult(info);
                }
            }
        };
        WSRequest request = new WSRequest(Constants.WSUrl + "/InsertUpdateForum", "", done, WSResponce.METHOD_POST);
        // Sends "0" to clear a bookmark and "1" to set one, chosen from the flag before the flip.
        String param = CommonFunctions.getFeedBookMarkParam(info.getPOST_ID(), AppSharedPref.getUserID(), info.isIS_BOOKMARKED() ? "0" : "1",
                info.getPOST_TYPE(), "");
        request.AddParameters("request body", CommonFunctions.getRequestBody(context.getString(R.string.GetFeedPostBookmark), "", "", param));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(request);
        // The request runs without a progress dialog.
        responce.showProgressDialog(false);
        responce.Start();
    }
}

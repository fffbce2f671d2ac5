/*
 * Builds and shows a cancelable dialog that lays out tags as wrapping card chips in a
 * FlexboxLayout and reports a tapped tag through AlertTagClickListener. One showTags overload
 * takes a comma-separated label string and highlights the label equal to selectedTag. The other
 * takes FeedGroupInfo items, stores each item's page id on its card and highlights the card whose
 * id matches selectedId. Both hand the open dialog to the listener, and neither dismisses it.
 */
package com.ElneZa.MemberSuite.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.FeedGroupInfo;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class EventTagsDialog {
    /**
     * The string is the tapped view's tag: the raw label in the first overload, and the page id,
     * which may be null, in the second.
     */
    public interface AlertTagClickListener {
        void onTagClick(Dialog dialog, String txtTag);
    }

    public void showTags(Context context, String title, String tagLabels, String selectedTag, final int colorCode, final AlertTagClickListener alertTagClickListener) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        // Android requires window features to be requested before setContentView, or it throws at
        // runtime.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tags_event);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Set after the content so the window spans the full screen width and shrinks to the
        // height of its chips.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_alert_title = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            // An empty or null title is hidden so no blank row takes space above the chips.
            txt_alert_title.setVisibility(View.GONE);
        }
        FlexboxLayout tagViewBox = dialog.findViewById(R.id.tagViewBox);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        tagViewBox.removeAllViews();
        if (CommonFunctions.HasValue(tagLabels)) {
            // split does no trimming and drops trailing empty pieces: "a, b," gives "a" and " b",
            // while "a,,b" gives an empty middle chip.
            String[] tagArray = tagLabels.split(",");
            if (tagArray != null && tagArray.length > 0) {
                for (String tag : tagArray) {
                    View tagView = LayoutInflater.from(context).inflate(R.layout.tag_view_item, null, false);
                    // The handler reads the tag at click time, so it always reports the label set
                    // on the root view a few lines below.
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String txtTag = v.getTag().toString();
                            alertTagClickListener.onTagClick(dialog, txtTag);
                        }
                    });
                    final MaterialCardView cardView = tagView.findViewById(R.id.card_view);
                    tagView.setTag(tag);
                    TextView txtTag = (TextView)tagView.findViewById(R.id.txtTag);
                    txtTag.setText(tag);
                    // The match is exact and case-sensitive: a selectedTag of "Music" fills the
                    // "Music" chip with colorCode and white text, while "music" and " Music" stay
                    // as white cards with colored text.
                    if (CommonFunctions.HasValue(selectedTag) && selectedTag.equals(tag)) {
                        cardView.setCardBackgroundColor(colorCode);
                        cardView.setStrokeColor(Color.TRANSPARENT);
                        txtTag.setTextColor(ContextCompat.getColor(context,R.color.white));
                    } else {
                        txtTag.setTextColor(colorCode);
                        cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.white));
                    }
                    tagViewBox.addView(tagView);
                }
            }
        }
        dialog.show();
    }
    public void showTags(Context context, final int colorSchemes, String title, String selectedId, List<FeedGroupInfo> tagList, final AlertTagClickListener alertTagClickListener) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_tags_event);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView txt_alert_title = dialog.findViewById(R.id.txt_alert_title);
        if (CommonFunctions.HasValue(title)) {
            txt_alert_title.setText(title);
        } else {
            txt_alert_title.setVisibility(View.GONE);
        }
        FlexboxLayout tagViewBox = dialog.findViewById(R.id.tagViewBox);
        tagViewBox.setFlexWrap(FlexWrap.WRAP);
        tagViewBox.removeAllViews();
        if (tagList != null && tagList.size() > 0) {
            for (FeedGroupInfo feedGroupInfo : tagList) {
                View tagView = LayoutInflater.from(context).inflate(R.layout.tag_view_item, null, false);
                MaterialCardView cardView = (MaterialCardView)tagView.findViewById(R.id.card_view);
                // In this overload the listener and tag sit on the card, not on the inflated root,
                // so only taps on the card itself report a page id.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For an item with no page id the tag is null, and null is what the
                        // listener receives.
                        String txtTag = (String) v.getTag();
                        alertTagClickListener.onTagClick(dialog, txtTag);
                    }
                });
                cardView.setTag(feedGroupInfo.getPAGE_ID());
                TextView txtTag = (TextView)tagView.findViewById(R.id.txtTag);
                txtTag.setText((feedGroupInfo.getTITLE()));
                // Chip choice: with both the page id and selectedId empty the chip is filled; if
                // either is empty or the ids differ it is outlined; otherwise, ids equal ignoring
                // case, it is filled. Example: selectedId "12" fills the card with id "12", and
                // with no selectedId only items without a page id are filled.
                if (!CommonFunctions.HasValue(feedGroupInfo.getPAGE_ID()) && !CommonFunctions.HasValue(selectedId)) {
                    cardView.setCardBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(colorSchemes, 1)));
                    cardView.setStrokeColor(context.getResources().getColor(R.color.transparent));
                    txtTag.setTextColor(context.getResources().getColor(R.color.white));
                } else if (!CommonFunctions.HasValue(feedGroupInfo.getPAGE_ID()) || !CommonFunctions.HasValue(selectedId) || !feedGroupInfo.getPAGE_ID().equalsIgnoreCase(selectedId)) {
                    txtTag.setTextColor(colorSchemes);
                    // Outlined chips keep the card background from the layout; unlike the first
                    // overload, no white fill is set here.
                    cardView.setStrokeColor(context.getResources().getColor(R.color.btn_option_2));
                } else {
                    cardView.setCardBackgroundColor(ColorStateList.valueOf(CommonFunctions.getColorWithAlpha(colorSchemes, 1)));
                    cardView.setStrokeColor(context.getResources().getColor(R.color.transparent));
                    txtTag.setTextColor(context.getResources().getColor(R.color.white));
                }
                tagViewBox.addView(tagView);
            }
        }
        dialog.show();
    }
}

/*
 * Fills a file row from the GetResLib carried by the node's ResFileType content, so it must only
 * receive nodes built that way. The icon comes from the URL's lower-cased extension. The favourite
 * mark is tinted with the brand colour only when FAVOURITE is set. A tap does not change the flag
 * here; it hands the node to the listener.
 */
package com.ElneZa.MemberSuite.treeview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.ResFileType;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.FileTypeIcon;
import com.ElneZa.MemberSuite.utility.MainFragment;

/**
 * Draws a file of a tree: the icon of its file type, its title and its favourite mark, which
 * goes to the listener's performFavorite when tapped.
 */
public class FileNodeBinder extends TreeViewBinder {
    private final Context context;

    public FileNodeBinder(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    @Override
    public void bindView(View view, final TreeNode node, final TreeViewAdapter.OnTreeNodeListener listener) {
        GetResLib resLib = ((ResFileType) node.getContent()).resLib;
        // A URL ending in Guide.PDF gives "PDF", which is lower-cased to "pdf" before the icon
        // lookup.
        String extension = CommonFunctions.convertStringToLowerCase(MimeTypeMap.getFileExtensionFromUrl(resLib.RESOURCE_URL));
        ((ImageView) view.findViewById(R.id.img_file_type)).setImageResource(FileTypeIcon.getIcon(extension));
        ((TextView) view.findViewById(R.id.txt_file_name)).setText(resLib.TITLE);
        ImageView favorite = view.findViewById(R.id.img_favorite);
        // mutate gives this row its own drawable state, so tinting one favourite does not tint the
        // shared icon in other rows.
        Drawable icon = ContextCompat.getDrawable(context, R.drawable.ic_favorite).mutate();
        if (resLib.FAVOURITE)
            icon.setColorFilter(MainFragment.brandcolor, PorterDuff.Mode.SRC_IN);
        favorite.setImageDrawable(icon);
        favorite.setOnClickListener(v -> {
            if (listener != null)
                listener.performFavorite(node);
        });
    }
}

/*
 * Shows resources as a two-level list: each outer row is a section with an optional header and
 * divider, plus a nested vertical RecyclerView whose ItemRecyclerViewAdapter binds that section's
 * GetResLib items. Each item shows a title, a description, a thumbnail loaded through Glide, and
 * new, favorite and download icons, with the set icons tinted in the brand color. Delete mode and
 * the IDs selection list are held by the outer adapter and read by every inner adapter while
 * binding. Taps either toggle an item's selection or go to OnResourceItemClick. updateDeleteMode
 * and selectAll only change this state, so the caller must trigger a refresh for the rows to show
 * it.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.GetResLib;
import com.ElneZa.MemberSuite.bean.ResLibSectionModel;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;

public class ResLibAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ResLibSectionModel> alRegSectionModels;
    private Context context;
    private boolean inDeleteMode;
    /**
     * Holds the RESOURCE_ID of each selected item. getDeleteItems hands out this same list object,
     * so later toggles show up in whatever list the caller already holds.
     */
    private ArrayList<String> IDs = new ArrayList<>();
    private OnResourceItemClick onResourceItemClick;
    private RequestManager imageLoader;
    public ResLibAdapter(Context context, ArrayList<ResLibSectionModel> alRegSectionModels,
                         OnResourceItemClick onResourceItemClick) {
        this.context = context;
        this.alRegSectionModels = alRegSectionModels;
        this.onResourceItemClick = onResourceItemClick;
        imageLoader = Glide.with(context);
    }
    /**
     * Leaving delete mode drops the selection, so the next delete session starts with nothing
     * checked. Entering it keeps any existing ids.
     */
    public void updateDeleteMode(boolean mode) {
        inDeleteMode = mode;
        if (!mode) {
            if (IDs != null)
                IDs.clear();
        }
    }
    /**
     * With true, the selection is rebuilt from every item of every section. For example, sections
     * holding 2 and 3 items give 5 ids. With false, the selection is just left empty.
     */
    public void selectAll(boolean mode) {
        if (IDs != null)
            IDs.clear();
        else
            IDs = new ArrayList<>();
        if (mode) {
            for (ResLibSectionModel mod : alRegSectionModels) {
                ArrayList<GetResLib> arrayList = mod.getResLibArrayList();
                if (arrayList != null && arrayList.size() > 0) {
                    for (GetResLib item : arrayList)
                        IDs.add(item.RESOURCE_ID);
                }
            }
        }
    }
    public ArrayList<String> getDeleteItems() {
        return IDs;
    }
    /**
     * Copies the incoming items into a fresh list, so later adds or removes on the caller's list
     * do not change what this adapter shows. Every section is then rebound.
     */
    public void updateData(ArrayList<ResLibSectionModel> data) {
        alRegSectionModels = new ArrayList<>();
        alRegSectionModels.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_res_lib, parent, false);
        return new SectionViewHolder(childView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ResLibSectionModel resLibSectionModel = alRegSectionModels.get(position);
        // The header text and divider appear only when the section has a label; otherwise only the
        // divider is hidden.
        if (CommonFunctions.HasValue(resLibSectionModel.getSectionLabel())) {
            ((SectionViewHolder) holder).txtListHeader.setText(resLibSectionModel.getSectionLabel());
            ((SectionViewHolder) holder).txtListHeader.setTag("donotchangefont");
            ((SectionViewHolder) holder).llDividerView.setVisibility(View.VISIBLE);
        } else {
            ((SectionViewHolder) holder).llDividerView.setVisibility(View.GONE);
        }
        ((SectionViewHolder) holder).itemRecyclerView.setHasFixedSize(true);
        ((SectionViewHolder) holder).itemRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        ((SectionViewHolder) holder).itemRecyclerView.setLayoutManager(layoutManager);
        // Recycled section holders keep their decorations, so one is added only when none is
        // present; without this check, dividers would stack up on every rebind.
        if (((SectionViewHolder) holder).itemRecyclerView.getItemDecorationCount() == 0)
            ((SectionViewHolder) holder).itemRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0f, 0f));
        ItemRecyclerViewAdapter itemRecyclerViewAdapter = new ItemRecyclerViewAdapter(resLibSectionModel.getResLibArrayList());
        ((SectionViewHolder) holder).itemRecyclerView.setAdapter(itemRecyclerViewAdapter);
    }

    //This is the number of sections available in the recyclerView
    @Override
    public int getItemCount() {
        return alRegSectionModels != null ? alRegSectionModels.size() : 0;
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView txtListHeader;
        private RecyclerView itemRecyclerView;
        private View LLHeaderBlank;
        LinearLayout llDividerView;

        public SectionViewHolder(View itemView, int viewType) {
            super(itemView);
            txtListHeader = (TextView) itemView.findViewById(R.id.txtListHeader);
            txtListHeader.setTag("donotchangefont");
            llDividerView = (LinearLayout) itemView.findViewById(R.id.llDividerView);
            itemRecyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
            // Both adapters use the default view type, so this lets the nested list's pool keep up
            // to 150 recycled item views.
            RecyclerView.RecycledViewPool viewPool = itemRecyclerView.getRecycledViewPool();
            viewPool.setMaxRecycledViews(viewType, 150);
            LLHeaderBlank = (View) itemView.findViewById(R.id.LLHeaderBlank);
        }
    }

    public class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<GetResLib> arrayList;

        public ItemRecyclerViewAdapter(ArrayList<GetResLib> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //here we are going to render the nested recyclerview
            View childView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_res_lib, parent, false);
            return new ItemViewHolder(childView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The position is stored as a tag on the root, check and favorite views on every bind.
            // The click listeners read it back, so a recycled holder always points to its current
            // item.
            GetResLib resLib = arrayList.get(position);
            ((ItemViewHolder) holder).rootView.setTag(position);
            String title = resLib.TITLE;
            String imgURL = "";
            if (CommonFunctions.HasValue(resLib.THUMBNAIL))
                imgURL = resLib.THUMBNAIL;
            String desc = resLib.DESCRIPTION;
            if (CommonFunctions.HasValue(desc)) {
                ((ItemViewHolder) holder).txtDesc.setText(desc);
                ((ItemViewHolder) holder).txtDesc.setVisibility(View.VISIBLE);
            } else
                ((ItemViewHolder) holder).txtDesc.setVisibility(View.GONE);

            ((ItemViewHolder) holder).imageCheck.setTag(position);
            ((ItemViewHolder) holder).img_favorite.setTag(position);
            // Both branches set the icon because holders are recycled. A favorite gets a
            // brand-tinted copy; any other item gets the plain resource, which clears an earlier
            // tint.
            if (resLib.FAVOURITE) {
                final Drawable mutate = GetDrawable(R.drawable.ic_favorite,MainFragment.brandcolor);
                ((ItemViewHolder) holder).img_favorite.setImageDrawable(mutate);
            }
            else
                ((ItemViewHolder) holder).img_favorite.setImageResource(R.drawable.ic_favorite);

            ((ItemViewHolder) holder).txtTitle.setText(title);
            ((ItemViewHolder) holder).txtTitle.setPaintFlags(((ItemViewHolder) holder).txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            imageLoader.load(imgURL).into(((ItemViewHolder) holder).imgImage);
            if (resLib.ISNEW) {
                ((ItemViewHolder) holder).imgNew.setVisibility(View.VISIBLE);
            } else
                ((ItemViewHolder) holder).imgNew.setVisibility(View.GONE);
            File file = resLib.RESOURCE_PATH;
            // As with the favorite icon, the download icon is set in both branches so a reused
            // view never keeps the wrong tint.
            if (resLib.DOWNLOADED) {
                final Drawable mutate = GetDrawable(R.drawable.ic_download,MainFragment.brandcolor);
                ((ItemViewHolder) holder).imgDownload.setImageDrawable(mutate);
            }
            else
                ((ItemViewHolder) holder).imgDownload.setImageResource(R.drawable.ic_download);

            // Outside delete mode the check icon is hidden. Inside it, the icon shows filled and
            // tinted, or unchecked, depending on whether the item's id is in IDs.
            if (inDeleteMode) {
                if (IDs.contains(resLib.RESOURCE_ID)) {
                    ((ItemViewHolder) holder).imageCheck.setSelected(true);
                    final Drawable mutatefille = GetDrawable(R.drawable.ic_checked_fill,MainFragment.brandcolor);
                    ((ItemViewHolder) holder).imageCheck.setImageDrawable(mutatefille);
                }
                else {
                    ((ItemViewHolder) holder).imageCheck.setSelected(false);
                    ((ItemViewHolder) holder).imageCheck.setImageResource(R.drawable.unchecked);
                }
                ((ItemViewHolder) holder).imageCheck.setVisibility(View.VISIBLE);
            } else
                ((ItemViewHolder) holder).imageCheck.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // A null or empty list yields zero rows.
            return arrayList != null && arrayList.size() > 0 ? arrayList.size() : 0;
        }

        /**
         * Only swaps the list reference. Nothing is rebound until the adapter is notified.
         */
        public void updateList(ArrayList<GetResLib> arrayList) {
            this.arrayList = arrayList;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ConstraintLayout parent_layout;
            private ImageView imgImage, imgLock, imgNew, imgDownload, img_favorite;
            private TextView txtTitle, txtDesc;
            private ImageView imageCheck;
            private View rootView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                parent_layout = (ConstraintLayout) itemView.findViewById(R.id.parent_layout);
                txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
                txtTitle.setTag("donotchangefont");
                txtTitle.setPaintFlags(txtTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
                txtDesc.setTag("donotchangefont");
                imgImage = (ImageView) itemView.findViewById(R.id.img_file);
                imgLock = (ImageView) itemView.findViewById(R.id.img_lock);
                img_favorite = (ImageView) itemView.findViewById(R.id.img_favorite);
                imgNew = (ImageView) itemView.findViewById(R.id.img_new);
                imgDownload = (ImageView) itemView.findViewById(R.id.img_download);
                imageCheck = (ImageView) itemView.findViewById(R.id.img_check);
                rootView = itemView;
                // Sends the tapped item and its in-section position to the callback, which is left
                // to change the item and redraw it.
                img_favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        GetResLib mD = arrayList.get(pos);
                        onResourceItemClick.performFavorite(mD, pos);
                    }
                });
                // In delete mode, a tap toggles the item's id and rebinds this section so its
                // check icon updates. Otherwise the item goes to onItemClick.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        GetResLib mD = arrayList.get(pos);
                        if (inDeleteMode) {
                            DoItemSelection(mD.RESOURCE_ID);
                            // Runs on the inner adapter, so only this section's items are rebound.
                            notifyDataSetChanged();
                        } else
                            onResourceItemClick.onItemClick(mD);
                    }
                });
            }
        }
    }

    /**
     * mutate() gives this drawable its own state, so the color filter does not carry over to other
     * views that load the same resource. colorID is used as a color value, and SRC_IN keeps the
     * icon's shape while filling it with that color.
     */
    private Drawable GetDrawable(int resid,int colorID) {
        Drawable mutate;
        // API 21 and later use the overload that resolves the drawable against the context theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mutate = context.getResources().getDrawable(resid, context.getTheme()).mutate();
        else {
            mutate = context.getResources().getDrawable(resid).mutate();
        }
        mutate.setColorFilter(colorID, PorterDuff.Mode.SRC_IN);
        return mutate;
    }

    /**
     * Toggles one id: if "a" is already selected it is removed, otherwise it is added.
     * List.remove(Object) drops only the first matching entry.
     */
    void DoItemSelection(String res_id) {
        if (IDs.contains(res_id))
            IDs.remove(res_id);
        else
            IDs.add(res_id);
    }

    /**
     * Implemented by the screen hosting the list. It receives normal taps and favorite taps, the
     * latter with the item's position inside its section.
     */
    public interface OnResourceItemClick {
        void onItemClick(GetResLib resLibSectionModel);

        void performFavorite(GetResLib resLibSectionModel, int pos);
    }
}

/*
 * Shows a flat list of image header and image rows in a grid RecyclerView where headers span the
 * full width and the current one stays pinned on top. Each header is expected to be followed
 * directly by exactly getImageCount() image rows, since its selected count and its select-all box
 * walk the rows after it by index. Image rows show a cropped Picasso thumbnail, name, size and
 * relative date; selection lives in the shared FilePickerActivity.uris, and the select-all box
 * adds or removes a whole section, then refreshes every row and the selected-count button.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.fragment.ImageFragment;
import com.solsavo.pack.wifitransfer.util.FileSizeFormatter;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.shuhart.stickyheader.StickyAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Rows in display order; read by position by every method and by the span lookup.
     */
    public List<Section> items = new ArrayList<>();

    ImageLoader imageLoader;
    int screenWidth;
    int screenHeight;
    Context context;

    /**
     * Needs ImageFragment.recycler_view_image to already have a GridLayoutManager, which it reads,
     * casts and gives a span lookup; it also initialises the shared ImageLoader and stores the
     * screen size.
     */
    public ImageSectionAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        final GridLayoutManager layoutManager = (GridLayoutManager)ImageFragment.recycler_view_image.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns a header gets span 3 and each image span 1, so every section
                // starts on a new line.
                return isSectionHeaderPosition(position)
                        ? layoutManager.getSpanCount()
                        : 1;
            }
        });
    }

    /**
     * Both header types inflate the image header layout; ITEM and any unknown type get the image
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case Section.HEADER:
                return new HeaderViewholder(layoutInflater.inflate(R.layout.header_item_image, parent, false));
            case Section.ITEM:
                return new ItemViewHolder(layoutInflater.inflate(R.layout.item_image, parent, false));
            case Section.CUSTOM_HEADER:
                return new HeaderViewholder(layoutInflater.inflate(R.layout.header_item_image, parent, false));
        }
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_image, parent, false));
    }

    /**
     * Each branch's exceptions reach the outer catch, which ends only that row's bind.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            switch (items.get(position).type()) {
                case Section.HEADER:
                    String albumName = items.get(position).getAlbumName();
                    // Builds text such as "Camera (12)", with the count wrapped in a font tag so
                    // Html.fromHtml draws it in its own color.
                    String colorText = "(" + items.get(position).getImageCount() + ")";
                    String coloredText = "<font color='#cccccc'>" + colorText + "</font>";
                    ((HeaderViewholder) holder).textView.setText(Html.fromHtml(albumName+" "+coloredText));

                    // Counts selected images in the section: a header at 5 with 3 images checks
                    // rows 6, 7 and 8; a count reaching past the list end throws into the outer
                    // catch.
                    int selectedImageCount = 0;
                    int imageCount = items.get(position).getImageCount();

                    // The section's images follow directly after its header
                    for (int i = position + 1; i <= position + imageCount; i++) {
                        File file = new File(items.get(i).getImageUrl());
                        if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                            selectedImageCount++;
                        }
                    }

                    // Checked only when every image is selected; a section with 0 images has 0 ==
                    // 0 and shows checked.
                    if (imageCount == selectedImageCount) {
                        ((HeaderViewholder) holder).checkbox_all.setChecked(true, false);
                    } else {
                        ((HeaderViewholder) holder).checkbox_all.setChecked(false, false);
                    }

                    ((HeaderViewholder) holder).checkbox_all.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                        // A fresh listener replaces the recycled holder's previous one on each
                        // bind, so it acts on this header's captured position.
                        @Override
                        public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                            // Only react to user taps, not to state set while binding
                            if (!checkBox.isPressed()) {
                                return;
                            }
                            // Re-read at tap time from the header row at the captured position.
                            int imageCount = items.get(position).getImageCount();
                            if (isChecked) {

                                // Adds only images not already in uris, so a partly selected
                                // section ends fully selected with no duplicates.
                                for (int i = position + 1; i <= position + imageCount; i++) {

                                    File file = new File(items.get(i).getImageUrl());

                                    if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                                    }else {
                                        FilePickerActivity.uris.add(Uri.fromFile(file));
                                    }
                                }
                                // Rebinds every row so image boxes and this header match uris; the
                                // button then shows the new total, e.g. SELECTED(7).
                                notifyDataSetChanged();
                                FilePickerActivity.bt_selected.setText("SELECTED("+FilePickerActivity.uris.size()+")");

                            } else {
                                // Removes this section's images from uris, leaving other sections'
                                // selections untouched.
                                for (int i = position + 1; i <= position + imageCount; i++) {

                                    File file = new File(items.get(i).getImageUrl());

                                    if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                                        FilePickerActivity.uris.remove(Uri.fromFile(file));
                                    }
                                }
                                notifyDataSetChanged();
                                FilePickerActivity.bt_selected.setText("SELECTED("+FilePickerActivity.uris.size()+")");
                            }
                        }
                    });
                    break;
                case Section.ITEM:
                    // Picasso loads the file in the background, resizes it to explorer_icon_size
                    // on both sides and center-crops it into img_photo; both callback outcomes are
                    // ignored.
                    Picasso.get().load(new File(items.get(position).getImageUrl())).resizeDimen(R.dimen.explorer_icon_size, R.dimen.explorer_icon_size).centerCrop().into(((ItemViewHolder) holder).img_photo, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
                    // Sized from the screen width with integer division: at 1080 pixels wide,
                    // width is 1080/3 - 60 = 300 and height 1080/5 = 216.
                    ViewGroup.LayoutParams mParams = ((ItemViewHolder) holder).img_photo.getLayoutParams();
                    mParams.width = (screenWidth / 3 - 60);
                    mParams.height = (screenWidth / 5);

                    // For "IMG_01.jpg" the title is "IMG_01"; file.length() and lastModified() are
                    // 0 for a file that no longer exists.
                    File file = new File(items.get(position).getImageUrl());
                    // The name is shown without its extension; a name with no dot is shown whole.
                    int dot = file.getName().lastIndexOf('.');
                    ((ItemViewHolder) holder).txt_imagename.setText(dot < 0 ? file.getName() : file.getName().substring(0, dot));
                    ((ItemViewHolder) holder).txt_size.setText(FileSizeFormatter.formatFileSize(file.length()));
                    // getRelativeDateTimeString appends a time after a comma; text from the last
                    // comma on is cut off, and a result with no comma is shown whole.
                    CharSequence time = DateUtils.getRelativeDateTimeString(context, file.lastModified(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
                    // Times are reported to the minute and, beyond a week back, as a date; e.g. "2
                    // days ago, 10:15" is shown as "2 days ago".
                    String time_convert = time.toString();
                    int comma = time_convert.lastIndexOf(',');
                    ((ItemViewHolder) holder).txt_date.setText(comma < 0 ? time_convert : time_convert.substring(0, comma));

                    // Selection is keyed by file Uri; unselected images use INVISIBLE so the box
                    // keeps its space.
                    if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                        ((ItemViewHolder) holder).checkbox.setChecked(true, false);
                        ((ItemViewHolder) holder).checkbox.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).checkbox.setChecked(false, false);
                        ((ItemViewHolder) holder).checkbox.setVisibility(View.INVISIBLE);
                    }
                    break;
                case Section.CUSTOM_HEADER:
                    ((HeaderViewholder) holder).textView.setText("Custom header");
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only HEADER rows; the span lookup uses this to give them full width.
     */
    public boolean isSectionHeaderPosition(int position) {
        return items.get(position).type() == Section.HEADER;
    }

    /**
     * type() doubles as the view type that onCreateViewHolder switches on.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Each row's section must be its header's index in items, e.g. a header at 0 and images at 1
     * to 4 all return 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        return items.get(itemPosition).sectionPosition();
    }

    /**
     * Fills the pinned header with the same name-and-count text as inline headers; its select-all
     * box is not bound here.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, final int headerPosition) {
        try {
            String albumName = items.get(headerPosition).getAlbumName();
            String colorText = "(" + items.get(headerPosition).getImageCount() + ")";
            String coloredText = "<font color='#cccccc'>" + colorText + "</font>";
            ((HeaderViewholder) holder).textView.setText(Html.fromHtml(albumName+" "+coloredText));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Built via createViewHolder with HEADER, so the pinned header shares the inline header layout
     * and holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createViewHolder(parent, Section.HEADER);
    }

    /**
     * Ids equal positions, so a row's id shifts when earlier rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Used for both header types and the pinned header; checkbox_all is the section's select-all
     * box.
     */
    public static class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
        SmoothCheckBox checkbox_all;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
            checkbox_all = itemView.findViewById(R.id.checkbox_all);
        }
    }

    /**
     * Caches the image row's views once per inflation.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView img_photo;
        RelativeLayout rl_photo;
        TextView txt_imagename;
        TextView txt_size;
        TextView txt_date;
        SmoothCheckBox checkbox;

        ItemViewHolder(View itemView) {
            super(itemView);
            img_photo = itemView.findViewById(R.id.img_photo);
            rl_photo = itemView.findViewById(R.id.rl_photo);
            txt_imagename = itemView.findViewById(R.id.txt_imagename);
            txt_size = itemView.findViewById(R.id.txt_size);
            txt_date = itemView.findViewById(R.id.txt_date);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}

/*
 * Binds a sectioned grid of video files with sticky headers. The list holds each header followed
 * directly by that header's files, and the header's image count says how many files follow it.
 * Headers span a full grid row and show the album name and count, while items show a thumbnail,
 * name, size, date and a checkbox. Selection lives in the shared FilePickerActivity.uris
 * collection: item binding reads it, and a header's select-all box adds or removes that section's
 * files before redrawing the whole list and updating the selected-count button. The constructor
 * needs VideoFragment.recycler_view_video to already have a GridLayoutManager.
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

import com.bumptech.glide.Glide;
import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.fragment.VideoFragment;
import com.solsavo.pack.wifitransfer.util.FileSizeFormatter;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.shuhart.stickyheader.StickyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoSectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Must be laid out as a header and then exactly getImageCount() entries for it; the header
     * loops index position+1 through position+count and would read the wrong entries or run past
     * the end otherwise.
     */
    public List<Section> items = new ArrayList<>();
    Context context;
    ImageLoader imageLoader;
    /**
     * Read once from the display metrics, in pixels, and used to size the item thumbnails.
     */
    int screenWidth,screenHeight;
    public VideoSectionAdapter(final Context context) {
        this.context=context;

        imageLoader=ImageLoader.getInstance();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(configuration);

        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The cast assumes the fragment's grid view exists and already uses a GridLayoutManager
        // when the adapter is built.
        final GridLayoutManager layoutManager = (GridLayoutManager) VideoFragment.recycler_view_video.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A HEADER takes the whole row (all 3 spans on a 3-column grid), so each section
                // starts on a new row; every other position, CUSTOM_HEADER included, takes one
                // cell.
                return isSectionHeaderPosition(position)
                        ? layoutManager.getSpanCount()
                        : 1;
            }
        });

    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView img_photo;
        RelativeLayout rl_photo;
        TextView txt_imagename,txt_size,txt_date;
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

  public static class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;
      SmoothCheckBox checkbox_all;

        HeaderViewholder(View headerView) {
            super(headerView);


            textView = headerView.findViewById(R.id.text_view);
            checkbox_all = headerView.findViewById(R.id.checkbox_all);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // HEADER and CUSTOM_HEADER share the header layout; other types inflate the item layout.
        if (viewType == Section.HEADER || viewType == Section.CUSTOM_HEADER) {
            View view = inflater.inflate(R.layout.header_item_image, parent, false);
            return new HeaderViewholder(view);
        } else {
            View view = inflater.inflate(R.layout.item_image, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        try {
            // The view type picks the branch; any type other than HEADER or ITEM is bound as a
            // header with fixed text.
            int type = items.get(position).type();

            if (type == Section.HEADER) {
                String album_count="("+items.get(position).getImageCount()+")";
                // The count is wrapped in an HTML font color so Html.fromHtml draws it in a
                // different color from the album name.
                album_count="<font color='#cccccc'>"+album_count+"</font>";
                ((HeaderViewholder) holder).textView.setText(Html.fromHtml(items.get(position).getAlbumName() + " " + album_count));

                int imgCount = items.get(position).getImageCount();
                int select_count=0;
                // Counts how many of this header's files are already selected; a header at 0 with
                // count 3 checks positions 1 to 3.
                for (int i = position + 1; i <= position + imgCount; i++) {
                    File file = new File(items.get(i).getImageUrl());
                    if (FilePickerActivity.uris.contains(Uri.fromFile(file)))
                        select_count++;
                }
                // The box is checked only when every file in the section is selected; a header
                // with count 0 shows checked because both counts are 0.
                if (imgCount == select_count) {
                    ((HeaderViewholder) holder).checkbox_all.setChecked(true, false);
                } else
                    ((HeaderViewholder) holder).checkbox_all.setChecked(false, false);
                ((HeaderViewholder) holder).checkbox_all.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                        // Only a press counts, so a state change not made by the user's touch
                        // leaves the selection alone.
                        if (checkBox.isPressed()) {
                            // Uses the header position captured when this row was bound.
                            int select_count = items.get(position).getImageCount();
                            if (isChecked) {

                                for (int i = position + 1; i <= position + select_count; i++) {
                                    File file = new File(items.get(i).getImageUrl());
                                    // Skipping files that are already present keeps each Uri in
                                    // the selection only once.
                                    if (FilePickerActivity.uris.contains(Uri.fromFile(file)))
                                        continue;
                                    FilePickerActivity.uris.add(Uri.fromFile(file));
                                }
                                // Redrawing every row refreshes all item checkboxes and header
                                // boxes, and the button then shows the new total, such as
                                // SELECTED(5).
                                notifyDataSetChanged();
                                FilePickerActivity.bt_selected.setText("SELECTED(" + FilePickerActivity.uris.size() + ")");
                            } else {
                                // Unchecking removes only this section's files; files selected in
                                // other sections stay.
                                for (int i = position + 1; i <= position + select_count; i++) {
                                    File file = new File(items.get(i).getImageUrl());
                                    if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                                        FilePickerActivity.uris.remove(Uri.fromFile(file));
                                    }
                                }
                                notifyDataSetChanged();
                                FilePickerActivity.bt_selected.setText("SELECTED(" + FilePickerActivity.uris.size() + ")");
                            }


                        }
                    }
                });
            } else if (type == Section.ITEM) {
                // Glide decodes the file at 60 by 60 and first shows a thumbnail at a tenth of
                // that size.
                Glide.with(context)
                        .load(Uri.fromFile(new File(items.get(position).getImageUrl())))
                        .override(60, 60)
                        .thumbnail(0.1f)
                        .into(((ItemViewHolder) holder).img_photo);//Low size image(ThumbNail)
                ViewGroup.LayoutParams params = ((ItemViewHolder) holder).img_photo.getLayoutParams();
                // The cell is sized from the screen width: on a 1080-pixel-wide screen, the image
                // is 1080/3-60 = 300 wide and 1080/5 = 216 high.
                params.width = screenWidth/3-60;
                params.height = screenWidth/5;

                // The name is cut at the last '.'; a name with no dot is shown whole.
                File current_file = new File(items.get(position).getImageUrl());
                int dot = current_file.getName().lastIndexOf('.');
                ((ItemViewHolder) holder).txt_imagename.setText(dot < 0 ? current_file.getName() : current_file.getName().substring(0,dot));
                ((ItemViewHolder) holder).txt_size.setText(FileSizeFormatter.formatFileSize(current_file.length()));
                // Times within a minute to a week are shown relative. The text is cut at the last
                // comma to keep only the date part, and a result with no comma is shown whole.
                CharSequence dateTime = DateUtils.getRelativeDateTimeString(context, current_file.lastModified(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0);
                int comma = dateTime.toString().lastIndexOf(',');
                ((ItemViewHolder) holder).txt_date.setText(comma < 0 ? dateTime.toString() : dateTime.toString().substring(0, comma));

                // A selected file shows a checked box. An unselected file sets the box to
                // INVISIBLE, so the cell keeps the space the box takes.
                if (FilePickerActivity.uris.contains(Uri.fromFile(current_file))){
                    ((ItemViewHolder) holder).checkbox.setChecked(true, false);
                    ((ItemViewHolder) holder).checkbox.setVisibility(View.VISIBLE);
                }
                else {
                    ((ItemViewHolder) holder).checkbox.setChecked(false, false);
                    ((ItemViewHolder) holder).checkbox.setVisibility(View.INVISIBLE);
                }

            } else {
                ((HeaderViewholder) holder).textView.setText("Custom header");
            }
        }
        catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only HEADER counts here, so a CUSTOM_HEADER is sized like an item.
     */
    public boolean isSectionHeaderPosition(int position) {
        return items.get(position).type() == Section.HEADER;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * The sticky-header library calls this to find which header to pin above a row; a SectionItem
     * returns the header index it was built with.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        return items.get(itemPosition).sectionPosition();
    }

    /**
     * Binds the pinned copy of a header with the same name and colored count as the in-list
     * header, but without the select-all box state or its listener.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
        try {
            String album_name = items.get(headerPosition).getAlbumName();
            String album_count="("+items.get(headerPosition).getImageCount()+")";
            album_count="<font color='#cccccc'>"+album_count+"</font>";
            ((HeaderViewholder) holder).textView.setText(Html.fromHtml(album_name + " " + album_count));
        }catch(Exception e){
          e.toString();
        }

    }

    /**
     * createViewHolder routes to onCreateViewHolder, so the pinned header gets the header layout
     * and a HeaderViewholder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Sticky headers always use view type HEADER, which is the header layout.
        return createViewHolder(parent, Section.HEADER);
    }

    /**
     * The id is the position, so it follows the index rather than the file at that index.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}

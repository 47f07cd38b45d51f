/*
 * Shows a flat list of audio header and song rows in a RecyclerView whose current header stays
 * pinned on top. Each row's type() picks the holder and the bind branch, and its sectionPosition()
 * is the index in items of the header to pin. Song rows read title, size, artwork and artist from
 * the file, and show a checked box when the file's Uri is in the shared FilePickerActivity.uris.
 */
package com.solsavo.pack.wifitransfer.stickyheader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.util.FileSizeFormatter;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.shuhart.stickyheader.StickyAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioSectionAdapter extends StickyAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    /**
     * Rows in display order; every adapter method indexes into this list by position.
     */
    public List<AudioSection> items = new ArrayList<>();

    ImageLoader imageLoader;
    int screenWidth;
    int screenHeight;
    Context context;

    /**
     * Initialises the shared ImageLoader singleton and stores the screen size in pixels.
     */
    public AudioSectionAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Both header types inflate the header layout; ITEM and any unknown type get the song layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case AudioSection.HEADER:
                return new HeaderViewholder(layoutInflater.inflate(R.layout.header_item_audio, parent, false));
            case AudioSection.ITEM:
                return new ItemViewHolder(layoutInflater.inflate(R.layout.item_music, parent, false));
            case AudioSection.CUSTOM_HEADER:
                return new HeaderViewholder(layoutInflater.inflate(R.layout.header_item_audio, parent, false));
        }
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_music, parent, false));
    }

    /**
     * Each step's exceptions reach the outer catch, so a failing file ends only its own row's
     * bind.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            switch (items.get(position).type()) {
                case AudioSection.HEADER:
                    ((HeaderViewholder) holder).textView.setText(items.get(position).getAlbumName());
                    break;
                case AudioSection.ITEM:
                    // The song path is used both as a File and as the retriever source; a name
                    // without an extension is shown whole.
                    File file = new File(items.get(position).getSongUrl());
                    // For "track.mp3" the last dot is at 5, giving the title "track";
                    // file.length() is 0 for a file that no longer exists.
                    int dot = file.getName().lastIndexOf('.');
                    ((ItemViewHolder) holder).txt_songnm.setText(dot < 0 ? file.getName() : file.getName().substring(0, dot));
                    ((ItemViewHolder) holder).txt_size.setText(FileSizeFormatter.formatFileSize(file.length()));

                    // A new retriever is opened for every bind, on the UI thread, for each visible
                    // song, and released once its tags are read.
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    // If the path cannot be opened, the outer catch ends the bind here.
                    mmr.setDataSource(items.get(position).getSongUrl());
                    try {
                        // getEmbeddedPicture returns null when there is no picture, so data.length
                        // throws into the catch below.
                        byte[] data = mmr.getEmbeddedPicture();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        ((ItemViewHolder) holder).img_album_art.setImageBitmap(bitmap);
                    } catch (Exception e)  {
                        // No embedded artwork: fall back to the default icon
                        ((ItemViewHolder) holder).img_album_art.setImageResource(R.drawable.ic_default_music);
                    }

                    // Read before release(), after which the retriever cannot be queried; a
                    // missing artist tag comes back as null.
                    String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    mmr.release();
                    if (artist == null) {
                        ((ItemViewHolder) holder).txt_artist.setText("Unknown");
                    } else {
                        ((ItemViewHolder) holder).txt_artist.setText(artist);
                    }


                    // Selection is keyed by file Uri; unselected rows use INVISIBLE so the box
                    // keeps its space in the layout.
                    if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                        ((ItemViewHolder) holder).checkbox.setChecked(true, false);
                        ((ItemViewHolder) holder).checkbox.setVisibility(View.VISIBLE);
                    } else {
                        ((ItemViewHolder) holder).checkbox.setChecked(false, false);
                        ((ItemViewHolder) holder).checkbox.setVisibility(View.INVISIBLE);
                    }

                    break;
                case AudioSection.CUSTOM_HEADER:
                    ((HeaderViewholder) holder).textView.setText("Custom header");
                    break;
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Only HEADER rows count here; CUSTOM_HEADER rows do not.
     */
    public boolean isSectionHeaderPosition(int position) {
        return items.get(position).type() == AudioSection.HEADER;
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
     * Each row's section must be its header's index in items, e.g. a header at 0 and songs at 1 to
     * 3 all return 0.
     */
    @Override
    public int getHeaderPositionForItem(int itemPosition) {
        return items.get(itemPosition).sectionPosition();
    }

    /**
     * Fills the pinned header with the album name of the row at headerPosition.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int headerPosition) {
        try {
            ((HeaderViewholder) holder).textView.setText(items.get(headerPosition).getAlbumName());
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
        return createViewHolder(parent, AudioSection.HEADER);
    }

    /**
     * Ids equal positions, so a row's id shifts when earlier rows are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Used for both header types and for the pinned header.
     */
    public static class HeaderViewholder extends RecyclerView.ViewHolder {
        TextView textView;

        HeaderViewholder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_view);
        }
    }

    /**
     * Caches the song row's views once per inflation.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_album_art;
        RelativeLayout rl_check;
        SmoothCheckBox checkbox;

        TextView txt_artist;
        TextView txt_songnm;
        TextView txt_size;

        ItemViewHolder(View itemView) {
            super(itemView);
            img_album_art = itemView.findViewById(R.id.img_album_art);
            rl_check = itemView.findViewById(R.id.rl_check);
            txt_songnm = itemView.findViewById(R.id.txt_songnm);
            txt_artist = itemView.findViewById(R.id.txt_artist);
            txt_size = itemView.findViewById(R.id.txt_size);
            checkbox = itemView.findViewById(R.id.checkbox);
        }
    }
}

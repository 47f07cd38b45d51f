/*
 * Lists the device's music from the MediaStore audio collection in one alphabetic list with sticky
 * letter headers, and lets a tap add or remove a song's file Uri in FilePickerActivity.uris.
 * onCreateView attaches an adapter with an empty list, a header decorator and the tap handler,
 * then starts LoadAudios. On a background thread, fillSongs reads the file paths, sorts them by
 * file name and builds items, where each letter header is followed by its songs. onPostExecute
 * then hands items to the adapter on the main thread.
 */
package com.solsavo.pack.wifitransfer.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.stickyheader.AudioSection;
import com.solsavo.pack.wifitransfer.stickyheader.AudioSectionAdapter;
import com.solsavo.pack.wifitransfer.stickyheader.SectionAudioHeader;
import com.solsavo.pack.wifitransfer.stickyheader.SectionAudioItem;
import com.solsavo.pack.wifitransfer.util.RecyclerItemClickListener;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioFragment extends Fragment {
    /**
     * Static, so each newly created view overwrites it.
     */
    public static RecyclerView recycler_view_audio;
    AudioSectionAdapter adapter;
    // Built by LoadAudios off the main thread through the resolver taken in onCreateView; the
    // adapter gets the list only in onPostExecute.
    List<AudioSection> items;
    ContentResolver contentResolver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * File paths taken from the DATA column; fillSongs rebuilds it on every load.
     */
    ArrayList<String> songList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_audio, container, false);
        try {
            recycler_view_audio = view.findViewById(R.id.recycler_view_audio);
            recycler_view_audio.setHasFixedSize(true);
            recycler_view_audio.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new AudioSectionAdapter(getContext());
            recycler_view_audio.setAdapter(adapter);
            // The decorator reads header entries from this adapter to keep the current section's
            // header pinned at the top.
            StickyHeaderItemDecorator decorator = new StickyHeaderItemDecorator(adapter);
            decorator.attachToRecyclerView(recycler_view_audio);
            // Empty until LoadAudios hands over the loaded list.
            adapter.items = new ArrayList<>();
            recycler_view_audio.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_view_audio, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view1, int position) {
                    try {
                        // position indexes adapter.items, which holds header entries as well as
                        // song entries.
                        File file = new File(adapter.items.get(position).getSongUrl());
                        SmoothCheckBox smoothCheckBox = view1.findViewById(R.id.checkbox);
                        if (FilePickerActivity.uris.contains(Uri.fromFile(file))) {
                            smoothCheckBox.setChecked(false, false);
                            smoothCheckBox.setVisibility(View.INVISIBLE);
                            FilePickerActivity.uris.remove(Uri.fromFile(file));
                            FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                        } else {
                            smoothCheckBox.setChecked(true, false);
                            smoothCheckBox.setVisibility(View.VISIBLE);
                            FilePickerActivity.uris.add(Uri.fromFile(file));
                            FilePickerActivity.bt_selected.setText("Selected (" + FilePickerActivity.uris.size() + ")");
                        }

                        // Full refresh so every visible row redraws its checkbox from the updated
                        // set.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.toString();
                    }
                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));
            contentResolver = getActivity().getContentResolver();
            new LoadAudios().execute();
            return view;
        } catch (Exception e) {
            e.toString();
            // If setup throws, no view is returned.
            return null;
        }
    }

    /**
     * Two passes: first collect and sort every music path, then walk the sorted paths to emit
     * header and song entries.
     */
    private void fillSongs() {
        songList = new ArrayList<>();
        items = new ArrayList<>();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only column 4 (DATA, the file path) is read below, so its position in this array must
        // stay fixed.
        String[] proj = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION};

        // IS_MUSIC != 0 keeps music files only. No sort order is requested because sorting happens
        // after the query.
        Cursor cur = contentResolver.query(musicUri,
                proj,
                MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                null);

        while (cur.moveToNext()) {

            songList.add(cur.getString(4));
        }
        cur.close();
        // Sorts on the file name without case, not on the full path, so "/x/z/alpha.mp3" sorts
        // before "/x/a/Beta.mp3".
        Collections.sort(songList, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                File file1 = new File(o1);
                File file2 = new File(o2);
                return file1.getName().compareToIgnoreCase(file2.getName());
            }
        });
        String header = "";
        int sectionId = 0;
        for (int i = 0; i < songList.size(); i++) {
            File file = new File(songList.get(i));
            String song = file.getName();
            // The first character of the file name becomes the section key.
            String head = song.toString().charAt(0) + "";
            // A leading digit files the song under "#", so "01 Intro.mp3" and "9 Lives.mp3" share
            // one section.
            if (head.matches("[0-9]+") || head.contains("&^%$#*&(")) {
                head = "#";
            }
            // Keys are compared without case, and the sort above is also case-insensitive, so
            // "Abba.mp3" and "angel.mp3" fall under one header, spelled as the first one seen
            // ("A").
            if (!header.equalsIgnoreCase(head)) {
                header = head;
                // The section id is the header's own index in items. For example, after a header
                // and two songs, the next header gets id 3, and so do its songs.
                sectionId = items.size();
                // add a section to my local data-set
                items.add(new SectionAudioHeader(sectionId, head));
            }
            // add a element to my local data-set
            items.add(new SectionAudioItem(sectionId, songList.get(i)));
        }
    }

    private class LoadAudios extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            fillSongs();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The list is swapped on the main thread; before this the adapter shows the empty list
            // set in onCreateView.
            adapter.items = items;
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}

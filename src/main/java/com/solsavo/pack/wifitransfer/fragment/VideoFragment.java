/*
 * Shows the device's videos in a three-column grid grouped into album sections with sticky
 * headers, and lets a tap add or remove a video's file URI in the shared selection set held by
 * FilePickerActivity. onCreateView builds the grid and adapter, takes the content resolver, then
 * starts LoadVideos. On a worker thread, fillAlbums queries the media store and fills items with
 * one header followed by that album's entries for each bucket. The tap listener reads paths from
 * adapter.items, so taps only reach real entries after onPostExecute has swapped the loaded list
 * in.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.pack.wifitransfer.FilePickerActivity;
import com.solsavo.pack.wifitransfer.R;
import com.solsavo.pack.wifitransfer.stickyheader.Section;
import com.solsavo.pack.wifitransfer.stickyheader.SectionHeader;
import com.solsavo.pack.wifitransfer.stickyheader.SectionItem;
import com.solsavo.pack.wifitransfer.stickyheader.VideoSectionAdapter;
import com.solsavo.pack.wifitransfer.util.RecyclerItemClickListener;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VideoFragment extends Fragment {
    /**
     * Static, so it holds the grid from whichever instance most recently ran onCreateView.
     */
    public static RecyclerView recycler_view_video;
    VideoSectionAdapter adapter;
    // Built by LoadVideos off the main thread through the resolver taken in onCreateView; the
    // adapter gets the list only in onPostExecute.
    List<Section> items;
    ContentResolver contentResolver;
    /**
     * Loads album sections in the background, then hands them to the adapter and refreshes the
     * grid once when finished.
     */
    private class LoadVideos extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread; items is written here and read only after this returns,
            // in onPostExecute on the main thread.
            fillAlbums();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The only hand-over and refresh after the background fill, so the list stays empty
            // until here.
            adapter.items = items;
            adapter.notifyDataSetChanged();
            super.onPostExecute(aVoid);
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
    /**
     * Adds one header per distinct album (bucket), taken from the first video seen in that bucket,
     * followed by its videos.
     */
    private void fillAlbums() {
        items = new ArrayList<>();

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};

        // Rows come ordered by album display name, so sections follow that order; order within an
        // album does not matter here because fillGallery fetches each bucket's videos again.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

        HashSet<String> albumSet = new HashSet<>();

        // Every row is visited, but a bucket with three videos yields a header only from the first
        // of its rows, and the other two fail the set check.
        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int bucketColumn  = cursor.getColumnIndex( MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int idColumn      = cursor.getColumnIndex( MediaStore.Video.Media.BUCKET_ID );
            cursor.getColumnIndex( MediaStore.Video.Media._ID );

            String id = cursor.getString(idColumn);
            String albumName = cursor.getString(bucketColumn);
            String imageUrl = cursor.getString(pathColumn);
            // Deduplication is by bucket id, so buckets with the same name each get a section.
            if (albumSet.add(id)) {
                //Query Gallery
                String[] orderedColumns = {
                        MediaStore.Video.Media.DATA,

                        MediaStore.Video.Media._ID };
                // Opened only to count the bucket's videos for the header, then closed at once;
                // fillGallery runs the same query again to read the paths.
                Cursor innerCursor =  contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        orderedColumns, MediaStore.Video.Media.BUCKET_ID + "=?",
                        new String[] {id}, MediaStore.Video.Media.DATE_TAKEN + " DESC" );
                // The header's own index in items, stored in the header and in each of its entries
                // to tie them to the section; with three videos in the first album, headers land
                // at 0 and 4.
                final int pos=items.size();
                items.add(new SectionHeader(pos,id,albumName,imageUrl, innerCursor.getCount()));
                innerCursor.close();

                fillGallery(id,pos);
            }


        }
        cursor.close();



    }


    private void fillGallery(String  bucketId,int  position) {

        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID};

        // Newest first by DATE_TAKEN, so each section lists its most recent videos at the top.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.Video.Media.DATE_TAKEN + " DESC");




        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

            String imageUrl = cursor.getString(pathColumn);

            // Each entry carries its header's position, not its own index in items.
            items.add(new SectionItem(position,imageUrl));

        }
        cursor.close();



    }

    public VideoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        try{

        recycler_view_video=rootView.findViewById(R.id.recycler_view_video);
        GridLayoutManager layoutManager=new GridLayoutManager(getActivity(), 3);
            layoutManager.scrollToPosition(0);
        recycler_view_video.setHasFixedSize(true);
            recycler_view_video.setLayoutManager(layoutManager);

            adapter =new VideoSectionAdapter(getContext());
            recycler_view_video.setAdapter(adapter);
            //set sticky header
            new StickyHeaderItemDecorator(adapter).attachToRecyclerView(recycler_view_video);

            // Empty until LoadVideos hands over the loaded list.
            adapter.items = new ArrayList<>();


        recycler_view_video.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_view_video ,new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                try{


                // The tapped position indexes adapter.items directly, header rows included; an
                // exception such as an index past an empty list is caught below and the tap has no
                // effect.
                File file=new File(adapter.items.get(position).getImageUrl());
                SmoothCheckBox checkBox= view.findViewById(R.id.checkbox);
                    // Uri.fromFile on the same path gives equal URIs, so a second tap on a video
                    // finds it in the set and removes it.
                    if (FilePickerActivity.uris.contains(Uri.fromFile(file)))
                {
                    checkBox.setChecked(false,false);
                    checkBox.setVisibility(View.GONE);
                    FilePickerActivity.uris.remove(Uri.fromFile(file));
                    // The label follows the shared set's size after each change, e.g. "Selected
                    // (3)" after a third video is added.
                    FilePickerActivity.bt_selected.setText("Selected ("+FilePickerActivity.uris.size()+")");

                }
                else
                    {
                        checkBox.setChecked(true,false);
                        checkBox.setVisibility(View.VISIBLE);
                        FilePickerActivity.uris.add(Uri.fromFile(file));
                        FilePickerActivity.bt_selected.setText("Selected ("+FilePickerActivity.uris.size()+")");

                    }



                // Rebinds every row so the grid redraws after the selection changed.
                adapter.notifyDataSetChanged();
                }catch (Exception ex)
                {
                    ex.toString();
                }


            }

            @Override public void onItemLongClick(View view, int position) {
            }
        }));
            // Taken before the task starts because fillAlbums queries through it on the worker
            // thread.
            contentResolver = getActivity().getContentResolver();
            new LoadVideos().execute();
            return rootView;
        }
        catch (Exception ex)
        {

            ex.toString();
            // Any failure during setup yields no view for this fragment.
            return null;
        }


    }
}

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
import com.solsavo.pack.wifitransfer.stickyheader.ImageSectionAdapter;
import com.solsavo.pack.wifitransfer.stickyheader.Section;
import com.solsavo.pack.wifitransfer.stickyheader.SectionHeader;
import com.solsavo.pack.wifitransfer.stickyheader.SectionItem;
import com.solsavo.pack.wifitransfer.util.RecyclerItemClickListener;
import com.solsavo.pack.wifitransfer.util.SmoothCheckBox;
import com.shuhart.stickyheader.StickyHeaderItemDecorator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Grid of image albums, each a section header followed by that album's images, newest first;
 * tapping an image toggles its file Uri in the picker's shared selection set.
 */
public class ImageFragment extends Fragment {
    public static RecyclerView recycler_view_image;
    ImageSectionAdapter adapter;
    // Built by LoadImages off the main thread through the resolver taken in onCreateView; the
    // adapter gets the list only in onPostExecute.
    List<Section> items;
    ContentResolver contentResolver;
    /**
     * Fills items off the main thread, then hands them to the adapter and refreshes the grid once
     * on the main thread when loading is done.
     */
    private class LoadImages extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            fillAlbums();
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The grid sees the loaded items only from here, together with this single refresh.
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

    public ImageFragment() {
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
        View rootView = inflater.inflate(R.layout.fragment_image, container, false);
        try{

            // Kept in a static field, so it outlives this fragment's view and points at the last
            // inflated one.
            recycler_view_image=rootView.findViewById(R.id.recycler_view_image);
            GridLayoutManager layoutManager=new GridLayoutManager(getActivity(), 3);
            layoutManager.scrollToPosition(0);
            recycler_view_image.setHasFixedSize(true);
            recycler_view_image.setLayoutManager(layoutManager);

            adapter =new ImageSectionAdapter(getContext());
            recycler_view_image.setAdapter(adapter);
            //set sticky header
            new StickyHeaderItemDecorator(adapter).attachToRecyclerView(recycler_view_image);

            // Empty until LoadImages hands over the loaded list.
            adapter.items = new ArrayList<>();


            recycler_view_image.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recycler_view_image ,new RecyclerItemClickListener.OnItemClickListener() {
                @Override public void onItemClick(View view, int position) {
                    try{


                        // Position indexes adapter.items, which mixes headers and images, so a
                        // header tap also lands here with its cover path.
                        File file=new File(adapter.items.get(position).getImageUrl());
                        SmoothCheckBox checkBox= view.findViewById(R.id.checkbox);
                        // Membership is by file Uri, so the same path is recognised however it was
                        // selected.
                        if (FilePickerActivity.uris.contains(Uri.fromFile(file)))
                        {
                            checkBox.setChecked(false,false);
                            checkBox.setVisibility(View.INVISIBLE);

                            FilePickerActivity.uris.remove(Uri.fromFile(file));
                            // The button label always shows the current size of the shared set.
                            FilePickerActivity.bt_selected.setText("Selected ("+FilePickerActivity.uris.size()+")");

                        }
                        else
                        {
                            checkBox.setChecked(true,false);
                            checkBox.setVisibility(View.VISIBLE);

                            FilePickerActivity.uris.add(Uri.fromFile(file));
                            FilePickerActivity.bt_selected.setText("Selected ("+FilePickerActivity.uris.size()+")");

                        }


                        // Redraws every cell so checkbox state stays in step with the shared set
                        // after recycling.
                        adapter.notifyDataSetChanged();
                    }catch (Exception ex)
                    {
                        ex.toString();
                    }



                }

                @Override public void onItemLongClick(View view, int position) {
                }
            }));
            // Started only after the adapter and list exist; the task queries through this resolver.
            contentResolver = getActivity().getContentResolver();
            new LoadImages().execute();
        }
        catch (Exception ex)
        {

            ex.toString();
        }

        return rootView;
    }
    /**
     * Walks all images sorted by album name and adds one header per new album (bucket), then that
     * album's images right after it.
     */
    private void fillAlbums() {
        items = new ArrayList<>();

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        HashSet<String> albumSet = new HashSet<>();

        // Every row of the album query is visited, but only the first row seen for each bucket
        // yields a header, and its path becomes the header's cover path.
        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int bucketColumn  = cursor.getColumnIndex( MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int idColumn      = cursor.getColumnIndex( MediaStore.Images.Media.BUCKET_ID );
            cursor.getColumnIndex( MediaStore.Images.Media._ID );

            String id = cursor.getString(idColumn);
            String albumName = cursor.getString(bucketColumn);
            String imageUrl = cursor.getString(pathColumn);
            // Albums are deduplicated by bucket id, so two buckets sharing a name each get a section.
            if (albumSet.add(id)) {
                //Query Gallery
                String[] orderedColumns = {
                        MediaStore.Images.Media.DATA,

                        MediaStore.Images.Media._ID };
                Cursor innerCursor =  contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        orderedColumns, MediaStore.Images.Media.BUCKET_ID + "=?",
                        new String[] {id}, MediaStore.Images.Media.DATE_TAKEN + " DESC" );
                // The header's own index in items; its images carry this index so they can be tied
                // back to their section.
                final int pos=items.size();
                // The count comes from a second query over the same bucket, so it matches the
                // number of items fillGallery adds from an identical query.
                items.add(new SectionHeader(pos,id,albumName,imageUrl, innerCursor.getCount()));
                innerCursor.close();

                fillGallery(id,pos);
            }


        }
        cursor.close();



    }


    /**
     * Appends every image of one bucket, newest taken first, each tagged with its header's index.
     */
    private void fillGallery(String  bucketId,int  position) {

        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};

        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{bucketId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");




        for (int i = 0; i < cursor.getCount(); i++) {

            cursor.moveToPosition(i);
            int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            String imageUrl = cursor.getString(pathColumn);

            items.add(new SectionItem(position,imageUrl));

        }
        cursor.close();



    }
}

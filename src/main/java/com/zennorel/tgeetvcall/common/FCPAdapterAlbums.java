/*
 * Lists the device's image albums in a grid and, when one is tapped, turns the same RecyclerView
 * into a photo grid for that album. A background task queries MediaStore for all images, newest
 * first, and keeps one entry per album display name, with that first (newest) image as the cover.
 * The two parallel lists are filled off the main thread and shown only after onPostExecute calls
 * notifyDataSetChanged. A tap swaps the layout manager, spacing decoration, adapter and action bar
 * title, handing control to FCPAdapterPhotos.
 */
package com.zennorel.tgeetvcall.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennorel.tgeetvcall.R;
import com.bumptech.glide.Glide;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;

public class FCPAdapterAlbums extends RecyclerView.Adapter<FCPAdapterAlbums.ViewHolder>{

    ArrayList<String> albums = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();
    Context context;
    RecyclerView recyclerview;
    GridSpacingItemDecoration gsidPhotos;
    GridSpacingItemDecoration gsidAlbum;
    ActionBar actionBar;

    public FCPAdapterAlbums(Context context, RecyclerView recyclerview, GridSpacingItemDecoration gsidAlbum, ActionBar actionBar) {
        this.context = context;
        this.recyclerview = recyclerview;
        this.gsidAlbum = gsidAlbum;
        this.actionBar = actionBar;

        // Starts loading at once, so getItemCount is 0 until the task finishes.
        new LoadAlbumsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public FCPAdapterAlbums.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fcp_layout_album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FCPAdapterAlbums.ViewHolder holder, int position) {
        holder.title.setText(albums.get(position));
        // Clears a recycled holder's old cover so it does not show while Glide loads the new one.
        holder.image.setImageBitmap(null);
        Glide.with(context).load(new File(paths.get(position))).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View view;
        ImageView image;
        TextView title;
        View clickable;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            clickable = view.findViewById(R.id.clickable);
            clickable.setOnClickListener(this);
        }


        // Switches the list from albums to the photos of the tapped album
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            recyclerview.setLayoutManager(new GridLayoutManager(context, 3));
            // Removes the album spacing before adding the photo spacing, so the two are not
            // applied together.
            recyclerview.removeItemDecoration(gsidAlbum);

            int photoPadding = (int) context.getResources().getDimension(R.dimen.photo_padding);
            gsidPhotos = new GridSpacingItemDecoration(3, photoPadding, false);
            recyclerview.addItemDecoration(gsidPhotos);

            String path = paths.get(position);
            // Passes the cover's folder, taken up to the last slash: "/sdcard/Pics/a.jpg" gives
            // "/sdcard/Pics".
            recyclerview.setAdapter(new FCPAdapterPhotos(context, path.substring(0, path.lastIndexOf("/")), gsidPhotos));


            actionBar.setTitle(albums.get(position));
        }
    }
    public class LoadAlbumsTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public Void doInBackground(Void[] objects) {

            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA};
            String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Cursor cursor = contentResolver.query(uri, projection, null, null, orderBy);

            // Rows come sorted by DATE_ADDED descending, so the first row seen for an album is its
            // newest image.
            int count = cursor.getCount();

            // Keeps the newest image of each album as its cover
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                String album = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Duplicates are found by display name alone, so two folders with the same name
                // share one entry.
                if(!albums.contains(album)) {
                    albums.add(album);
                    // A path is added only together with its album, which keeps index i of both
                    // lists on the same album.
                    paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            notifyDataSetChanged();
        }

    }
}

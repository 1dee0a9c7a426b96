/*
 * Shows, newest first, the images whose file path contains a given folder string, and returns the
 * tapped one to the activity that started the picker. A background task filters the full
 * MediaStore image list into paths, then refreshes the grid on the main thread. A tap puts the
 * path into the picker's own intent and finishes it. The context must be an FCPPhotoPicker, and
 * the held decoration lets the picker remove this grid's spacing on back.
 */
package com.zennorel.tgeetvcall.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennorel.tgeetvcall.R;
import com.bumptech.glide.Glide;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.util.ArrayList;

public class FCPAdapterPhotos extends RecyclerView.Adapter<FCPAdapterPhotos.ViewHolder>{

    ArrayList<String> paths = new ArrayList<>();
    Context context;
    String path;
    GridSpacingItemDecoration gsid;

    public FCPAdapterPhotos(Context context, String path, GridSpacingItemDecoration gsid) {
        this.context = context;
        this.path = path;
        this.gsid = gsid;


        // The grid stays empty until the task has run and notifyDataSetChanged is called.
        new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public FCPAdapterPhotos.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fcp_layout_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FCPAdapterPhotos.ViewHolder holder, int position) {
        // Drops the previous image of a recycled holder before the new load.
        holder.image.setImageBitmap(null);
        Glide.with(context).load(paths.get(position)).into(holder.image);

    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    /**
     * FCPPhotoPicker.onBackPressed uses this to remove the photo spacing before restoring the
     * album grid.
     */
    public GridSpacingItemDecoration getItemDecoration() {
        return gsid;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        View clickable;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            clickable = view.findViewById(R.id.clickable);
            clickable.setOnClickListener(this);
        }


        // Returns the tapped photo's path to the caller of the picker
        @Override
        public void onClick(View view) {
            // The cast throws ClassCastException if the adapter was built with any other context.
            FCPPhotoPicker fcpParent = (FCPPhotoPicker) context;
            Intent returnIntent = fcpParent.getIntent();

            returnIntent.putExtra("path", paths.get(getAdapterPosition()));
            // When the picker is embedded in a parent activity, the result is set on the parent
            // instead.
            if (fcpParent.getParent() == null) {
                fcpParent.setResult(Activity.RESULT_OK, returnIntent);
            } else {
                fcpParent.getParent().setResult(Activity.RESULT_OK, returnIntent);
            }
            fcpParent.finish();

        }
    }
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void[] objects) {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED};
            String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
            Cursor cursor = contentResolver.query(uri, projection, null, null, orderBy);

            int count = cursor.getCount();

            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Skips empty paths, and matches by substring, so images in subfolders of the
                // album folder are also included.
                if(!path.equals("") && path.contains(FCPAdapterPhotos.this.path)) {
                    paths.add(path);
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

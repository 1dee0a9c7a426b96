/*
 * An activity that lets the user pick one image from the device. A single RecyclerView starts as a
 * two-column album grid, FCPAdapterAlbums, which on a tap replaces itself with a three-column
 * FCPAdapterPhotos grid. That grid sets the result and finishes. Toolbar and status bar colors
 * come from the theme, and intent extras can override them. Back or Up from a photo grid rebuilds
 * the album grid, and from the album grid it leaves the activity.
 */
package com.zennorel.tgeetvcall.common;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennorel.tgeetvcall.R;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

public class FCPPhotoPicker extends AppCompatActivity {

    RecyclerView recyclerview;
    RecyclerView.Adapter adapter;
    GridSpacingItemDecoration gsid;
    Toolbar toolbar;

    /**
     * Defaults, replaced below by the theme's colorPrimary and colorPrimaryDark.
     */
    int color = Color.parseColor("#f44336");
    int statusBarColor = Color.parseColor("#d32f2f");
    String title = "Photos";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fcp_photo_picker);
        toolbar =  findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Drawable backArrow = getResources().getDrawable(R.drawable.ic_back_24dp);

        try
        {
            TypedValue typedvalueattr = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, typedvalueattr, true);
            color = typedvalueattr.data;


            TypedValue typedvalueattr2 = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimaryDark, typedvalueattr2, true);
            statusBarColor = typedvalueattr2.data;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Colors passed by the caller override the theme colors
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // getInt returns 0 for a missing key, so 0 means no override, and a color value of 0
            // cannot be passed this way.
            if(extras.getInt("colorPrimary") != 0)
            {
                color = extras.getInt("colorPrimary");
            }
            if(extras.getInt("colorPrimaryDark") != 0)
            {
                statusBarColor = extras.getInt("colorPrimaryDark");
            }
        }

        backArrow.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        toolbar.setTitleTextColor(color);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);

        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(statusBarColor);
        }

        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        // Kept in a field so the same album spacing can be added again after returning from a
        // photo grid.
        gsid = new GridSpacingItemDecoration(2, (int) getResources().getDimension(R.dimen.album_padding), false);
        adapter = new FCPAdapterAlbums(this, recyclerview, gsid, getSupportActionBar());
        recyclerview.setAdapter(adapter);
        recyclerview.addItemDecoration(gsid);
    }


    // From the album list, leave the picker; from a photo grid, go back to the albums
    @Override
    public void onBackPressed() {
        try {
            // The cast is the test: it succeeds while albums are shown, so back leaves the
            // activity; with the photo adapter it throws and the catch restores the albums.
            FCPAdapterAlbums temp = (FCPAdapterAlbums)recyclerview.getAdapter();
            super.onBackPressed();
        }
        catch (ClassCastException e) {
            // Removes the photo spacing first, so only the album spacing is added back.
            recyclerview.removeItemDecoration(((FCPAdapterPhotos)recyclerview.getAdapter()).getItemDecoration());
            // A new adapter queries MediaStore again rather than reusing the earlier album list.
            adapter = new FCPAdapterAlbums(this, recyclerview, gsid, getSupportActionBar());
            recyclerview.setAdapter(adapter);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerview.addItemDecoration(gsid);
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every menu item, so none is passed on for further handling.
        return true;
    }
}

/*
 * Shows the callers in a grid and, on a tap, starts FCPCallActivity with that caller's name,
 * number and photo. The photos field and the two string arrays are parallel: the adapter and the
 * click handler both index them by grid position, so all three must keep the same length and
 * order.
 */
package com.zennorel.tgeetvcall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennorel.tgeetvcall.adpture.GridViewAdapter;

/**
 * Launcher screen: a grid of callers; tapping one starts a simulated incoming call from them.
 */
public class Home extends AppCompatActivity {

    int[] photos = {R.drawable.caller1, R.drawable.caller2, R.drawable.caller3, R.drawable.caller4};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_home);
        final String[] names = getResources().getStringArray(R.array.caller_names);
        final String[] numbers = getResources().getStringArray(R.array.caller_numbers);

        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new GridViewAdapter(this, photos, names, numbers));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Home.this, FCPCallActivity.class);
                // The contact and number extras both carry the same numbers entry, and the image
                // extra is the drawable id, not a bitmap.
                intent.putExtra("name", names[position]);
                intent.putExtra("contact", numbers[position]);
                intent.putExtra("number", numbers[position]);
                intent.putExtra("image", photos[position]);
                startActivity(intent);
            }
        });
    }
}

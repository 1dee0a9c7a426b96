package com.zennorel.tgeetvcall.adpture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorel.tgeetvcall.R;

/**
 * Grid adapter over three parallel arrays; entry i of each array describes cell i, so the arrays
 * must be at least as long as the photo array.
 */
public class GridViewAdapter extends BaseAdapter {

    Context context;
    int photos[];
    String names[];
    String numbers[];

    LayoutInflater layoutInflater;

    ImageView imageView_photo;
    TextView textView_name;
    TextView tvContactNum;

    public GridViewAdapter(Context context, int[] photos, String[] names, String[] numbers) {

        this.context=context;
        this.photos=photos;
        this.names=names;
        this.numbers=numbers;


        layoutInflater=LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The photo array alone sets the count; a shorter name or number array throws at that
        // position in getView.
        return photos.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so scrolling never
        // reuses cells.
        View view=layoutInflater.inflate(R.layout.lay_grid_item , null);

        imageView_photo=view.findViewById(R.id.iv_user);
        textView_name=view.findViewById(R.id.tv_like_num);
        tvContactNum = view.findViewById(R.id.tvContactNum);
        imageView_photo.setImageResource(photos[position]);
        textView_name.setText(names[position]);
        tvContactNum.setText(numbers[position]);

        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

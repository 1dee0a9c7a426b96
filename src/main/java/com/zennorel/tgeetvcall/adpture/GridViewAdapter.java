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
 * must be at least as long as the image array.
 */
public class GridViewAdapter extends BaseAdapter {

    Context context;
    int imageView_u[];
    String textView_like[];
    String contactNumer[];

    LayoutInflater layoutInflater;

    ImageView imageView_username;
    TextView textView_likes_num;
    TextView tvContactNum;

    public GridViewAdapter(Context context, int[] imageView_u, String[] textView_like, String[] conctNumber) {

        this.context=context;
        this.imageView_u=imageView_u;
        this.textView_like=textView_like;
        this.contactNumer=conctNumber;


        layoutInflater=layoutInflater.from(context);

    }

    @Override
    public int getCount() {
        // The image array alone sets the count; a shorter text or number array throws at that
        // position in getView.
        return imageView_u.length;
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

        imageView_username=view.findViewById(R.id.iv_user);
        textView_likes_num=view.findViewById(R.id.tv_like_num);
        tvContactNum = view.findViewById(R.id.tvContactNum);
        imageView_username.setImageResource(imageView_u[position]);
        textView_likes_num.setText(textView_like[position]);
        tvContactNum.setText(contactNumer[position]);

        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

/*
 * Adapts a list of DrawerItem objects to drawer rows, keeping a DrawerHolder in each row's tag so
 * the icon and title views are looked up only when a row is first inflated.
 */
package com.ralnoro.petfinder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnoro.petfinder.R;
import com.ralnoro.petfinder.model.DrawerItem;
import com.ralnoro.petfinder.viewholders.DrawerHolder;

import java.util.ArrayList;

/**
 * The drawer's rows, each showing its item's icon and title.
 */
public class DrawerAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's own list, not a copy; this adapter never calls notifyDataSetChanged, so changes
     * to the list are not announced from here.
     */
    private final ArrayList<DrawerItem> items;

    public DrawerAdapter(Context context, ArrayList<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id stays tied to a row only while the list keeps
        // its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DrawerHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its views are
        // cached in a new holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
            holder = new DrawerHolder();
            holder.iconIv = (ImageView) convertView.findViewById(R.id.icon_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        } else {
            holder = (DrawerHolder) convertView.getTag();
        }
        DrawerItem item = items.get(position);
        holder.iconIv.setImageResource(item.iconRes);
        holder.titleTv.setText(item.title);
        return convertView;
    }
}

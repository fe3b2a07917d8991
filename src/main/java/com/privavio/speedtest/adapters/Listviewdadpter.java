package com.privavio.speedtest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavio.speedtest.R;

import java.util.ArrayList;

/**
 * The rows of SpinnerView's popup list, one string each, in list order.
 */
public class Listviewdadpter extends BaseAdapter {

    private ArrayList<String> mList;
    private LayoutInflater mInflater;

    public Listviewdadpter(Context context, ArrayList<String> list) {
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.listview_item, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}

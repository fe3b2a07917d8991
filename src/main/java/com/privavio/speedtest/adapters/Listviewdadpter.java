package com.privavio.speedtest.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.privavio.speedtest.R;

import java.util.ArrayList;

/**
 * The rows of SpinnerView's popup list, one string each, in list order.
 */
public class Listviewdadpter extends ArrayAdapter<String> {

    public Listviewdadpter(Context context, ArrayList<String> list) {
        super(context, R.layout.listview_item, list);
    }
}

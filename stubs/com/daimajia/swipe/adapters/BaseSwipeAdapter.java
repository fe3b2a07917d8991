/*
 * Stand-in for com.daimajia.swipe (AndroidSwipeLayout), which no registry serves here: only what
 * LogAdapter extends and calls. Rows do not swipe.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter whose rows are made by generateView and filled by fillValues.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        fillValues(position, view);
        return view;
    }
}

/*
 * Implements a custom drop-down: a text view showing the current choice and, when tapped, a popup
 * list of the same strings. setMyData supplies the strings and arms the tap handler, and
 * showWindow builds the popup. Picking an item updates the text, closes the popup and calls the
 * Listener.
 */
package com.privavio.speedtest.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privavio.speedtest.R;
import com.privavio.speedtest.adapters.Listviewdadpter;

import java.util.ArrayList;

public class SpinnerView extends LinearLayout {
    private ArrayList<String> listData = new ArrayList<String>();
    private Listviewdadpter adapter;
    public TextView mSpinnerText;
    private Context context;
    private LinearLayout layout;
    private ListView listView;
    private PopupWindow popupWindow;

    public SpinnerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates layout1 and binds mSpinnerText, which setMyData and the
     * item-click handler rely on; the other two constructors leave it null.
     */
    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.layout1, this);
        mSpinnerText = (TextView) findViewById(R.id.text_spinner);

    }

    public SpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }


    /**
     * Keeps the caller's list itself, so later changes to that list show up in the popup. The
     * adapter's first item becomes the initial text.
     */
    public void setMyData(ArrayList<String> l) {
        this.listData = l;
        this.adapter = new Listviewdadpter(context, listData);
        mSpinnerText.setText(this.adapter.getItem(0));
        mSpinnerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
    }

    /**
     * Builds a new popup and list view on every tap. The popup is as wide as this view and 300 px
     * high, takes focus, and closes when the user touches outside it.
     */
    public void showWindow(final View parent) {
        /*
         * 自定义布局的作用:构造出一个popupView
		 */
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        layout = (LinearLayout) layoutInflater.inflate(R.layout.layout3, null);
        listView = (ListView) layout.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        popupWindow = new PopupWindow(parent);
        popupWindow.setWidth(getWidth());
        popupWindow.setHeight(300);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAsDropDown(parent, 0, 0);

        // Picking an item shows it, closes the popup and notifies the listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                mSpinnerText.setText(listData.get(position));
                SpinnerView.this.popupWindow.dismiss();
                SpinnerView.this.popupWindow = null;

                // The listener receives no position, so it must read mSpinnerText to learn the
                // choice.
                if (mListener != null)
                    mListener.onSelected();
            }
        });
    }

    private Listener mListener;


    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener mListener) {
        this.mListener = mListener;
    }

    public interface Listener {
        public void onSelected();
    }
}

/*
 * Binds stored measurement records to swipeable history rows and lists the newest record at the
 * top. The list passed to the constructor is held by reference and read on every bind, so row
 * count and order come from its state at that moment. generateView inflates a bare row and
 * fillValues fills its text views. fillValues turns the stored integers into two-decimal strings
 * with units, and the timestamp into a date and time.
 */
package com.privavio.speedtest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.privavio.speedtest.R;
import com.privavio.speedtest.models.Logvalue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogAdapter extends BaseSwipeAdapter {

    private List<Logvalue> mplanList;// 用于封装数据
    private Context mContext;
    private LayoutInflater mInflater;

    public LogAdapter(Context context, List<Logvalue> planList) {
        this.mContext = context;
        this.mplanList = planList;

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mplanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null, and indices here follow list order.
        if (position < mplanList.size()) {
            return mplanList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // A new row is inflated on each call with no parent, so the layout's root parameters are
        // not applied against a container here.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.historyitem, null, false);

        return convertView;
    }

    @Override
    public void fillValues(int position, View convertView) {
        // newest entries are shown first
        int newposition = mplanList.size() - 1 - position;
        Logvalue p = mplanList.get(newposition);
        final TextView indexTextview;
        final TextView msTextview;
        final TextView fpsTextview;
        final TextView jTextview;
        final TextView jcmTextview;
        final TextView timerTextview;
        indexTextview = (TextView) convertView.findViewById(R.id.item_index_log);
        msTextview = (TextView) convertView.findViewById(R.id.item_msnalue);
        fpsTextview = (TextView) convertView.findViewById(R.id.item_fpsnalue);
        jTextview = (TextView) convertView.findViewById(R.id.item_jvalue);
        jcmTextview = (TextView) convertView.findViewById(R.id.item_jcmvalue);
          timerTextview = (TextView) convertView.findViewById(R.id.item_timer);
        // value2 is stored in tenths, so 123 becomes "12.30" and is shown with FPS.
        String value = getvalue(p.getValue2() / 10f);

        // Date(long) reads mtimer as milliseconds since the epoch. The pattern puts three spaces
        // between the date and the time.
        Date date = new Date(p.getMtimer());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
        timerTextview.setText(  sdf.format(date));

        // value1 is also in tenths and is shown as M/S. Values 5 and 6 are in hundredths, so 250
        // becomes "2.50".
        String value2 = getvalue(p.getValue1() / 10f);
        String value5 = getvalue(p.getValue5() / 100f);
        String value6 = getvalue(p.getValue6() / 100f);

        // Row numbers count down. With 5 entries, position 0 shows "5", which matches the newest
        // entry, read from index 4.
        indexTextview.setText(mplanList.size() - position + "");
        msTextview.setText(value2 + "M/S");
        fpsTextview.setText(value + "FPS");
        jTextview.setText(value5 + "J");

        jcmTextview.setText(value6 + "J/CM2");

    }

    private String getvalue(float value) {
        // Rounds to two places using the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value);
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Names the SwipeLayout view inside each row that the swipe adapter controls.
        return R.id.listview_swipe2;
    }

}

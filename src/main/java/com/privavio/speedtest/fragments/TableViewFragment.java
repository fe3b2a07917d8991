/*
 * Displays the app-wide log of readings as an animated chart in a TableView, for one of six units
 * chosen in a spinner, together with maximum, average and minimum labels, the current reading and
 * a timestamp. onCreateView binds the views and listeners. Each spinner selection stores the
 * position in index and calls updateview, which rebuilds the points from AppInscan's log, replays
 * them with a two-second animator and recomputes the statistics. The delete button asks for
 * confirmation, then removes every database record, empties the shared log, blanks the chart and
 * notifies MainActivity through SendClear. index, the two point lists and the animator are shared
 * by these paths.
 */
package com.privavio.speedtest.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privavio.speedtest.AppInscan;
import com.privavio.speedtest.BaseActivity;
import com.privavio.speedtest.MainActivity;
import com.privavio.speedtest.R;
import com.privavio.speedtest.dbs.DBHelper;
import com.privavio.speedtest.models.Logvalue;
import com.privavio.speedtest.models.MyPoint;
import com.privavio.speedtest.views.TableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the logged values as an animated chart together with their
 * maximum, average and minimum for the unit chosen in the spinner.
 * Use the {@link TableViewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TableViewFragment extends Fragment {
    /**
     * Spinner position, 0 to 5. It picks the unit label in mArrayString, the log field, the
     * divisor and the chart's y maximum in both updateview and onCreateView.
     */
    int index = 0;

    ImageView btn;
    TextView textView1, textView2, textView3, textView4, textView5;
    ImageButton deletebtn;
    /**
     * Full point set for the current unit, rebuilt by updateview. myPointList2 holds the prefix
     * the animator has revealed so far, and that is the list handed to the TableView.
     */
    final List<MyPoint> myPointList1 = new ArrayList<>();
    final List<MyPoint> myPointList2 = new ArrayList<>();
    private TableView myTable;
    private Spinner spinner;
    /**
     * Unit labels, reassigned on every onCreateView; their order must match the index branches
     * below.
     */
    private static String[] mArrayString;
    private ArrayAdapter<String> mArrayAdapter;

    /**
     * Runs from 0 to 1 linearly over 2000 ms. updateview reuses this one instance and replaces its
     * update listener each time.
     */
    ValueAnimator valueAnimator;

    TextView textView6;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public TableViewFragment() {

        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TableViewFragment.
     */
    public static TableViewFragment newInstance(String param1, String param2) {
        TableViewFragment fragment = new TableViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_table_view, container, false);
        btn = (ImageView) view.findViewById(R.id.table_changebtn);
        textView1 = (TextView) view.findViewById(R.id.textmaxvalue);
        textView2 = (TextView) view.findViewById(R.id.textmavgvalue);
        textView3 = (TextView) view.findViewById(R.id.textminvalue);
        textView4 = (TextView) view.findViewById(R.id.textnowmsvalue);
        textView5 = (TextView) view.findViewById(R.id.timertext);
        textView6 = (TextView) view.findViewById(R.id.textnowms);

        deletebtn = (ImageButton) view.findViewById(R.id.delete_btn);
        deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .content("clear data ?")
                        .cancelable(false)
                        // passing the resource using res/values/strings.xml
                        .negativeText(R.string.cancel)
                        .positiveText(R.string.ok)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                dialog.dismiss();
                                // Queries every record and deletes them one at a time by id, then
                                // clears the in-memory log so the chart and statistics match the
                                // emptied database.
                                List<Logvalue> con = DBHelper.getInstance(getmyActivity()).queryAllPattern();
                                for (int j = 0; j < con.size(); j++) {
                                    DBHelper.getInstance(getmyActivity()).deletePatternById(con.get(j).getMid());
                                }
                                AppInscan.getmApp().getmLogList().clear();
                                // An empty list with type 0 leaves the chart blank. The
                                // max/avg/min labels keep their old text, because updateview only
                                // rewrites them when the log is non-empty.
                                myTable.setPointList(new ArrayList<MyPoint>(),0);
                                myTable.invalidate();
                                getmyActivity().SendClear();
                            }

                        }).show();
            }

        });
        myTable = (TableView) view.findViewById(R.id.mysttingstabel);
        spinner = (Spinner) view.findViewById(R.id.spinner4);
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(2000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        valueAnimator.setInterpolator(linearInterpolator);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host MainActivity to show its fragment 1; this fragment does not
                // replace itself.
                getmyActivity().setDefaultFragment(1);
            }
        });

        mArrayString = new String[]{"M/S", "FPS", "R/S", "FT", "J", "J/C㎡"};
        // The closed spinner uses spine_textview1 through the default ArrayAdapter path. The
        // drop-down rows inflate spine_textview2, reuse convertView when one is given, and write
        // the label into its spinner_textView.
        mArrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.spine_textview1,mArrayString) {
            @Override
            public View getDropDownView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.spine_textview2,parent,false);
                }
                final TextView textView = (TextView) convertView.findViewById(R.id.spinner_textView);
                textView.setText(getItem(position));
                return convertView;
            }
        };
        spinner.setAdapter(mArrayAdapter);
        // Android also calls onItemSelected once for the initial selection after the adapter is
        // set, so the chart is first filled from here and not from onCreateView.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                updateview();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Shows the latest reading for the current unit from BaseActivity's static fields. The
        // first four units are divided by 10 and the energy units (index 4 and 5) by 100, so an
        // mspeedms of 253 reads as 25.3. The same block repeats at the end of updateview.
        if (index == 0) {
            textView4.setText("" + BaseActivity.mspeedms / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 1) {
            textView4.setText("" + BaseActivity.mspeedfs / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 2) {
            textView4.setText("" + BaseActivity.mspeednum / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 3) {
            textView4.setText("" + BaseActivity.mspeedvalue / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 4) {
            textView4.setText("" + BaseActivity.mspeedj / 100.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 5) {
            textView4.setText("" + BaseActivity.mspeedjcm / 100.0f);
            textView6.setText(mArrayString[index]);
        }

        // Records when the view was built, not when any reading was taken; the extra spaces in the
        // pattern are copied literally into the text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss     ");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = sdf.format(curDate);
        textView5.setText(str);
        return view;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Casts the host. A host that is not a MainActivity throws ClassCastException, and before
     * attach or after detach getActivity returns null, so calls on the result fail.
     */
    public MainActivity getmyActivity() {
        return (MainActivity) getActivity();
    }


    /**
     * Rebuilds the chart and statistics for index. Each log entry becomes one point whose mY is
     * the selected field scaled down: fields 1 to 3 by 10, fields 4 to 6 by 100. mX stays at 1
     * because TableView places points by their list position. setMaxY is only called inside the
     * loop, so with an empty log the previous y maximum remains.
     */
    public void updateview() {
        myPointList1.clear();
        for (int i = 0; i < AppInscan.getmApp().getmLogList().size(); i++) {
            MyPoint myPoint = new MyPoint();
            myPoint.mX = 1;
            if (index == 0) {
                myTable.setMaxY(400);
                myPoint.mY = AppInscan.getmApp().getmLogList().get(i).getValue1() / 10.0f;
            }
            if (index == 1) {
                myTable.setMaxY(1200);
                myPoint.mY = AppInscan.getmApp().getmLogList().get(i).getValue2() / 10.0f;
            }
            if (index == 2) {
                myTable.setMaxY(1);
                myPoint.mY = AppInscan.getmApp().getmLogList().get(i).getValue3() / 10.0f;
            }
            if (index == 3) {
                myTable.setMaxY(60);
                myPoint.mY = AppInscan.getmApp().getmLogList().get(i).getValue4() / 100.0f;
            }
            if (index == 4) {
                myTable.setMaxY(10);
                myPoint.mY = AppInscan.getmApp().getmLogList().get(i).getValue5() / 100.0f;
            }
            if (index == 5) {
                myTable.setMaxY(50);
                myPoint.mY = AppInscan.getmApp().getmLogList().get(i).getValue6() / 100.0f;
            }

            myPointList1.add(myPoint);
        }

        // Removing the old listeners first stops repeated selections from stacking several
        // listeners that would each rewrite myPointList2 on every frame.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                /**获取到了动画时间的百分比*/
                float value = (float) animation.getAnimatedValue();
                // Number of points revealed in this frame. With 10 points and an animated value of
                // 0.35, num is 3 and points 0 to 2 are drawn; at 1.0 all 10 are shown.
                int num = (int) (value * myPointList1.size());
                myPointList2.clear();
                for (int i = 0; i < num; i++) {
                    myPointList2.add(myPointList1.get(i));
                }
                // Type 1 makes TableView's touch label use the (y - 200) / 2 formula. The same
                // myPointList2 object is passed on every frame, and TableView keeps that
                // reference.
                myTable.setPointList(myPointList2,1);
            }
        });
        valueAnimator.start();

        // Max and min start from the first point rather than from 0, so all-positive or
        // all-negative data still gives the right extremes. For example, 1.5, 3.0 and 4.5 give
        // 4.50, 3.00 and 1.50, each with the unit appended.
        float maxvalue = 0;
        float minvalue = 0;
        float avg = 0;
        if (myPointList1.size() > 0) {
            maxvalue = myPointList1.get(0).mY;
            minvalue = myPointList1.get(0).mY;
        }
        for (int j = 0; j < myPointList1.size(); j++) {
            maxvalue = Math.max(myPointList1.get(j).mY, maxvalue);
            minvalue = Math.min(myPointList1.get(j).mY, minvalue);
            avg += myPointList1.get(j).mY;
        }
        // The guard keeps an empty log from dividing by zero and leaves the labels unchanged in
        // that case.
        if (myPointList1.size() > 0) {
            avg = avg / myPointList1.size();
            textView1.setText(getvalue(maxvalue) + mArrayString[index]);
            textView2.setText(getvalue(avg) + mArrayString[index]);
            textView3.setText(getvalue(minvalue) + mArrayString[index]);
        }
        if (index == 0) {
            textView4.setText("" + BaseActivity.mspeedms / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 1) {
            textView4.setText("" + BaseActivity.mspeedfs / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 2) {
            textView4.setText("" + BaseActivity.mspeednum / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 3) {
            textView4.setText("" + BaseActivity.mspeedvalue / 10.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 4) {
            textView4.setText("" + BaseActivity.mspeedj / 100.0f);
            textView6.setText(mArrayString[index]);
        }
        if (index == 5) {
            textView4.setText("" + BaseActivity.mspeedjcm / 100.0f);
            textView6.setText(mArrayString[index]);
        }
    }

    /**
     * Rounds to two decimals, so 3.14159 becomes 3.14; the decimal separator follows the default
     * locale.
     */
    private String getvalue(float f) {
        return String.format("%.2f", f);
    }


}

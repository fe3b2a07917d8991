/*
 * Shows readings from a connected device, lets the user pick a projectile mass and diameter, sends
 * that pair to the device, stores each non-zero reading and refreshes a list or table of stored
 * readings filtered by the current pair. The text of the two SpinnerViews holds the selected mass
 * and diameter: the arrow buttons, onSelected and updatelist parse it back into whole hundredths,
 * and UpdateView overwrites it with the values reported by the device. setDefaultFragment must run
 * before updatelist can refresh anything, because updatelist calls updateview on the fragment
 * reference that setDefaultFragment stores.
 */
package com.privavio.speedtest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eleven.app.bluetoothlehelper.Peripheral;
import com.privavio.app.appupdate.AppUpdate;
import com.privavio.speedtest.dbs.DBHelper;
import com.privavio.speedtest.fragments.ListFragment;
import com.privavio.speedtest.fragments.TableViewFragment;
import com.privavio.speedtest.models.Logvalue;
import com.privavio.speedtest.views.SpinnerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the listener of both SpinnerViews, so a pick on either one reaches onSelected.
 */
public class MainActivity extends  BaseActivity implements SpinnerView.Listener {



    private ArrayAdapter<String> mArrayAdapter;
    private ArrayAdapter<String> mArrayAdapter2;

    private static String[] mArrayString = null;
    private static String[] mArrayString2 = null;

    ImageView diaadd;

    ImageView diacut;

    ImageView massadd;

    ImageView masscut;

    SpinnerView mMasstext;

    SpinnerView mDiatext;
    ListFragment list1;
    TableViewFragment table1;

    PowerManager pManager;

    TextView textviewrs;
    TextView textviewms;
    TextView textviewj;
    TextView textviewft;
    TextView textviewfps;
    TextView textviewjcm;

    ImageView mImageView;

    Handler mhandler=new Handler();
    PowerManager.WakeLock mWakeLock;




    int connectMass=1;
    int connectDiameter=1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        massadd = (ImageView) findViewById(R.id.massright);
        masscut = (ImageView) findViewById(R.id.massleft);
        mMasstext = (SpinnerView) findViewById(R.id.massvalue);
        // Builds 41 mass choices: "0.10g" first, then steps of 0.5 from index 1, so index 1 gives
        // getvalue(0.5) = "0.50g" and index 40 gives "20.00g".
        ArrayList mArrayList=new ArrayList();
        for (int i=0;i<41;i++){
            if (i==0){
                mArrayList.add("0.10g");
            }else{
                mArrayList.add(getvalue(0.5f*i)+"g");
            }
        }
        mMasstext.setMyData(mArrayList);
        mMasstext.setListener(this);


        diaadd = (ImageView) findViewById(R.id.dia_right);
        diacut = (ImageView) findViewById(R.id.dia_left);
        mDiatext = (SpinnerView) findViewById(R.id.diavalue);
        mDiatext.setListener(this);
        // Same 41 steps as the mass list, with an "mm" suffix, ending at "20.00mm".
        ArrayList mArrayList2=new ArrayList();
        for (int i=0;i<41;i++){
            if (i==0){
                mArrayList2.add("0.10mm");
            }else{
                mArrayList2.add(getvalue(0.5f*i)+"mm");
            }
        }

        mDiatext.setMyData(mArrayList2);

        textviewrs=(TextView) findViewById(R.id.textrsvalue);
        textviewms=(TextView) findViewById(R.id.textmsvalue);
        textviewj=(TextView) findViewById(R.id.textjvalue);
        textviewft=(TextView) findViewById(R.id.textftvalue);
        textviewfps=(TextView) findViewById(R.id.textfpsvalue);
        textviewjcm=(TextView) findViewById(R.id.textjmsvalue);
        mImageView=findViewById(R.id.power_img);

        ImageButton button = findViewById(R.id.main_back);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        diaadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the shown diameter into hundredths, adding 0.5 so truncation rounds:
                // "4.50mm" gives 450.5, which becomes 450. The step is one hundredth, and the
                // value wraps inside 1..2000, so "20.00mm" steps to 2001, which wraps to 1 and
                // shows "0.01mm".
                int isize = (int) (0.5 + 100 * Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]));
                isize=isize+1;
                if (isize>2000){
                    isize=1;
                }

                // The text must be written before updatelist, because updatelist reads the new
                // diameter back from this text.
                mDiatext.mSpinnerText.setText(getvalue(isize/100.0f)+"mm");
                updatelist();
               int size2 = (int) (0.5f + 100 * Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]));

                // Sendconnect takes mass first and diameter second, both in hundredths.
                Sendconnect(size2,isize);
            }
        });


        diacut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isize = (int) (0.5 + 100 * Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]));
                isize=isize-1;
                // Stepping down from 1 gives 0, which wraps to 2000, shown as "20.00mm".
                if(isize<1){
                    isize=2000;
                }
                mDiatext.mSpinnerText.setText(getvalue(isize/100.0f)+"mm");
                updatelist();
                int size2 = (int) (0.5f + 100 * Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]));
                Sendconnect(size2,isize);
            }
        });


        massadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rounding and 1..2000 wrap as the diameter buttons, applied to the mass text
                // with its "g" suffix.
                int isize = (int) (0.5f + 100 * Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]));
                isize=isize+1;
                if (isize>2000){
                    isize=1;
                }

                mMasstext.mSpinnerText.setText(getvalue(isize/100.0f)+"g");

                updatelist();

                int size2 = (int) (0.5f + 100 * Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]));

                Sendconnect(isize,size2);
            }
        });


        masscut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int isize = (int) (0.5f + 100 * Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]));
                isize=isize-1;
                if(isize<1){
                    isize=2000;
                }
                mMasstext.mSpinnerText.setText(getvalue(isize/100.0f)+"g");
                updatelist();

                int size2 = (int) (0.5f + 100 * Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]));

                // The arguments are swapped compared with the diameter buttons so that mass still
                // goes first.
                Sendconnect(isize,size2);
            }
        });

        setDefaultFragment(1);

        // commit() runs asynchronously, so the new list fragment may not be visible yet. The delay
        // gives updatelist a chance to find it through getVisibleFragment.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updatelist();
            }
        },500);



        LinearLayout linearLayout=findViewById(R.id.help_btn);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                startActivityForResult(intent, 150);
            }
        });

        AppUpdate.getInstance(this).setAppID("YOUR_APP_ID").checkUpdate();


    }

    /**
     * p = 1 swaps in a new list fragment and p = 2 a new table fragment. Any other value commits
     * an empty transaction. Each call adds an entry to the back stack, and the tags "list" and
     * "table" are the ones updatelist checks.
     */
    public void setDefaultFragment(int p) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if(p==1) {
            list1 = new ListFragment();
            transaction.replace(R.id.day_id_content, list1,"list");
            transaction.addToBackStack("list");
        }
        if(p==2) {
            table1 = new TableViewFragment();
            transaction.replace(R.id.day_id_content, table1,"table");
            transaction.addToBackStack("table");
        }
        transaction.commit();
    }


   @Override
    protected void onResume() {

       AppInscan.getmApp().setmNowactivit(2);
        super.onResume();

        // After a 3 s delay, this holds a screen-bright wake lock that keeps the display on while
        // readings are taken; onPause releases it.
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                pManager = ((PowerManager) getSystemService(POWER_SERVICE));
                mWakeLock = pManager.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ON_AFTER_RELEASE, "MainActivity");
                mWakeLock.acquire();
            }
        },3000);



    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the wake-lock runnable if the pause comes within the 3 s delay, so no lock is
        // acquired after leaving.
        mhandler.removeCallbacksAndMessages(null);
        // A reference-counted WakeLock throws if it is released while not held, so the check
        // covers a pause before the lock was acquired.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }



    @Override
    public void ConnectCallback(Peripheral peripheral) {
        super.ConnectCallback(peripheral);
        // On connect, sends connectMass and connectDiameter, both 1 hundredth.
        Sendconnect(connectMass,connectDiameter);
    }





    /**
     * Builds a record from the latest values in the inherited fields and stamps it with the
     * current time in milliseconds.
     */
    @Override
    protected void GetPracticeCallback() {
        super.GetPracticeCallback();

        Logvalue logvalue=new Logvalue();

        logvalue.setValue1(mspeedms);
        logvalue.setValue2(mspeedfs);
        logvalue.setValue3(mspeednum);
        logvalue.setValue4(mspeedvalue);
        logvalue.setValue5(mspeedj);
        logvalue.setValue6(mspeedjcm);
        logvalue.setValue7(mdiameter);
        logvalue.setValue8(mmass);

        logvalue.setMtimer(System.currentTimeMillis());
        // A reading with both speed values at 0 is not stored, but the display is still refreshed
        // below.
        boolean noSpeed=(mspeedms==0)&&(mspeedfs==0);
        if (!noSpeed) {
            // The row count is taken before the insert.
            int id1=DBHelper.getInstance(this).count();

            DBHelper.getInstance(this).insertPattern(logvalue);
            if (id1>0) {
                if (id1 % 1000 == 0) {
                    DBHelper.getInstance(this).insertPattern(logvalue);
                }
            }
        }
                // UpdateView copies the device's mass and diameter into the spinner text and calls
                // updatelist again, so the final filter uses the device's values.
                updatelist();
            UpdateView();

    }

    /**
     * Refreshes the display only and stores nothing.
     */
    @Override
    protected void GetPracticeCallback2() {
        super.GetPracticeCallback2();
        UpdateView();
    }

    /**
     * Returns the first visible fragment in the order the manager lists them, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = MainActivity.this.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
    private void updatelist(){
        String str1= mMasstext.mSpinnerText.getText().toString().split("g")[0];
        // Converts to hundredths by adding 0.005 before truncating: "0.10mm" gives 10.5, which
        // becomes 10. The query takes the diameter first and the mass second.
        int f1= (int) ((Float.valueOf( mDiatext.mSpinnerText.getText().toString().split("mm")[0])+0.005f)*100);
        int f2=(int)((Float.valueOf((str1))+0.005f)*100);
        List<Logvalue> valueList= DBHelper.getInstance(this).queryAllPatternbytype(f1,f2);
        // Publishes the filtered rows on the app object before the fragment's updateview is
        // called.
        AppInscan.getmApp().setmLogList(valueList);
        // Refreshes the visible fragment whose tag is "list" or "table", the tags set in
        // setDefaultFragment. No visible fragment, or any other tag, refreshes nothing.
        Fragment visible=getVisibleFragment();
        String str=visible==null?null:visible.getTag();
        if ("list".equals(str)){
            list1.updateview();
        }
        if ("table".equals(str)){
            table1.updateview();
        }

    }

    private void UpdateView() {

        // Each speed reading and the reading shown in textviewft arrive in tenths, so 853 shows as
        // "85.30". mspeednum is shown unscaled, and both energy readings arrive in hundredths.
        float ms=mspeedms/10.0f;
        String str1=getvalue(ms)+"";

        ms=mspeedfs/10.0f;
        String str2=getvalue(ms)+"";

                String str3=getvalue(mspeednum)+"";

        ms=mspeedvalue/10.0f;
                String str4=getvalue(ms)+"";

         ms=mspeedj/100.0f;
                String str5=getvalue(ms)+"";

        ms=mspeedjcm/100.0f;
                String str6=getvalue(ms)+"";


        textviewms.setText(""+str1);
        textviewfps.setText(""+str2);
        textviewrs.setText(""+str3);
        textviewft.setText(""+str4);
        textviewj.setText(""+str5);
        textviewjcm.setText(""+str6);


        // Mass and diameter arrive in hundredths, so 450 becomes "4.50g". This replaces whatever
        // the user had selected.
        ms=mmass/100.0f;



        mMasstext.mSpinnerText.setText(getvalue(ms) + "g");
        double ms2=mdiameter/100.0;

        mDiatext.mSpinnerText.setText(getvalue(ms2) + "mm");

        updatelist();

        // Levels 0 to 5 each choose a battery image. Any other value leaves the previous image in
        // place.
        if (mpower==0) {
            mImageView.setBackground(getResources().getDrawable(R.drawable.mainepower0));
        }
        if (mpower==1){
            mImageView.setBackground(getResources().getDrawable(R.drawable.mainepower1));
        }
        if (mpower==2){
            mImageView.setBackground(getResources().getDrawable(R.drawable.mainepower2));
        }
        if (mpower==3){
            mImageView.setBackground(getResources().getDrawable(R.drawable.mainepower3));
        }
        if (mpower==4){
            mImageView.setBackground(getResources().getDrawable(R.drawable.mainepower4));
        }
        if (mpower==5){
            mImageView.setBackground(getResources().getDrawable(R.drawable.mainepower5));
        }


    }

    /**
     * Runs after a pick in either spinner: it refreshes the stored rows for the new pair, then
     * sends mass and diameter in hundredths, rounded as the arrow buttons do.
     */
    @Override
    public void onSelected() {
        updatelist();

        int size2 = (int) (0.5f + 100 * Float.parseFloat(mMasstext.mSpinnerText.getText().toString().split("g")[0]));

        int size3= (int) (0.5+100*Float.parseFloat(mDiatext.mSpinnerText.getText().toString().split("mm")[0]));

        Sendconnect(size2,size3);
    }




    /**
     * Formats a number with at least two decimal places.
     */
    public String getvalue(double value){
        // Rounds to two decimals: 0.125 × 100 = 12.5, which rounds to 13, giving 0.13. The
        // division by 100.0f turns the result into a float.
        float value2= Math.round(value*100)/100.0f;

        String str=String.valueOf(value2);

        // A single digit after the point gets a trailing "0": 0.5 prints as "0.5" and becomes
        // "0.50", and 3 prints as "3.0" and becomes "3.00". Two digits are kept as printed, so
        // 2.25 stays "2.25".
        if (str.indexOf(".")>0){
            str=str.substring(str.indexOf(".")+1);
            if ("0".equals(str)){
                str=value2+"0";
            }else if (str.length()==1){
                str=value2+"0";
            }else{
                str=value2+"";
            }



        }else {
            // Used only when String.valueOf gives no "." after the first character; the value then
            // gets ".00" appended.
            str=value2+".00";
        }
        return str;

    }
}

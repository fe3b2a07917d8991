package com.privavio.speedtest.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privavio.speedtest.AppInscan;
import com.privavio.speedtest.MainActivity;
import com.privavio.speedtest.R;
import com.privavio.speedtest.adapters.LogAdapter;

/**
 * Shows the readings of the current mass and diameter as a list, newest first. Its button
 * switches MainActivity to the chart.
 */
public class ListFragment extends Fragment {

    private ListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        mListView = (ListView) view.findViewById(R.id.list_history);
        view.findViewById(R.id.list_changebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).setDefaultFragment(2);
            }
        });
        updateview();
        return view;
    }

    /**
     * MainActivity replaces the shared log list on every query, so the adapter is built anew over
     * the current one.
     */
    public void updateview() {
        mListView.setAdapter(new LogAdapter(getActivity(), AppInscan.getmApp().getmLogList()));
    }
}

/*
 * Lists the activities that match a custom launcher action and category, and starts the one the
 * user taps. onCreate queries the package manager once and stores the result in mList. The adapter
 * and the click handler both index that same list, so they stay in step.
 */
package com.huawei.videolib.app;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.huawei.videolib.R;

import java.util.Collections;
import java.util.List;

public class LauncherActivity extends ListActivity implements AdapterView.OnItemClickListener {

    /**
     * Starts as an empty list so that the adapter's count is zero until onCreate replaces it.
     */
    List<ResolveInfo> mList = Collections.emptyList();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent("com.huawei.videoeditor.action.LAUNCHER");
        intent.addCategory("com.huawei.videoeditor.category.LAUNCHER");
        mList = getPackageManager().queryIntentActivities(intent, 0);
        Log.d("com.huawei.videoeditor", "launcher debug activity. find " + mList.size());

        setListAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
    }

    private ListAdapter mAdapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // An out-of-range position returns a blank ResolveInfo instead of throwing.
            if(position < 0 || position >= mList.size()){
                return new ResolveInfo();
            }

            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= mList.size()){
                return null;
            }

            ResolveInfo info = mList.get(position);
            // Rows are recycled: a new layout is inflated only when no old view is passed in, and
            // then both text fields are overwritten.
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(getApplication());
                convertView = inflater.inflate(R.layout.launcher_activity_main, null);
            }

            TextView text = (TextView)convertView.findViewById(R.id.name);
            text.setText(info.loadLabel(getPackageManager()));

            text = (TextView)convertView.findViewById(R.id.desc);
            // A descriptionRes of 0 means there is no description resource. The text is cleared so
            // a recycled row does not keep an old description.
            if (info.activityInfo.descriptionRes != 0) {
                text.setText(info.activityInfo.descriptionRes);
            } else {
                text.setText("");
            }

            return convertView;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (position < 0 || position >= mList.size()){
            return;
        }

        ResolveInfo info = mList.get(position);
        Intent intent = new Intent();
        // Names the exact component by package and class, so the launch skips intent matching.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        startActivity(intent);
    }

}

/*
 * Shows a pull-to-refresh list filled with ten strings, "item0" to "item9", through PicAdapter.
 * The spot id is read from the hosting activity's intent rather than from the arguments, and it is
 * written to the log.
 */
package com.valleren.out.journey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valleren.core.log.LoggerUtil;
import com.valleren.core.pulltorefresh.PullToRefreshListView;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.PicAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpotPicDetailFrag extends AbsBaseFragment {
    private PullToRefreshListView noScrollListView;
    private List<String> datas;
    private long id;

    /**
     * The arguments bundle is empty. getBundle ignores it and reads the id from the activity
     * intent.
     */
    public static SpotPicDetailFrag getInstance() {
        SpotPicDetailFrag instance = new SpotPicDetailFrag();
        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.frag_spot_pic_detail;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // Here the context is used as the hosting activity. A missing "id" extra gives 0.
        id = context.getIntent().getLongExtra("id", 0);
        LoggerUtil.show(context, "SpotPicDetailFrag id =" + id);
    }

    @Override
    protected void setUpView(View view) {
        noScrollListView =  (PullToRefreshListView) $(R.id.pull_to_listview);

        datas = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            datas.add("item" + i);
        }
        // The cast holds because datas was created as an ArrayList a few lines above.
        noScrollListView.setAdapter(new PicAdapter(context, (ArrayList<String>) datas));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

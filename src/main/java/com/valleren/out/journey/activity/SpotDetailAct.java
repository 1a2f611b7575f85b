/*
 * Hosts a scenic spot's pictures, details and comments as three fragments, switched by the buttons
 * of a MultiBtnTopBar. getBundle takes the spot id and tickets address from the launch extras.
 * setUpView then sets up the top bar, builds the three fragments from those values and shows the
 * first. jump swaps the chosen fragment into the R.id.fragment container.
 */
package com.valleren.out.journey.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.out.journey.R;
import com.valleren.out.journey.fragment.SpotCommentFrag;
import com.valleren.out.journey.fragment.SpotDetailFrag;
import com.valleren.out.journey.fragment.SpotPicFrag;
import com.valleren.out.journey.widget.MultiBtnTopBar;

import java.util.ArrayList;

public class SpotDetailAct extends AbsBaseFragmentActivity {

    private static final String TAG=SpotDetailAct.class.getSimpleName();

    /**
     * topbar
     */
    private MultiBtnTopBar topbar;

    /**
     * data
     */
    private long mId;
    private String ticketsAddress;
    private ArrayList<AbsBaseFragment> frags;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_spot_detail;
    }

    @Override
    protected void setUpView(View inflate) {
        initView();
        initFrags();
        jump(0);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if(bundle!=null){
            // A missing id falls back to 0; a null bundle leaves mId at 0 and ticketsAddress null.
            mId=bundle.getLong("id",0L);
            ticketsAddress=bundle.getString("ticketsAddress");
        }
    }

    //=========================================================
    //		Custom method
    //=========================================================


    private void initView(){
        topbar=(MultiBtnTopBar) $(R.id.topbar);
        topbar.showConfig(getResStr(R.string.spot));
        topbar.setCurItem(1);

    }

    private void initFrags(){
        frags=new ArrayList<>();

        // The fragments are built once from mId and ticketsAddress, so getBundle must already have
        // run; every later jump reuses these same instances.
        SpotPicFrag picFrag=SpotPicFrag.getInstance(mId,ticketsAddress);
        SpotDetailFrag detailFrag=SpotDetailFrag.getInstance(mId);
        SpotCommentFrag commentFrag=SpotCommentFrag.getInstance(mId);

        frags.add(picFrag);
        frags.add(detailFrag);
        frags.add(commentFrag);

        // Buttons 1 to 3 map to indexes 0 to 2 of frags, in the order the fragments were added:
        // pictures, details, comments.
        topbar.setmListener(new MultiBtnTopBar.TopBarListener() {
            @Override
            public void onButtonBackClick(View v) {
                finish();
            }

            @Override
            public void onButton1Click(View v) {
                jump(0);
            }

            @Override
            public void onButton2Click(View v) {
                jump(1);
            }

            @Override
            public void onButton3Click(View v) {
                jump(2);
            }
        });

    }

    /**
     * @param item  
     * @Description: 切换页面
     */
    private void jump(int item){
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
        // replace removes whatever fragment is in the container, so only one page shows at a time;
        // item must be 0 to 2 or frags.get throws.
        fragmentTransaction.replace(R.id.fragment,frags.get(item));
        fragmentTransaction.commit();
    }
}

/*
 * Hosts a bottom tab bar whose labels, icons, fragment classes and argument bundles come from four
 * parallel arrays set through setElement. setElement must be called before onCreateView.
 * onCreateView inflates the layout and then runs these steps in a fixed order. initView sets up
 * the host and puts the red-point view in a static field on RedPointCleanerManager. initTabList
 * then builds one BottomTab per label and registers red points with that view. initchangeListener
 * attaches the change handler, and initSytle adds a tab per label, using the label as the tab tag.
 * The change handler recolours the labels and keeps currentIndex and selectedTabId in step, and
 * activity results are passed on to the fragment of the current tab.
 */
package com.valleren.out.journey.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.valleren.core.controller.RedPointCleanerManager;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.view.BottomTab;
import com.valleren.core.widget.view.CusRedPointCleanerView;
import com.valleren.core.widget.view.FragmentTabHost;
import com.valleren.out.journey.R;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 首页底部tab fragment
 */
public class MainSubTabFragment extends Fragment{

    public FragmentTabHost tabHost;
    public ArrayList<BottomTab> tabList;
    public Context context;

    /**
     * Tab labels, which also serve as tab tags; the icon, class and bundle arrays are read at the
     * same indexes and must be at least as long as this array.
     */
    public String[] mTextviewArray;
    public int[] mImageViewArray;

    public Class<?>[] fragmentArray;
    public Bundle[] bundleArray;
    private final String TAG = MainSubTabFragment.class.getSimpleName();

    private View view;
    /**
     * Index of the last tab whose tag matched in setCurFrag(String); getCurrentTabIndex returns
     * it.
     */
    private int currentIndex;

    /** 选中的FragmentId */
    private int selectedTabId = 0;

    public static final int INDEX_ONE = 0;
    public static final int INDEX_TWO = 1;
    public static final int INDEX_THREE = 2;
    public static final int INDEX_FOUR = 3;

    /**红点消失动画 视图容器初始化 start**/
    private static final String TAG_RED_POINT_GROUP_LIST = "TAG_RED_POINT_GROUP_LIST";
    private static final String TAG_RED_POINT_FIND = "TAG_RED_POINT_FIND";
    private static final String TAG_RED_POINT_MSG = "TAG_RED_POINT_MSG";
    private static final String TAG_RED_POINT_ADDRESS_BOOK = "TAG_RED_POINT_ADDRESS_BOOK";
    /**红点消失动画 视图容器初始化 end**/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Each step below reads what the step before it set up: tabList needs the red-point view
        // from initView, and initSytle uses tabList as the tab indicators.
        view = View.inflate(getActivity(), R.layout.main_sub_taghost, null);
        context = getActivity();
        initView();
        initTabList();
        initchangeListener();
        initSytle();
        // setCurrentTab runs after the listener is attached, so a change made here also recolours
        // the labels and records the index.
        tabHost.setCurrentTab(selectedTabId);
        showMessage();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化各个元素中的 temp变量
     * @param mTextviewArray
     * @param mImageViewArray
     * @param fragmentArray
     * @param bundleArray
     */
    public void setElement(String[] mTextviewArray, int[] mImageViewArray, Class<?>[] fragmentArray, Bundle[] bundleArray){
        this.mTextviewArray = mTextviewArray;
        this.mImageViewArray = mImageViewArray;
        this.fragmentArray = fragmentArray;
        this.bundleArray = bundleArray;
    }

    private void initView() {
        // A static field, so the view is shared through RedPointCleanerManager rather than held by
        // this fragment; initTabList reads it back from there.
        RedPointCleanerManager.redPointCleanerViewForMainSubFragment = (CusRedPointCleanerView) view.findViewById(R.id.cus_red_point_animator);
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // Tab fragments go into R.id.realtabcontent and are managed by the child fragment manager,
        // which onActivityResult searches later.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        tabHost.getTabWidget().setBackgroundResource(R.drawable.bg_footer_default);
    }
    /**
     * 加载事件
     */
    @SuppressWarnings("deprecation")
    public void initchangeListener() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                //change curFrag
                setCurFrag(tabId);

                //方便收集日志
                LoggerUtil.i(TAG, "click==========tabId:"+tabId+";\t currentIndex:"+currentIndex+";\t old selectedTabId:"+selectedTabId);
                // Runs after setCurFrag(String), so it saves the index just matched; for an
                // unknown tag it saves the previous one.
                selectedTabId  = currentIndex;
                LoggerUtil.i(TAG, "new selectedTabId:"+selectedTabId);
            }
        });
    }

    /**
     * 刷新UI界面 可重写
     * @param tabId
     */
    public void setCurFrag(String tabId) {
        int num = mTextviewArray.length;

        for(int i = 0; i < num; i++){
            if(tabId.equals(mTextviewArray[i])){
                tabList.get(i).setTextColor(getResources().getColor(R.color.bottom_main_press_bgd));
                currentIndex = i;
            }else{
                tabList.get(i).setTextColor(getResources().getColor(R.color.bottom_main_unpress_bgd));
            }
        }
    }

    /**
     * 加载View
     */
    @SuppressWarnings("deprecation")
    public void initSytle(){
        int num = mTextviewArray.length;

        for(int i = 0; i < num; i++){
            // The label is the tab's tag, which is why setCurFrag(String) and onActivityResult can
            // find tabs by their label text.
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(mTextviewArray[i]).setIndicator(tabList.get(i));
            tabHost.addTab(tabSpec, fragmentArray[i], bundleArray[i]);
        }
    }

    public int getCurrentTabIndex() {
        return currentIndex;
    }

    /** 读取数据，组件tab */
    @SuppressWarnings("deprecation")
    private void initTabList() {
        // Builds one BottomTab per label, taking the icon at the same index.
        tabList = new ArrayList<BottomTab>();
        for(int i=0;i<mTextviewArray.length;i++){
            BottomTab bt = new BottomTab(context);
            bt.setText(mTextviewArray[i]);
            bt.setIcon(mImageViewArray[i]);
            tabList.add(bt);
        }

        /**添加红点动画**/
        try {
            // Red points are tied to tabs 0 to 3 by position. With fewer than four tabs, get
            // throws; the catch block logs it, and any red points already added stay.
            RedPointCleanerManager.redPointCleanerViewForMainSubFragment.addRedPoint(
                    TAG_RED_POINT_GROUP_LIST, tabList.get(0).getRedPointView());
            RedPointCleanerManager.redPointCleanerViewForMainSubFragment.addRedPoint(
                    TAG_RED_POINT_FIND, tabList.get(1).getRedPointView());
            RedPointCleanerManager.redPointCleanerViewForMainSubFragment.addRedPoint(
                    TAG_RED_POINT_MSG, tabList.get(2).getRedPointView());
            RedPointCleanerManager.redPointCleanerViewForMainSubFragment.addRedPoint(
                    TAG_RED_POINT_ADDRESS_BOOK, tabList.get(3).getRedPointView());
            RedPointCleanerManager.redPointCleanerViewForMainSubFragment.setOnRedPointExplodeListener(new CusRedPointCleanerView.OnRedPointExplodeListener() {
                @Override
                public void onExplode(String tags) {
                }

                @Override
                public void onBackToOriginal(String tags) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtil.e("红点消除","初始化异常");
        }
    }

    public FragmentTabHost getTabHost(){
        return tabHost;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onDetach(){
        super.onDetach();
        try {
            // Clears the support Fragment's private child-manager field by reflection after
            // detach. If the field is missing or cannot be set, the error is rethrown as an
            // unchecked RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Gives each tab its two counts by index; with the default methods below, both counts are 0.
     */
    public void showMessage() {
        if (tabList != null && !tabList.isEmpty()) {
            for (int i = 0; i < tabList.size(); i++) {
                tabList.get(i).showNewMessageCount(getTabNotifiCount(i),
                        getTagFeedCount(i));
            }
        }
    }

    /**
     * Default badge counts; subclasses override these per tab index.
     */
    public int getTabNotifiCount(int index) {
        return 0;
    }

    public int getTagFeedCount(int index) {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode, Intent data) {
        // Looks up the child fragment by the current tab's tag, so only the tab on screen receives
        // the result.
        FragmentManager manager = getChildFragmentManager();
        if (manager != null) {
            Fragment f = manager.findFragmentByTag(tabHost.getCurrentTabTag());
            if (f != null)
                f.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 设置当前fragment
     * @param currentIndex
     */
    public void setCurFrag(int currentIndex){
        this.selectedTabId = currentIndex;
    }

    /**
     * 根据 tab id 得到模块id
     * @param tabId
     * @return
     */
    public String getModuleIdByTabId(int tabId){
        String eventId = null;

        if(tabId == 1){
            // 我的模块
            eventId = "module_self";
        }else if(tabId == 2){
            // 社交模块
            eventId = "module_society";
        }else if(tabId == 3){
            // 发现模块
            eventId = "module_find";
        }else if(tabId == 4){
            // 联系人模块
            eventId = "module_communication";
        }
        return eventId;
    }

}

/*
 * Lets the user start a route search in three ways: typing a keyword and pressing the keyboard's
 * search action, tapping a name in a fixed grid of destinations, or tapping an earlier search.
 * Every path opens SearchRouteActivity with the text in the "keyword" extra. Typed keywords are
 * also kept as one "##"-joined string in shared preferences under SP_FILE and SP_KEY. saveToFile
 * writes that string, getSearchHist splits it back, and onWindowFocusChanged rebuilds the history
 * list from it on each focus change, so a keyword saved before leaving the screen shows on return.
 */
package com.valleren.out.journey.activity;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.util.SharedPreferencesUtils;
import com.valleren.util.StrUtil;
import com.valleren.util.T;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * nature：出游
 * discribe：搜索行程
 */
public class RouteSearchActivity extends AbsBaseFragmentActivity implements View.OnClickListener{

    private EditText editText;
    private TextView tvCancel, tvMoreHotSpot,tvClearSearch;
    private GridView gridView;
    private ListView histList;
    private View divider;
    private HotCityAdapter cityAdapter;
    /**
     * Holds Strings typed as Object; the grid click handler indexes this same list by position and
     * casts back to String, so the items must stay Strings in the order handed to the adapter.
     */
    private ArrayList<Object> cityList;
    /**
     * Created only in onWindowFocusChanged, and only when history exists; the history click
     * handler and clearHist both use it, so they expect that step to have run first.
     */
    private HistSearchAdpter histSearchAdpter;

    /**
     * Each saved entry is followed by this separator, e.g. "a##b##"; getSearchHist splits on the
     * same literal.
     */
    private static final String REG = "##";
    private static final String SP_FILE = "route_search_list";
    private static final String SP_KEY = "route_search_key";


    @Override
    protected int getInflateLayout() {
        return R.layout.act_search_spot;
    }

    @Override
    protected void setUpView(View view) {
        editText = (EditText) $(R.id.searchEdt);
        tvCancel = (TextView) $(R.id.tv_cancel);
        gridView = (GridView) $(R.id.gv_hot_spot);
        tvMoreHotSpot = (TextView) $(R.id.tv_more_hot_spot);
        histList = (ListView) $(R.id.listView);
        divider = $(R.id.divider);
        tvClearSearch = (TextView) $(R.id.tv_clear_search_record);

        tvCancel.setOnClickListener(this);
        tvMoreHotSpot.setOnClickListener(this);
        tvClearSearch.setOnClickListener(this);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, and blank or whitespace-only input shows
                // a toast and saves nothing. Returning false leaves the event unconsumed, so the
                // editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(TextUtils.isEmpty(editText.getText().toString().trim())) {
                        T.shortT(context, "请输入搜索内容！");
                    }else {
                        String key = editText.getText().toString().trim();
                        saveToFile(key);
                    }
                }
                return false;
            }
        });

//      获取热门城市
        cityAdapter = new HotCityAdapter(context);
        cityList = new ArrayList<>();
        cityList.add("日本");
        cityList.add("云南");
        cityList.add("厦门");
        cityList.add("三亚");
        cityList.add("千岛湖");
        cityList.add("北京");
        cityList.add("韩国");
        cityList.add("青岛");
        cityList.add("欧洲");
        cityList.add("九寨沟");
        cityList.add("张家界");
        cityList.add("黄山");
        cityList.add("马尔代夫");
        cityList.add("普吉岛");
        cityList.add("巴厘岛");
        cityList.add("台湾");
        cityAdapter.setData(cityList);
        gridView.setAdapter(cityAdapter);
        // position indexes straight into cityList, the same list given to the adapter.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,SearchRouteActivity.class);
                intent.putExtra("keyword",(String) cityList.get(position));
                startActivity(intent);
            }
        });

        histList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context,SearchRouteActivity.class);
                // Reads the adapter's current item, so the keyword is whatever the last
                // onWindowFocusChanged loaded.
                intent.putExtra("keyword",histSearchAdpter.getItem(position).toString());
                startActivity(intent);
            }
        });

    }

//    更新搜索历史
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // getSearchHist reads preferences again on each call and returns null when nothing is
        // stored, which hides the divider and clear button. A fresh adapter is built on every
        // focus change, so a keyword saved before a search was opened appears once this window
        // regains focus.
        if(getSearchHist()!=null)
        {
            divider.setVisibility(View.VISIBLE);
            tvClearSearch.setVisibility(View.VISIBLE);
            histSearchAdpter = new HistSearchAdpter(context);
            histSearchAdpter.setData(getSearchHist());
            histList.setAdapter(histSearchAdpter);
        }else
        {
            divider.setVisibility(View.GONE);
            tvClearSearch.setVisibility(View.GONE);
        }

    }

    private void saveToFile(String key){
        String lastKey = SharedPreferencesUtils.getString(context,SP_FILE,SP_KEY);
        // Runs on the first save, or after clearHist stored "": the history becomes just the key
        // plus separator, so "a" gives "a##".
        if(lastKey==null || StrUtil.isEmpty(lastKey)) {
            lastKey = key + REG;
        }else {
            // Otherwise the key goes in front: stored "a##b##" with new key "c" gives "c##a##b##".
            // split drops the trailing empty piece, so the loop sees only real keys.
            String[] data = lastKey.split(REG);
            for (String d:data){
                if(d.equals(key))
                {
                    // A repeated key has its whole entry cut out, and is then added again at the
                    // front below, so it moves to the top: "b" out of "ab##b##" leaves "ab##".
                    lastKey = (REG + lastKey).replace(REG + key + REG, REG).substring(REG.length());
                    break;
                }
            }
            lastKey = key + REG +lastKey ;
        }
        SharedPreferencesUtils.put(context,SP_FILE,SP_KEY,lastKey);
        Intent intent = new Intent(context,SearchRouteActivity.class);
        intent.putExtra("keyword",key);
        // A negative request code means no result is delivered back, so this acts like
        // startActivity.
        startActivityForResult(intent,-1);
        closeInputMethod();
    }

    /**
     * Returns null rather than an empty list when nothing is stored; otherwise it returns a
     * fixed-size list from Arrays.asList, newest first because saveToFile prepends. A key that
     * itself contains "##" comes back as separate entries.
     */
    private List getSearchHist() {
        List data = null;
        String searchHist = SharedPreferencesUtils.getString(context,SP_FILE,SP_KEY);
        if(searchHist != null && StrUtil.isNotEmpty(searchHist)) {
            String[] arr = searchHist.split("##");
            data = Arrays.asList(arr);
        }
        return data;
    }

    private void clearHist(){
        // Storing "" makes both saveToFile and getSearchHist treat the history as empty.
        SharedPreferencesUtils.put(context,SP_FILE,SP_KEY,"");
        histSearchAdpter.setData(null);
        histSearchAdpter.notifyDataSetChanged();
        divider.setVisibility(View.GONE);
        tvClearSearch.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                closeInputMethod();
                finish();
                break;
            case R.id.tv_clear_search_record:
                clearHist();
                break;
        }
    }

    private void closeInputMethod(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Both adapters bind each item, cast to String, to the name view of their row layout; they
     * differ only in that layout.
     */
    private class HistSearchAdpter extends AbsViewHolderAdapter<Object>
    {


        public HistSearchAdpter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_hist_search;
        }

        @Override
        public void convert(BaseViewHodler vh, Object itemData) {
            vh.setText(R.id.name,(String)itemData);
        }
    }

    private class HotCityAdapter extends  AbsViewHolderAdapter<Object>{

        public HotCityAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_hot_city;
        }

        @Override
        public void convert(BaseViewHodler vh, Object itemData) {
            vh.setText(R.id.name,(String)itemData);
        }
    }

}

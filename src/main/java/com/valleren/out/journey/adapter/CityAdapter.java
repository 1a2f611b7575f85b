/*
 * Shows a sectioned, searchable city list in which a location row, a hot-cities row holding a
 * nested grid, and ordinary city rows are told apart by a firstName of 定位, 热门 or anything else.
 * Selection state lives in mCity, type and isGrid and in each City's change flag. Tapping a list
 * row or a grid cell updates that state, redraws the list and the hot grid, and reports the chosen
 * city through the listener's onChangeData. The filter matches the typed key against the
 * unfiltered copy and publishes the matches; the stored key then colors the matched part of each
 * name red. Section headers and sorting are handed to the listener.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.core.widget.view.NoScrollGridView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.model.City;
import com.valleren.util.StrUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CityAdapter extends AbsViewHolderAdapter<City> {
    /**
     * True when the last selection came from the hot grid; a list-row click sets it back to false.
     */
    private boolean isGrid;
    /**
     * Uppercased key from the last published filter result; convert uses it for highlighting, and
     * an empty key means plain names.
     */
    private String searchKey = "";
    /**
     * Unfiltered master list the filter searches; it is also the lock that setData,
     * performFiltering and publishResults synchronize on.
     */
    private ArrayList<City> noSearchAllData = new ArrayList<>();
    private ArrayList<City> mData = new ArrayList<>();
    private ArrayList<City> mHotGridData = new ArrayList<>();
    private CityGridAdapter mHotAdapter, mMacaoAdapter;
    /**
     * Compared with rows by city name only; while it is null the location row shows its locating
     * placeholder.
     */
    private City mCity;//选中的
    /**
     * Selection source: 2 after a list-row click, 0 after a grid click; the constructor's value
     * decides how the hot grid is first drawn.
     */
    private int type;

    /**
     * Supplies section headers, sorting and selection callbacks; the click handlers call
     * onChangeData without a null check, so a listener must be set before any row is tapped.
     */
    protected OnAdapterDataFillingListener<City> listener;

    /**
     * hotCity must not be null because it is copied with addAll; both grid adapters start with the
     * same selected city.
     */
    public CityAdapter(@NonNull Context context, ArrayList<City> mData, ArrayList<City> hotCity, City mCity, int type) {
        super(context);
        if (mData != null) {
            noSearchAllData.addAll(mData);
        }
        // The list passed in goes to the base adapter, while noSearchAllData keeps its own copy so
        // later filtering starts from the full set.
        super.setData(mData);
        mHotGridData.addAll(hotCity);
        mHotAdapter = new CityGridAdapter(context, mCity);
        mMacaoAdapter = new CityGridAdapter(context, mCity);
        this.mCity = mCity;
        this.type = type;
    }

    /**
     * Replaces the master list and the hot cities, holding the master-list lock so a running
     * filter never sees a half-filled list. It calls neither notifyDataSetChanged nor the filter,
     * so the caller has to do that to show the new data.
     */
    public void setData(@NonNull List<City> noSearchAllData, ArrayList<City> mHotGridData) {
        synchronized (this.noSearchAllData) {
            this.noSearchAllData.clear();
            this.mData.clear();
            this.noSearchAllData.addAll(noSearchAllData);
            this.mData.addAll(noSearchAllData);
        }
        this.mHotGridData.clear();
        this.mHotGridData.addAll(mHotGridData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_city;
    }

    /**
     * Picks one of three row layouts by firstName. Click listeners are attached again on every
     * bind because each one captures this row's itemData.
     */
    @Override
    public void convert(BaseViewHodler holder, final City itemData) {

        final NoScrollGridView gridView = holder.getView(R.id.gridView);
        RelativeLayout nameLyout = holder.getView(R.id.nameLyout);
        TextView sectionText = holder.getView(R.id.section_text);
        // position is not a parameter of this method; it comes from the base adapter and lets the
        // listener compare this row with the one before it.
        fillSection(position, itemData, sectionText);

        final TextView name = holder.getView(R.id.name);
        // Location row: shows this row's city name once mCity is set, otherwise the 定位中
        // placeholder, in white text on the blue background.
        if (itemData.getFirstName().equals("定位")) {
            if (mCity != null) {
                name.setText(itemData.getCityName());
            } else {
                name.setText("定位中");
            }
            gridView.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setTextColor(context.getResources().getColor(R.color.white));
            name.setBackgroundResource(R.drawable.item_city_blue_bg);
        } else if (itemData.getFirstName().equals("热门")) {
            gridView.setVisibility(View.VISIBLE);
            name.setVisibility(View.GONE);

            // Sets the header label after fillSection, but does not change the header's
            // visibility.
            if (itemData.getFirstName().equals("热门")) {
                sectionText.setText("热门");
                // Only a grid-originated selection (type 0) lets the grid highlight a cell; any
                // other type forces list mode, in which the grid draws every cell white.
                if (type == 0) {
                    mHotAdapter.setGridAndType(isGrid, type);
                } else {
                    mHotAdapter.setGridAndType(false, 2);
                }

                // The hot list is loaded into the grid again on each bind, so cell highlights
                // follow the current mHotGridData.
                mHotAdapter.setData(mHotGridData);
                gridView.setAdapter(mHotAdapter);

            }
        } else {
            gridView.setVisibility(View.GONE);
            name.setVisibility(View.VISIBLE);
            name.setBackgroundColor(context.getResources().getColor(R.color.white));
            name.setTextColor(context.getResources().getColor(R.color.text_black));
            // In list mode the row whose name equals mCity's is flagged and drawn blue, along with
            // rows flagged by earlier clicks; in other modes all plain rows stay black.
            if (type == 2) {
                if (mCity != null && mCity.getCityName().equals(itemData.getCityName())) {
                    itemData.setChange(true);
                }

                if (itemData.isChange()) {
                    name.setTextColor(context.getResources().getColor(R.color.top_bule));
                } else {
                    name.setTextColor(context.getResources().getColor(R.color.text_black));
                }
            }

            drawContactNameBySearchKey(itemData, name, searchKey);
        }
        // List-row click: flags the tapped city, unflags the previous selection, then makes the
        // tapped city the selection.
        nameLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;//城市列表点击
                isGrid = false;

                // Both checks run for each city, so re-tapping the current selection sets its flag
                // and then clears it; convert flags it again because type is now 2 and its name
                // matches mCity. Only the adapter's current data, which the filter replaces, is
                // updated.
                for (City city : getData()) {
                    if (city.getCityName().equals(itemData.getCityName())) {
                        city.setChange(true);
                    }

                    if (mCity != null && city.getCityName().equals(mCity.getCityName())) {
                        city.setChange(false);
                    }

                }

                mCity = itemData;
                notifyDataSetChanged();
                // Reports the tapped city with type 2.
                listener.onChangeData(itemData, type);

            }
        });
        //热门选中的哪一个titme
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid click: only the hot row reacts. The previous selection is unflagged in the
                // hot list, and in the main list too if it came from a list click, before the
                // tapped cell becomes mCity.
                isGrid = true;
                if (itemData.getFirstName().equals("热门")) {
                    City c = mHotAdapter.getItem(position);

                    for (City city : mHotGridData) {
                        if (mCity != null && city.getCityName().equals(mCity.getCityName())) {
                            city.setChange(false);
                        }
                    }

                    if (type == 2) {//城市列表选中状态的取消
                        for (City city : getData()) {
                            if (mCity != null && city.getCityName().equals(mCity.getCityName())) {
                                city.setChange(false);
                            }
                        }
                    }
                    // With type 0 and isGrid true, the grid adapter flags c and colors it blue on
                    // its next draw, since its mCity now matches c.
                    type = 0;
                    mCity = c;
                    mHotAdapter.setCity(c);
                    mHotAdapter.setGridAndType(isGrid, type);
                    mHotAdapter.notifyDataSetChanged();
                    // Both redraws are needed: the grid for its cells, and the outer list so the
                    // hot row and plain rows redraw with type 0.
                    notifyDataSetChanged();
                    listener.onChangeData(c, type);

                }
            }
        });
    }


    /**
     * Asks the listener whether to show a header for this row, given the previous row. At position
     * 0, getItem(-1) may throw; the exception is swallowed and the previous item stays null. With
     * no listener, or when it returns false, the header is hidden.
     */
    private void fillSection(int pos, City itemData, TextView sectionView) {
        City preItemData = null;

        try {
            preItemData = getItem(pos - 1);
        } catch (Exception e) {
        }

        boolean isfill = false;
        if (listener != null) {
            isfill = listener.onFillingSection(pos, itemData, preItemData, sectionView);
        }
        if (!isfill) {
            if (sectionView != null) {
                sectionView.setVisibility(View.GONE);
            }
        }
    }

    // 数据过滤
    @Override
    public Filter getFilter() {
        // Android runs performFiltering on a worker thread and publishResults on the UI thread, so
        // both touch the master list only while holding its lock.
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // The key is uppercased with the default locale. City names are uppercased the
                // same way, but firstName and shortName are compared as stored, so matching on
                // those is case-sensitive.
                String searchKey = prefix.toString().toUpperCase(Locale.getDefault());
                FilterResults results = new FilterResults();
                ArrayList<City> result = new ArrayList<City>();
                synchronized (noSearchAllData) {
                // An empty key or # restores the whole master list, as the list object itself
                // rather than a copy.
                if (searchKey.equals("") || searchKey.equals("#")) {
                    results.values = noSearchAllData;
                    results.count = noSearchAllData.size();
                } else {//搜索
                    // A city is kept on the first rule it passes: marker rows only when the key
                    // equals their marker, otherwise a substring match in city name, firstName or
                    // shortName. If the master list is empty, values stays null and publishResults
                    // treats that as no matches.
                    if (null != noSearchAllData && noSearchAllData.size() > 0) {
                        for (int i = 0; i < noSearchAllData.size(); i++) {
                            if (noSearchAllData.get(i).getFirstName().equals("定位") && "定位".equals(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (noSearchAllData.get(i).getFirstName().equals("热门") && "热门".equals(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (!TextUtils.isEmpty(noSearchAllData.get(i).getCityName()) && noSearchAllData.get(i).getCityName().toUpperCase(Locale.getDefault()).contains(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (StrUtil.isNotEmpty(noSearchAllData.get(i).getFirstName()) && noSearchAllData.get(i).getFirstName().contains(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (StrUtil.isNotEmpty(noSearchAllData.get(i).getShortName()) && noSearchAllData.get(i).getShortName().contains(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            }
                        }
                        results.values = result;
                        results.count = result.size();
                    }
                }
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // Null values, which come from an empty master list, become an empty list so the
                // adapter is cleared.
                ArrayList<City> myData = (ArrayList<City>) results.values;
                if (myData == null) {
                    myData = new ArrayList<City>();
                }
                synchronized (noSearchAllData) {
                    // When the key was empty, myData is the master list itself, so any in-place
                    // sort by the listener also reorders noSearchAllData.
                    sortData(myData);
                }
                // The key is stored before the data is swapped so the next bind highlights with
                // this key.
                CityAdapter.this.searchKey = prefix.toString().toUpperCase(Locale.getDefault());
                getData().clear();
                addAllData(myData);

            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return super.convertResultToString(resultValue);
            }
        };
        return filter;
    }

    /**
     * Lets the listener reorder the list in place; its boolean result is not used.
     */
    private void sortData(ArrayList<City> dataList) {
        if (listener != null) {
            if (listener.onSortData(dataList)) {
            }
        }
    }


    // 联系人列表搜索功能 -- 搜索字符变色
    private void drawContactNameBySearchKey(City contact, TextView textView, String searchKey) {
        // Tries a match in the Chinese name, then in a pinyin token of shortName, then in
        // firstName, coloring part of the name red. Anything unmatched, or anything that throws,
        // ends with the plain name.
        if (context == null || contact == null || textView == null) {
            LoggerUtil.e("contact", "drawContactNameBySearchKey args is invalid !!!");
            return;
        }
        String name = contact.getCityName();
        String pinyin = contact.getShortName();
        String firstAlpha = contact.getFirstName();
        try {
            // 搜索字符为空
            if (StrUtil.isEmpty(searchKey)) {
                textView.setText(contact.getCityName());
                return;
            }
            //中文
            if (
                    //中文搜索
                    name.toUpperCase(Locale.getDefault()).contains(searchKey) &&
                            (name.toUpperCase(Locale.getDefault()).indexOf(searchKey) + searchKey.length() <= name.length())
                    ) {
                // The span covers the first case-insensitive match; e.g. name 北京 with key 京 colors
                // index 1 to 2.
                SpannableString s = new SpannableString(name);
                Object what1 = new ForegroundColorSpan(Color.RED);
                s.setSpan(what1, name.toUpperCase(Locale.getDefault()).indexOf(searchKey), name.toUpperCase(Locale.getDefault()).indexOf(searchKey)
                        + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(s);
                return;
            } else {//拼音 || 首字母
                // shortName is read as space-separated pairs, each pinyin token at an even index
                // followed by its character, e.g. BEI 北 JING 京. With key JING, index 2 matches,
                // token 3 is 京, found at 1 in 北京, so 1 to 2 turns red. If the key matches the
                // whole string but no single token, the loop ends and the plain name is set below.
                if ((pinyin).contains(searchKey)) {//拼音
                    for (int i = 0; i < pinyin.split(" ").length; i = i + 2) {
                        if ((pinyin).split(" ")[i].contains(searchKey)) {
                            if (i + 1 < pinyin.split(" ").length) {
                                String hanzi = pinyin.split(" ")[i + 1];
                                SpannableString s = new SpannableString(name);
                                if (
                                        name.contains(hanzi) &&
                                                (name.indexOf(hanzi) + hanzi.length() <= name.length())
                                        ) {
                                    Object what1 = new ForegroundColorSpan(Color.RED);
                                    s.setSpan(what1, name.indexOf(hanzi), name.indexOf(hanzi)
                                            + hanzi.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                                textView.setText(s);
                                return;
                            }
                        }
                    }
                } else if (firstAlpha.contains(searchKey)) {//首字母
                    // Each initial in firstName maps to the character token at 2*index+1 in
                    // shortName; e.g. firstName BJ with key J gives index 1 and token 3, 京. The
                    // span's length is the key's length, so key BJ starts at 北 and covers 北京.
                    int tempIndex = firstAlpha.indexOf(searchKey);
                    int hanziIndex = tempIndex * 2 + 1;
                    if (hanziIndex < pinyin.split(" ").length) {
                        String tempHanzi = pinyin.split(" ")[hanziIndex];
                        if (name.contains(tempHanzi) &&
                                (name.indexOf(tempHanzi) + searchKey.length() <= name.length())) {
                            SpannableString s = new SpannableString(name);
                            Object what2 = new ForegroundColorSpan(Color.RED);
                            s.setSpan(what2, name.indexOf(tempHanzi), name.indexOf(tempHanzi)
                                    + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(s);
                        } else {
                            textView.setText(name);
                        }
                    } else {
                        textView.setText(name);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            // Errors such as a null shortName or firstName land here and fall through to the plain
            // name.
            e.printStackTrace();
        }
        textView.setText(contact.getCityName());
    }

    /**
     * onFillingSection returns true when it has shown the header; onSortData may reorder the list
     * in place; onChangeData receives the chosen city with type 2 for a list row or 0 for a grid
     * cell.
     */
    public interface OnAdapterDataFillingListener<T> {
        boolean onFillingSection(int pos, T itemData, T preItemData, TextView sectionView);

        boolean onSortData(ArrayList<T> dataList);

        boolean onChangeData(City itemData, int type);
    }

    public void setOnAdapterDataFillingListener(OnAdapterDataFillingListener<City> listener) {
        this.listener = listener;
    }
}

/*
 * Shows a city list that can be filtered by a search key and where a city is selected by tapping
 * it. The constructor keeps an unfiltered copy in noSearchAllData. The filter from getFilter
 * searches that copy, stores the upper-cased key in searchKey and replaces the shown data, and
 * convert then colors the matching part of each name. A tap records the city in mCity and sets
 * type to 2, which turns on selection coloring in convert, and then reports the city to the
 * listener. The listener also fills section headers and can sort filtered results.
 */
package com.valleren.out.journey.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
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
import java.util.Locale;

public class CountryAdapter extends AbsViewHolderAdapter<City> {

    /**
     * dataList is copied into noSearchAllData here, so later filtering of the shown list never
     * shrinks the set that the filter searches.
     */
    public CountryAdapter(Context context, ArrayList<City> dataList) {
        super(context);
        setData(dataList);
        super.setData(dataList);
        noSearchAllData.addAll(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_list_city;
    }

    @Override
    public void convert(BaseViewHodler holder, final City itemData) {

        NoScrollGridView gridview = (NoScrollGridView) holder.getView(R.id.gridView);
        RelativeLayout nameLyout = (RelativeLayout) holder.getView(R.id.nameLyout);
        // The header view goes to fillSection, which hides it unless the listener fills it.
        TextView sectionTextView = (TextView) holder.getView(R.id.section_text);
        //填充分区索引

        fillSection(position, itemData, sectionTextView);

        TextView tvName = (TextView) holder.getView(R.id.name);

        // Every row is first reset to the plain style because row views are reused; only type 2,
        // set by a tap, applies the selection color.
        gridview.setVisibility(View.GONE);
        tvName.setVisibility(View.VISIBLE);
        tvName.setBackgroundResource(R.drawable.item_city_white_bg);
        tvName.setTextColor(context.getResources().getColor(R.color.text_black));
        if (type == 2) {
            // mCity's row is flagged again on every bind, so the selected city stays colored even
            // if the tap loop cleared its flag.
            if (mCity != null && mCity.getCityName().equals(itemData.getCityName())) {
                itemData.setChange(true);
            }
            if (itemData.isChange()) {
                tvName.setTextColor(context.getResources().getColor(R.color.top_bule));
            } else {
                tvName.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        //设置城市名称
        drawContactNameBySearchKey(itemData, tvName, searchKey);

        nameLyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                // For each city, the tapped name is set to changed before the previous selection's
                // name is cleared. So tapping the already selected city leaves its flag false
                // here, and the check in convert sets it again on the next bind.
                for (City c : getData()) {
                    if (c.getCityName().equals(itemData.getCityName())) {
                        c.setChange(true);
                    }
                    if (mCity != null && c.getCityName().equals(mCity.getCityName())) {
                        c.setChange(false);
                    }
                }
                mCity = itemData;
                // All rows are rebound so the new colors show before the listener is told.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onChangeData(itemData, type);
                }
            }
    });

    }

    /**
     * 填充分区索引
     *
     * @param position       当前条目位置
     * @param itemData       当前条目数据源
     * @param sectionTextView 显示分区索引的控件
     */
    private void fillSection(int position, City itemData, TextView sectionTextView) {
        // getItem is asked for position - 1; if it throws, as it may for the first row, the
        // exception is swallowed and the listener receives null as the previous item.
        City preItemData = null;

            int preItemPosition = position - 1 ;
            try {
                preItemData = getItem(preItemPosition);
            } catch (Exception e) {
            }

        // A listener that returns true has handled the header itself; with no listener, or with a
        // false result, the header is hidden.
        if (listener == null || !listener.onFillingSection(position, itemData, preItemData, sectionTextView)) {

            if (sectionTextView != null) {
                sectionTextView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public Filter getFilter() {
        Filter myfilter = new Filter() {

            public CharSequence convertResultToString(Object resultValue) {
                return super.convertResultToString(resultValue);
            }

            @SuppressWarnings("unchecked")
            public void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering leaves values null when the source list is empty and the key is
                // not empty; that case becomes an empty list here.
                ArrayList<City> myData = (ArrayList<City>) results.values;
                if (myData == null) {
                    myData = new ArrayList<>();
                }
                // Sorting runs before the key is stored and the data replaced, so rows bind in the
                // listener's order with the new key.
                sortData(myData);//交给监听者对过滤出来的列表进行排序
                if (constraint != null) {
                    searchKey = constraint.toString().toUpperCase(Locale.getDefault());
                }
                // The shown data is replaced only here, on publish; noSearchAllData is left
                // untouched.
                getData().clear();
                addAllData(myData);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The key is upper-cased with the default locale, and city names are upper-cased
                // the same way, so name matching ignores case. firstName and shortName are
                // compared as stored, without upper-casing. The key is stored in the field read by
                // convert for highlighting when the results are published.
                String searchKey = constraint.toString().toUpperCase(Locale.getDefault());
                FilterResults results = new FilterResults();
                ArrayList<City> result = new ArrayList<City>();
                // An empty key or "#" returns noSearchAllData itself as the result, so every city
                // shows again.
                if (searchKey.equals("") || searchKey.equals("#")) {
                    results.values = noSearchAllData;
                    results.count = noSearchAllData.size();
                } else {
                    if (noSearchAllData == null || noSearchAllData.size() <= 0) {

                    } else {
                        for (int i = 0; i < noSearchAllData.size(); i++) {
                            // A city whose firstName is one of the three fixed group labels
                            // matches only when the key equals that label exactly. Other cities
                            // match on a substring of the name, firstName or shortName, and the
                            // first test that passes wins, so each city is added at most once.
                            if (noSearchAllData.get(i).getFirstName().equals("定位") && "定位".equals(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (noSearchAllData.get(i).getFirstName().equals("热门") && "热门".equals(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (noSearchAllData.get(i).getFirstName().equals("港澳台") && "港澳台".equals(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if (!TextUtils.isEmpty(noSearchAllData.get(i).getCityName()) && noSearchAllData.get(i).getCityName().toUpperCase(Locale.getDefault()).contains(searchKey)) {
                                result.add(noSearchAllData.get(i));
                            } else if ((StrUtil.isNotEmpty(noSearchAllData.get(i).getFirstName()) && noSearchAllData.get(i).getFirstName().contains(searchKey))) {
                                result.add(noSearchAllData.get(i));
                            } else if ((StrUtil.isNotEmpty(noSearchAllData.get(i).getShortName()) && noSearchAllData.get(i).getShortName().contains(searchKey))) {
                                result.add(noSearchAllData.get(i));
                            }
                        }
                        results.values = result;
                        results.count = result.size();
                    }

                }
                return results;
            }

        };
        return myfilter;
    }

    /**
     * Hands the list to the listener for in-place ordering; the boolean the listener returns
     * changes nothing here.
     */
    private void sortData(ArrayList<City> dataList) {
        if (listener == null || !listener.onSortData(dataList)) {
        }
    }

    private void drawContactNameBySearchKey(City contact, TextView textView, String searchKey) {
        // With a null context, city or view it only logs and returns, leaving the view's text as
        // it was.
        if (context == null || contact == null || textView == null) {
            LoggerUtil.e("contact", "drawContactNameBySearchKey args is invalid !!!");
            return;
        }

        String name = contact.getCityName();
        String pinyin = contact.getShortName();
        String firstAlpha = contact.getFirstName();


        try {
            // An empty key shows the plain name, which is the state before any filter has been
            // published.
            if (StrUtil.isEmpty(searchKey)) {
                textView.setText(contact.getCityName());
                return;
            }

            // The index is found in the upper-cased name but the span is applied to the original
            // name; the length check keeps the span inside the name.
            if (name.toUpperCase(Locale.getDefault()).contains(searchKey) && (name.toUpperCase(Locale.getDefault()).indexOf(searchKey) + searchKey.length() <= name.length())) {
                SpannableString s = new SpannableString(name);
                s.setSpan(new ForegroundColorSpan(Color.RED),
                        name.toUpperCase(Locale.getDefault()).indexOf(searchKey), (name.toUpperCase(Locale.getDefault()).indexOf(searchKey) + searchKey.length()),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(s);
                return;
            } else if (pinyin.contains(searchKey)) {
                // shortName is read as space-separated pairs: a token at an even position is
                // compared with the key, and the token after it is the text looked up in the name.
                // For shortName "AB x CD y" and key "CD", token 2 matches and "y" is colored where
                // it first appears in the name. If no pair matches, control falls through to the
                // plain name at the end.
                for (int i = 0; i < pinyin.split(" ").length; i = i + 2) {
                    if (pinyin.split(" ")[i].contains(searchKey)) {
                        if (i + 1 < pinyin.split(" ").length) {

                            String hanzi = pinyin.split(" ")[i + 1];
                            SpannableString s = new SpannableString(name);
                            if ((name.contains(hanzi) && (name.indexOf(hanzi) + hanzi.length() <= name.length()))) {
                                s.setSpan(new ForegroundColorSpan(Color.RED),
                                        name.indexOf(hanzi), (name.indexOf(hanzi) + hanzi.length()),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            textView.setText(s);
                            return;
                        }
                    }
                }


            } else if (firstAlpha.contains(searchKey)) {
                // The key's index in firstName picks a token of shortName: index 1 gives token 3.
                // The span starts where that token appears in the name and runs for
                // searchKey.length() characters.
                int tempIndex = firstAlpha.indexOf(searchKey);
                int hanziIndex = ((tempIndex * 2) + 1);
                if (hanziIndex < pinyin.split(" ").length) {
                    String tempHanzi = pinyin.split(" ")[hanziIndex];
                    if (name.contains(tempHanzi) && name.indexOf(tempHanzi) + searchKey.length() <= name.length()) {
                        SpannableString s = new SpannableString(name);
                        s.setSpan(new ForegroundColorSpan(Color.RED),
                                (name.indexOf(tempHanzi)), (name.indexOf(tempHanzi) + searchKey.length()),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        textView.setText(s);
                        return;
                    } else {
                        textView.setText(name);
                        return;
                    }
                } else {
                    textView.setText(name);
                    return;
                }


            }
        } catch (Exception e) {
            // Any exception, such as a null shortName or firstName reaching contains, is only
            // printed, and the plain name is set below.
            e.printStackTrace();
        }
        textView.setText(contact.getCityName());

    }

    public void setOnAdapterDataFillingListener(OnAdapterDataFillingListener<City> listener) {
        this.listener = listener;
    }

    /**
     * onFillingSection returns true when it has handled the header view. onChangeData gets the
     * tapped city together with type, which a tap always sets to 2.
     */
    public interface OnAdapterDataFillingListener<T> {
        boolean onSortData(ArrayList<T> dataList);//数据过滤或搜索后，对数据进行排序

        boolean onFillingSection(int position, T itemData, T preItemData, TextView sectionTextView);//填充分区索引

        boolean onChangeData(City itemData, int type);
    }

    protected OnAdapterDataFillingListener<City> listener;
    /**
     * Upper-cased key from the last published filter; when it is empty, convert shows plain names.
     */
    private String searchKey = "";
    /**
     * Unfiltered cities, filled by the constructor; every filter pass searches this list.
     */
    private ArrayList<City> noSearchAllData = new ArrayList<City>();
    private ArrayList<City> mData = new ArrayList<City>();
    /**
     * 0 until the first tap, then 2, which turns on selection coloring in convert.
     */
    private int type;
    /**
     * The last tapped city; its row is flagged as selected on each bind.
     */
    private City mCity;

}

/*
 * Lets the user type a hotel search or pick an earlier one, and returns the chosen text to the
 * calling screen as the "name" extra of an OK result before finishing. Past searches are kept in
 * one SharedPreferences string, newest first, with each entry followed by "##". saveToFile
 * rewrites that string, getSearchHist splits it into the list, and clearHist blanks it. The
 * history list and its header views are rebuilt from the stored string whenever window focus
 * changes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.adapter.AbsViewHolderAdapter;
import com.valleren.core.widget.adapter.BaseViewHodler;
import com.valleren.out.journey.R;
import com.valleren.util.SharedPreferencesUtils;
import com.valleren.util.StrUtil;
import com.valleren.util.T;

import java.util.Arrays;
import java.util.List;

public class JourneyHotelSearchActivity extends AbsBaseFragmentActivity implements View.OnClickListener {

    /**
     * Preferences file and key that hold the history string; REG is the separator written after
     * each entry and is also the regex passed to split.
     */
    private static final String SP_FILE = "hotel_search_list";
    private static final String SP_KEY = "hotel_search_key";
    private static final String REG = "##";
    private EditText mSearchEdt;
    private TextView mBackTv;
    private TextView mTitleTv;
    private Button mBackBtn;
    private ListView mListView;
    private TextView mClearRecordTv;
    private View mDivider;
    /**
     * Created on the first history load and reused afterwards, so later loads only swap its data.
     */
    private HistSearchAdpter mHistSearchAdpter;

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_hotel_search;
    }

    @Override
    protected void setUpView(View contentView) {
        mSearchEdt = (EditText) contentView.findViewById(R.id.searchEdt);
        mBackTv = (TextView) contentView.findViewById(R.id.backTv);
        mTitleTv = (TextView) contentView.findViewById(R.id.titleTv);
        mBackBtn = (Button) contentView.findViewById(R.id.backBtn);
        mClearRecordTv = (TextView) contentView.findViewById(R.id.clearRecordTv);
        mDivider = contentView.findViewById(R.id.divider);
        mListView = (ListView) contentView.findViewById(R.id.listView);

        mBackTv.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mClearRecordTv.setOnClickListener(this);

        // Only the keyboard search action is handled. Blank or whitespace-only input shows a toast
        // and the screen stays open; anything else is trimmed and saved, which also ends the
        // activity.
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if (TextUtils.isEmpty(mSearchEdt.getText().toString().trim())) {

                        T.shortT(context, "请输入搜索内容！");

                    } else {

                        String trim = mSearchEdt.getText().toString().trim();
                        saveToFile(trim);
                    }
                }

                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        // A tapped history entry is returned under the same "name" extra as a typed search, but
        // the stored history is not reordered.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.putExtra("name", mHistSearchAdpter.getItem(position).toString());
                setResult(RESULT_OK, intent);
                finish();
            }

        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // getSearchHist returns null for a missing or empty string, which selects the no-history
        // state. It rereads preferences on every focus change, whether focus is gained or lost.
        if (getSearchHist() != null) {

            mDivider.setVisibility(View.VISIBLE);
            mClearRecordTv.setVisibility(View.VISIBLE);
            mTitleTv.setText("历史搜索");

            initHistSearchAdapter();

        } else {
            mTitleTv.setText("无搜索历史记录");
            mDivider.setVisibility(View.GONE);
            mClearRecordTv.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the adapter on first use; otherwise it replaces the data and notifies the list.
     * Either way the data comes from a fresh read of preferences.
     */
    private void initHistSearchAdapter() {

        if (mHistSearchAdpter == null) {

            mHistSearchAdpter = new HistSearchAdpter(context);
            mHistSearchAdpter.setData(getSearchHist());
            mListView.setAdapter(mHistSearchAdpter);

        } else {
            mHistSearchAdpter.setData(getSearchHist());
            mHistSearchAdpter.notifyDataSetChanged();
        }
    }


    /**
     * Moves an existing equal entry to the front instead of duplicating it. For example, with hist
     * "A##B##" and trim "B", the loop finds "B", "##A##B##" becomes "##A##" and then "A##", and
     * the prefix gives "B##A##". A new term such as "C" gives "C##A##B##".
     */
    private void saveToFile(String trim) {

        String hist = SharedPreferencesUtils.getString(context, SP_FILE, SP_KEY);

        if (hist == null || StrUtil.isEmpty(hist)) {

            hist = trim + REG;
        } else {

            String[] split = hist.split(REG);

            for (String item : split) {
                if (item.equals(trim)) {

                    // Only the whole entry goes, e.g. "B" out of "AB##B##" leaves "AB##".
                    hist = (REG + hist).replace(REG + trim + REG, REG).substring(REG.length());
                    break;
                }
            }
            hist = trim + REG + hist;
        }

        // The rewritten string replaces the stored one before the term is handed back to the
        // caller.
        SharedPreferencesUtils.apply(context, SP_FILE, SP_KEY, hist);

        Intent intent = new Intent();
        intent.putExtra("name", trim);
        setResult(RESULT_OK, intent);

        closeInputMethod();
        finish();

    }

    /**
     * split drops trailing empty strings, so "B##A##" yields [B, A]. Arrays.asList returns a
     * fixed-size list backed by that array.
     */
    private List getSearchHist() {

        String hist = SharedPreferencesUtils.getString(context, SP_FILE, SP_KEY);

        if (hist != null && StrUtil.isNotEmpty(hist)) {

            String[] split = hist.split(REG);
            return Arrays.asList(split);
        }

        return null;
    }

    /**
     * Stores an empty string so that getSearchHist afterwards returns null. It then hides the
     * clear control and divider and reloads the adapter from that state.
     */
    private void clearHist() {

        SharedPreferencesUtils.apply(context, SP_FILE, SP_KEY, "");

        mClearRecordTv.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);

        initHistSearchAdapter();

        mTitleTv.setText("无搜索历史记录");

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();

        switch (id) {

            case R.id.clearRecordTv: //清除记录

                clearHist();
                break;

            case R.id.backTv:
                closeInputMethod();
                finish();
                break;

            case R.id.backBtn:
                finish();
                closeInputMethod();
                break;
        }
    }

    /**
     * 关闭输入法
     */
    private void closeInputMethod() {

        // Uses the search field's window token, so it relies on setUpView having already bound
        // mSearchEdt.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
    }

    /**
     * Items are untyped because getSearchHist returns a raw List; each one is cast to String and
     * shown in the row's name view.
     */
    private class HistSearchAdpter extends AbsViewHolderAdapter<Object> {

        public HistSearchAdpter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_hist_search;
        }

        @Override
        public void convert(BaseViewHodler holder, Object itemData) {

            holder.setText(R.id.name, (String) itemData);
        }
    }

}

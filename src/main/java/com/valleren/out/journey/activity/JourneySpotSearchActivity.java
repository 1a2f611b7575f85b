/*
 * Searches for spots by keyword and keeps a history of past search terms in shared preferences as
 * one string, with each term followed by "##". Submitting a non-empty term from the keyboard's
 * search action moves it to the front of that history, then finishes with RESULT_OK and the term
 * in the "name" extra. Tapping a history row returns that row's term the same way. The history
 * list, its title, the divider and the clear button are rebuilt from storage on every window focus
 * change, and clearing writes an empty string before running the same refresh.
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

public class JourneySpotSearchActivity extends AbsBaseFragmentActivity implements View.OnClickListener{

    private EditText mSearchEdt;
    private TextView mBackTv;
    private Button mBackBtn;
    private TextView mClearRecordTv;
    private ListView mListView;
    private TextView mTitleTv;
    private View mDivider;

    /**
     * Created on the first refresh that finds history, then reused; later refreshes only swap its
     * data.
     */
    private HistSearchAdpter mHistSearchAdpter;
    /**
     * SP_FILE and SP_KEY locate the single stored history string. REG is both the separator
     * written after each term and the regex given to split, where "#" has no special meaning and
     * is matched literally.
     */
    private static final String SP_FILE = "history_search_list";
    private static final String REG = "##";
    private static final String SP_KEY = "history_search_key";

    @Override
    protected int getInflateLayout() {
        return R.layout.activity_journey_spot_search;
    }

    @Override
    protected void setUpView(View view) {
        mSearchEdt = (EditText) view.findViewById(R.id.searchEdt);
        mBackTv = (TextView) view.findViewById(R.id.backTv);
        mTitleTv = (TextView) view.findViewById(R.id.titleTv);
        mBackBtn = (Button) view.findViewById(R.id.backBtn);
        mClearRecordTv = (TextView) view.findViewById(R.id.clearRecordTv);
        mDivider = view.findViewById(R.id.divider);
        mListView = (ListView)view.findViewById(R.id.listView);

        mBackTv.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mClearRecordTv.setOnClickListener(this);
        mSearchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false lets the view's default
                // handling run as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Input that is only whitespace counts as empty: it shows a toast and nothing
                    // is stored or returned.
                    if (TextUtils.isEmpty(mSearchEdt.getText().toString().trim())) {
                        T.shortT(context, "请输入搜索内容！");
                    } else {
                        String nameStr = mSearchEdt.getText().toString().trim();
                        saveToFile(nameStr);
                    }
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The history term goes back under the same "name" key that saveToFile uses, so
                // the caller reads both paths the same way.
                intent.putExtra("name", mHistSearchAdpter.getItem(position).toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getSearchHist returns null when nothing or an empty string is stored, and that selects
        // the empty-state branch. Re-reading on each focus change keeps the list in step with
        // storage whenever the window regains focus.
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

    private void initHistSearchAdapter() {
        // The first call creates the adapter and attaches it to the list. Later calls replace the
        // data and notify, so the list keeps the same adapter.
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
     * Moves nameStr to the front and drops its earlier copy, as a whole entry only. Example: stored
     * "b##a##", saving "a" leaves "b##", and prepending gives "a##b##", so the list reads a, b.
     */
    private void saveToFile(String nameStr) {

        // A missing or empty stored string takes the else branch, and the term becomes the only
        // entry.
        String histStr = SharedPreferencesUtils.getString(context, SP_FILE, SP_KEY);
        if (histStr != null && !StrUtil.isEmpty(histStr)) {
            String[] splitHistStrs = histStr.split(REG);
            for (String str : splitHistStrs) {
                if (str.equals(nameStr)) {
                    // The leading REG lets the first term match the same "##term##" pattern as the
                    // others, and substring strips that extra REG again. Matching whole delimited
                    // entries keeps "ab" when "b" is saved. Example: stored "a##", saving "a":
                    // "##a##" becomes "##", then "" after substring, and the prepend below gives
                    // "a##".
                    histStr = (REG + histStr).replace(REG + nameStr + REG, REG).substring(REG.length());
                    // One match is enough, because replace has already removed every whole-entry
                    // copy of the term.
                    break;
                }
            }
            histStr = nameStr + REG + histStr;
        } else {
            histStr = nameStr + REG;
        }
        // The history is stored before the result is set and the activity finishes.
        SharedPreferencesUtils.put(context, SP_FILE, SP_KEY,histStr);

        Intent intent = new Intent();
        intent.putExtra("name", nameStr);
        setResult(RESULT_OK, intent);
        // The keyboard is hidden while the edit text's window token is still valid, before finish.
        closeInputMethod();
        finish();
    }

    private List getSearchHist() {
        String histStr = SharedPreferencesUtils.getString(context, SP_FILE, SP_KEY);
        List result = null;

        if (histStr != null && StrUtil.isNotEmpty(histStr)) {
            // split drops trailing empty strings, so the trailing REG adds no blank row.
            // Arrays.asList gives a fixed-size list backed by that array.
            String[] splitHistStrs = histStr.split(REG);
            List<String> nameHist = Arrays.asList(splitHistStrs);
            result = nameHist;
        }
        return result;
    }

    private void clearHist() {
        // Storing "" instead of removing the key is enough, because getSearchHist treats an empty
        // string as no history.
        SharedPreferencesUtils.put(context, SP_FILE, SP_KEY,"");
        mClearRecordTv.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        initHistSearchAdapter();
        mTitleTv.setText("无搜索历史记录");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clearRecordTv:
                clearHist();
                break;
            case R.id.backBtn:
                finish();
                closeInputMethod();
                break;
            case R.id.backTv:
                closeInputMethod();
                finish();
                break;
            default:
                break;
        }
    }

    private void closeInputMethod() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 requests no special hide behaviour. The edit text's window token identifies which
        // window's keyboard to hide.
        inputMgr.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
    }

    /**
     * Rows are the String terms from getSearchHist, cast back from Object and shown in the item
     * layout's name view.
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
            String dataStr = (String) itemData;
            holder.setText(R.id.name, dataStr);
        }
    }
}

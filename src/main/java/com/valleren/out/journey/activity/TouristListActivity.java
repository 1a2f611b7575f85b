/*
 * A screen for picking travellers from the account's saved contacts and returning the picked ones
 * to the caller. mList holds every contact fetched from the server, and sList holds the subset the
 * user has tapped. A row tap toggles membership and updates the "selected/total" counter. The top
 * bar's right button returns sList under "list" with result code 101. Adding or editing opens
 * RouteEditTouristActivity with request code 101, and its 101 result clears both lists and reloads
 * them. A long press asks for confirmation, then deletes the contact on the server and drops it
 * from both lists.
 */
package com.valleren.out.journey.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.core.widget.view.loadview.LoadView;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.HttpHelper;
import com.valleren.out.journey.model.Tourist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出游人选择界面
 */
public class TouristListActivity extends AbsBaseFragmentActivity {
    private Topbar topbar;
    private TextView tv_select_count;
    private ListView listview;
    private LoadView loadView;
    private MyAdapter mAdapter;
    /**
     * Every contact loaded for the current account. It is emptied in onActivityResult before each
     * reload.
     */
    private ArrayList<Tourist> mList = new ArrayList<Tourist>();
    /**
     * The selected contacts, always drawn from mList. Membership is tested with contains and
     * remove, so it follows Tourist's equals.
     */
    private ArrayList<Tourist> sList = new ArrayList<Tourist>();
    private Button bt_add;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_tourist_list;
    }

    @Override
    protected void setUpView(View view) {
        topbar = (Topbar) $(R.id.top_bar);
        tv_select_count = (TextView) $(R.id.tv_select_count);
        listview = (ListView) $(R.id.recycle_view);
        loadView = (LoadView) $(R.id.loadView);
        bt_add = (Button) $(R.id.bt_add);
        initData();
    }

    private void initData() {
        //建立TopBar
        topbar.setTitle("选择出游人");
        topbar.showButtonText("", "", "确定");
        topbar.setRightTextColor(getResources().getColor(R.color.white));
        topbar.setBackgroundColor(getResources().getColor(R.color.home_top_bule));
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View v) {
                finish();
            }

            @Override
            public void onButton2Click(View v) {
            }

            // Sends the current selection back with result code 101, whether or not anything was
            // picked.
            @Override
            public void onButton3Click(View v) {
                Intent intent = new Intent();
                intent.putExtra("list", sList);
                setResult(101, intent);
                finish();
            }

        });
        bt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouteEditTouristActivity.class);
                // Adding passes a blank Tourist under "obj" and uses the same request code as
                // editing. A 101 result from either path therefore triggers the same full reload.
                intent.putExtra("obj",new Tourist());
                startActivityForResult(intent, 101);
            }
        });
        mAdapter = new MyAdapter();
        loadView.loading();
        getTouristList();
    }

    private void getTouristList() {
        // The first load shows both the progress dialog and the loading view. A retry shows only
        // the loading view.
        showProgressDialog();
        HttpHelper.getContactsList(Application.getInstance().getAccountId(), new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject object) {
                dismissProgressDialog();
                JSONArray array = object.optJSONArray("list");
                // An empty reply shows the "no more data" toast if entries are already held.
                // Otherwise it shows the no-data state.
                if (array == null || array.length() == 0) {
                    if (mList.size() > 0) {
                        showToast("没有更多数据了");
                        loadView.close();
                    } else {
                        loadView.noData();
                    }
                } else {
                    loadView.close();
                    for (int i = 0; i < array.length(); i++) {
                        Tourist circle = new Tourist(array.optJSONObject(i));
                        mList.add(circle);
                    }
                }
                // The selected count is written as 0 because sList is empty at every load, both at
                // first start and after onActivityResult clears it. Setting the adapter again
                // rebinds the list to the refreshed mList.
                tv_select_count.setText("已选择" + 0 + "/" + mList.size() + "位游客");
                listview.setAdapter(mAdapter);
            }

            @Override
            public void onError(Object tag, String reason) {
                dismissProgressDialog();
                showToast(reason);
                loadView.noNetWork(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadView.loading();
                        getTouristList();
                    }
                });
            }
        });
    }

    private void deleteTourist(Long id, final Tourist tourist) {
        showProgressDialog();
        HttpHelper.deleteContacts(id, new HttpHelper.JourneyHttpResponseListener() {
            @Override
            public void onSucceed(Object tag, JSONObject object) {
                dismissProgressDialog();
                showToast("删除成功");
                // The contact is removed from both lists, so a deleted contact can no longer be
                // returned as selected and the counter's two numbers stay consistent.
                mList.remove(tourist);
                sList.remove(tourist);
                mAdapter.notifyDataSetChanged();
                tv_select_count.setText("已选择" + sList.size() + "/" + mList.size()
                        + "位游客");
            }

            @Override
            public void onError(Object tag, String reason) {
                dismissProgressDialog();
                showToast(reason);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and result codes must be 101. Any other result leaves the lists
        // untouched.
        if (requestCode == 101 && resultCode == 101) {
            // Both lists are cleared before the reload, so contacts are not appended twice and no
            // selection points at an outdated object.
            mList.clear();
            sList.clear();
            getTouristList();
        }
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Row i always shows mList entry i, and the click handlers capture that Tourist.
            final Tourist tourist = mList.get(i);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(context, R.layout.act_tourist_list_item, null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The child views are looked up again on every bind. The holder fields therefore
            // always belong to the view being returned, whether it is new or recycled.
            holder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_id = (TextView) view.findViewById(R.id.tv_id);
            holder.tv_name.setText(tourist.getName());
            // ctype values 0 to 4 choose the label shown before the document number. Any other
            // value leaves tv_id's text as it was.
            switch (tourist.getCtype()) {
                case 0:
                    holder.tv_id.setText("其他:" + tourist.getContactsID());
                    break;
                case 1:
                    holder.tv_id.setText("身份证:" + tourist.getContactsID());
                    break;
                case 2:
                    holder.tv_id.setText("护照:" + tourist.getContactsID());
                    break;
                case 3:
                    holder.tv_id.setText("港澳台通行证:" + tourist.getContactsID());
                    break;
                case 4:
                    holder.tv_id.setText("军官证:" + tourist.getContactsID());

                    break;
            }
            // The selected state is reapplied on each bind because a recycled row may have shown a
            // different contact.
            holder.iv_tag.setSelected(sList.contains(tourist));
             // A final copy is needed because the anonymous listener below captures it.
             final ViewHolder holder1 = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping toggles the row: a selected contact is unselected and removed,
                    // otherwise it is marked and added. The counter is then rewritten as sList
                    // size over mList size.
                    if (sList.contains(tourist)) {
                        holder1.iv_tag.setSelected(false);
                        sList.remove(tourist);
                    } else {
                        holder1.iv_tag.setSelected(true);
                        sList.add(tourist);
                    }
                    tv_select_count.setText("已选择" + sList.size() + "/" + mList.size()
                            + "位游客");
                }
            });
            // Editing passes the existing Tourist. A 101 result triggers the same reload as
            // adding.
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, RouteEditTouristActivity.class);
                    intent.putExtra("obj",tourist);
                    startActivityForResult(intent, 101);
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion runs only from the dialog's positive button. Cancelling does
                    // nothing.
                    new AlertDialog.Builder(context).setTitle("删除").setMessage("确定删除吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteTourist(tourist.getId(), tourist);
                                }
                            }).setOnCancelListener(null).show();
                    // Returning true consumes the long press, so the row's click toggle does not
                    // also fire.
                    return true;
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView iv_edit;
            ImageView iv_tag;
            TextView tv_name;
            TextView tv_id;
        }
    }


}

/*
 * Shows the stored message-box notifications in a list and lets the user delete one entry or clear
 * them all. onCreate resets the unread counter in shared preferences, binds the views and
 * listeners, and then calls load(). load() builds a fresh MsgboxListManager, reads its data into
 * msgList and tells NotifyAdapter to redraw. The adapter reads msgList on every call, so a delete
 * or clear only needs to call load() again for the list to show the new data. The manager field is
 * set only inside load(), so the dialog callbacks depend on the load() call at the end of
 * onCreate.
 */
package com.melrolix.wanda.hotel.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrolix.wanda.hotel.App;
import com.melrolix.wanda.hotel.R;
import com.melrolix.wanda.hotel.entity.MsgboxEntity;
import com.melrolix.wanda.hotel.manager.MsgboxListManager;
import com.melrolix.wanda.hotel.ui.view.CustomDialogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知
 */
public class NotifyActivity extends Activity {
    private TextView title = null;
    private ListView notify_lv = null;
    private NotifyAdapter adapter = null;
    private RelativeLayout recify = null;
    private RelativeLayout patrol = null;
    private TextView recify_tv = null;
    private TextView patrol_tv = null;
    /**
     * Replaced by a new instance on each load(); the delete and clear callbacks use whichever
     * instance the last load() created.
     */
    private MsgboxListManager manager;
    /**
     * Starts as an empty list before the adapter is attached, so getCount returns 0 until load()
     * swaps in the manager's list. The adapter reads this field directly, so reassigning it is
     * enough as long as notifyDataSetChanged follows.
     */
    private List<MsgboxEntity> msgList;
    private Button clear_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        //通知有新消息则数量清空
        App.getSharePreferenceUtil().putInt("user_msgbox_count", 0);
        // Must run before the next line: title and the tab views stay null until initView assigns
        // them.
        initView();
        title.setText(this.getResources().getString(R.string.notice_title));
        ImageView iv_back = (ImageView) findViewById(R.id.common_back_button);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        msgList = new ArrayList<MsgboxEntity>();
        adapter = new NotifyAdapter();
        notify_lv.setAdapter(adapter);
        // The two tabs only swap backgrounds and text colors between the two layouts; neither
        // handler reloads or filters msgList.
        recify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recify.setBackgroundResource(R.drawable.common_menu_bg_selected);
                patrol.setBackgroundResource(R.drawable.common_menu_bg_unselected);
                recify_tv.setTextColor(Color.parseColor("#0783d2"));
                patrol_tv.setTextColor(Color.parseColor("#1f1f1f"));

            }
        });
        patrol.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                recify.setBackgroundResource(R.drawable.common_menu_bg_unselected);
                patrol.setBackgroundResource(R.drawable.common_menu_bg_selected);
                recify_tv.setTextColor(Color.parseColor("#1f1f1f"));
                patrol_tv.setTextColor(Color.parseColor("#0783d2"));

            }
        });
        //清空按钮
        clear_button = (Button) findViewById(R.id.clear_button);
        clear_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty list the button does nothing and no dialog opens.
                if (msgList.size() != 0) {
                    CustomDialogManager.show(
                            NotifyActivity.this,
                            "",
                            NotifyActivity.this.getResources().getString(R.string.dialog_11),
                            true,
                            NotifyActivity.this.getResources().getString(R.string.dialog_3),
                            NotifyActivity.this.getResources().getString(R.string.dialog_12),
                            false,
                            new CustomDialogManager.CustomeDialogSimpleListener() {

                                @Override
                                public void onClickOk() {
                                    // clearMsgEntity reports success as a boolean. On success the
                                    // list is reloaded from storage and the toast_12 message is
                                    // shown; on failure the current list stays on screen and the
                                    // toast_11 message is shown.
                                    if (manager.clearMsgEntity()) {
                                        Toast.makeText(NotifyActivity.this,
                                                NotifyActivity.this.getResources().getString(R.string.toast_12),
                                                Toast.LENGTH_SHORT).show();
                                        load();
                                    } else {
                                        Toast.makeText(NotifyActivity.this,
                                                NotifyActivity.this.getResources().getString(R.string.toast_11),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });

                }
            }
        });
        // 通知数据
        load();
    }

    /**
     * Looks up views in activity_notify; clear_button is looked up separately in onCreate.
     */
    private void initView() {
        title = (TextView) findViewById(R.id.common_title_textview);
        notify_lv = (ListView) findViewById(R.id.notify_lv);
        recify = (RelativeLayout) findViewById(R.id.notify_recify);
        patrol = (RelativeLayout) findViewById(R.id.notify_patrol);
        recify_tv = (TextView) findViewById(R.id.notify_recify_tv);
        patrol_tv = (TextView) findViewById(R.id.notify_patrol_tv);
    }

    private void load() {
        manager = new MsgboxListManager(this);
        msgList = manager.getMsgboxData();
        // An empty result still reaches notifyDataSetChanged, so after a successful clear the rows
        // disappear and the toast appears.
        if (msgList.size() <= 0) {
            Toast.makeText(this, "没有找到消息", Toast.LENGTH_LONG).show();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Rows are read from msgList by position, and getItemId returns that position unchanged.
     */
    class NotifyAdapter extends BaseAdapter {
        public int getCount() {
            return msgList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        //绘制每一行。
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // once for each inflated row.
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Passing parent with false applies the parent's layout params without attaching
                // the row; the ListView attaches it itself.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_notify, parent, false);
                convertView.setTag(holder);
                // The row reuses the id common_title_textview, but the lookup is scoped to
                // convertView, so it cannot find the activity's title.
                holder.tv_content = (TextView) convertView.findViewById(R.id.common_title_textview);
                holder.btn = (ImageButton) convertView.findViewById(R.id.common_notice_button);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_content.setText(msgList.get(position).getMsgContent());
            // A new listener is set on every bind because a recycled row may now show a different
            // position; the listener captures this call's final position.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomDialogManager.show(
                            NotifyActivity.this,
                            "",
                            NotifyActivity.this.getResources().getString(R.string.notice_clear_dialog),
                            true,
                            NotifyActivity.this.getResources().getString(R.string.dialog_3),
                            NotifyActivity.this.getResources().getString(R.string.dialog_12),
                            false,
                            new CustomDialogManager.CustomeDialogSimpleListener() {

                                @Override
                                public void onClickOk() {
                                    // The id is read when the dialog is confirmed. For example,
                                    // confirming on position 2 deletes the entry with
                                    // msgList.get(2)'s id, and load() then rebuilds the list so
                                    // later rows shift up.
                                    if (manager.delMsgEntity(msgList.get(position).getId())) {
                                        Toast.makeText(NotifyActivity.this,
                                                NotifyActivity.this.getResources().getString(R.string.toast_12),
                                                Toast.LENGTH_SHORT).show();
                                        load();
                                    } else {
                                        Toast.makeText(NotifyActivity.this,
                                                NotifyActivity.this.getResources().getString(R.string.toast_11),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onClickCancel() {
                                }
                            });
                }
            });
            return convertView;
        }
    }

    /**
     * Holds a row's child views in the row's tag so getView can rebind them without another
     * lookup.
     */
    class ViewHolder {
        TextView tv_content;
        ImageButton btn;
        TextView tv_time;
    }
}

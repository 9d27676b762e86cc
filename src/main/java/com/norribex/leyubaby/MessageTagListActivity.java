/*
 * Lists the message tags, first from LeyuDB and then from the server, and opens
 * MessageDetailActivity for the tapped tag. Opening this screen resets the "leyu_unread_info"
 * preference to "0".
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.adapter.MessgeTagListAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.LeYuPrefsClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageTagListActivity extends BaseNetActivity implements AdapterView.OnItemClickListener
{

    private ListView lv;
    private List<MessageTagListBean> beans;
    private MessgeTagListAdapter adapter;

    @Override
    protected void ActionbarLeftClick(View v)
    {
        super.ActionbarLeftClick(v);
        this.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_tag_list);
        setActionBarTitle("消息中心");
        setShowActionBarLeft(true, R.drawable.top_left_back);
        
        initView();
        initData();
        initLisener();
        LeYuPrefsClass.getInstance().save("leyu_unread_info", "0");
    }

    private void initLisener() {
        lv.setOnItemClickListener(this);
    }

    private void initData() {
        List<MessageTagListBean> dBeans = LeyuDB.getInstance().getMessageList();
        // Cached tags are shown at once, sorted by MessageTagListBean's ordering; a null cache
        // leaves the list empty until the server answers.
        if(dBeans!=null){
            beans.addAll(dBeans);
            Collections.sort(beans);
            adapter.notifyDataSetChanged();
        }
        
        // Sent without a network check; a failed or empty answer keeps the cached list.
        NetInfoHandle.getInstance().getMessageTagList(this, new NetInfoHandle.OnUserNetWorkListener()
        {
            
            @Override
            public <T> void handleResult(boolean flag, T result)
            {
                if (flag)
                {
                    List<MessageTagListBean> tmpBeans = (List<MessageTagListBean>) result;
                    if(tmpBeans !=null && tmpBeans.size()>0){
                        // A non-empty answer replaces the whole list instead of merging with it,
                        // and the new list is saved back as the cache.
                        beans.clear();
                        beans.addAll(tmpBeans);
                        Collections.sort(beans);
                        adapter.notifyDataSetChanged();
                        LeyuDB.getInstance().saveOrUpdateMessageList(beans);
                    }//更新你数据
                    
                }
            }
        });
    }

    private void initView() {
        lv =  (ListView) this.findViewById(R.id.id_message_list);
        beans = new ArrayList<MessageTagListBean>();
        adapter = new MessgeTagListAdapter(this, beans,lv);
        lv.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // "title" and "tag_id" are the extras MessageDetailActivity reads in onCreate; updateItem
        // is then called on the adapter for the same position.
        Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("title", beans.get(position).getTitle());
        intent.putExtra("tag_id", beans.get(position).getTag_id());
        startActivity(intent);
        adapter.updateItem(position);
    }

}

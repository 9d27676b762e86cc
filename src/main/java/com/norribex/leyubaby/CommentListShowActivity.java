/*
 * Shows the users attached to a moment, passed in as a serialized list, and fetches further pages
 * from the server when the user pulls up. createTime is the paging cursor. It comes from the
 * intent, and after each page that reports more data it becomes the create date of the last bean
 * in mBeans. Pull-down refresh is turned off, so onLoading is the only path that fetches. Tapping
 * a row opens GrowingTimeActivity for that user, after checkLayout has closed any refresh or load
 * the layout still has open.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norribex.leyubaby.adapter.ShowPraiseListAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.CareAndCommentDetailBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.tool.SaveList;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.util.Collections;
import java.util.List;

/**
 * 所有用户界面列表
 */
public class CommentListShowActivity extends BaseNetActivity implements
        AdapterView.OnItemClickListener,
        PullToRefreshLayout.OnRefreshListener {
    /**
     * Extras of the launching intent. initPraiseData reads them once for the cursor, the moment id
     * and the delay.
     */
    Bundle b = null;
    private RefreshListview lv;
    private PullToRefreshLayout mRefreshLayout;
    private List<CareAndCommentDetailBean> mBeans;
    private ShowPraiseListAdapter adapter;
    /**
     * Paging cursor. It stays -1 when the intent has none, and onLoading then never requests a
     * page.
     */
    private long createTime = -1;
    private String moment_id = null;
    private int network_delay = 0;
    private int praiseMore = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_layout);
        setShowActionBarLeft(true, R.drawable.top_left_back);
        setActionBarTitle("所有用户");
        // initView must run first because initPraiseData calls methods on mRefreshLayout. The
        // adapter below also needs mBeans, which initPraiseData fills.
        initView();
        initListener();
        initPraiseData();
        adapter = new ShowPraiseListAdapter(this,mBeans,lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }
    private void initPraiseData(){
        mBeans = ((SaveList)getIntent().getSerializableExtra("praise")).serialBeans;
        // Sorts in place in the reverse of the beans' natural order, so the row that compareTo
        // ranks highest comes first. Pages appended later in onLoading are not sorted again.
        Collections.sort(mBeans,Collections.reverseOrder());
        b = getIntent().getExtras();
        createTime = b.getLong("createTime",-1);
        // With no usable cursor, refresh and load are both closed straight away. The load call
        // passes the same true flag the server path uses when no further page follows.
        if(createTime < 0){
            mRefreshLayout.refreshFinished(0);
            mRefreshLayout.loadFinihsed(0, true);
        }
        moment_id = b.getString("moment_id");
        network_delay = b.getInt("network_delay");
    }

    private void initView() {
        mRefreshLayout = (PullToRefreshLayout) findViewById(R.id.id_comment_pullLayout);
        mRefreshLayout.setOnRefreshListener(this);
        lv = (RefreshListview) findViewById(R.id.id_comment_activity_lv);
        lv.setPullDown(false);
    }

    private void initListener() {
    }

    @Override
    protected void ActionbarLeftClick(View v) {
        super.ActionbarLeftClick(v);
        onBackPressed();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        checkLayout();
    }
    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Closes any refresh or load still open before the next screen starts. onRestart does the
        // same when the user comes back.
        checkLayout();
        CareAndCommentDetailBean bean = mBeans.get(position);
        Bundle extras = new Bundle();
        extras.putSerializable("info", bean.getUser());
        Intent intent = new Intent(this, GrowingTimeActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }
    @Override
    public void onRefreshing(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onLoading(PullToRefreshLayout pullToRefreshLayout) {
        // Requests only with a positive cursor and a connection. With createTime -1 the code goes
        // to the last branch and closes loading with true. A positive cursor while offline shows a
        // toast and closes with false, the same flag used when more pages are expected.
        if(createTime > 0 && ToolUtil.isNetworkAvailable(this)){
            NetInfoHandle.getInstance().getMomentCareOrComment(this,moment_id,createTime, "https://api.social-app.example/mCloud_Social/v1/moments/get_cares",new NetInfoHandle.OnMultiNetWorkListener(){

                @Override
                public  <T> void handleResult(T results,T flag,T read) {
                    List<CareAndCommentDetailBean> resultBeans = (List<CareAndCommentDetailBean>)results;
                    // A null or empty page leaves mBeans and the adapter untouched. The flag still
                    // decides whether paging continues.
                    if(resultBeans != null && resultBeans.size()>0){
                        mBeans.addAll(resultBeans);
                        adapter.notifyDataSetChanged();
                    }
                    // A true flag means another page is expected. The next request uses the create
                    // date of the last bean appended.
                    if((Boolean)flag){
                        createTime = mBeans.get(mBeans.size() - 1).getCreate_date();
                        mRefreshLayout.loadFinihsed(0, false);
                    }else {
                        mRefreshLayout.loadFinihsed(0, true);
                    }
                }
            });
        }else {
            if(createTime > 0){
                Toast.makeText(this,"当前没有网络!",Toast.LENGTH_SHORT).show();
                mRefreshLayout.loadFinihsed(1, false);
            }else {
                mRefreshLayout.loadFinihsed(1, true);
            }
        }
    }
    private void checkLayout(){
        // Only states 2 and 4 of the pull layout are acted on. State 2 is closed as a refresh and
        // state 4 as a load, both with result code 1. Any other state is left alone.
        if (mRefreshLayout.mCurrentState == 2) {
            mRefreshLayout.refreshFinished(1);
        }else if(mRefreshLayout.mCurrentState == 4){
            mRefreshLayout.loadFinihsed(1, false);
        }
    }
}

/*
 * Shows the messages of one tag, named by the intent's "tag_id" extra, in a pull-to-refresh list
 * whose rows can be swiped open and deleted. Cached messages from LeyuDB are shown first, then the
 * server is asked; a refresh merges the received page into the list by message id, a load-more
 * appends it, and each received page is written back to the database through saveInfo. The beans
 * list is shared by reference with the adapter, so each change is followed by
 * notifyDataSetChanged. Tapping a message opens a web page or a moment detail, and the moment
 * comes from the database or, failing that, from the server; large temperature arrays are first
 * moved to a file.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.adapter.MessageTagDetailAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageContentBean;
import com.norribex.leyuobject.MessageMomentBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.GsonUtils;
import com.norribex.tool.LogUtil;
import com.norribex.tool.NetWorkUtil;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.dialog.MomentDialog;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.PullToRefreshLayout;
import com.norribex.ui.pullview.RefreshListview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageDetailActivity extends BaseNetActivity implements AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener, MessageTagDetailAdapter.OnDeleteListener
{

    /**
     * Besides showing the rows, this list holds mOpenView, the row currently swiped open, which
     * several handlers close and clear.
     */
    private RefreshListview lv;
    private PullToRefreshLayout mLayout;
    private MessageTagDetailAdapter adapter;
    /**
     * Created in initView and handed to the adapter, so initView must run before initData adds
     * anything to it.
     */
    private List<MessageBean> beans;
    /**
     * Progress dialog shown while a moment is prepared; each finishing branch of handleMomentClick
     * dismisses it.
     */
    private MomentDialog mDialog;

    private String tagId;
    private String title;
    /**
     * Set from the server's hasNext value; while it is false after the first load, onLoading ends
     * without a request.
     */
    private boolean nextPage = false;
    /**
     * Created time of the last cached message, set only in initData and sent as the cursor for
     * refresh requests; it stays 0 when the cache is empty.
     */
    private long time = 0;
    /**
     * True until a refresh or load succeeds; while it is true, onLoading asks the server even if
     * nextPage is false.
     */
    private boolean firstLoading = true;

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
        setContentView(R.layout.message_layout);
        Intent intent = this.getIntent();
        title = intent.getStringExtra("title");
        tagId = intent.getStringExtra("tag_id");

        setActionBarTitle(title);
        setShowActionBarLeft(true, R.drawable.top_left_back);
        initView();
        // initView runs first because initData fills the list and the adapter that it creates.
        initData();
    }

    private void initData() {
        // 获得数据库的数据
        List<MessageBean> dBeans = LeyuDB.getInstance().getTagMessage(tagId);
        // Cached rows keep their payload as JSON in message_content; each one is parsed into
        // message_data here, the reverse of saveInfo, because onItemClick reads message_data.
        if (dBeans != null && dBeans.size() > 0)
        {
            for (MessageBean messageBean : dBeans)
            {
                MessageContentBean contentBean = GsonUtils.gsonToBean(messageBean.getMessage_content(), MessageContentBean.class);
                messageBean.setMessage_data(contentBean);
            }
            beans.addAll(dBeans);
            adapter.notifyDataSetChanged();
            // The last cached message gives the cursor; the order is whatever the database query
            // returned, since this list is not sorted at this point.
            time = beans.get(beans.size() - 1).getCreated_time();
        }
        if (NetWorkUtil.isNetworkAvailable(this))
        {
            // Same request and merge as onRefreshing, except that firstLoading stays true and
            // nextPage is set before merging.
            NetInfoHandle.getInstance().getMesagesByTag(this, time, tagId, new NetInfoHandle.OnMultiNetWorkListener()
            {
         
                @Override
                public <T> void handleResult(T flag, T resultBeans, T hasNext)
                {
                    if ((Boolean) flag)
                    {
                        mLayout.refreshFinished(0);
                        List<MessageBean> tmpBeans = (List<MessageBean>) resultBeans;
                        if (tmpBeans != null && tmpBeans.size() > 0)
                        {
                            nextPage = (Boolean) hasNext;
                            // Each received message replaces the first held one with the same id:
                            // held [A, B] and received [B', C] become [A], then [A, B', C], which
                            // is then sorted by MessageBean's own ordering.
                            if (beans.size() > 0)
                            {
                                for (MessageBean t : tmpBeans)
                                {
                                    for (int i = 0; i < beans.size(); i++)
                                    {
                                        if (beans.get(i).getMessage_id().equals(t.getMessage_id()))
                                        {
                                            beans.remove(i);
                                            break;
                                        }
                                    }
                                }
                                beans.addAll(tmpBeans);
                            }
                            else
                            {
                                beans.addAll(tmpBeans);
                            }
                            Collections.sort(beans);
                            LogUtil.e("数据大小", "值为： " + beans.size());
                            adapter.notifyDataSetChanged();
                          // saveInfo rewrites message_content on these same objects, which are now
                          // also in beans.
                          saveInfo(tmpBeans);
                        }
                    }
                    else
                    {
                        // refreshFinished(1) reports failure to the layout; 0 reports success.
                        mLayout.refreshFinished(1);
                    }
                }
            });
        }
        else
        {
           mLayout.refreshFinished(1);
        }
    }

    private void initView() {
        lv = (RefreshListview) this.findViewById(R.id.id_message_lv);
        mLayout = (PullToRefreshLayout) findViewById(R.id.message_pulltorefresh);
        mLayout.setOnRefreshListener(this);
        mLayout.setType(2);
        mLayout.setRefreshListview(lv);
        beans = new ArrayList<MessageBean>();
        adapter = new MessageTagDetailAdapter(this, beans, R.layout.message_detail_item_layout);
        adapter.setOnDeleteListener(this);
        lv.setType(1);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        mDialog = new MomentDialog(MessageDetailActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 先收起已滑开的条目
        if (lv.mOpenView != null)
        {
            lv.mOpenView.scrollTo(0, 0);
            lv.mOpenView = null;
            // The tap only closes the open row, so a second tap is needed to open the message.
            return;
        }
        MessageBean messageBean = beans.get(position);
        MessageMomentBean momentBean = messageBean.getMessage_data().getContent();
        // Type 0 opens the message's url in RankActivity; types 3, 4 and 6 open the referenced
        // moment; any other type does nothing.
        switch (messageBean.getMessage_type())
        {
            case 0:
                // 链接到网页
                String url = momentBean.getUrl();
                Intent intent = new Intent(this, RankActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                
                break;
                
            case 6:
            case 3:// 跳到时刻
            case 4:// 跳到时刻
                
                handleMomentClick(momentBean);
                break;

            default:
                break;
        }

    }

    /**
     * Shows the dialog, then builds a MomentBean for DetailActivity, from LeyuDB when the moment
     * is cached and from the server otherwise; when moment_id fails checkString nothing else runs.
     */
    private void handleMomentClick(MessageMomentBean momentBean) {
        mDialog.show();
        String moment_id = momentBean.getMoment_id();

        if (ToolUtil.checkString(moment_id))
        {
            MomentBean bean = LeyuDB.getInstance().getMoment(moment_id);

            if (bean != null)
            {

                // && binds tighter than ||, so a type 1 moment always has its picture JSON parsed,
                // while a type 5 moment has it parsed only when the JSON is non-empty; the raw
                // string is then cleared so the bean keeps only the parsed list.
                if (bean.getType() == 1 || bean.getType() == 5 && ToolUtil.checkString(bean.getPic_url_content()))
                {
                    String pics = bean.getPic_url_content();
                    List<ListImage_object> maps = GsonUtils.gsonToList(pics, ListImage_object.class);
                    bean.setPhotoPic(maps);
                    bean.setPic_url_content(null);
                }
                
                if (ToolUtil.checkString(bean.getTemperatures_content()))
                {
                    String temp = bean.getTemperatures_content();
                    TempBean[] tBeans = GsonUtils.gsonToBean(temp, TempBean[].class);
                    // 数据较多时存到本地文件
                    if(tBeans != null && tBeans.length>400){
                    	// Arrays of more than 400 entries are written to Leyu/tempBean/<moment
                    	// id>.txt as a serialized TempBean[]: 401 readings go to the file, 400
                    	// stay on the bean, which keeps the Serializable sent through the Intent
                    	// small.
                    	String dir = BitmapUtil.getRealDirPath("Leyu/tempBean");
                    	String path = dir + File.separator + bean.getMoment_id() + ".txt";
                    	Log.e("温度存取路径", "path = "+path);
                    	File tem = new File(path);
                    	// A file that already exists for this moment id is reused as it is,
                    	// without being written again.
                    	boolean saved = tem.exists();
                    	if(!saved){
                    		Log.e("温度存取路径", "1111111111111111");
                    		 FileOutputStream fos = null;
                    		 try {
                                 fos = new FileOutputStream(path);
                                 // Closing the ObjectOutputStream also closes fos.
                                 ObjectOutputStream oos = new ObjectOutputStream(fos);
                                 oos.writeObject(tBeans);
                                 oos.close();
                                 saved = true;
                             } catch (Exception e) {
                                 e.printStackTrace();
                                 // On failure the stream is closed and the partial file deleted,
                                 // so a later call does not find a truncated file and count it as
                                 // saved.
                                 if (fos != null) { try { fos.close(); } catch (Exception ignored) { } }
                                 tem.delete();
                             }
                    	}
                    	// When a file holds the readings, setInSuccessNum(-5) is set instead of
                    	// attaching them; if writing failed, the array stays on the bean.
                    	if (saved) {
                    		bean.setInSuccessNum(-5);
                    	} else {
                    		bean.setTemperatures(tBeans);
                    	}
                    }else{
                    	bean.setTemperatures(tBeans);
                    }
                    
                    // The JSON string is dropped in both cases so it is not carried inside the
                    // Serializable item.
                    bean.setTemperatures_content(null);
                }
                // The current user is attached and handleBabyInfo is applied before the bean goes
                // into the Bundle under "item" with type "detail_message".
                bean.setUser(GlobalUserInfo.getInstance().getUserInfo());
                NetInfoHandle.getInstance().handleBabyInfo(bean);
                Intent intent = new Intent(this, DetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("item", bean);
                b.putString("type", "detail_message");
                intent.putExtras(b);
                startActivity(intent);
                mDialog.dismiss();
            }
            else
            {
                // 联网获取
                if (NetWorkUtil.isNetworkAvailable(this))
                {
                    // On this path the server result already holds the temperatures as an array,
                    // so only the size check and the move to a file apply.
                    NetInfoHandle.getInstance().getMomentInfo(this, moment_id, new NetInfoHandle.OnUserNetWorkListener()
                    {

                        @Override
                        public <T> void handleResult(boolean flag, T result)
                        {
                            if (flag)
                            {
                                MomentBean obj = (MomentBean) result;
                                Bundle bundle = new Bundle();
                                if (obj.getTemperatures() != null && obj.getTemperatures().length>400)
                                {
                                	//存到本地
                                	String dir = BitmapUtil.getRealDirPath("Leyu/tempBean");
                                	String path = dir + File.separator + obj.getMoment_id() + ".txt";
                                	Log.e("温度存取路径", "path = "+path);
                                	File tem = new File(path);
                                	boolean saved = tem.exists();
                                	if(!saved){
                                		Log.e("温度存取路径", "1111111111111111");
                                		 FileOutputStream fos = null;
                                		 try {
                                             fos = new FileOutputStream(path);
                                             ObjectOutputStream oos = new ObjectOutputStream(fos);
                                             oos.writeObject(obj.getTemperatures());
                                             oos.close();
                                             saved = true;
                                         } catch (Exception e) {
                                             e.printStackTrace();
                                             if (fos != null) { try { fos.close(); } catch (Exception ignored) { } }
                                             tem.delete();
                                         }
                                	}
                                	// The temperatures are nulled only once a file holds them; if
                                	// writing failed, the full array is passed on.
                                	if (saved) {
                                		obj.setTemperatures(null);
                                		obj.setInSuccessNum(-5);
                                	}
                                }
                                bundle.putSerializable("item", obj);
                                bundle.putString("type", "detail_message");
                                Intent intent = new Intent(MessageDetailActivity.this, DetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            else
                            {
                                // A duration of 0 is Toast.LENGTH_SHORT.
                                Toast.makeText(MessageDetailActivity.this, "时刻不存在", 0).show();
                            }
                            // Dismissed after either result, because the dialog was shown before
                            // the request was sent.
                            mDialog.dismiss();
                         
                        }
                    });
                }
                else
                {
                    Toast.makeText(this, R.string.code_no_netwrok, 0).show();
                    mDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onRefreshing(PullToRefreshLayout pullToRefreshLayout)
    {
    	 // Asks with the cursor time set in initData, merges by message id as initData does, and
    	 // clears firstLoading on success.
    	 if (NetWorkUtil.isNetworkAvailable(this))
         {
             NetInfoHandle.getInstance().getMesagesByTag(this, time, tagId, new NetInfoHandle.OnMultiNetWorkListener()
             {             
                 @Override
                 public <T> void handleResult(T flag, T resultBeans, T hasNext)
                 {
                     if ((Boolean) flag)
                     {
                         mLayout.refreshFinished(0);
                         firstLoading = false;
                         List<MessageBean> tmpBeans = (List<MessageBean>) resultBeans;
                         if (tmpBeans != null && tmpBeans.size() > 0)
                         {
                             if (beans.size() > 0)
                             {
                                 for (MessageBean t : tmpBeans)
                                 {
                                     for (int i = 0; i < beans.size(); i++)
                                     {
                                         if (beans.get(i).getMessage_id().equals(t.getMessage_id()))
                                         {
                                             beans.remove(i);
                                             break;
                                         }
                                     }
                                 }
                                 beans.addAll(tmpBeans);
                             }
                             else
                             {
                                 beans.addAll(tmpBeans);
                             }
                             Collections.sort(beans);
                             // hasNext is read only when the page is non-empty; an empty page
                             // leaves nextPage as it was.
                             nextPage = (Boolean) hasNext;
                             adapter.notifyDataSetChanged();
                             saveInfo(tmpBeans);
                         }
                     }
                     else
                     {
                         mLayout.refreshFinished(1);
                     }
                 }
             });
         }
         else
         {
            mLayout.refreshFinished(1);
         }
    }

    /**
     * Turns message_data back into JSON in message_content and stamps the tag id, so that
     * getTagMessage(tagId) returns these rows and initData can parse them again; the beans are
     * changed in place.
     */
    protected void saveInfo(List<MessageBean> tmpBeans) {
        for(MessageBean messageBean:tmpBeans){
            messageBean.setMessage_content(GsonUtils.gsonString(messageBean.getMessage_data()));
            messageBean.setTag_id(tagId);
            
        }
        LeyuDB.getInstance().saveOrUpdateTagMessage(tmpBeans);
    }

    @Override
    public void onLoading(PullToRefreshLayout pullToRefreshLayout)
    {

    	 // The next page's cursor is the created time of the last item after sorting, or 0 when
    	 // the list is empty.
    	 long mTime = 0;
         if (beans != null && beans.size() > 0)
         {
             MessageBean bean = beans.get(beans.size() - 1);
             mTime = bean.getCreated_time();
         }
         if (NetWorkUtil.isNetworkAvailable(this))
         {
             // After a first successful load, no request is made once the server has reported no
             // next page, and loadFinihsed(0, true) ends the loading state.
             if (!nextPage && !firstLoading)
             {
                 mLayout.loadFinihsed(0, true);
             }
             else
             {
                 NetInfoHandle.getInstance().getMesagesByTag(this, mTime, tagId, new NetInfoHandle.OnMultiNetWorkListener()
                 {
                     
                     @Override
                     public <T> void handleResult(T flag, T resultBeans, T hasNext)
                     {
                         if ((Boolean) flag)
                         {
                             firstLoading = false;
                             List<MessageBean> tmpBeans = (List<MessageBean>) resultBeans;
                             if (tmpBeans != null && tmpBeans.size() > 0)
                             {
                                 nextPage = (Boolean) hasNext;
                                 
                                 // Pages are appended without the id check that refresh uses, so
                                 // an id that is already held appears twice if the server returns
                                 // it again.
                                 beans.addAll(tmpBeans);
                                 Collections.sort(beans);
                                 adapter.notifyDataSetChanged();
                                 saveInfo(tmpBeans);
                             }
                             // The second argument tells the layout whether the data has run out;
                             // it follows nextPage even when the page was empty.
                             if (nextPage)
                             {
                                 // 还有没有下一页
                                 mLayout.loadFinihsed(1, false);
                             }
                             else
                             {
                                 mLayout.loadFinihsed(1, true);
                             }
                         }
                         else
                         {
                             mLayout.loadFinihsed(0, false);
                         }
                     }
                 });
             }
         }
         else
         {
            mLayout.loadFinihsed(0, false);
         }
    }
    
    @Override
    public void handle(int position)
    {
        // Called by the adapter's delete control with the position of the row.
        deleteOneMessage(position);
    }
    public void deleteOneMessage(final int position){
        // The row is removed from the list and from the database before the server call, and the
        // server's answer does not restore it; both outcomes only close the swiped row.
        final MessageBean bean = beans.get(position);
        String message_id = bean.getMessage_id();
        beans.remove(position);
        adapter.notifyDataSetChanged();
        LeyuDB.getInstance().deleteTagMessage(message_id);
        if(NetWorkUtil.isNetworkAvailable(this)){
            NetInfoHandle.getInstance().deleteMessage(this, message_id, 1, new NetInfoHandle.OnUserNetWorkListener()
            {
                
                @Override
                public <T> void handleResult(boolean flag, T result)
                {
                    if (flag)
                    {
                       if(lv.mOpenView != null){
                           lv.mOpenView.scrollTo(0, 0);
                           lv.mOpenView = null;
                       }                      
                    }
                    else
                    {
                        if (lv.mOpenView != null)
                        {
                            lv.mOpenView.scrollTo(0, 0);
                            lv.mOpenView = null;
                        }
                      
                    }
                    
                }
            });
        }
        else
        {
            lv.mOpenView.scrollTo(0, 0);
            lv.mOpenView = null;
        }
    }

	
}

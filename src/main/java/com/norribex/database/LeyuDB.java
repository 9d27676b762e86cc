/*
 * Local cache layer over the LitePal SQLite store. One shared instance wraps the database handle
 * and offers save, update, read and delete helpers for user, baby, relative, third-party account,
 * moment, project, circle, temperature and message rows. Most writes are upserts: they look a row
 * up by a business id, then either update that row's primary key or insert a new one. List helpers
 * run those per-item calls inside one SQLite transaction on the shared handle. Many queries are
 * scoped by the current user or baby id from GlobalUserInfo or LeYuPrefsClass, and getAccountInfo
 * is what fills GlobalUserInfo. Temperature reads serve a chart that pages through time windows
 * computed by ChartTimeTool.
 */
package com.norribex.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.norribex.chart.ChartTimeTool;
import com.norribex.chart.EnumTimeType;
import com.norribex.chart.Enum_ChartOrientation;
import com.norribex.leyuobject.BabyBean;
import com.norribex.leyuobject.CircleBean;
import com.norribex.leyuobject.FolkBean;
import com.norribex.leyuobject.MessageBean;
import com.norribex.leyuobject.MessageInfoBean;
import com.norribex.leyuobject.MessageTagListBean;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.ProjectBean;
import com.norribex.leyuobject.RefreshDateBean;
import com.norribex.leyuobject.TempBean;
import com.norribex.leyuobject.ThirdpartAcountBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.setting.LeYuPrefsClass;
import com.norribex.tool.LogUtil;
import com.norribex.tool.ToolUtil;
import com.tjy.Tools.log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

public class LeyuDB
{
	/**
	 * Handle obtained from LitePal's Connector. It is used only to begin, mark and end
	 * transactions and to close; all reads and writes go through DataSupport.
	 */
	private SQLiteDatabase db;
	private static LeyuDB instance;
	private LeyuDB() 
	{
		db = Connector.getDatabase();
	}

	/**
	 * Creates the instance lazily on the first call. The method-level lock already serializes
	 * callers, so two threads cannot build two instances.
	 */
	public synchronized static LeyuDB getInstance() 
	{
		if (instance == null)
		{
			synchronized (LeyuDB.class)
			{
				instance = new LeyuDB();
			}
		}
		return instance;
	}

	/**
	 * Closes the handle and nulls it but keeps the singleton. Any transactional method called
	 * afterwards throws NullPointerException on db, so call this only when no more such calls will
	 * follow.
	 */
	public void closeDb()
	{
		if(db!=null)
		{
			db.close();
			db=null;
		}
	}

	/**
	 * 用户个人信息缓存
	 * @param bean
	 */
	public void saveOrUpdateUserInfo(UserBean bean)
	{
		// Only a cacheFlag 0 row for this user counts as existing. Counters and gender that are
		// zero or negative are marked with setToDefault, because LitePal's update skips fields
		// holding default values. Marking them forces the column to its default instead of keeping
		// the stored number. Example: an incoming friends_count of 0 resets a stored 12 to 0.
		List<UserBean> beans=DataSupport.where("user_id=? and cacheFlag=?", bean.getUser_id(),String.valueOf(0)).find(UserBean.class);
		if(beans!=null&&beans.size()>0)
		{
			if(bean.getArticles_count()<=0)
				bean.setToDefault("articles_count");
			if(bean.getFavorites_count()<=0)
				bean.setToDefault("favorites_count");
			if(bean.getGender()<=0)
				bean.setToDefault("gender");
			if(bean.getFriends_count()<=0)
				bean.setToDefault("friends_count");
			if(bean.getBi_followers_count()<=0)
				bean.setToDefault("bi_followers_count");
			// Overwrites the first matching row by its primary key; any further duplicates stay
			// untouched.
			bean.update(beans.get(0).getId());
		}
		else
			bean.saveThrows();
	}

	/**
	 * 获取用户本地缓存个人信息
	 * @param user_id
	 * @return
	 */
	public UserBean  getUserBeanInfo(String user_id)
	{
		UserBean bean=null;
		// Returns the first cacheFlag 0 row for the id, or null when none exists.
		List<UserBean> beans=DataSupport.where("user_id=? and cacheFlag=?", user_id,String.valueOf(0)).find(UserBean.class);
		if(beans!=null&&beans.size()>0)
			bean=beans.get(0);
		return bean;
		
	}
	
	/**
	 * 宝宝信息缓存
	 * @param bean
	 */
	public void saveOrUpdateBabyInfo(BabyBean bean)
	{
		// Exceptions from the lookup or save are swallowed, and the finally block still marks the
		// transaction successful. The caller gets no signal of failure, and anything written
		// before the exception is committed.
		db.beginTransaction();
		try
		{
			List<BabyBean> beans=DataSupport.where("baby_id=? and cacheFlag=?", bean.getBaby_id(),String.valueOf(0)).find(BabyBean.class);
			if(beans!=null&&beans.size()>0)
				bean.update(beans.get(0).getId());
			else
				bean.saveThrows();
		}
		catch(Exception e)
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 缓存家庭用户
	 * @param bean
	 */
	public void saveOrUpdateFolkInfo(FolkBean bean)
	{
		db.beginTransaction();
		try
		{
			// A relative is keyed by the pair of current user and relative user, so the same
			// person cached under two accounts gives two rows.
			List<FolkBean> beans=DataSupport.where("current_user_id=? and user_id=?", bean.getCurrent_user_id(),bean.getUser_id()).find(FolkBean.class);
			if(beans!=null&&beans.size()>0)
				bean.update(beans.get(0).getId());
			else
				bean.saveThrows();
		}
		catch(Exception e)
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 缓存第三方信息
	 * @param bean
	 */
	public void saveOrUpdateThirdInfo(ThirdpartAcountBean bean)
	{
		db.beginTransaction();
		try
		{
			// Keyed by thirdpart_id plus user_id; type is not part of the match.
			List<ThirdpartAcountBean> beans=DataSupport.where("thirdpart_id=? and user_id=?", bean.getThirdpart_id(),bean.getUser_id()).find(ThirdpartAcountBean.class);
			if(beans!=null&&beans.size()>0)
				bean.update(beans.get(0).getId());
			else
				bean.saveThrows();
		}
		catch(Exception e)
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		
	}
	/**
	 * 获取第三方登录信息
	 * @param type  3=qq,4=weibo,5=wechat
	 * @return
	 */
	public ThirdpartAcountBean getThirdInfo(int type)
	{
		ThirdpartAcountBean bean=null;
		// Scoped to the user id stored in preferences rather than GlobalUserInfo. Returns the
		// first row of that type, or null.
		String user_id=LeYuPrefsClass.getInstance().getUserId();
		List<ThirdpartAcountBean> beans=DataSupport.where("user_id=? and type=?", user_id,String.valueOf(type)).find(ThirdpartAcountBean.class);
		if(beans!=null&&beans.size()>0)
			bean=beans.get(0);
		return bean;
	}
	/***
	 * 获取账号信息
	 * @return
	 */
	public boolean getAccountInfo()
	{
		LogUtil.e("步骤2", "2222222222222222");
		// Rebuilds GlobalUserInfo from the cache: the user row first, then its linked third-party
		// accounts, babies and relatives, with the user set last. Returns true only when the
		// cacheFlag 0 user row exists. A missing preference id, no row or any exception returns
		// false. Early returns inside try still pass through finally, which commits.
		db.beginTransaction();
		try
		{
			String user_id=LeYuPrefsClass.getInstance().getUserId();
			if(user_id==null)return false;
			List<UserBean> uBean=DataSupport.where("user_id=? and cacheFlag=?", user_id,String.valueOf(0)).find(UserBean.class);
			if(uBean!=null&&uBean.size()>0)
			{
				UserBean bean=uBean.get(0);
				// Each third-party account is loaded only when the user row's marker field holds
				// the matching word, ignoring case. Types 3, 4 and 5 follow the same mapping as
				// getThirdInfo.
				if(bean.getThird_qq()!=null&&bean.getThird_qq().equalsIgnoreCase("qq"))
				{
					List<ThirdpartAcountBean> qBeans=DataSupport.where("type=? and user_id=?", String.valueOf(3),user_id).find(ThirdpartAcountBean.class);
					if(qBeans!=null&&qBeans.size()>0)
						GlobalUserInfo.getInstance().setQq(qBeans.get(0));
				}
				if(bean.getThird_weibo()!=null&&bean.getThird_weibo().equalsIgnoreCase("weibo"))
				{
					List<ThirdpartAcountBean> wBeans=DataSupport.where("type=? and user_id=?", String.valueOf(4),user_id).find(ThirdpartAcountBean.class);
					if(wBeans!=null&&wBeans.size()>0)
						GlobalUserInfo.getInstance().setWeibo(wBeans.get(0));
				}
				if(bean.getThird_wechat()!=null&&bean.getThird_wechat().equalsIgnoreCase("wechat"))
				{
					List<ThirdpartAcountBean> cBeans=DataSupport.where("type=? and user_id=?", String.valueOf(5),user_id).find(ThirdpartAcountBean.class);
					if(cBeans!=null&&cBeans.size()>0)
						GlobalUserInfo.getInstance().setWechat(cBeans.get(0));
				}
				List<BabyBean> beans=DataSupport.where("user_id=? and cacheFlag=?", user_id,String.valueOf(0)).find(BabyBean.class);
				if(beans!=null&&beans.size()>0)
				{
					// The array is sized to all baby rows, but only indexes 0 and 1 are filled, so
					// with three or more rows the later slots stay null. Babies and relatives are
					// appended to the GlobalUserInfo lists without clearing them first.
					BabyBean[] tempBabies=new BabyBean[beans.size()];
					BabyBean baby=beans.get(0);
					boolean flag=true;
					tempBabies[0]=baby;
					GlobalUserInfo.getInstance().getBabiesInfo().add(baby);
					if(beans.size()>1)
					{
						BabyBean secondBaby=beans.get(1);	
						tempBabies[1]=secondBaby;
						GlobalUserInfo.getInstance().getBabiesInfo().add(secondBaby);
						String babyID=LeYuPrefsClass.getInstance().getCurrentBabyId();
						// The second baby becomes current only when the preference id is set and
						// equals its id, ignoring case; babyNumber is then 2. In every other case
						// flag stays true: the first baby becomes current, is written back to
						// preferences, and babyNumber is 1. Example: a stale preference id that
						// matches neither baby falls back to the first one.
						if(ToolUtil.checkString(babyID)&&secondBaby.getBaby_id().equalsIgnoreCase(LeYuPrefsClass.getInstance().getCurrentBabyId()))
						{
							flag=false;
							GlobalUserInfo.getInstance().setCurrentBabyId(secondBaby.getBaby_id());
							GlobalUserInfo.getInstance().setBabyNumber(2);
						}
					}
					if(flag)
					{
						LeYuPrefsClass.getInstance().saveCurrenBabyId(baby.getBaby_id());
						GlobalUserInfo.getInstance().setCurrentBabyId(baby.getBaby_id());
						GlobalUserInfo.getInstance().setBabyNumber(1);
					}
					bean.setBabies(tempBabies);
				}
				
				List<FolkBean> fBeans=DataSupport.where("current_user_id=?", user_id).find(FolkBean.class);
				if(fBeans!=null&&fBeans.size()>0)
				{
					for(FolkBean folkBean:fBeans)
						GlobalUserInfo.getInstance().getFolks().add(folkBean);
				}
				GlobalUserInfo.getInstance().setUserInfo(bean);
				return true;
			}
			
			return false;
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return false;
	}
	/**
	 * 缓存单个朋友圈
	 * @param bean
	 */
	public void saveOrUpdateMoment(MomentBean bean)
	{
		// Only a cacheFlag 0 row with this moment_id counts as existing. If none is found, the
		// bean is inserted even when copies exist under other cacheFlag values.
		List<MomentBean> beans=DataSupport.where("moment_id=? and cacheFlag=?", bean.getMoment_id(),String.valueOf(0)).find(MomentBean.class);
		if(beans!=null&&beans.size()>0)
		{
			bean.update(beans.get(0).getId());
		}
		else
			bean.saveThrows();
	}
	public void saveOrUpdateMoment(List<MomentBean> beans)
	{
		// Success is marked only after every item is written, so an exception rolls back the whole
		// batch and is logged.
		db.beginTransaction();
		try 
		{
			for(MomentBean momentBean:beans)	
				saveOrUpdateMoment(momentBean);
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			Log.e("LeyuDB", "saveOrUpdateMoment list failed", e);
		}
		finally
		{
			db.endTransaction();
		}
		
	}
	/**
	 * Overwrites cached rows by position instead of by id. Stored rows for the slot are read
	 * oldest first, and incoming bean i replaces stored row i. Extra incoming beans are inserted
	 * and extra stored rows are kept. Example: 3 stored and 5 incoming gives 3 updates and 2
	 * inserts; 5 stored and 3 incoming leaves the 2 newest stored rows unchanged. With a typeId,
	 * only flag 3 (filtered by circle_id) and flag 4 (by project_id) query; any other flag leaves
	 * dBeans null, so every bean is inserted.
	 */
	public void saveCacheMoment(List<MomentBean> beans, int cacheFlag, String typeId)
	{
		List<MomentBean> dBeans=null;
		if(typeId==null||typeId.isEmpty())
		{
			if(cacheFlag==2)
				dBeans=DataSupport.where("cacheFlag=?", String.valueOf(cacheFlag)).find(MomentBean.class);
			else
				dBeans=DataSupport.where("cacheFlag=?", String.valueOf(cacheFlag)).order("create_date asc").find(MomentBean.class);
		}
		else
		{
			if(cacheFlag==3)
			{
				dBeans=DataSupport.where("cacheFlag=? and circle_id=?", String.valueOf(cacheFlag),typeId).order("create_date asc").find(MomentBean.class);
			}
			else if(cacheFlag==4)
			{
				dBeans=DataSupport.where("cacheFlag=? and project_id=?", String.valueOf(cacheFlag),typeId).order("create_date asc").find(MomentBean.class);
			}
		}
		Log.e("数据库获取大小", "size = "+(dBeans!=null?dBeans.size():0));
		if(dBeans!=null&&dBeans.size()>0)
		{
			int i=0;
			for(i=0;i<dBeans.size()&&i<beans.size();i++)
			{
				
				MomentBean saveBean=beans.get(i);
				// Zero or empty fields are marked with setToDefault so LitePal's update writes the
				// default. Without the mark, the field is skipped and the replaced row keeps its
				// old value.
				if(!ToolUtil.checkString(beans.get(i).getText()))
					saveBean.setToDefault("text");
				if(saveBean.getType()==0)
					saveBean.setToDefault("type");
				if(saveBean.getInner_type()==0)
					saveBean.setToDefault("inner_type");
				if(saveBean.getComments_count()==0)
					saveBean.setToDefault("comments_count");
				if(saveBean.getCares_count()==0)
					saveBean.setToDefault("cares_count");
				if(saveBean.getReaded()==0)
					saveBean.setToDefault("readed");
				if(saveBean.getInner_type()==0)
					saveBean.setToDefault("inner_type");
				if(!ToolUtil.checkString(saveBean.getPic_url_content()))
					saveBean.setToDefault("pic_url_content");
				if(saveBean.getPlace_lat()==0)
					saveBean.setToDefault("place_lat");
				if(saveBean.getPlace_lon()==0)
					saveBean.setToDefault("place_lon");
				saveBean.update(dBeans.get(i).getId());
			}
			if(beans.size()>dBeans.size())
			{
				// Continues from where the update loop stopped, which here equals the stored row
				// count.
				for(;i<beans.size();i++)
					beans.get(i).save();
			}
		}
		else
		{
			// Nothing is stored for this slot, so every bean is inserted as a new row.
			for(MomentBean momentBean:beans)
					momentBean.saveFast();
		}
	}
	/**
	 * 获取缓存朋友圈
	 * @return
	 */
	public List<MomentBean> getCacheMoment(int cacheFlag, String typeId)
	{
		// Uses the same filters as saveCacheMoment but orders newest first, except flag 2 without
		// a typeId, which has no explicit order. With a typeId and a flag other than 3 or 4, it
		// returns null.
		List<MomentBean> beans=null;
		if(typeId==null||typeId.isEmpty())
		{
			if(cacheFlag==2)
				beans=DataSupport.where("cacheFlag=?", String.valueOf(cacheFlag)).find(MomentBean.class);
			else
				beans=DataSupport.where("cacheFlag=?", String.valueOf(cacheFlag)).order("create_date desc").find(MomentBean.class);
		}
		else
		{
			if(cacheFlag==3)
			{
				beans=DataSupport.where("cacheFlag=? and circle_id=?", String.valueOf(cacheFlag),typeId).order("create_date desc").find(MomentBean.class);
			}
			else if(cacheFlag==4)
			{
				beans=DataSupport.where("cacheFlag=? and project_id=?", String.valueOf(cacheFlag),typeId).order("create_date desc").find(MomentBean.class);
			}
		}
		
		return beans;
	}
	public List<MomentBean> getUnuploadMoment()
	{
		return DataSupport.where("unUpload=?",String.valueOf(true)).find(MomentBean.class);
	}
	public void deleteMoment(MomentBean bean)
	{
		// Deletes every row with this moment_id across all cacheFlag values, not just the first.
		List<MomentBean> beans=DataSupport.where("moment_id=?", bean.getMoment_id()).find(MomentBean.class);
		if(beans!=null&&beans.size()>0)
			for(MomentBean momentBean:beans) momentBean.delete();
	}
	public void deleteMoment(String momentId)
	{
		List<MomentBean> beans=DataSupport.where("moment_id=?", momentId).find(MomentBean.class);
		if(beans!=null&&beans.size()>0)
		{
			for(MomentBean momentBean:beans)
				momentBean.delete();
		}
	}
	public void deleteMoment(List<MomentBean> beans)
	{
		// A failing item stops the loop, but the transaction is still committed, so deletions
		// already made are kept.
		db.beginTransaction();
		try 
		{
			for(MomentBean momentBean:beans)	
				deleteMoment(momentBean);
		} 
		catch (Exception e) 
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 获取朋友圈缓存信息
	 * @param num 获取个数
	 * @param createDate 上一条数据的时间戳，为0是为最新
	 * @return
	 */
	public List<MomentBean> getMoments(int num,long createDate,int cacheFlag)
	{
		List<MomentBean> beans;
		String cache="0";
		if(cacheFlag==1)
			cache="1";
		String babayId=GlobalUserInfo.getInstance().getCurrentBabyId();
		// With no timestamp this returns the newest page for the current baby, otherwise rows strictly
		// older than createDate; only cacheFlag 1 or 0, any other cacheFlag reads slot 0.
		if(createDate<=0)
		{
			// Example: num 20 and createDate 0 give the 20 newest rows. Passing the last returned
			// row's create_date then fetches the next 20 older ones.
			beans=DataSupport.where("baby_id=? and cacheFlag=?",babayId,cache).order("create_date desc").limit(num).find(MomentBean.class);
		}
		else
			beans=DataSupport.where("baby_id=? and create_date<? and cacheFlag=?", GlobalUserInfo.getInstance().getCurrentBabyId(),String.valueOf(createDate),cache).order("create_date desc").limit(num).find(MomentBean.class);
		return beans;
		
	}
	
	/**
	 * 获取朋友圈信息
	 * @param moment_id 朋友圈id
	 * @return
	 */
	public MomentBean getMoment(String moment_id)
	{
		List<MomentBean> beans=DataSupport.where("moment_id=?",moment_id).find(MomentBean.class);
		return ToolUtil.checkList(beans)?beans.get(0):null;
	}
	/**
	 * 更新朋友圈状态
	 * @param momentId
	 * @param isCare 大于0且未关注时，设为已关注并加到关注数上
	 * @param comment 大于0时评论数加1
	 */
	public void updateMoment(String momentId,int isCare,int comment)
	{
		// Applies to every row sharing the moment id. The care count grows by isCare only on the
		// first care, so a repeat call leaves it unchanged. Example: isCare 1 on an uncared row
		// with 5 cares gives 6 and sets cared to true. The comment count grows by exactly 1 for
		// any positive value passed.
		List<MomentBean> beans=DataSupport.where("moment_id=?",momentId).find(MomentBean.class);
		if(beans!=null&&beans.size()>0)
		{
			for(MomentBean mBean:beans)
			{
				if(isCare>0&&!mBean.isCared())
				{
					mBean.setCared(true);
					mBean.setCares_count(mBean.getCares_count()+isCare);
				}
				if(comment>0)
					mBean.setComments_count(mBean.getComments_count()+1);
				mBean.update(mBean.getId());
			}
		}
	}
	public void updateMoment(MomentBean bean)
	{
		// Writes the same incoming bean over every row with that moment id, so all cached copies
		// receive the same non-default fields.
		List<MomentBean> beans=DataSupport.where("moment_id=?", bean.getMoment_id()).find(MomentBean.class);
		if(beans!=null&&beans.size()>0)
		{
			for(MomentBean momentBean:beans)
				bean.update(momentBean.getId());
		}
	}
	public void saveProjectBean(List<ProjectBean> beans)
	{
		// Same positional overwrite as saveCacheMoment, applied to the whole table. There is no
		// setToDefault step, so default-valued fields such as 0 on an incoming bean keep the value
		// of the stored row it replaces.
		List<ProjectBean> dBeans=DataSupport.order("create_date asc").find(ProjectBean.class);
		if(dBeans!=null&&dBeans.size()>0)
		{
			int i=0;
			for(i=0;i<dBeans.size()&&i<beans.size();i++)
			{
				ProjectBean saveBean=beans.get(i);
				saveBean.update(dBeans.get(i).getId());
			}
			if(beans.size()>dBeans.size())
			{
				for(;i<beans.size();i++)
					beans.get(i).save();
			}
		}
		else
			for(ProjectBean projectBean:beans)
				projectBean.save();
	}
	
	public List<ProjectBean> getProjectBean()
	{
		// Newest first, the reverse of the order in which saveProjectBean matches rows.
		return DataSupport.order("create_date desc").find(ProjectBean.class);
	}
	/**
	 * 保存兴趣爱好刷新时间
	 * @param last_modified
	 * @param circle
	 */
	public void saveRefreshProject(String last_modified,long circle)
	{
		// Keeps a single row: a fresh bean carrying both values either overwrites the first stored
		// row or becomes that row.
		RefreshDateBean bean=DataSupport.findFirst(RefreshDateBean.class);
		RefreshDateBean rBean=new RefreshDateBean();
		rBean.setCircle(circle);
		rBean.setLast_modified(last_modified);
		if(bean!=null)
			rBean.update(bean.getId());
		else
			rBean.save();
	}
	
	public RefreshDateBean getRefreshDateBean()
	{
		return DataSupport.findFirst(RefreshDateBean.class);
	}
	
	
	/**
	 * 缓存圈子信息
	 * @param beans
	 */
	public void saveCircleBean(List<CircleBean> beans)
	{
		// Same positional overwrite as saveProjectBean, applied to the circle table.
		List<CircleBean> cBeans=DataSupport.order("create_date asc").find(CircleBean.class);
		if(cBeans!=null&&cBeans.size()>0)
		{
			int i=0;
			for(i=0;i<cBeans.size()&&i<beans.size();i++)
			{
				CircleBean saveBean=beans.get(i);
				saveBean.update(cBeans.get(i).getId());
			}
			if(beans.size()>cBeans.size())
			{
				for(;i<beans.size();i++)
					beans.get(i).save();
			}
		}
		else
			for(CircleBean circletBean:beans)
				circletBean.save();
	}
	/**
	 * 获取缓存圈子信息
	 * @return
	 */
	public List<CircleBean> getCircle()
	{
		return DataSupport.order("create_date desc").find(CircleBean.class);
	}
	/**
	 * 单个体温缓存
	 * @param bean
	 */
	public void saveTemp(TempBean bean)
	{
		List<TempBean> beans=null;
		// Insert-only. A stored row with the same e_id is left as is, and a bean with a null e_id
		// is always inserted because no lookup runs.
		if(bean.getE_id()!=null)
			beans=DataSupport.where("e_id=?", bean.getE_id()).find(TempBean.class);
		if(beans==null||beans.size()<=0)
			bean.save();
	
	}
	/**
	 * 批量缓存体温
	 * @param beans
	 */
	public void saveListTemp(List<TempBean> beans)
	{
		// Per-bean saves share one transaction. A failure ends the loop early, and the rows saved
		// so far are still committed.
		db.beginTransaction();
		try 
		{
			for(TempBean momentBean:beans )
				saveTemp(momentBean);
		} 
		catch (Exception e) 
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	
	}
	/**
	 * 统一设置宝宝ID保存
	 * @param beans
	 * @param baby_id
	 */
	public void saveListTemp(List<TempBean> beans,String baby_id)
	{
		db.beginTransaction();
		try 
		{
			for(TempBean momentBean:beans )
			{
				// Overwrites each bean's baby_id before the duplicate check, so the caller's beans
				// are changed in place.
				momentBean.setBaby_id(baby_id);
				saveTemp(momentBean);
			}
		} 
		catch (Exception e) 
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	
	}
	public void updateTemp(String eid)
	{
		db.beginTransaction();
		try
		{
			// Marks only the first row with this e_id as flag 2, which getTemp then leaves out of
			// chart queries.
			List<TempBean> beans=DataSupport.where("e_id=?", eid).find(TempBean.class);
			if(beans!=null&&beans.size()>0)
			{
					TempBean bean=beans.get(0);
					bean.setFlag(2);
					bean.update(bean.getId());
			}
		}
		
		catch(Exception e)
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	/**
	 * 批量更新
	 * @param beans
	 */
	public void updateListTemp(List<TempBean> beans)
	{
		db.beginTransaction();
		try 
		{
			// Each bean must already carry the primary key of its stored row, since no lookup by
			// e_id is made.
			for(TempBean momentBean:beans)
				momentBean.update(momentBean.getId());
		} 
		catch (Exception e) 
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	
	}
	
	
	
	/**
	 * 获取指定标记的体温信息，创建时间截取前10位
	 * @param babyID
	 * @param flag
	 * @return
	 */
	public List<TempBean> getCreateOrDeleteTempInfo(String babyID,int flag)
	{
		List<TempBean> beans=null;
		db.beginTransaction();
		try 
		{
			// Returns null without querying when GlobalUserInfo holds no babies. The trim below
			// needs at least 10 characters; a shorter or null time_created throws, which is caught
			// and also yields null.
			if(GlobalUserInfo.getInstance().getBabiesInfo().size()>0)
				beans=DataSupport.where("baby_id=? and flag=?", babyID,String.valueOf(flag)).find(TempBean.class);
			else
			{
				db.setTransactionSuccessful();
				return null;
			}
			for(TempBean bean:beans)
			{
				String time=bean.getTime_created().trim();
				// Keeps the first 10 characters. A 13-digit millisecond value such as
				// 1500000000123 becomes 1500000000, the whole seconds. The change is made on the
				// returned objects only, not written back.
				time=time.substring(0, 10);
				bean.setTime_created(time);
			}
		} 
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			db.endTransaction();
		}
		return beans;
		
	}
	/**
	 * 根据数据库id获取e_id
	 * @param databaseId
	 * @return
	 */
	public String getTempBeanEid(long databaseId)
	{
		TempBean bean=DataSupport.find(TempBean.class, databaseId);
		// Gives null for an unknown id and also for a null or empty e_id, so callers see a single
		// not-found value.
		return bean!=null&&bean.getE_id()!=null&&!bean.getE_id().equals("")?bean.getE_id():null;
		
	}
	public boolean deleteTemp(String eid)
	{
		boolean flag=false;
		// Deletes only the first row with this e_id and reports whether one existed; duplicates
		// remain.
		List<TempBean> beans=DataSupport.where("e_id=?", eid).find(TempBean.class);
		if(beans!=null&&beans.size()>0)
		{
			beans.get(0).delete();
			flag=true;
		}
		return flag;
	}
	/**
	 * 批量删除
	 * @param beans
	 */
	public void deleteListTemp(List<TempBean> beans)
	{
		db.beginTransaction();
		try 
		{
			for(TempBean momentBean:beans)
				deleteTemp(momentBean.getE_id());
		} 
		catch (Exception e)
		{}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	
	}
	/**
	 * 获取最新的体温信息
	 * @return
	 */
	public TempBean getLastTempInfo()
	{
		TempBean bean=null;
		db.beginTransaction();
		try 
		{
			String babyId=GlobalUserInfo.getInstance().getCurrentBabyId();
			// Finds the newest time_created for the current baby, then fetches a row with exactly
			// that value. Returns null when none matches or on any exception.
			String maxTime=DataSupport.where("baby_id=?", babyId).max(TempBean.class, "time_created", String.class);
			List<TempBean> beans=DataSupport.where("baby_id=? and time_created=?", babyId,maxTime).find(TempBean.class);
			if(beans!=null&&beans.size()>0)
				bean=beans.get(0);
			else
				db.setTransactionSuccessful();
		} 
		catch (Exception e)
		{}
		finally
		{
			db.endTransaction();
		}
		return bean;
	}
	
	/**
	 * 根据传入时间和方向，获得指定的区间范围内的体温值
	 * 1、查询出表中的最大和最小时间，转为Date
	 * 2、向左或向右查找时，超出最小或最大表时间返回null
	 * 3、分别调用ChartTimeTool不同的方法计算时间区间
	 */
	public List<TempBean> getTempInfo(Date date,Enum_ChartOrientation orientationType,EnumTimeType timeType)
	{
		db.beginTransaction();
		try 
		{
			String babyId=GlobalUserInfo.getInstance().getCurrentBabyId();
			List<TempBean> beans=null;
			String maxTime=DataSupport.where("baby_id=?", babyId).max(TempBean.class, "time_created", String.class);
			String minTime=DataSupport.where("baby_id=?", babyId).min(TempBean.class, "time_created", String.class);
			// time_created holds millisecond strings, so the newest and oldest values parse
			// straight into Dates. With no rows the parse throws, the exception is swallowed and
			// null is returned, so checkString only runs after both values parsed.
			Date maxDate=new Date(Long.valueOf(maxTime));
			Date minDate=new Date(Long.valueOf(minTime));
			SimpleDateFormat sdfTime=  new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			log.e("getTempInfo===date=="+(date!=null?sdfTime.format(date):null));
			log.e("getTempInfo===maxDate=="+sdfTime.format(maxDate));
			log.e("getTempInfo===minDate=="+sdfTime.format(minDate));
			log.e("getTempInfo===minDate=="+orientationType);
			if(ToolUtil.checkString(maxTime)){
					beans=handleTempRequest(date,orientationType,timeType,maxDate, minDate);
					return beans;
			}
			db.setTransactionSuccessful();
		}
		catch(Exception e)
		{}
		finally
		{
			db.endTransaction();
		}
		return null;
		
	}
	/**
	 * Chooses the time window from the orientation. None shows the window holding date, or the
	 * newest data's window when date is null. Left and Right step one window at a time, older or
	 * newer, until a window has readings. Returns null when the start is already outside the data
	 * range or stepping passes it. A null date for Left or Right throws inside getTempInfo's try
	 * and ends as null.
	 */
	private List<TempBean> handleTempRequest(Date date, Enum_ChartOrientation orientationType,
			EnumTimeType timeType, Date maxDate, Date minDate) {
		List<TempBean> beans=null;
		ArrayList<Date> dates;
		switch (orientationType) {
		case None:
			if(date==null)
				date=maxDate;
			// The window's first and last dates become the inclusive bounds for getTemp.
			dates=ChartTimeTool.getInstance().getCurrentTime(timeType, date);
			Date start=dates.get(0);
			Date end=dates.get(dates.size()-1);
			beans=getTemp(start,end);
			break;
		case Left:
			// Uses break rather than return, but beans is still null here, so null is returned all
			// the same.
			if(checkBeforeDate(date, minDate))
				break;
			dates=ChartTimeTool.getInstance().getCurrentTime(timeType, date);
			start=dates.get(0);
			end=dates.get(dates.size()-1);
			beans=getTemp(start,end);
			// 向前逐段查找，直到有数据或早于最小时间
			while(beans==null||beans.size()==0){
				dates=ChartTimeTool.getInstance().getUpTime(timeType, start);
				start=dates.get(0);
				end=dates.get(dates.size()-1);
				beans=getTemp(start,end);
				if(beans!=null&&beans.size()>0){
					break;
				}
				if(checkBeforeDate(start, minDate))
					return null;
			}
			break;
		case Right:
			if(checkAferDate(date, maxDate))
				return null;
			dates=ChartTimeTool.getInstance().getCurrentTime(timeType, date);
			start=dates.get(0);
			end=dates.get(dates.size()-1);
			beans=getTemp(start,end);
			// 向后逐段查找，直到有数据或晚于最大时间
			while(beans==null||beans.size()==0){
				// Steps from the current end rather than the start, so each new window follows the
				// previous one.
				dates=ChartTimeTool.getInstance().getNextTime(timeType, end);
				start=dates.get(0);
				end=dates.get(dates.size()-1);
				beans=getTemp(start,end);
				if(beans!=null&&beans.size()>0){
					break;
				}
				if(checkAferDate(end, maxDate))
					return null;
			}
			break;
		}
		return beans;
	}
	
	/**
	 * 检查时间是否在最大时间之后
	 * @param date
	 * @param maxDate
	 */
	private boolean checkAferDate(Date date, Date maxDate) {
		// Strict comparison: a date equal to maxDate still counts as inside the range.
		if(date.after(maxDate))
			return true;
		return false;
	}
	/**
	 * 检查时间是否在最小时间之前
	 * @param date
	 * @param minDate
	 * @return
	 */
	private boolean checkBeforeDate(Date date, Date minDate) {
		// Strict comparison: a date equal to minDate still counts as inside the range.
		if(date.before(minDate))
			return true;
		return false;
	}
	/**
	 * 获取时间段内的体温信息
	 * @param start 开始时间
	 * @param end 结束时间
	 * @return
	 */
	public List<TempBean> getTemp(Date start,Date end)
	{
		// Both bounds are inclusive and rows with flag 2 are left out. Only the current baby's rows
		// count. The result is oldest first, and null rather than empty when nothing matches.
		List<TempBean> beans=DataSupport.where("baby_id=? and time_created>=? and time_created<=? and flag!=?", GlobalUserInfo.getInstance().getCurrentBabyId(),String.valueOf(start.getTime()),String.valueOf(end.getTime()),String.valueOf(2)).order("time_created asc").find(TempBean.class);
		return beans!=null&&beans.size()>0?beans:null;
	}


	/**
	 * 保存赞和评论
	 * @param messageInfoBean
	 */
	public void savePraiseAndCommentMessage(MessageInfoBean messageInfoBean)
	{
		// Insert-only by message_id. A bean whose id is already stored is dropped without updating
		// the stored copy.
		List<MessageInfoBean> beans=DataSupport.where("message_id=?", messageInfoBean.getMessage_id()).find(MessageInfoBean.class);
		if(beans==null||beans.size()<=0)
			messageInfoBean.save();
	}
	/**
	 * 删除赞和评论
	 * @param message_id
	 * @return
	 */
	public boolean deletePraiseAndCommentMessage(String message_id)
	{
		boolean flag=false;
		List<MessageInfoBean> beans=DataSupport.where("message_id=?", message_id).find(MessageInfoBean.class);
		if(beans!=null&&beans.size()>0)
		{
			// Only the first matching row is deleted.
			beans.get(0).delete();
			flag=true;
		}
		return flag;
	}

	/**
	 * 保存消息类型
	 * @param beans
	 */
	public void saveOrUpdateMessageList(List<MessageTagListBean> beans)
	{
		db.beginTransaction();
		try 
		{
			for(MessageTagListBean momentBean:beans )
			{
				// Every bean is stamped with the current user id. A missing user info throws, the
				// exception is logged, and the beans already written are rolled back.
				momentBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
				saveOrUpdateMessageList(momentBean);
			}
			db.setTransactionSuccessful();
		} 
		catch (Exception e) 
		{
			Log.e("LeyuDB", "saveOrUpdateMessageList failed", e);
		}
		finally
		{
			db.endTransaction();
		}
	}
	public void saveOrUpdateMessageList(MessageTagListBean messageBean)
	{
		// Matched by tag_id alone, not by user, so a tag cached under one account is overwritten
		// when another account saves it. A new_msg of zero or less is forced to the default so the
		// update writes it instead of keeping the old count. Example: an incoming 0 clears a
		// stored 3.
		List<MessageTagListBean>  beans=DataSupport.where("tag_id=?", messageBean.getTag_id()).find(MessageTagListBean.class);
		if(beans!=null&&beans.size()>0)
		{
			if(messageBean.getNew_msg()<=0)
				messageBean.setToDefault("new_msg");
			messageBean.update(beans.get(0).getId());
		}
		else
			messageBean.save();
			
	}
	/**
	 * 获取本地消息中心消息列表
	 * @return
	 */
	public List<MessageTagListBean> getMessageList()
	{
		// Requires GlobalUserInfo to hold user info, since getUserInfo() is dereferenced directly.
		// Returns null both for an empty user id and when no rows match.
		String userId=GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		if(ToolUtil.checkString(userId)){
			List<MessageTagListBean> beans=DataSupport.where("user_id=?", userId).order("create_date desc").find(MessageTagListBean.class);
			return beans!=null&&beans.size()>0?beans:null;
		}
		return null;
	}
	/**
	 * 保存离线消息
	 * @param beans
	 */
	public void saveOrUpdateTagMessage(List<MessageBean> beans)
	{
		db.beginTransaction();
		try 
		{
			for(MessageBean momentBean:beans)	
			{
				// Each message is stamped with the current user id before the upsert. Failures are
				// swallowed, and whatever was written is committed.
				momentBean.setUser_id(GlobalUserInfo.getInstance().getUserInfo().getUser_id());
				saveOrUpdateTagMessage(momentBean);
			}
		} 
		catch (Exception e) 
		{
		}
		finally
		{
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}
	public void saveOrUpdateTagMessage(MessageBean messageBean)
	{
		// Upsert keyed on message_id only, regardless of user.
		List<MessageBean>  beans=DataSupport.where("message_id=?", messageBean.getMessage_id()).find(MessageBean.class);
		if(beans!=null&&beans.size()>0)
			messageBean.update(beans.get(0).getId());
		else
			messageBean.save();
	}
	
	/**
	 * 获取本地消息
	 * @return
	 */
	public List<MessageBean> getTagMessage(String tag_id)
	{
		String userId=GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		if(ToolUtil.checkString(userId)){
			// Returns only this tag's messages for the current user, newest created_time first,
			// and null instead of an empty list.
			List<MessageBean> beans=DataSupport.where("user_id=? and tag_id=?", userId,tag_id).order("created_time desc").find(MessageBean.class);
			return beans!=null&&beans.size()>0?beans:null;
		}
		return null;
	}
	/**
	 * 删除消息
	 * @param messge_id
	 */
	public void deleteTagMessage(String messge_id)
	{
		// Removes every row with this id in one statement, without loading them first.
		DataSupport.deleteAll(MessageBean.class, "message_id=?", messge_id);
	}
	/**
	 * 删除亲友
	 * @param user_id
	 */
	public void deleteFolkInfo(String user_id)
	{
		// Scoped to the current user from GlobalUserInfo; only the first match is deleted.
		List<FolkBean>  beans=DataSupport.where("current_user_id=? and user_id=?", GlobalUserInfo.getInstance().getUserInfo().getUser_id(),user_id).find(FolkBean.class);
		if(beans!=null&&beans.size()>0)
			beans.get(0).delete();
	}
	/**
	 * 删除第三方账号
	 * @param type  3为QQ,4为微博,5为微信
	 */
	public void deleteThirdInfo(int type)
	{
		// Like getThirdInfo, uses the preference user id rather than GlobalUserInfo. Only the
		// first row of the type is removed.
		String user_id=LeYuPrefsClass.getInstance().getUserId();
		List<ThirdpartAcountBean> beans=DataSupport.where("user_id=? and type=?", user_id,String.valueOf(type)).find(ThirdpartAcountBean.class);
		if(beans!=null&&beans.size()>0)
		{
			ThirdpartAcountBean bean =beans.get(0);
			bean.delete();
		}
	}
	
}

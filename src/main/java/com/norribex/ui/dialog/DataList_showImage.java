/*
 * Shows a list of images full screen in a dialog, as swipeable zoomable pages, with buttons to
 * save the current page and to share a rendered snapshot. getInstance keeps one static viewer per
 * id, and Show gives it the image list and the starting index, then opens the dialog. Each page
 * loads its big image on its own, and each bitmap that finishes loading is stored in tmpBitmaps
 * under its page position. The save button reads that map using the position tracked by the
 * page-change listener. The share button renders shareContent to a PNG on the UI thread, keeps its
 * path in bitmapSrcs, and maps the chosen share button to a shareType code.
 */
package com.norribex.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.network.ThirdShareUtil;
import com.norribex.tool.BitmapUtil;
import com.norribex.tool.LogUtil;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.ViewPagerFixed;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class DataList_showImage {
    /**
     * The one shared viewer handed out by getInstance; it is replaced whenever a call brings an id
     * that differs from instanceId or was not in flags.
     */
    private static DataList_showImage mdataimage;
    private RelativeLayout mContent;
    private ViewPagerFixed mViewPager;
    private List<ListImage_object> mimagedata;
    private MyPagerAdapter myviewAdapter;
    private int sum=0;
    /**
     * Index of the page on screen, kept by onPageSelected; the save button uses it as the key into
     * tmpBitmaps.
     */
    private int position=0;
    private int imge_index;
    /**
     * Ids already passed to getInstance. The list is static, so it lasts across viewer instances;
     * getInstance adds an id only when it is absent, so the list holds no duplicates.
     */
    private static List<Long>flags=new ArrayList<Long>();
    /**
     * Scratch flag for getInstance, set when the id is found in flags and set back to false before
     * that call returns.
     */
    private static boolean result=false;
    /**
     * Id the current mdataimage was built for.
     */
    private static long instanceId;
    private RelativeLayout shareContent;
    private ImageView save_imv;
    private ImageView share_imv;
    private TextView temp_tv;
    /**
     * Bitmaps that finished loading, keyed by page position; Show clears the map for each new
     * list.
     */
    private Map<Integer,Bitmap>tmpBitmaps;
    private LoadDialog loadDialog;//加载图标弹框
    protected Typeface typeFace;
    private String temp;
    private Context context;
    
    private byte[] bit; 
    protected MySnsListener mListener;
    protected ThirdShareUtil mShareUtil;
    
    protected ShareDialog shareDialog;
    private int shareType=-1;
    private CustomDialog mDialog;//查看大图的dialog
    /**
     * Removing an id makes the next getInstance with that id build a fresh viewer. The int is
     * compared with the stored Long after unboxing, and stopping at the first match is enough
     * because the list holds no duplicates.
     */
    public void removeFlag(int position ){
    	for (int i = 0; i < flags.size(); i++) {
			if(flags.get(i)==position){
				flags.remove(i);
				break;
			}
		}
    }
    
	/**
	 * Returns the existing viewer only when lclass_id was seen before and it was built for it. A new id is
	 * recorded and replaces the shared instance, even if one was already built. result is reset
	 * before returning so it does not carry over into the next call.
	 */
	public synchronized static DataList_showImage getInstance(long lclass_id,Context context,String temp) {
    	for (int i = 0; i < flags.size(); i++) {
			if(flags.get(i)==lclass_id){
				result=true;
				break;
			}
		}
    	if(!result){
    		flags.add(lclass_id);
    	}
        // Example: ids 5, 7, 5. The first 5 is new, so a viewer is built. The 7 is new, so another
        // viewer replaces it. The second 5 is in flags, but instanceId is 7, so a third viewer is
        // built.
        if (mdataimage == null||!result||instanceId!=lclass_id) {
            mdataimage = new DataList_showImage( context,temp);
            instanceId=lclass_id;
        }
        result=false;
        return mdataimage;
    }
	private String bitmapSrcs;//图片地址
    /**
     * Builds every view and dialog at once. The context must be an Activity, because Show casts it
     * to one.
     */
    private DataList_showImage(Context context,String temp){
    	this.context=context;
    	this.temp=temp;
    	intiview();
    }

    /**
     * 初始化
     */
    private void intiview(){
    	mShareUtil=ThirdShareUtil.getInstance();
    	mListener = new MySnsListener();
    	typeFace=Typeface.createFromAsset(context.getAssets(), "AppFont.TTF");
    	tmpBitmaps=new HashMap<Integer, Bitmap>();
    	loadDialog=new LoadDialog(context, "正在分享");
    	loadDialog.setCancelable(true);
    	mDialog=new CustomDialog(context);
    	View v=LayoutInflater.from(context).inflate(R.layout.datalistimage_layout, null,true);
    	mContent = (RelativeLayout)v.findViewById(R.id.id_datalist_content_layout);	
    	shareContent=(RelativeLayout) v.findViewById(R.id.id_datalist_sharecontent_rl);
    	save_imv=(ImageView) v.findViewById(R.id.id_datalist_save);
    	share_imv=(ImageView) v.findViewById(R.id.id_datalist_share);
    	temp_tv=(TextView) v.findViewById(R.id.id_datalist_temp);
    	temp_tv.setTypeface(typeFace);
    	// The spans cover characters 0 to 3 and character 4, so a non-empty label needs at least
    	// five characters for setSpan to accept the ranges.
    	if(temp!=null&&temp.length()>0){
    		SpannableString styledText = new SpannableString(temp);
    		styledText.setSpan(new TextAppearanceSpan(context, R.style.style0), 0, 4, 33);        	
        	styledText.setSpan(new TextAppearanceSpan(context, R.style.style1), 4, 5, 33);  
        	temp_tv.setText(styledText,TextView.BufferType.SPANNABLE);
    	}

    	// One share dialog per viewer, reused by every share click.
    	shareDialog=new ShareDialog(context,7).builder();
    	// The pager is made in code and fills mContent; the dialog then shows the whole inflated
    	// layout, including the save and share row.
    	mViewPager=new ViewPagerFixed(context);
		WindowManager.LayoutParams viewpageparams=new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		mViewPager.setLayoutParams(viewpageparams);
		mContent.addView(mViewPager);
    	myviewAdapter= new MyPagerAdapter();
    	mViewPager.setAdapter(myviewAdapter);
    	mDialog.setContentView(v);
    	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				LogUtil.e("dialog图片位置为：",position+"");
				DataList_showImage.this.position=position;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    	save_imv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A page that has not finished loading, or whose load failed, has no entry in the
				// map, so the user gets the toast instead.
				final Bitmap bmp=tmpBitmaps.get(position);
				if(bmp==null){
					Toast.makeText(context, "图片尚未加载完成", Toast.LENGTH_SHORT).show();
					return;
				}
				String sdcard=Environment.getExternalStorageDirectory().toString();
				// Each file is named by the current time in milliseconds, so each save makes a new
				// file; the delete below runs only if that exact name already exists.
				File f=new File(sdcard+"/Leyu/tmp/savaImage/"+System.currentTimeMillis()+".jpg");
				if(!f.getParentFile().exists())
					f.getParentFile().mkdirs();
				if(f.exists())
					f.delete();
				try {
					// A failure here is only printed; the FileOutputStream below still tries to
					// open the file.
					f.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// The toast shows the folder, not the file name.
				final String path=f.getParentFile().getPath();
		        try {  
		             FileOutputStream fos = new FileOutputStream(f);  
		             // The bitmap was checked above, so a page that has not loaded is not saved.
		             bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
		             fos.close(); 
		             Toast.makeText(context, "保存在："+path+"中", Toast.LENGTH_SHORT).show();
		        } catch (Exception e) {  
		             e.printStackTrace();  
		        }   
			}
		});
    	share_imv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the share dialog only if it is not already open, so repeated taps do not
				// stack dialogs.
				if(shareDialog!=null&&!shareDialog.isShowing()){
					shareDialog.show();
				}
				// The render is posted to the UI thread. bitmapSrcs stays at its previous value until
				// saveToFile returns.
				shareContent.invalidate();
				shareContent.post(new Runnable(){
					@Override
					public void run() {
						bitmapSrcs=saveToFile(shareContent);
					}});
				// Each share click sets a new listener on the same dialog, so only the most recent
				// one gets button presses.
				shareDialog.setOnButtonClickListener(new ShareDialog.OnButtonClickListener() {
					
					@Override
					public void onButtonClick(View v, int id) {
						// The loading dialog opens before the button is matched, whatever the id.
						// Buttons 1 to 5 map to codes 2, 3, 0, 1 and 4; any other id leaves
						// shareType as it was.
						if(loadDialog!=null&&!loadDialog.isShowing()){
							loadDialog.show();
							}
					    switch (v.getId()) {
						case R.id.share_btn1:
							shareType=2;
							break;
						case R.id.share_btn2:
							shareType=3;
							break;
						case R.id.share_btn3:
							shareType=0;
							break;
						case R.id.share_btn4:
							shareType=1;
							break;
						case R.id.share_btn5:
							shareType=4;
							break;
						}
					}
				});
			}
		});
    }
    
    /**
     * Closes whichever of the share and loading dialogs is showing.
     */
    private void shareTempPic(String shareTitle,String shareContent,String shareUrl, Context mContext,SocializeListeners.SnsPostListener mListener,int shareType,String saveFile) {
		if(shareDialog!=null&&shareDialog.isShowing())
		    shareDialog.dismiss();
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		}
	}

	/**
	 * 调用第三方系统分享;
	 * @param bitmapSrcs
	 */
	public void shareEmail(String bitmapSrcs) {
		// new File throws NullPointerException for a null path, so bitmapSrcs must not be null. An
		// empty path still sends the intent, but with no stream attached.
		File file = new File(bitmapSrcs);
		Uri uri = Uri.fromFile(file);
		final ArrayList<Uri> fileUri = new ArrayList<Uri>();
		fileUri.add(uri);
		final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/jpeg");
		if(bitmapSrcs!=null&&!"".equals(bitmapSrcs))
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUri);
		context.startActivity(intent);
		// The dialogs close only after startActivity returns normally.
		if(loadDialog!=null&&loadDialog.isShowing()){
			loadDialog.dismiss();
		 }
		if(shareDialog!=null&&shareDialog.isShowing()){
			 shareDialog.dismiss();
		}
	}
	
    public void shareTemp(View v,Context context,byte[] bit,final int shareType){
    }

	/**
	 * Renders the view's drawing cache to a PNG named by the current time in milliseconds.
	 * Returns null when there is no drawing cache or writing fails. comp becomes true only after
	 * a successful close.
	 */
	protected String saveToFile(ViewGroup view) {
		// The folder path ends with a slash, so the file name is appended directly.
		String path = createSaveFilePath();
		String imageFile = null;
		FileOutputStream fos = null;
		try {
			Calendar c = Calendar.getInstance();
			String name = System.currentTimeMillis()+ ".png";
			imageFile = path + name;
			view.buildDrawingCache();
			// When this is null, the share handler stores null in bitmapSrcs.
			final Bitmap bitmap = view.getDrawingCache();
			if (bitmap == null) {
				return null;
			}
			fos = new FileOutputStream(imageFile);
			long dss = System.currentTimeMillis();
			Log.e("saveToFile", "耗时111===" + (System.currentTimeMillis()-dss));
			dss = System.currentTimeMillis();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			Log.e("saveToFile", "耗时222===" + (System.currentTimeMillis()-dss));
			long endTime=System.currentTimeMillis();
			// The finally block closes the stream again, which also covers the exception path;
			// closing a FileOutputStream that is already closed has no effect.
			fos.flush();
			fos.close();
			setCompress(true);
		} catch (IOException e) {
			e.printStackTrace();
			// Clearing the path means a partly written file is never reported to the caller.
			imageFile = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageFile;

	}
	/**
	 * Set to true after the first successful snapshot; nothing shown here sets it back to false.
	 */
	private boolean comp=false;
	private void setCompress(boolean over){
		comp=over;
	}
	private boolean isComp(){
		return comp;
	}

	/**
	 * 获取压缩图片保存的地址;
	 * 
	 * @return
	 */
	protected String createSaveFilePath() {
		// The trailing slash lets saveToFile append a bare file name.
		String path = BitmapUtil.getRealDirPath("Leyu/.tmp") + "/";
		return path;
	}

    /**
     * Reads the whole file into memory in 2048-byte chunks and returns null if the file is missing
     * or a read fails. For example, a 5000-byte file is read as 2048, 2048 and 904 bytes, and the
     * next read returns -1.
     */
    public byte[] getBytes(String filePath){  
	    long time=System.currentTimeMillis();
        byte[] buffer = null;  
        try {  
            File file = new File(filePath);  
            FileInputStream fis = new FileInputStream(file);  
            ByteArrayOutputStream bos = new ByteArrayOutputStream(2048);  
            byte[] b = new byte[2048];
            int n=-1;
            while ((n = fis.read(b)) != -1) {  
                bos.write(b, 0, n);  
            }  
            fis.close();  
            bos.close();  
            buffer = bos.toByteArray();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }
        Log.e("getBytes","耗时===" + (System.currentTimeMillis()-time));
        return buffer;  
    }  
    /**
     * The page count follows mimagedata, so the pager has no pages until Show supplies a list.
     */
    class MyPagerAdapter extends PagerAdapter {
		@Override
	    public int getCount() {
			return mimagedata!=null?mimagedata.size():0;
	    }
		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Every call builds a new page; views are not reused.
			View_Item item=curview(container.getContext(),position); 
			ListImage_object imageobj = mimagedata.get(position);
	    	downImage(imageobj,item,position);
	        container.addView(item.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        return item.view;
		}
		private View_Item curview(Context context,final int position){
			final View_Item item=new View_Item();
			final RelativeLayout showview=new RelativeLayout(context);
			final PhotoView photoView = new PhotoView(context);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// Tapping the photo cancels that page's pending load and closes the whole
					// viewer.
					LoadLocalImageUtil.getInstance().CancelDownload((PhotoView)view);
					if(mDialog.isShowing())
					mDialog.dismiss();
				}
			});
			final ProgressBar spinner = new ProgressBar(context);
			RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			relLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			spinner.setLayoutParams(relLayoutParams);
			// The spinner stays hidden until the loader reports that loading started.
			spinner.setVisibility(View.GONE);
			showview.addView(photoView ,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			showview.addView(spinner);
			item.view=showview;
			item.PhotoView=photoView;
			item.spinner=spinner;
			return item;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
	        // Removing the view leaves its bitmap in tmpBitmaps, so a page that scrolls away and
	        // back can still be saved.
	        container.removeView((View)object);
	    }
		@Override
	    public boolean isViewFromObject(View view, Object object) {
	        return view == object;
	    }
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// which Show relies on when a new list arrives.
			return POSITION_NONE;
		}
	    private void downImage(ListImage_object imageobj,final View_Item item,final int positions){
	    	PhotoView photoView=item.PhotoView;
			// Images of type 6 or 4 are not loaded. Their page stays blank with no spinner and no
			// stored bitmap, so the save button shows its toast.
			if(imageobj.getBigImageType()==6)
				return;
			LoadLocalImageUtil imageload=LoadLocalImageUtil.getInstance();
			if(imageobj.getBigImageType()==4)
				return;
			String url=imageobj.getBigimagePath();
			imageload.displayImage(imageobj.getBigImageType(), url, photoView,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					item.spinner.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
				    item.spinner.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap bmp) {
					// Only the first bitmap loaded for a position is kept; if the page is rebuilt
					// and loads again, the stored one is not replaced.
					if(bmp!=null&&tmpBitmaps.get(positions)==null){
					    tmpBitmaps.put(positions, bmp);
					}
					item.spinner.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					item.spinner.setVisibility(View.GONE);
				}
			},2);
		}
		/**
		 * Groups the page root, photo view and spinner so the load callbacks can reach the spinner
		 * of their own page.
		 */
		class View_Item{
			View view;
			PhotoView PhotoView;
			ProgressBar spinner;
		}
    }
    /**
     * 重要，监听分享状态返回参数
     */
    public class MySnsListener implements SocializeListeners.SnsPostListener {
		@Override
		public void onStart() {
		}
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,SocializeEntity entity) {
			// Only status 200 counts as success; any other code is shown in the toast.
			if (stCode == 200) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context,"分享失败 : error code : " + stCode,Toast.LENGTH_SHORT).show();
			}
	    }
    }

	/**
	 * The list and the cleared map are set before notifyDataSetChanged rebuilds the pages, so new
	 * pages never see old bitmaps. The dialog opens only if it is not already showing and the
	 * Activity is not finishing.
	 */
	public void Show(List<ListImage_object> mimagedata,int index) {
		this.mimagedata=mimagedata;
		tmpBitmaps.clear();
		imge_index=index;
		mViewPager.setCurrentItem(imge_index);
		if(!mDialog.isShowing()&&!((Activity)context).isFinishing())
		  mDialog.show();
		this.sum=mimagedata.size();
		myviewAdapter.notifyDataSetChanged();
	}
	public OnBitmapCompressListener getCompListener() {
		return compListener;
	}
	public void setOnCompListener(OnBitmapCompressListener compListener) {
		this.compListener = compListener;
	}
	private OnBitmapCompressListener compListener;
	public interface OnBitmapCompressListener {
		void onCompressOver(boolean over);
	    void onShare(View v,String  shareTitle,String shareContent,String saveFile,int shareType);
    }

}

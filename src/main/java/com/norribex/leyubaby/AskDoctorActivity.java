/*
 * Fetches the doctor service description and shows it, while a rotating indicator turns until the
 * request answers. The indicator is cleared in every branch, including at once when offline. On
 * success the text, the note and the html5 url come from DoctorBean; on failure the server message
 * is shown in a toast. The ask button proceeds only after a bean has arrived, with a non-empty url
 * and isData_success false. It then calls uploadDataToDoctor, opens DoctorActivity with the url
 * and finishes this screen.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.DoctorBean;
import com.norribex.leyuobject.SuccuceBean;
import com.norribex.network.NetInfoHandle;
import com.norribex.setting.GlobalUserInfo;
import com.norribex.tool.NetWorkUtil;
import com.norribex.ui.dialog.ActionSheetDialog;

public class AskDoctorActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private Button askButton;
	private TextView content,note;
	private DoctorBean mBean;
	private String html5_url;
	private String user_id, baby_id;
	private ImageView refreshing;
	private RotateAnimation mAnim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_doc_layout);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.id_ask_back);
		content = (TextView) findViewById(R.id.id_ask_content);
		note = (TextView) findViewById(R.id.id_ask_note);
		askButton = (Button) findViewById(R.id.id_ask_bt);
		refreshing = (ImageView) findViewById(R.id.id_doctor_refreshing);
		// The rotating animation is attached to the indicator here, and both branches of initData
		// clear it.
		mAnim = (RotateAnimation) AnimationUtils.loadAnimation(AskDoctorActivity.this, R.anim.rotating);
		refreshing.setAnimation(mAnim);
	}

	private void initData (){
		user_id=GlobalUserInfo.getInstance().getUserInfo().getUser_id();
		baby_id=GlobalUserInfo.getInstance().getCurrentBabyId();
		if(NetWorkUtil.isNetworkAvailable(AskDoctorActivity.this)){
			NetInfoHandle.getInstance().requestDoctorService(AskDoctorActivity.this, new NetInfoHandle.OnUserNetWorkListener() {
				@SuppressWarnings("unchecked")
				@Override
				public <T> void handleResult(boolean t1, T t2) {
					if(t1){
						mBean= (DoctorBean) t2;
						content.setText(mBean.getInformation());
						note.setText(mBean.getNote());
						html5_url= mBean.getHtml5_url();
						// When isChunyu_server is false, the user is told that this month's
						// service is used up, and askButton is set not clickable.
						if(!mBean.isChunyu_server()){
							Toast.makeText(AskDoctorActivity.this, "本月请求服务已经用完！！", Toast.LENGTH_SHORT).show();
							askButton.setClickable(false);
						}
					}else {
						// On failure t2 is read as a SuccuceBean whose res_msg is shown.
						SuccuceBean bean = (SuccuceBean) t2;
						Toast.makeText(AskDoctorActivity.this, bean.getRes_msg(), Toast.LENGTH_SHORT).show();
					}
					refreshing.clearAnimation();
					refreshing.setVisibility(View.GONE);
				}
			});
		}else{
			refreshing.clearAnimation();
			refreshing.setVisibility(View.GONE);
		}
		
	}

	private void initListener() {
		back.setOnClickListener(this);
		askButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_ask_back:
			finish();
			break;

		case R.id.id_ask_bt:
			// A tap before the answer arrives, with an empty url, or when isData_success is true
			// does nothing.
			if(mBean!=null&&html5_url!=null&&!html5_url.isEmpty()){
				if(!mBean.isData_success()){
					NetInfoHandle.getInstance().uploadDataToDoctor(AskDoctorActivity.this);
					Intent intent=new Intent(AskDoctorActivity.this,DoctorActivity.class);
					intent.putExtra("url", html5_url);
					startActivity(intent);
					finish();
				}
			}
			break;

		default:
			break;
		}

	}
	
	private void initDialog(){
		// Builds a cancelable action sheet with a gray line that tells the user to bind a phone
		// number under settings, and a blue "go now" item.
		ActionSheetDialog actionSheetDialog = new ActionSheetDialog(AskDoctorActivity.this)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("请先到左边栏->设置->帐号管理中绑定手机号", ActionSheetDialog.SheetItemColor.GRAY,null)
				.addSheetItem("现在就去", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {@Override
					public void onClick(int which) {}});
		actionSheetDialog.show();
	}

}

/*
 * Runs a screen for picking a vaccine and an adverse reaction, each from a string-array resource
 * shown on its own wheel, plus an optional free-text note. Tapping a row opens that row's wheel
 * and closes the other one, and the row arrows switch between the down and up drawables to match.
 * Turning a wheel copies the selected entry into the row's label. The right action-bar button
 * returns the two labels and the note to the caller in a Bundle with result code 500, hides the
 * keyboard and finishes.
 */
package com.norribex.leyubaby;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.leyubaby.adapter.EffecNumericAdapter;
import com.norribex.leyubaby.adapter.InjectNumericAdapter;
import com.norribex.leyubaby.foreign.R;
import com.norribex.ui.wheelview.OnWheelChangedListener;
import com.norribex.ui.wheelview.UpdateWheelView;
import com.norribex.ui.wheelview.WheelView;

/**
 * 疫苗接种界面
 */
public class VaccineTimeActivity extends Base_Bar_Activity implements View.OnClickListener{

	/**
	 * Clickable rows; onClick uses their ids to toggle the matching wheel.
	 */
	private View inject_rl;
	private View effec_rl;
	private ImageView open_inject;
	private ImageView open_effec;
	/**
	 * Used only as the starting wheel position in initView; turning the wheel does not update
	 * these.
	 */
	private int currentInjectItem = 0;
	private int currentEffecItem = 0;
	private UpdateWheelView inject_wheelview;
	private UpdateWheelView effec_wheelview;
	private String[] effecAttr;
	private String[] injectAttr;
	private EffecNumericAdapter<String> effecAdapter;
	private InjectNumericAdapter<String> injectAdapter;
	private TextView inject_tv;
	private TextView effec_tv;
	/**
	 * Written by updateInject only; the result Bundle reads inject_tv instead of this field.
	 */
	private String injectString;
	private String effecString;
	private EditText vaccine_more;
	private ImageView vaccine_delete;
	private int VISABLEITEMS = 4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccinetime_layout);
		// Both arrays must be loaded before initView, which builds the adapters from them and
		// reads entry 0 of each, so an empty array would throw there.
		effecAttr = getResources().getStringArray(R.array.effec);
		injectAttr = getResources().getStringArray(R.array.inject);
		initView();
		initListener();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Each start sets both arrows to match whether their wheel is shown.
		open_inject.setBackgroundResource(inject_wheelview.getVisibility() == View.VISIBLE ? R.drawable.dia_down : R.drawable.dia_up);
		open_effec.setBackgroundResource(effec_wheelview.getVisibility() == View.VISIBLE ? R.drawable.dia_down : R.drawable.dia_up);
	}
	public void initView() {
		//设置actionbar
		setActionBarLefttext(R.string.cancel,R.color.statusbar_titleColor);
		setActionBarTitle(R.string.vaccine);
		setActionBarRigthtext(R.string.complete,R.color.statusbar_titleColor);
		setShowActionBarLeft(false);
		setShowActionBarRigth(false);
		
		//组件初始化
		open_inject = (ImageView) findViewById(R.id.open_inject);
		open_effec = (ImageView) findViewById(R.id.open_effec);
		inject_rl = findViewById(R.id.inject_rl);
		effec_rl = findViewById(R.id.effec_rl);
		inject_tv = (TextView) findViewById(R.id.inject_tv);
		effec_tv = (TextView) findViewById(R.id.effec_tv);
		inject_wheelview = (UpdateWheelView) findViewById(R.id.inject_wheelview);
		effec_wheelview = (UpdateWheelView) findViewById(R.id.effec_wheelview);
		vaccine_delete = (ImageView) findViewById(R.id.vaccine_delete);
		vaccine_more = (EditText) findViewById(R.id.vaccine_more);
		//疫苗组件适配器
		injectAdapter = new InjectNumericAdapter<String>(this, injectAttr);
		inject_wheelview.setViewAdapter(injectAdapter);
        inject_wheelview.setCurrentItem(currentInjectItem);
        // The change listener is added after setCurrentItem, so the first label is set here
        // directly rather than through updateInject.
        inject_tv.setText(injectAttr[0]);
        inject_wheelview.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue){
                // Ignores newValue and reads the wheel's current item inside updateInject.
                updateInject(inject_wheelview);
            }
        });
        //反应组件适配器
        effecAdapter = new EffecNumericAdapter<String>(this, effecAttr);
        effec_wheelview.setViewAdapter(effecAdapter);
        effec_wheelview.setCurrentItem(currentEffecItem);
        effec_tv.setText(effecAttr[0]);
        effec_wheelview.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue){
               updateEffec(effec_wheelview);
            }
        });
        
	}
	//滑动不良反应滑轮时更新文字
	protected void updateEffec(WheelView effec_wheelview) {
		// The index is in range because the wheel's adapter was built from this same array.
		effecString = effecAttr[effec_wheelview.getCurrentItem()];
		effec_tv.setText(effecString);
	}
	//滑动疫苗滑轮时更新文字
	protected void updateInject(WheelView inject_wheelview) {
		injectString=injectAttr[inject_wheelview.getCurrentItem()];
		inject_tv.setText(injectString);
	}
	public void initListener() {
		inject_rl.setOnClickListener(this);
		effec_rl.setOnClickListener(this);
		vaccine_delete.setOnClickListener(this);
		// The clear icon shows only when the note has non-whitespace text, so typing "   " keeps
		// it hidden.
		vaccine_more.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				if(str.trim().length()>0){
					vaccine_delete.setVisibility(View.VISIBLE);
				}else{
					// INVISIBLE keeps the icon's layout space, so the edit box does not shift as
					// text is typed or cleared.
					vaccine_delete.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	@Override
	protected void ActionbarLeftClick(View view) {
		super.ActionbarLeftClick(view);
		// Leaves without calling setResult, so the caller gets no Bundle.
		onBackPressed();
	}


	@Override
	protected void ActionbarRightClick(View view) {
		super.ActionbarRightClick(view);
		//点击完成时，将数据传回上一界面
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Reads the labels rather than the wheels, so an untouched wheel still returns its entry
		// 0, set in initView.
		b.putString("vaccine", inject_tv.getText().toString());
		b.putString("adverse_reaction", effec_tv.getText().toString());
		b.putString("text", vaccine_more.getText().toString());
		intent.putExtras(b);
        // Hides the keyboard for the note field before the screen closes.
        InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
        if(mInputMethodManager.isActive()){
        	mInputMethodManager.hideSoftInputFromWindow(vaccine_more.getWindowToken(), 0);
            }
		setResult(500,intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//单击清空按钮，清空编辑框中的内容
		case R.id.vaccine_delete:
			// Clearing fires onTextChanged with empty text, which hides this icon again.
			vaccine_more.setText("");
			break;
		//接种疫苗
		case R.id.inject_rl:
			//点击时弹开 选择疫苗的滑轮
			if(inject_wheelview.getVisibility() == View.GONE){
				inject_wheelview.setVisibility(View.VISIBLE);
				open_inject.setBackgroundResource(R.drawable.dia_down);
				open_effec.setBackgroundResource(R.drawable.dia_up);
				//另外一个关闭
				effec_wheelview.setVisibility(View.GONE);
			}else{
				//再次单击关闭
				open_inject.setBackgroundResource(R.drawable.dia_up);
				// Closing changes only this wheel and its arrow; the other wheel stays as it was.
				inject_wheelview.setVisibility(View.GONE);
				
			}
			break;
		//不良反应
		case R.id.effec_rl:
			//点击时弹开 疫苗不良反应滑轮
			if(effec_wheelview.getVisibility() == View.GONE){
				// Mirrors the inject branch with the roles swapped.
				effec_wheelview.setVisibility(View.VISIBLE);
				inject_wheelview.setVisibility(View.GONE);
				open_effec.setBackgroundResource(R.drawable.dia_down);
				open_inject.setBackgroundResource(R.drawable.dia_up);
			}else{
				//再次单击关闭
				open_effec.setBackgroundResource(R.drawable.dia_up);
				effec_wheelview.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}	
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	
}

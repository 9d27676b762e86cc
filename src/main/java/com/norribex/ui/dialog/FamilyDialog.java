/*
 * Shows a dialog asking the user to refuse or accept a family request, with its message set
 * through setText. Refuse passes 0 and agree passes 1 to the registered listener; each button
 * first shows a toast and then closes the dialog. Tapping outside the dialog does not close it.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.leyubaby.foreign.R;

public class FamilyDialog extends Dialog{
	private Context context;
	private TextView content;
	private TextView refuse;
	private TextView agree;
	/**
	 * May stay null; the buttons still show the toast and close the dialog.
	 */
	public onFamilyListener mListener;
	
    public FamilyDialog(Context context) {
		super(context, R.style.FDialog);
		this.context=context;
		init();
	}
    
    public void setFamilyListener(onFamilyListener mListener){
    	this.mListener=mListener;
    }
	/**
	 * 初始化view.
	 */
	
	private void init(){
		View contentView=View.inflate(context, R.layout.family, null);
		this.setContentView(contentView);
		// An empty click handler makes the root view clickable, so taps on its blank areas are
		// taken by it.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		content=(TextView) contentView.findViewById(R.id.family_content);
		refuse=(TextView) contentView.findViewById(R.id.family_refuse);
		agree=(TextView) contentView.findViewById(R.id.family_agree);
		refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "拒绝", Toast.LENGTH_SHORT).show();
				// The listener runs before dismiss, so it can still act while the dialog is on
				// screen.
				if(mListener!=null){
					mListener.handle(0);
				}
				FamilyDialog.this.dismiss();
			}
		});
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "同意", Toast.LENGTH_SHORT).show();
				if(mListener!=null){
					mListener.handle(1);
				}
				FamilyDialog.this.dismiss();
			}
		});
		// This only stops taps outside the dialog from closing it; the back key can still cancel
		// it.
		this.setCanceledOnTouchOutside(false);
	}

	/**
	 * init runs in the constructor, so the message view exists and this can be called before show.
	 */
	public void setText(String text){
		content.setText(text);
	}
	
	/**
	 * 家人请求监听
	 * 
	 * **/
	public interface onFamilyListener{
		/***0:表示拒绝，1表示同意**/
		public void handle(int agree0_refuse1);
	}
}

/*
 * Shows a full-screen image dialog with a fixed theme; both constructors apply the same style
 * resource. onCreate inflates the layout, then initView looks up the content, save and share
 * views. It also loads a font from assets for the text label and prepares a loading dialog. When
 * temp holds text, it is drawn with two text styles.
 */
package com.norribex.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.leyubaby.foreign.R;

public class ShowBigImageDialog extends Dialog {

	private Context mContext;
	protected Typeface typeFace;
	private RelativeLayout mContent, shareContent;
	private ImageView save_imv, share_imv;
	private TextView temp_tv;
	private LoadDialog loadDialog;
	private String temp;

	public ShowBigImageDialog(Context context) {
		super(context, R.style.dataView_image_dialog);
		this.mContext = context;

	}

	public ShowBigImageDialog(Context context, int theme) {
		super(context, R.style.dataView_image_dialog);
		this.mContext = context;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(mContext).inflate(R.layout.datalistimage_layout, null, true);
		setContentView(v);
		initView();

	}

	private void initView() {
		// Reads the font file from assets on every initView call, i.e. on each onCreate.
		typeFace = Typeface.createFromAsset(mContext.getAssets(), "AppFont.TTF");
		loadDialog = new LoadDialog(mContext, "正在分享");
		loadDialog.setCancelable(true);
		mContent = (RelativeLayout) findViewById(R.id.id_datalist_content_layout);
		shareContent = (RelativeLayout) findViewById(R.id.id_datalist_sharecontent_rl);
		save_imv = (ImageView) findViewById(R.id.id_datalist_save);
		share_imv = (ImageView) findViewById(R.id.id_datalist_share);
		temp_tv = (TextView) findViewById(R.id.id_datalist_temp);
		temp_tv.setTypeface(typeFace);

		// The spans cover characters 0–3 with style0 and character 4 with style1, so temp needs at
		// least five characters, or setSpan throws IndexOutOfBoundsException. For example, a temp
		// of "12345" styles "1234" one way and "5" another.
		if (temp != null && temp.length() > 0) {
			SpannableString styledText = new SpannableString(temp);
			styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style0), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(mContext, R.style.style1), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			temp_tv.setText(styledText, TextView.BufferType.SPANNABLE);
		}
	}

}

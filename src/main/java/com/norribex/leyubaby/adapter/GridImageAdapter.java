/*
 * Shows a grid of images from a list of ListImage_object. Each cell is square, and its side comes
 * from the total image count. The big image path is loaded through LoadLocalImageUtil.
 * setImageData swaps the list and refreshes the grid, and getImageData returns the list it holds.
 */
package com.norribex.leyubaby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norribex.leyubaby.foreign.R;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;

import java.util.List;

public class GridImageAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflator;
	private List<ListImage_object> data;
	private LoadLocalImageUtil loadimage;
	/**
	 * Cell side in pixels, recomputed on every getView from the list size and shared by all cells.
	 */
	int size = 0;

	public GridImageAdapter(Context context, List<ListImage_object> data) {
		this.context = context;
		inflator = LayoutInflater.from(context);
		this.data = data;
		loadimage = LoadLocalImageUtil.getInstance();
	}

	public List<ListImage_object> getImageData() {
		return data;
	}

	public void setImageData(List<ListImage_object> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {	
		// A null list counts as empty, so the grid shows no cells.
		return data == null ? 0 : data.size();
	}

	@Override
	public ListImage_object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder viewHolder;
		ListImage_object imageboj = getItem(position);
		if (convertView == null) {
			viewHolder = new MyGridViewHolder();
			convertView = inflator.inflate(R.layout.showdata_img_item, parent, false);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.dataShow_user_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyGridViewHolder) convertView.getTag();
		}
		// Cell size depends on how many images the grid shows, also in a recycled cell
		if (data.size() == 1) {
			size = ToolUtil.getOnePerWidth(context);	
		}
		else
		if (data.size() == 2 || data.size() == 4) {
			// Two or four images use the two-per-row width, so four form a 2x2 block; three, or
			// five and more, use the three-per-row width.
			size = ToolUtil.getRealTwoWidth(context);
		}
		else 
		if (data.size() >= 3) {
			size = ToolUtil.getRealThreeWidth(context);
		}
		
		// Example: 4 images give size = getRealTwoWidth, used for both width and height.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		viewHolder.imageView.setLayoutParams(lp);
		if (imageboj != null) {
			// Only types 1, 2, 3 and 5 are loaded, and the type is passed on to the loader; other
			// types leave the ImageView as it was.
			switch (imageboj.getBigImageType()) {
			case 1:
			case 2:
			case 3:
			case 5:
				loadimage.displayImage(imageboj.getBigImageType(),imageboj.getBigimagePath(),viewHolder.imageView,2);
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	public class MyGridViewHolder {
		public ImageView imageView;

	}

}

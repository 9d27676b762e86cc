/*
 * Binds a list of moment records to rows of a pull-to-refresh list, choosing one of six row
 * layouts (text, photo wall, height, vaccine, single photo, sickness) from each record's type.
 * getView inflates or reuses a row, keeps its view holder in the row's tag, fills the header
 * shared by every type through loadCommonData, and then fills the fields for that type. Taps go
 * through ViewClick to the callback set by setOnBabyDataAdapterCallback; a praise tap starts an
 * animation and marks the record as running. The caller later ends it through updateItem or
 * updateFailItemPraise, which change visible rows in place or remove records and write the change
 * to LeyuDB.
 */
package com.norribex.leyubaby.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norribex.database.LeyuDB;
import com.norribex.leyubaby.foreign.R;
import com.norribex.leyuobject.MomentBean;
import com.norribex.leyuobject.UserBean;
import com.norribex.tool.ToolUtil;
import com.norribex.ui.pullview.DataView_showImage;
import com.norribex.ui.pullview.GridViewNoScroll;
import com.norribex.ui.pullview.ListImage_object;
import com.norribex.ui.pullview.LoadLocalImageUtil;
import com.norribex.ui.pullview.RefreshListview;

import java.util.List;

public class ShowBabyAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list as given, not a copy, so remove, removeAll and updateItem change the
     * caller's list too.
     */
    private List<MomentBean> mObjects;
    private OnBabyDataAdapterCallback mListener;
    /**
     * A value of -1 means the square sickness photo size has not been worked out yet; getView sets
     * it once, the first time it binds a sickness row.
     */
    private int imageWidth = -1;
    /**
     * Used only to find a record's row view while it is on screen, so updateItem and
     * updateFailItemPraise can change that row without rebinding the whole list.
     */
    private RefreshListview lv;
    private LoadLocalImageUtil loadimage = null;

    /**
     * One preview dialog, shared by every sickness photo and photo-wall grid this adapter binds.
     */
    private DataView_showImage imageDialog = null;

    public ShowBabyAdapter(Context context, List<MomentBean> objects, RefreshListview lv) {
        this.mContext = context;
        this.lv = lv;
        this.mObjects = objects;
        loadimage = LoadLocalImageUtil.getInstance();
        // Each new adapter passes the current ToolUtil.photoFlag to the dialog factory and then
        // advances that shared counter by one.
        imageDialog = DataView_showImage.getInstance(
                ToolUtil.photoFlag++, mContext);
    }

    /**
     * Applies the result of an action on the record at adapter index position. The row must be on
     * screen: its view is child (position - first visible position), so with rows 10 onward
     * visible, position 12 is child 2. Its tag is read as the base TextViewHolder, which works for
     * all six holder types. CARE adds num to the praise count, marks the record cared and stops
     * any praise animation. COMMENT adds num to the comment count. PRIVACY and DELETE drop the
     * record from the list and then update or delete it in LeyuDB.
     */
    public void updateItem(final int position, final int type, final int num) {
        final MomentBean obj = mObjects.get(position);
        int first = lv.getFirstVisiblePosition();
        lv.getLastVisiblePosition();
        View v = lv.getChildAt(position - first);
        TextViewHolder viewHolder =
                (TextViewHolder) v.getTag();
        if (type == ToolUtil.CARE) {
            // With 4 existing praises and num 1, the count becomes 5 and the row shows "(5)".
            int praiseResult = obj.getCares_count() + num;
            obj.setCares_count(praiseResult);
            obj.setCared(true);
            if (obj.isRunPraise()) {
                if (viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable scanningDrawable = (AnimationDrawable) viewHolder.dataView_Praise_image
                            .getBackground();
                    scanningDrawable.stop();
                }
            }

            // Clearing the running flag lets later rebinds and later praise taps treat the record
            // as idle again.
            obj.setRunPraise(false);
            viewHolder.dataView_Praise_image
                    .setBackgroundResource(R.drawable.praise2);
            viewHolder.dataView_Praise.setText("(" + praiseResult + ")");
        } else if (type == ToolUtil.COMMENT) {
            int commentResult = obj.getComments_count() + num;
            obj.setComments_count(commentResult);
            viewHolder.dataView_message.setText("(" + commentResult + ")");
        } else if (type == ToolUtil.PRIVACY) {
            // obj was read before the removal, so it still refers to the removed record when it is
            // written to the database below.
            mObjects.remove(position);
            notifyDataSetChanged();
            obj.setPrivacy(1);
            LeyuDB.getInstance().updateMoment(obj);
        } else if (type == ToolUtil.DELETE) {
            mObjects.remove(position);
            notifyDataSetChanged();
            LeyuDB.getInstance().deleteMoment(obj.getMoment_id());
        }
    }

    /**
     * Undoes the praise-in-progress state after a failed praise. It stops the animation, clears
     * the running flag and puts back the unpraised image, leaving the praise count and the cared
     * flag unchanged. Like updateItem, it needs the row to be on screen.
     */
    public void updateFailItemPraise(final int position) {
        final MomentBean obj = mObjects.get(position);
        int first = lv.getFirstVisiblePosition();
        View v = lv.getChildAt(position - first);
        TextViewHolder viewHolder =
                (TextViewHolder) v.getTag();
        if (obj.isRunPraise()) {
            if (viewHolder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable scanningDrawable =
                        (AnimationDrawable) viewHolder.dataView_Praise_image
                                .getBackground();
                scanningDrawable.stop();
            }
        }

        obj.setRunPraise(false);
        viewHolder.dataView_Praise_image.setBackgroundResource(R.drawable.praise1);
    }

    /**
     * Removes from the shared list and redraws; index is an adapter position, so later items move
     * up by one.
     */
    public void remove(int index) {
        this.mObjects.remove(index);
        notifyDataSetChanged();
    }

    public void removeAll() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /**
     * Records must use types 0 to 5, matching the six cases in getView; ListView uses this count
     * to keep separate pools of recycled rows per type.
     */
    @Override
    public int getViewTypeCount() {
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        MomentBean obj = this.getItem(position);
        return obj != null ? obj.getType() : 0;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public MomentBean getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MomentBean curObj = getItem(position);
        int type = curObj.getType();
        TextViewHolder tVh = null;
        PhotoViewHolder pVh = null;
        VaccineViewHolder vVh = null;
        HeightViewHolder hVh = null;
        PhotoWallViewHolder wVh = null;
        SickViewHolder sVh = null;

        if (convertView == null) {
            switch (type) {
                case 0: {
                    tVh = new TextViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.text_moment_layout, parent, false);
                    initView(tVh, convertView);
                    convertView.setTag(tVh);
                    break;
                }
                case 1: {
                    wVh = new PhotoWallViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.photowall_moment_layout, parent, false);
                    initView(wVh, convertView);
                    wVh.gridView = (GridViewNoScroll) convertView
                            .findViewById(R.id.dataView_gridViewImage);
                    // A transparent selector stops the grid from drawing its own press highlight
                    // over the photos.
                    wVh.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                    convertView.setTag(wVh);
                    break;
                }
                case 2: {
                    hVh = new HeightViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.height_moment_layout, parent, false);
                    initView(hVh, convertView);
                    hVh.height_value1 = (TextView) convertView
                            .findViewById(R.id.id_height_value1);
                    hVh.height_value2 = (TextView) convertView
                            .findViewById(R.id.id_height_value2);
                    hVh.height_value3 = (TextView) convertView
                            .findViewById(R.id.id_height_value3);
                    hVh.height_value4 = (TextView) convertView
                            .findViewById(R.id.id_height_value4);
                    hVh.height_value5 = (TextView) convertView
                            .findViewById(R.id.id_height_value5);
                    convertView.setTag(hVh);
                    break;
                }
                case 3: {
                    vVh = new VaccineViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.vaccine_moment_layout, parent, false);
                    initView(vVh, convertView);
                    vVh.vaccine_value1 = (TextView) convertView
                            .findViewById(R.id.id_vaccine_value1);
                    vVh.vaccine_value2 = (TextView) convertView
                            .findViewById(R.id.id_vaccine_value2);
                    convertView.setTag(vVh);
                    break;
                }
                case 4: {
                    pVh = new PhotoViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.photo_moment_layout, parent, false);
                    initView(pVh, convertView);
                    pVh.pic = (ImageView) convertView
                            .findViewById(R.id.dataView_temp_photo);
                    convertView.setTag(pVh);
                    break;
                }
                case 5: {
                    sVh = new SickViewHolder();
                    convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.sick_moment_layout, parent, false);
                    initView(sVh, convertView);
                    sVh.pic = (ImageView) convertView
                            .findViewById(R.id.dataView__sick_photo);
                    sVh.sickTableLayout = (LinearLayout) convertView
                            .findViewById(R.id.id_datalist_sick);
                    sVh.sick_value1 = (TextView) convertView
                            .findViewById(R.id.id_sick_value1);
                    sVh.sick_value2 = (TextView) convertView
                            .findViewById(R.id.id_sick_value2);
                    sVh.sick_value3 = (TextView) convertView
                            .findViewById(R.id.id_sick_value3);
                    sVh.sick_value4 = (TextView) convertView
                            .findViewById(R.id.id_sick_value4);
                    sVh.sick_value5 = (TextView) convertView
                            .findViewById(R.id.id_sick_value5);
                    sVh.sick_value6_1 = (TextView) convertView
                            .findViewById(R.id.id_sick_value6_1);
                    sVh.sick_value6_2 = (TextView) convertView
                            .findViewById(R.id.id_sick_value6_2);
                    sVh.sick_value7 = (TextView) convertView
                            .findViewById(R.id.id_sick_value7);
                    convertView.setTag(sVh);
                    break;
                }
            }
        } else {
            switch (type) {
                case 0:
                    tVh = (TextViewHolder) convertView.getTag();
                    break;
                case 1:
                    wVh = (PhotoWallViewHolder) convertView.getTag();
                    break;
                case 2:
                    hVh = (HeightViewHolder) convertView.getTag();
                    break;
                case 3:
                    vVh = (VaccineViewHolder) convertView.getTag();
                    break;
                case 4:
                    pVh = (PhotoViewHolder) convertView.getTag();
                    break;
                case 5:
                    sVh = (SickViewHolder) convertView.getTag();
                    break;
            }
        }


        // Each branch builds its title from the author's nickname plus a string resource for that
        // type, then binds the shared header before its own fields.
        switch (type) {
            case 0:
                tVh.dataView_title.setText(curObj.getUser().getNickname()
                        + mContext.getResources().getString(R.string.moment_text));
                loadCommonData(tVh, curObj, position, convertView);
                break;
            case 1:
                wVh.dataView_title.setText(curObj.getUser().getNickname()
                        + mContext.getResources().getString(R.string.moment_photo));
                // Shown again on every bind, because a recycled row may have hidden the grid for a
                // record without photos.
                wVh.gridView.setVisibility(View.VISIBLE);
                loadCommonData(wVh, curObj, position, convertView);
                if (curObj.getPhotoPic() != null && curObj.getPhotoPic().size() > 0) {
                    wVh.gridView.setImageDiag(imageDialog);
                    // Sets these shared static margins to 95 and 30 just before the grid's layout
                    // parameters are updated below.
                    ToolUtil.marginLeft = 95;
                    ToolUtil.marginRight = 30;
                    int size = curObj.getPhotoPic().size();
                    wVh.gridView.setAdapter(new GridImageAdapter(mContext, curObj
                            .getPhotoPic()));
                    ToolUtil.updateGridViewLayoutParams(mContext, wVh.gridView);
                    // With one to four photos, the break leaves the switch here, so setNum and the
                    // blank listener are not applied; with six photos, for example, setNum(6) runs
                    // and a tap on the grid's blank area reports onItemBlankCallback.
                    if (size <= 3 || size == 4) {
                        break;
                    }
                    wVh.gridView.setNum(size);
                    wVh.gridView.setBlankListener(new GridViewNoScroll.BlankListener() {
                        @Override
                        public void handleBlankClick() {
                            if (mListener != null) {
                                mListener.onItemBlankCallback(curObj, position);
                            }
                        }
                    });
                } else {
                    wVh.gridView.setVisibility(View.GONE);
                }

                break;
            case 2:
                hVh.dataView_title.setText(curObj.getUser().getNickname()
                        + mContext.getResources().getString(R.string.moment_height));
                loadCommonData(hVh, curObj, position, convertView);
                hVh.height_value1.setText(curObj.getHeight());
                hVh.height_value2.setText(curObj.getWeight());
                hVh.height_value3.setText(curObj.getBmi());
                hVh.height_value4.setText(curObj.getHeight_rank());
                hVh.height_value5.setText(curObj.getWeight_rank());
                break;
            case 3:
                vVh.dataView_title.setText(curObj.getUser().getNickname()
                        + mContext.getResources().getString(R.string.moment_vaccine));
                loadCommonData(vVh, curObj, position, convertView);
                vVh.vaccine_value1.setText(curObj.getVaccine());
                vVh.vaccine_value2.setText(curObj.getAdverse_reaction());

                break;
            case 4:
                pVh.dataView_title.setText(curObj.getUser().getNickname()
                        + mContext.getResources().getString(R.string.moment_temp));
                loadCommonData(pVh, curObj, position, convertView);
                // Only the first photo is shown. A record with no photos gets the empty
                // placeholder, so a recycled row does not keep the last record's image.
                if (curObj.getPhotoPic() != null && curObj.getPhotoPic().size() > 0) {
                    loadimage.displayImage(((ListImage_object) curObj.getPhotoPic().get(0)).getBigImageType(),
                            ((ListImage_object) curObj.getPhotoPic().get(0)).getBigimagePath(),
                            pVh.pic, 2);
                } else {
                    pVh.pic.setImageResource(R.drawable.empty_photo);
                }
                break;
            case 5:
                sVh.dataView_title.setText(curObj.getUser().getNickname()
                        + mContext.getResources().getString(R.string.moment_sick));
                // Made visible again because the no-photo branch below hides it, and the row may
                // be reused.
                sVh.pic.setVisibility(View.VISIBLE);
                loadCommonData(sVh, curObj, position, convertView);
                if (imageWidth < 0) {
                    // Worked out once per adapter as screen width minus 125dp; for example, a 1080
                    // px screen at 3x density gives 1080 - 375 = 705 px.
                    imageWidth = ToolUtil.SCREENWIDTH - ToolUtil.dpTopx(mContext, 125);
                }

                if (curObj.getPhotoPic() != null
                        && curObj.getPhotoPic().size() > 0) {

                    // Sets the photo to a square of imageWidth on each bind. The placeholder is
                    // set first, and then displayImage is asked to load the first photo's large
                    // image.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sVh.pic.getLayoutParams();
                    lp.width = imageWidth;
                    lp.height = imageWidth;
                    sVh.pic.setLayoutParams(lp);
                    sVh.pic.setImageResource(R.drawable.empty_photo);
                    loadimage.displayImage(((ListImage_object) curObj.getPhotoPic().get(0)).getBigImageType(),
                            ((ListImage_object) curObj.getPhotoPic().get(0)).getBigimagePath(),
                            sVh.pic, 2);
                    sVh.pic.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (imageDialog != null) {
                                // Opens the shared preview at index 0 with the record's whole
                                // photo list.
                                imageDialog.Show(curObj.getPhotoPic(), 0);
                            }
                        }
                    });
                } else {
                    sVh.pic.setVisibility(View.GONE);
                }
                // Empty or null text values are replaced with "" so that text left from a recycled
                // row is cleared.
                if (curObj.getIllness() != null && !curObj.getIllness().isEmpty()) {
                    sVh.sick_value1.setText(curObj.getIllness());
                } else {
                    sVh.sick_value1.setText("");
                }
                sVh.sick_value2.setText(curObj.getSymptom());
                if (curObj.getMedication() != null && !curObj.getMedication().isEmpty()) {
                    sVh.sick_value3.setText(curObj.getMedication());
                } else {
                    sVh.sick_value3.setText("");
                }
                // A value of 0 shows the "none" text and any other value shows the "present" text;
                // the infusion field on the next line works the same way.
                sVh.sick_value4.setText(curObj.getMuscle_needle() == 0 ? "无" : "有");
                sVh.sick_value5.setText(curObj.getInfusion() == 0 ? "无" : "有");
                Log.e("startTimeStamp", "开始时间：" + curObj.getStart_timestamp());
                Log.e("endTimeStamp", "结束时间：" + curObj.getEnd_timestamp());
                // Start and end timestamps are formatted through ToolUtil.getSickTime for the two
                // halves of the period field.
                sVh.sick_value6_1.setText(ToolUtil.getSickTime(curObj.getStart_timestamp()));
                sVh.sick_value6_2.setText(ToolUtil.getSickTime(curObj.getEnd_timestamp()));
                if (curObj.getHospital() != null && !curObj.getHospital().isEmpty()) {
                    sVh.sick_value7.setText(curObj.getHospital());
                } else {
                    sVh.sick_value7.setText("");
                }
                break;
        }

        return convertView;
    }

    @SuppressLint("NewApi")
    private void loadCommonData(final TextViewHolder viewholder,
                                final MomentBean dataobj, final int position, final View convertView) {
        final UserBean uBean = dataobj.getUser();
        if (ToolUtil.checkString(uBean.getIcon_small())) {
            loadimage.displayImage(1, uBean.getIcon_small(),
                    viewholder.dataView_head, 1);
        } else if (ToolUtil.checkString(uBean.getIcon())) {
            loadimage.displayImage(1, uBean.getIcon(),
                    viewholder.dataView_head, 1);
        } else {
            viewholder.dataView_head.setImageResource(R.drawable.addbaby_default_head);
        }

        viewholder.dataView_badyinfo.setText(dataobj.getBabyInfo());
        viewholder.dataView_time.setText(ToolUtil.getMomentTime(dataobj
                .getCreate_date()));
        viewholder.dataView_message.setText("(" + dataobj.getComments_count()
                + ")");
        viewholder.dataView_Praise.setText("(" + dataobj.getCares_count() + ")");

        // Keeps the praise animation in step with the record across recycling. An idle record
        // stops any animation left on the reused view and shows the praised or unpraised image. A
        // running record reuses the AnimationDrawable already on the view, or installs a new one,
        // and starts it.
        if (!dataobj.isRunPraise()) {
            if (viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image
                        .getBackground();
                scanningDrawable.stop();
            }
            if (dataobj.isCared()) {
                viewholder.dataView_Praise_image
                        .setBackgroundResource(R.drawable.praise2);
            } else {
                viewholder.dataView_Praise_image
                        .setBackgroundResource(R.drawable.praise1);
            }
        } else {
            // 正在赞图片动画
            AnimationDrawable scanningDrawable = null;
            if (viewholder.dataView_Praise_image.getBackground() instanceof AnimationDrawable) {
                scanningDrawable = (AnimationDrawable) viewholder.dataView_Praise_image
                        .getBackground();
            } else {
                // Needs the praise_animation resource to be an animation drawable, or this cast
                // fails.
                scanningDrawable = (AnimationDrawable) mContext.getResources()
                        .getDrawable(R.drawable.praise_animation);
                // setBackground needs a newer API level than getBackground, which is why the
                // method carries the NewApi suppression.
                viewholder.dataView_Praise_image.setBackground(scanningDrawable);
            }
            scanningDrawable.start();
        }

        // Text that fails ToolUtil.checkString hides the content view entirely instead of showing
        // it empty.
        if (ToolUtil.checkString(dataobj.getText())) {
            viewholder.dataView_content.setVisibility(View.VISIBLE);
            viewholder.dataView_content.setText(dataobj.getText());

        } else {
            viewholder.dataView_content.setVisibility(View.GONE);
        }

        // New listeners are created on each bind so a recycled row reports the record and position
        // it now shows, not those of its earlier record.
        convertView.setOnClickListener(new ViewClick(position, dataobj));
        viewholder.dataView_head.setOnClickListener(new ViewClick(position, dataobj));
        viewholder.dataView_Praise.setOnClickListener(new ViewClick(position, dataobj));
        viewholder.dataView_Praise_image.setOnClickListener(new ViewClick(
                position, dataobj));
        viewholder.dataView_message.setOnClickListener(new ViewClick(position, dataobj));
        viewholder.dataView_Message_image.setOnClickListener(new ViewClick(
                position, dataobj));
        viewholder.dataView_content.setOnClickListener(new ViewClick(position, dataobj));

        // ViewClick reads this tag to reach the holder when it starts the praise animation.
        viewholder.dataView_Praise_image.setTag(viewholder);
        viewholder.dataView_Praise.setTag(viewholder);
    }

    /**
     * Looks up the nine shared header views; every one of the six layouts must contain these ids.
     */
    private void initView(TextViewHolder viewholder, View convertView) {
        viewholder.dataView_head = (ImageView) convertView
                .findViewById(R.id.dataView_head);
        viewholder.dataView_title = (TextView) convertView
                .findViewById(R.id.dataView_title);
        viewholder.dataView_badyinfo = (TextView) convertView
                .findViewById(R.id.dataView_badyinfo);
        viewholder.dataView_time = (TextView) convertView
                .findViewById(R.id.dataView_time);

        viewholder.dataView_message = (TextView) convertView
                .findViewById(R.id.dataView_message);

        viewholder.dataView_Message_image = (ImageView) convertView
                .findViewById(R.id.dataView_message_image);
        viewholder.dataView_Praise = (TextView) convertView
                .findViewById(R.id.dataView_Praise);
        viewholder.dataView_Praise_image = (ImageView) convertView
                .findViewById(R.id.dataView_Praise_image);
        viewholder.dataView_content = (TextView) convertView
                .findViewById(R.id.dataView_content);

    }

    /**
     * Base holder for the shared header. Every row type's holder extends it, so any row's tag can
     * be read as this type.
     */
    static class TextViewHolder {
        ImageView dataView_head;
        TextView dataView_title;
        TextView dataView_badyinfo;
        TextView dataView_time;
        TextView dataView_message;
        ImageView dataView_Message_image;
        TextView dataView_Praise;
        ImageView dataView_Praise_image;
        TextView dataView_content;
    }

    /**
     * The grid is bound only when the record has photos; otherwise it is hidden.
     */
    static class PhotoWallViewHolder extends TextViewHolder {
        GridViewNoScroll gridView;
    }

    static class PhotoViewHolder extends TextViewHolder {
        ImageView pic;
    }

    static class HeightViewHolder extends TextViewHolder {
        TextView height_value1;
        TextView height_value2;
        TextView height_value3;
        TextView height_value4;
        TextView height_value5;
    }

    static class VaccineViewHolder extends TextViewHolder {
        TextView vaccine_value1;
        TextView vaccine_value2;
    }

    /**
     * sickTableLayout is looked up when the row is created but is not changed while binding.
     */
    static class SickViewHolder extends TextViewHolder {
        ImageView pic;
        LinearLayout sickTableLayout;
        TextView sick_value1;
        TextView sick_value2;
        TextView sick_value3;
        TextView sick_value4;
        TextView sick_value5;
        TextView sick_value6_1;
        TextView sick_value6_2;
        TextView sick_value7;
    }

    /**
     * Row events reported to the screen that owns the list; position is the adapter index at bind
     * time.
     */
    public interface OnBabyDataAdapterCallback {
        void onItemCallback(MomentBean obj, int postion);

        void onItemBlankCallback(MomentBean obj, int postion);

        void onContentCallback(MomentBean obj, int postion);

        void onPraiseCallback(MomentBean obj, int postion);

        void onHeadCallback(MomentBean obj, int postion);

        void onMessageCallback(MomentBean obj, int postion);
    }

    /**
     * Sends a tap to a callback method chosen by the id of the tapped view. Any id not listed,
     * including the whole row, goes to onItemCallback. With no listener set, only the praise
     * animation still responds.
     */
    class ViewClick implements View.OnClickListener {
        private MomentBean obj;
        private int position;

        public ViewClick(int postion, MomentBean obj) {
            this.position = postion;
            this.obj = obj;
        }

        public ViewClick(int position) {
            // Leaves obj unset; only the two-argument constructor is used in this file.
            this.position = position;
        }

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dataView_head:
                    if (mListener != null) {
                        mListener.onHeadCallback(obj, position);
                    }
                    break;
                case R.id.dataView_content:
                    if (mListener != null) {
                        mListener.onContentCallback(obj, position);
                    }
                    break;
                case R.id.dataView_message:
                case R.id.dataView_message_image:
                    if (mListener != null) {
                        mListener.onMessageCallback(obj, position);
                    }
                    break;
                // Taps are ignored while a praise is running. The running flag stays set until
                // updateItem with CARE or updateFailItemPraise clears it, so repeated taps cannot
                // send a second request.
                case R.id.dataView_Praise_image:
                case R.id.dataView_Praise:
                    if (!obj.isRunPraise()) {
                        // Only a record not yet praised starts the animation and sets the running
                        // flag. A praised record still reaches onPraiseCallback without animating,
                        // and with no flag set it can be tapped again.
                        if (!obj.isCared()) {
                            // The tag is the holder stored by loadCommonData on both praise views,
                            // so the animation goes on the praise image even when the count text
                            // was tapped.
                            if (v.getTag() != null) {
                                TextViewHolder intem = (TextViewHolder) v.getTag();
                                AnimationDrawable scanningDrawable = (AnimationDrawable) mContext
                                        .getResources()
                                        .getDrawable(R.drawable.praise_animation);

                                intem.dataView_Praise_image
                                        .setBackground(scanningDrawable);

                                scanningDrawable.start();
                            }
                            obj.setRunPraise(true);
                        }

                        if (mListener != null) {

                            mListener.onPraiseCallback(obj, position);
                        }
                    }
                    break;
                default:
                    if (mListener != null) {
                        mListener.onItemCallback(obj, position);
                    }
                    break;
            }
        }
    }

    /**
     * Replaces any earlier callback. Passing null turns off all callbacks, since every dispatch
     * checks for null first.
     */
    public void setOnBabyDataAdapterCallback(OnBabyDataAdapterCallback callback) {
        this.mListener = callback;
    }
}

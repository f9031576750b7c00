/*
 * Pages of a ViewPager, one per image path, each with a photo, a tag editor and a sticker overlay.
 * instantiateItem inflates a page, records its view in convertViews and its holder in selectItems,
 * then bindData loads the image and turns a single tap into adding a sticker while mode is 0.
 * setMode, setSelectItem and updateTagInfo reach pages by position through convertViews, and
 * EffectUtil holds the sticker state under the same positions. savePicture walks selectItems in
 * ascending position order, rendering a bitmap for pages with a sticker and keeping the path for
 * the others, then SavePicToFileTask writes the bitmaps and hands back the result. The context
 * must be an Activity, because the task casts it to set the result.
 */
package com.calbedor.usedcar.photo.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbedor.ahkit.ImageLoader;
import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.ahkit.bean.event.PhotoSelectEvent.Source;
import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.tag.label.TagEditor;
import com.calbedor.usedcar.photo.tag.sticker.Addon;
import com.calbedor.usedcar.photo.tag.sticker.MyHighlightView;
import com.calbedor.usedcar.photo.tag.sticker.MyImageViewDrawableOverlay;
import com.calbedor.usedcar.photo.tag.sticker.util.EffectUtil;
import com.calbedor.usedcar.photo.tag.util.FileUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

public class PhotoAdapter extends PagerAdapter {

    private final Context mContext;
    /**
     * The adapter's own list; setList copies into it, so the caller's list can change later
     * without affecting the pages.
     */
    private final List<String> list;
    
    /**
     * The inflated page of each position, whatever order instantiateItem is called in. destroyItem
     * leaves it here; a page instantiated again replaces it.
     */
    private SparseArray<View> convertViews = new SparseArray<>();
    /**
     * Pages that savePicture will output, keyed by position; a TreeMap keeps them in ascending
     * position order. Each bound page is added, so a page stays in the output unless setSelectItem
     * removes it.
     */
    private TreeMap<Integer, ViewHolder> selectItems = new TreeMap<>();

    public PhotoAdapter(Context context) {
        mContext = context;
        list = new ArrayList<>();
    }

    public void setList(List<String> list) {
        // A null list keeps the current paths, but the pager is still notified.
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }
    
    /**
     * 匹配选择和删除的状态
     * @param position
     * @param isSelected
     */
    public void setSelectItem(int position, boolean isSelected){
    	// Positions never instantiated are ignored, whether selecting or deselecting.
    	if(convertViews.get(position) != null){
           View view =  convertViews.get(position);
           
           ViewHolder holder = (ViewHolder) view.getTag();
           if(isSelected){
        	   // A page without a holder tag can be removed but never added.
        	   if(holder != null){
                   selectItems.put(position, holder);
        	   }
           }else{
        	   selectItems.remove(position);
           }
    	}
    }

    /**
     * 0 = 贴纸，1 = 标签
     */
    private int mode;
    /**
     * mode is kept for later taps and tag states; the add-tag switch is set only on the page at
     * item, while tag editing and sticker moving below are switched on every instantiated page.
     */
    public void setMode(int mode, int item) {
    	this.mode = mode;
    	//当前选中页编辑或预览
    	if(convertViews.get(item) != null){
	        View view =  convertViews.get(item);
			ViewHolder holder = (ViewHolder) view.getTag();
			if(holder != null){
			   //根据模式显示编辑
			   setTagState(holder);
			}
    	}
    	
    	//处理滑动页时恢复状态到编辑
    	for(int i = 0; i < convertViews.size(); i++){
    		// keyAt(i) gives the page position for valueAt(i), so EffectUtil gets the same key the
    		// page was bound with.
    		ViewHolder holder = (ViewHolder) convertViews.valueAt(i).getTag();
    		if(holder != null){
    			//标签状态
    			holder.tagEditor.setTagViewEnable(mode == 1);
    			
    			//贴纸是否可以移动
    			EffectUtil.setMoveable(convertViews.keyAt(i), mode == 0);
    		}
    	}
    	
    }
    
    public void updateTagInfo(int index, String content, int type, int mode){
    	if(convertViews.get(index) != null){
	        View view =  convertViews.get(index);
			ViewHolder holder = (ViewHolder) view.getTag();
			if(holder != null){
			   //更新标签
			   updateTagInfo(holder, content, type, mode);
			}
    	}
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<String> getList() {
        return list;
    }

    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so the object and view are compared by
        // identity.
        return arg0 == arg1;
    }

    /**
     * 每个页面的数据holder
     */
    private class ViewHolder {
        // 展示的图片
        ImageView imgShow;
        //标签编辑器
        TagEditor tagEditor;
        //贴纸展示
        MyImageViewDrawableOverlay overlay;
        //最外层容器
        RelativeLayout root;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.photo_item, null);
        ViewHolder holder = new ViewHolder();
        holder.root = (RelativeLayout) convertView.findViewById(R.id.layout_root);
        holder.imgShow = (ImageView) convertView.findViewById(R.id.img_show);
        holder.overlay = (MyImageViewDrawableOverlay) convertView.findViewById(R.id.drawable_overlay);
        // TagEditor works on the root layout together with the image and overlay, so tags are
        // placed over the same area the stickers use.
        holder.tagEditor = new TagEditor(holder.root, holder.imgShow, holder.overlay);
        convertView.setTag(holder);
        container.addView(convertView);
        // A position instantiated again replaces its earlier view here.
        convertViews.put(position, convertView);
        
        bindData(position, holder);
        
        return convertView;
    }
    
    /**
     * 根据模式设置选项卡状态
     * @param holder
     */
    private void setTagState(ViewHolder holder){
        //是否可以添加标签 (标签模式才可以)
        holder.tagEditor.setCanAddTag(mode == 1);
    }

    /**
     * 填充图片
     * @param position
     * @param holder
     */
    private void bindData(final int position, final ViewHolder holder){
    	setTagState(holder);
    	
        //做缓存
        selectItems.put(position, holder);
        
    	// Failure leaves the image view as it was; nothing else reacts.
    	ImageLoader.display(mContext, list.get(position), 0, holder.imgShow, new ImageLoader.ImageLoadingListener<Bitmap>() {
            @Override
            public void onLoadingComplete(Bitmap resource) {
                holder.imgShow.setImageBitmap(resource);
            }

            @Override
            public void onLoadingFailed() {

            }
        });
    	
        holder.overlay.setOnDrawableEventListener(new MyImageViewDrawableOverlay.OnDrawableEventListener() {
            @Override
            public void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus) {
            }

            @Override
            public void onDown(MyHighlightView view) {

            }

            @Override
            public void onMove(MyHighlightView view) {

            }

            @Override
            public void onClick(MyHighlightView view) {

            }

            @Override
            public void onSingleTap(MyImageViewDrawableOverlay overlay) {
                // mode is read at tap time, so a later setMode also changes pages already bound.
                if(mode == 0){
                    //添加贴纸
                    if(EffectUtil.hasSticker(position)){
                        Toast.makeText(mContext, "一张图片只能添加一张贴纸", Toast.LENGTH_SHORT).show();
                    }else{
                        EffectUtil.addStickerImage(position, holder.overlay, mContext, new EffectUtil.StickerCallback() {
                            @Override
                            public void onRemoveSticker(Addon addon) {
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the container; convertViews and selectItems keep the page, so it
        // can still be saved.
        container.removeView((View) object);
    }


    public void savePicture() {
        // Example: selectItems holds positions 0 and 2 and only 2 has a sticker, so pictures
        // becomes [path of 0, bitmap of 2].
        Iterator<Entry<Integer, ViewHolder>> iterator = selectItems.entrySet().iterator();
        List<Object> pictures = new ArrayList<>();
        while (iterator.hasNext()) {
            Entry<Integer, ViewHolder> entry = iterator.next();
            int index = entry.getKey();
            if(EffectUtil.hasSticker(index)){
                //保存图片
                ViewHolder viewHolder = entry.getValue();
                // The overlay is hidden while the root's drawing cache is built, so the cache
                // holds the photo and tags without the overlay's own drawing; it is shown again
                // right after.
                viewHolder.overlay.setVisibility(View.GONE);
                viewHolder.root.buildDrawingCache();
                Bitmap bitmap = viewHolder.root.getDrawingCache();
                viewHolder.overlay.setVisibility(View.VISIBLE);
                //获取到bitmap
                Bitmap composedBitmap = Bitmap.createBitmap(viewHolder.overlay.getWidth(), viewHolder.overlay.getHeight(), Config.ARGB_8888);
                Canvas canvas = new Canvas(composedBitmap);
                RectF rectF = new RectF(0,0,viewHolder.overlay.getWidth(), viewHolder.overlay.getHeight());
                canvas.drawBitmap(bitmap, null, rectF, null);
                EffectUtil.applyOnSave(entry.getKey(), canvas, viewHolder.overlay);
                pictures.add(composedBitmap);
            }else{
               pictures.add(list.get(index)); 
            }
        }
        // 保存到文件
        new SavePicToFileTask().execute(pictures);
    }


    /***
     * 异步保存图片到文件
     *
     */
    private class SavePicToFileTask extends AsyncTask<List<Object>, Void, String> {

        private List<Object> list;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(List<Object>... params) {
            
            try{
                list = params[0];
                ArrayList<String> paths = new ArrayList<>();
                if(list != null){
                    for(Object obj : list){
                        // Bitmaps get a new file under the cache image directory; strings pass
                        // through as paths, and other types are dropped.
                        if(obj instanceof Bitmap){
                            String localPath = FileUtil.CACHE_IAMGE_DIR + "/" + FileUtil.getLocalPicturePath();
                            FileUtil.saveBitmapToSdCard((Bitmap)obj, localPath);
                            paths.add(localPath);
                        }
                        else if(obj instanceof String){
                            paths.add((String)obj);
                        }
                    }
                }
                // paths keeps the order of pictures, so the result lists pages by ascending
                // position.
                Intent intent = new Intent();
                intent.putStringArrayListExtra("data", paths);
                ((Activity)mContext).setResult(Activity.RESULT_OK, intent);
                // The event carries the same paths as the result intent.
                PhotoSelectEvent event = new PhotoSelectEvent(Source.PHOTO_EDIT);
                event.setSource(Source.PHOTO_EDIT);
                event.setPaths(paths);
                EventBus.getDefault().post(event);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
        }
    }
    
    //--------------------------------标签----------------------------------
    /**
     * 更新标签
     */
    private void updateTagInfo(ViewHolder holder, String content, int index, int mode){
    	// Passes content, type and mode straight to the page's TagEditor.
    	holder.tagEditor.updateTag(content, index, mode);
    }

}

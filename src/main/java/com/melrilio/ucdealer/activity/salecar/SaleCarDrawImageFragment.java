/*
 * Lets the user page through the listing's photos, draw over one, and merge the drawing into it.
 * The merged image is saved as a JPEG file under external storage and registered with MediaStore.
 * initData builds the pager from the LocalImageBean list in the activity intent and keeps a
 * parallel list of paths. The draw button sizes the MyDrawView overlay to the current page and
 * shows it. Done scales and offsets the overlay onto a copy of the page bitmap, saves it and
 * points the page at the new file. backPress returns the beans and the last saved path to the
 * caller with result code 5.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.ahkit.ImageLoader;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.TouchView.MyDrawView;
import ru.truba.touchgallery.TouchView.TouchImageView;
import ru.truba.touchgallery.TouchView.UrlTouchImageView;

/**
 * Listens to the draw view's touches so that the reset button appears once the user has drawn
 * something.
 */
public class SaleCarDrawImageFragment extends BaseFragment implements MyDrawView.onDrawViewTouchListener {

	private GalleryViewPager mViewPager;
	private TextView mTxtTitle;
	private TextView mTxtClose;
	private TextView mTxtReset;
	private TextView mTxtDraw;
	private TextView mTxtDone;
	private FrameLayout mLayoutDraw;
	private FilePagerAdapter mPagerAdapter;
	private ArrayList<LocalImageBean> mPhotoInfoList;
	private List<String> listPath;
	private RelativeLayout mLayoutTop;
	private RelativeLayout mLayoutBottom;
	private MyDrawView myView;

	/**
	 * Overlay size in view pixels, taken from the current page each time drawing starts; resize
	 * later crops the overlay to exactly this size.
	 */
	private int bitmapWidth;
	private int bitmapheight;

	/**
	 * Path of the last merged image saved; it keeps its old value when a save fails and is
	 * returned as "path" by backPress.
	 */
	private String filePath;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.salecar_draw_image,	null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AnalyticAgent.pvImageDraw(mContext, this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		// Done is visible only while drawing mode is on, so resuming in that mode logs the modify
		// page view and otherwise the edit one.
		if(mTxtDone!=null&&mTxtDone.getVisibility()==View.VISIBLE){
			AnalyticAgent.pvImageModify(mContext, this.getClass().getSimpleName());
		}else{
			AnalyticAgent.pvImageEdit(mContext, this.getClass().getSimpleName());
		}
		super.onResume();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed because true is always returned; back goes through backPress so
		// the result is set before the activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) // 如果返回则退出当前activity
		{
			backPress();
		}
		return true;
	}

	@Override
	protected void initView() {
		mTxtTitle = (TextView) mRoot.findViewById(R.id.txt_title);
		mTxtClose = (TextView) mRoot.findViewById(R.id.txt_close);
		mTxtClose.setOnClickListener(this);
		mTxtReset = (TextView) mRoot.findViewById(R.id.txt_reset);
		mTxtReset.setOnClickListener(this);
		mLayoutDraw = (FrameLayout) mRoot.findViewById(R.id.layout_draw);
		mLayoutDraw.setOnClickListener(this);
		mTxtDraw = (TextView) mRoot.findViewById(R.id.txt_draw);
		mTxtDraw.setOnClickListener(this);
		mTxtDone = (TextView) mRoot.findViewById(R.id.txt_done);
		mTxtDone.setOnClickListener(this);
		mViewPager = (GalleryViewPager) mRoot.findViewById(R.id.viewer);
		myView = (MyDrawView) mRoot.findViewById(R.id.my_view);
		myView.setmOnTouchListner(this);
		mLayoutTop = (RelativeLayout) mRoot.findViewById(R.id.layout_top);
		mLayoutBottom = (RelativeLayout) mRoot.findViewById(R.id.layout_bottom);
	}

	@Override
	protected void initData() {
		// With no list in the intent nothing is built, and the adapter and path list stay null.
		mPhotoInfoList = (ArrayList<LocalImageBean>) getActivity()
				.getIntent().getSerializableExtra("model");
		if (mPhotoInfoList != null) {
			// Index i of listPath matches index i of mPhotoInfoList; backPress compares and copies
			// by this index.
			listPath = new ArrayList<String>();
			for (int i = 0; i < mPhotoInfoList.size(); i++) {
				listPath.add(mPhotoInfoList.get(i).getOriginalUrl());
			}
			mPagerAdapter = new FilePagerAdapter(getActivity(), listPath);
			mPagerAdapter
					.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
						@Override
						public void onItemChange(int currentPosition) {
							// The title counts from 1, so position 0 of 5 photos shows (1/5).
							mTxtTitle.setText("编辑照片" + "("
									+ (currentPosition + 1) + "/"
									+ mPhotoInfoList.size() + ")");
						}
					});
			mPagerAdapter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// A tap on the current page toggles both bars together; only hiding them is
					// logged as full-screen.
					if (mLayoutTop.getVisibility() == View.VISIBLE) {
						AnalyticAgent.cImageDrawFullScreen(mContext,	SaleCarDrawImageFragment.this.getClass().getSimpleName());
						mLayoutTop.setVisibility(View.GONE);
						mLayoutBottom.setVisibility(View.GONE);
					} else {
						mLayoutTop.setVisibility(View.VISIBLE);
						mLayoutBottom.setVisibility(View.VISIBLE);
					}
				}
			});
			// Keeps up to three pages on each side of the current one attached, so nearby photos
			// are not reloaded as the user swipes.
			mViewPager.setOffscreenPageLimit(3);
			mViewPager.setAdapter(mPagerAdapter);

		}
	}

	public class FilePagerAdapter extends BasePagerAdapter {
		View.OnClickListener mClickListener;

		public FilePagerAdapter(Context context, List<String> resources) {
			super(context, resources);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// Only FileTouchImageView pages become the pager's current view, and its inner image
			// view gets the tap listener that toggles the bars.
			if (object != null && object instanceof FileTouchImageView) {
				((GalleryViewPager) container).mCurrentView = ((FileTouchImageView) object)
						.getImageView();
				if (mClickListener != null) {
					((GalleryViewPager) container).mCurrentView
							.setOnClickListener(mClickListener);
				}
			}
		}

		public void setOnClickListener(View.OnClickListener onClick) {
			mClickListener = onClick;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// Each page shows a placeholder first and then loads its local path through setUrl.
			FileTouchImageView iv = new FileTouchImageView(mContext);
			iv.setUrl(mResources.get(position));
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			collection.addView(iv, 0);
			return iv;
		}

	}

	/**
	 * Alternative adapter that loads each path with ImageLoader straight into a TouchImageView and
	 * makes that view the pager's current view.
	 */
	private class FilePagerForUsedCarAdapter extends BasePagerAdapter {
		public FilePagerForUsedCarAdapter(Context context,
				List<String> resources) {
			super(context, resources);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			TouchImageView iv = new TouchImageView(mContext);
			ImageLoader.display(mContext, mResources.get(position), iv);
			iv.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			collection.addView(iv, 0);
			return iv;
		}

	}

	private void backPress() {
		Intent data = new Intent();
		// Copies any path in listPath that differs from its bean back into that bean, so the
		// caller receives the updated path for each photo.
		for (int i = 0; i < mPhotoInfoList.size(); i++) {
			if (!mPhotoInfoList.get(i).getOriginalUrl()
					.equals(listPath.get(i))) {
				mPhotoInfoList.get(i).setOriginalUrl(listPath.get(i));
			}
		}
		data.putExtra("drawmodel", mPhotoInfoList);
		data.putExtra("path", filePath);
		// Result code 5 carries the whole list under "drawmodel" and the last saved file under
		// "path".
		getActivity().setResult(5, data);
		getActivity().finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_close:
			// The overlay bitmap is not used after leaving, so it is recycled unless it is already
			// recycled.
			if (myView.getBitmap() != null && !myView.getBitmap().isRecycled()) {
				myView.getBitmap().recycle();
			}
			backPress();
			break;
		case R.id.txt_reset:
			// Reset hides itself after clearing and shows again on the next touch through onTouch.
			mTxtReset.setVisibility(View.INVISIBLE);
			if (myView.getCanvas() != null) {
				Paint paint = new Paint();
				// CLEAR makes every overlay pixel transparent, which wipes all strokes but keeps
				// the bitmap for more drawing.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				myView.getCanvas().drawPaint(paint);

				// 设置混合模式为 SRC
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				myView.invalidate();
			}
			break;
		case R.id.txt_draw:
			AnalyticAgent.eventImageDraw(mContext, this.getClass().getSimpleName());
			if (mViewPager != null && mViewPager.getCurrentView() != null) {
				mViewPager.getCurrentView().setDontResetForOnMeasure(true);
				bitmapWidth = mViewPager.getCurrentView().getViewWidth();
				bitmapheight = mViewPager.getCurrentView().getDrawViewHeight();

				// The first draw creates an ARGB_8888 overlay sized to the current image. Later
				// draws clear and reuse the existing overlay when it is large enough.
				if (myView.getBitmap() == null || myView.getCanvas() == null
						|| myView.getBitmap().getWidth() < bitmapWidth
						|| myView.getBitmap().getHeight() < bitmapheight) {
					Bitmap overlayBitmap = Bitmap.createBitmap(bitmapWidth,
							bitmapheight, Bitmap.Config.ARGB_8888);
					myView.setBitmap(overlayBitmap);
				} else {
					Paint paint = new Paint();
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

					myView.getCanvas().drawPaint(paint);
					// 设置混合模式为 SRC
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
					myView.invalidate();
				}
				myView.invalidate();
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myView
						.getLayoutParams();
				// The overlay view takes the image's draw height and is centred, so it lies over
				// the shown image.
				params.height = mViewPager.getCurrentView()
						.getDrawViewHeight();
				params.gravity = Gravity.CENTER;
				myView.setLayoutParams(params);
				// Enters drawing mode: the draw layer is shown, the draw button is hidden and done
				// is shown.
				mLayoutDraw.setVisibility(View.VISIBLE);
				mTxtDraw.setVisibility(View.INVISIBLE);
				mTxtDone.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.txt_done:
			AnalyticAgent.eventImageDrawDone(mContext, this.getClass().getSimpleName());
			if (myView.getBitmap() != null) {
				// With no stroke drawn nothing is merged or saved, but drawing mode still ends
				// below.
				if (myView.isDraw()) {
					// Dividing the screen translation by the display scale gives the offset in
					// bitmap pixels. For example, transX -300 at scale 1.5 gives -200.
					float x = mViewPager
							.getCurrentView().getBitmapTransX()
							/ mViewPager
									.getCurrentView().getBitmapScale();
					float y = mViewPager
							.getCurrentView().getBitmapTransY()
							/ mViewPager
									.getCurrentView().getBitmapScale();
					// Together these steps give max(0, -offset): an image shifted inward gives 0,
					// and one panned left or up gives the bitmap pixel under the view's edge, such
					// as 200 in the example above.
					if (x > 0) {
						x = 0;
					}
					if (y > 0) {
						y = 0;
					}
					if (x < 0) {
						x = -x;
					}
					if (y < 0) {
						y = -y;
					}
					// The file name is the current time in milliseconds, with no extension.
					String savedPath = saveBitmapToAlbum(
							toConformBitmap(
									mViewPager
											.getCurrentView()
											.getBitmap(),
									myView.getBitmap(), y, x, mViewPager
											.getCurrentView()
											.getBitmapScale()),
							System.currentTimeMillis() + "");
					// A failed save leaves filePath and the page's image unchanged.
					if (savedPath != null) {
						filePath = savedPath;
						mPagerAdapter.updateUrl(filePath);
					}
				}
				// Leaves drawing mode whether or not anything was saved.
				mLayoutDraw.setVisibility(View.INVISIBLE);
				mTxtDraw.setVisibility(View.VISIBLE);
				mTxtReset.setVisibility(View.INVISIBLE);
				mTxtDone.setVisibility(View.INVISIBLE);
			}
			break;
		}

	}

	/**
	 * 保存图片到相册
	 * 
	 * @param bitmap
	 * @param filename
	 * @return 保存的文件路径
	 */
	private String saveBitmapToAlbum(Bitmap bitmap, String filename) {
		String path = "";
		/* 保存到SD卡 */
		path = saveBitmapToSD(bitmap, filename);
		// This method owns the merged bitmap and recycles it on both the failure path and the
		// success path.
		if (path == null) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return null;
		}
		Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Registers the saved file with MediaStore as a JPEG at its file path, with the title and
		// display name taken from a string resource.
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.ImageColumns.TITLE, getResources().getString(R.string.detailsee_autohome));
		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, getResources().getString(R.string.detailsee_autohome));
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, "");
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.ORIENTATION, "");
		values.put(MediaStore.Images.ImageColumns.DATA, path);
		values.put(MediaStore.Images.ImageColumns.SIZE, "");
		ContentResolver cr = getActivity().getContentResolver();
		cr.insert(STORAGE_URI, values);
		/* 保存完到相册之后回收Bitmap，否则会内存溢出 */
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return path;
	}

	/* 保存文件 */
	private static String saveBitmapToSD(Bitmap bitmap, String filename) {
		// Makes the whole directory chain first; the mkdir check below then only acts if that
		// failed.
		createDirectory(getDetailSeeSavePath());
		File myCaptureFile = new File(getDetailSeeSavePath(), filename);
		File f = new File(getDetailSeeSavePath());
		if (!f.exists()) {
			f.mkdir();
		}
		BufferedOutputStream bos = null;
		boolean saved = false;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// JPEG at quality 70. The stream is always closed. Null is returned when the write
			// fails.
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos)) {
				bos.flush();
				saved = true;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					saved = false;
					e.printStackTrace();
				}
			}
		}
		// A compress call that returns false, or a failed write or close, gives null.
		return saved ? myCaptureFile.getPath() : null;
	}

	/* sd卡保存路径 */
	public static String getDetailSeeSavePath() {
		// The folder is fixed under the external storage root and is shared by every save.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/二手车之家";
	}

	/* 创建文件夹 */
	public static boolean createDirectory(String filePath) {

		// Returns true when the directory already exists, and otherwise the result of mkdirs,
		// which is false if it could not be made.
		if (filePath == null) {
			return false;
		}
		File file = new File(filePath);
		if (file.exists()) {
			return true;
		}
		return file.mkdirs();
	}

	/**
	 * 将一个透明的foreground 盖在内容的1：1图 background 上
	 * 
	 * @param background
	 * @param foreground
	 * @param top
	 * @param left
	 * @param scale
	 * @return bitmap
	 */
	private Bitmap toConformBitmap(Bitmap background, Bitmap foreground,
			float top, float left, float scale) {
		// With no page bitmap there is nothing to merge onto, so null is returned.
		if (background == null) {
			return null;
		}
		Bitmap newbmp = null;

		// Canvas needs a mutable bitmap, so a copy is made. The original stays as it is: the page
		// still shows it until the saved file is loaded.
		newbmp = background.copy(Bitmap.Config.ARGB_8888, true);

		Canvas cv = new Canvas(newbmp);
		// If resize gives null, the copy is returned without the overlay drawn on it.
		Bitmap bitmapresie = resize(foreground);
		if (bitmapresie != null) {
			cv.drawBitmap(bitmapresie, left, top, null);// 在 left，top坐标开始画入
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		return newbmp;
	}

	private Bitmap resize(Bitmap bitmap) {
		// The overlay is in view pixels while the image is shown at getBitmapScale, so scaling by
		// 1/scale maps the overlay into image pixels. For example, at scale 2 a 1000x600 overlay
		// becomes 500x300.
		float scale = mViewPager.getCurrentView()
				.getBitmapScale();
		scale = 1 / scale;
		Matrix matrix = new Matrix();
		Bitmap resizeBmp = null;
		matrix.postScale(scale, scale);

		// Returns null when the overlay is smaller than the recorded size, because createBitmap
		// throws if the crop goes past the source bitmap.
		if (bitmapWidth > bitmap.getWidth()
				|| bitmapheight > bitmap.getHeight()) {
			return resizeBmp;
		}
		resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth,
				bitmapheight, matrix, true);
		return resizeBmp;
	}

	/**
	 * Page view for local image paths that shows a placeholder icon until the real image has
	 * loaded.
	 */
	public class FileTouchImageView extends UrlTouchImageView {

		public FileTouchImageView(Context ctx) {
			super(ctx);
		}

		public FileTouchImageView(Context ctx, AttributeSet attrs) {
			super(ctx, attrs);
		}

		@Override
		public void setUrl(String imagePath) {
			// The Handler is bound to the calling thread's looper, so the placeholder is set on
			// that thread's next message pass, after setUrl returns.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mImageView.setImageResource(R.drawable.aboutus_icon);
					mImageView.setScaleType(ImageView.ScaleType.MATRIX);
					mImageView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
				};
			}.sendEmptyMessage(0);

			// Loads the path with this fragment as the owner; a failed load leaves the placeholder
			// showing.
			ImageLoader.display(
					SaleCarDrawImageFragment.this,
					imagePath,
					mImageView,
					new ImageLoader.ImageLoadingListener<Bitmap>() {
						@Override
						public void onLoadingComplete(Bitmap resource) {
							if (resource != null) {
								mImageView.setImageBitmap(resource);
								mImageView.setScaleType(ImageView.ScaleType.MATRIX);
							}

							mImageView.setVisibility(View.VISIBLE);
							mProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed() {
						}
					});
		}
	}

	@Override
	public void onTouch() {
		// Touches can arrive before initView has run, so the button is null-checked.
		if(mTxtReset!=null){
			mTxtReset.setVisibility(View.VISIBLE);
		}
		
	}
}

/*
 * Shows a row of image thumbnails for a sale form and uploads the local images in the background.
 * It builds one item view per entry of the fragment's image list and sends each view to the
 * fragment through a handler. At most three upload threads run at once; the rest wait in a shared
 * queue and start one at a time as earlier uploads report back. Each item's own handler applies
 * upload results to its progress bar and to the matching list entry. The item list and the
 * fragment's list are kept in the same order, so a delete or move must change both and then
 * renumber the tags.
 */
package com.melrilio.ucdealer.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.salecar.ImageUploadFragment;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.network.ConnPackParam;
import com.melrilio.ucdealer.network.ConnUploadImage;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class PublishImageManager implements View.OnLongClickListener {

	/**
	 * The activity is the context for dialogs, preferences, image loading, network checks and
	 * toasts.
	 */
	private final Activity pca;
	/**
	 * This is the image limit: when the list reaches it, the add-image control is hidden. The
	 * values 3 and 1 also turn off the first-image marker and the long-press.
	 */
	private final int imgCount;
	private final ImageUploadFragment mImageUploadFragment;
	private final SharedPreferences mPreferences;
	private final ImageLoader mImageLoader;
	/**
	 * Holds one ImgView per entry of mLocalImagelistBean, at the same index. Each view's tag is
	 * kept equal to its position so click handlers can find their entry.
	 */
	private final List<ImgView> _iv;
	/**
	 * Counts upload threads that are started and not yet released by startRestThread. Worker paths
	 * read and change it while holding threadTaskList's lock.
	 */
	private int threadNum = 0;
	/**
	 * Threads created but not yet started because three uploads were already running. The list
	 * object also serves as the lock for threadNum.
	 */
	private final List<Thread> threadTaskList = new ArrayList<Thread>();
	/** 是否是上次显示的图片 **/
	private boolean isFirstVisit = true;

	private static final int ADD_VIEW_TO_SCROLLVIEW = 0;
	private static final int SET_FIRST_IMG = 1;
	private static final int HIDE_ADDPIC_ICON = 2; // 屏幕加图片的控件
	private static final int SHOW_ADDPIC_ICON = 3; // 屏幕加图片的控件
	private static final int DELE_VIEW = 4;
	private static final int UPDATE_PROGRESS = 5;
	private static final int UPDATE_FAIL = 6;
	private static final int PRESSED_DEL = 7;
	private static final int SET_ALL_FAIL = 8;// 暂停所有上传
	/**
	 * Saved when the delete dialog opens, because the confirm listener runs later and reads it
	 * then.
	 */
	int idxToDelete = -1; // 删除时点击项的索引
	/**
	 * Position of the long-pressed item, read by the confirm listener of the set-first dialog.
	 */
	int index = -1;

	/**
	 * Uploaders whose request has not yet returned an answer map. Worker threads add and remove
	 * entries, and the cancel-all branch walks the whole set.
	 */
	private final Vector<ConnUploadImage> mUploadEntity = new Vector<ConnUploadImage>();

	/**
	 * Chooses the upload endpoint, the file field name and the parameter builder in uploadImg.
	 */
	private int uploadType;
	private String classid;
	private List<String> imgUrlsList;

	public PublishImageManager(ImageUploadFragment imageUploadFragment,
			Activity saleCarActivity, int imgCount, int type, String classId) {
		this.pca = saleCarActivity;

		this.imgCount = imgCount;
		this.mImageUploadFragment = imageUploadFragment;

		mPreferences = pca.getSharedPreferences("usedcar_pre",
				Context.MODE_PRIVATE);
		mImageLoader = new ImageLoader(pca);

		_iv = new ArrayList<ImgView>();

		uploadType = type;
		classid = classId;

	}

	/*
	 * 本地图片回填
	 */
	@SuppressWarnings("unchecked")
	public void setLocalImages(List<LocalImageBean> photos) {
		if (mImageUploadFragment.mLocalImagelistBean != null) {
			// Example: the list holds 5 entries after 2 photos were appended, so start = 5 - 2 = 3
			// and only indices 3 and 4 get views. With null photos, start equals the size and
			// nothing is built. A negative start skips the loop.
			int start = 0;
			if (isFirstVisit) {
				isFirstVisit = false;
			} else {
				if (photos != null) {
					start = mImageUploadFragment.mLocalImagelistBean.size()
							- photos.size();
				} else {
					start = mImageUploadFragment.mLocalImagelistBean.size();
				}
			}
			// The listener hears the new count before any view is built.
			if (mImageUploadFragment.getmViewListener() != null) {
				mImageUploadFragment.getmViewListener().onViewNumChange(
						mImageUploadFragment.mLocalImagelistBean.size());
			}
			if (start >= 0) {
				for (int i = start; i < mImageUploadFragment.mLocalImagelistBean
						.size(); i++) {
					ImgView iview = new ImgView(pca,
							mImageUploadFragment.mLocalImagelistBean.get(i), i);
					View view = iview.getview();
					if (imgCount != 3
							&& imgCount != 1) {// 图片数为3或1时不支持长按设首图
						view.setOnLongClickListener(this);
					}
					// The tag is the position that onLongClick and the delete listener read back.
					view.setTag(i);
					_iv.add(iview);

					// Views are handed to the handler rather than added directly, so the fragment
					// adds them in the order sent when the handler's looper runs.
					Message message = new Message();
					message.what = ADD_VIEW_TO_SCROLLVIEW;
					message.obj = view;
					handler.sendMessage(message);

					// 当选择的与初始定义同一张数量则隐藏“添加图片”等控件
					if (mImageUploadFragment.mLocalImagelistBean.size() == imgCount) {
						handler.sendEmptyMessage(HIDE_ADDPIC_ICON);
					} else {
						handler.sendEmptyMessage(SHOW_ADDPIC_ICON);
					}
				}
			}
		}
	}

	/**
	 * 删除对话框
	 */
	private void AlertDelImgDialog(int index) {
		idxToDelete = index;
		new AlertDialog.Builder(pca).setMessage("是否确认删除图片")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Removing the view is queued on the handler, but the data lists below
						// change at once.
						Message msg = Message.obtain();
						msg.what = DELE_VIEW;
						msg.obj = _iv.get(idxToDelete).getview();
						handler.sendMessage(msg);

						// Dropping the item's thread from the queue keeps startRestThread from
						// starting an upload for a deleted item.
						threadTaskList
								.remove(_iv.get(idxToDelete).upLoadImgThread);
						// _uploader is set only once uploadImg has run, so it stays null for
						// queued items or items that never started.
						if (_iv.get(idxToDelete)._uploader != null) {
							_iv.get(idxToDelete)._uploader.cancelUploading();
						}
						// Both lists lose the same index so they stay aligned. This must happen
						// before resetIndex renumbers the tags.
						_iv.remove(idxToDelete); // 从imageview集合里移出删除项
						mImageUploadFragment.mLocalImagelistBean
								.remove(idxToDelete); // 从集合里移出删除项
														// 张数减1
						if (mImageUploadFragment.getmViewListener() != null) {
							mImageUploadFragment.getmViewListener()
									.onViewNumChange(
											mImageUploadFragment.mLocalImagelistBean
													.size());
						}

						resetIndex();

						// 删除后添加
						handler.sendEmptyMessage(SHOW_ADDPIC_ICON);

						mImageUploadFragment.setPicModify(true);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	/**
	 * 上传过程管理页面删除后的tag重置管理上传过程中的图片
	 * */
	private void resetIndex() {
		// After a delete or a move, this rewrites each item's view tag, pic_index and
		// delete-button tag to its new position. It shows the first-image icon only at position 0,
		// and never for 3 or 1 images, as the constructor does.
		for (int i = 0; i < _iv.size(); i++) {
			_iv.get(i).getview().setTag(i);
			_iv.get(i).pic_index = i;

			if (_iv.get(i).pic_index == 0 && imgCount != 3 && imgCount != 1) {
				_iv.get(i).iv_firsticon.setVisibility(View.VISIBLE);
			} else
				_iv.get(i).iv_firsticon.setVisibility(View.GONE);

			ImageView img_del = (ImageView) _iv.get(i).getview()
					.findViewById(R.id.img_del);
			img_del.setTag(i);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// With a single image there is nothing to reorder. Returning false leaves the long press
		// unconsumed.
		if (_iv.size() == 1)
			return false;
		index = ToolUtil.getValueOfInt(v.getTag(), 0);
		// Only an entry whose upload has succeeded can be made the first image.
		if (mImageUploadFragment.mLocalImagelistBean.get(index).getState() == LocalImageBean.STATE_UPLOAD_OK) {
			new AlertDialog.Builder(pca)
					.setMessage("是否确认设为首图")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Removing and then inserting at 0 shifts the earlier items
									// right by one. Example: items A B C with index 2 become C A
									// B.
									ImgView iv = _iv.get(index);

									_iv.remove(index);
									_iv.add(0, iv);

									resetIndex();

									// The same move is applied to the fragment's list using the
									// saved index, keeping both lists aligned.
									LocalImageBean limg = mImageUploadFragment.mLocalImagelistBean
											.get(index);
									mImageUploadFragment.mLocalImagelistBean
											.remove(index);
									mImageUploadFragment.mLocalImagelistBean
											.add(0, limg);
									// The outer handler then moves the view now at position 0 to
									// the front of the scroll view.
									handler.sendEmptyMessage(SET_FIRST_IMG);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();

		}
		return false;
	}

	/**
	 * One thumbnail item: its inflated view, progress and failure widgets, and the uploader and
	 * thread for its upload.
	 */
	private class ImgView {

		/**
		 * These values are written into LocalImageBean states. setUploading writes 0 while an
		 * upload is in progress.
		 */
		private static final int STATE_OK = 1;
		private static final int STATE_FAIL = 2;
		LocalImageBean _li;
		View img_item;
		ProgressBar pb;
		ImageView carpicIv;
		ImageView iv_firsticon;
		ImageView iv_fail;
		private ConnUploadImage _uploader;
		/**
		 * The thread for this item's upload. A retry replaces it with a new thread.
		 */
		private Thread upLoadImgThread;
		LinearLayout uplad_mask;
		int pic_index = -1;
		public ImgView(Activity puslishCarActivity, LocalImageBean li, int pic_index) {
			_li = li;
			this.pic_index = pic_index;
			img_item = LayoutInflater.from(puslishCarActivity).inflate(
					R.layout.imglayout, null);
			ViewTreeObserver vto = img_item.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@SuppressWarnings("deprecation")
				@Override
				public boolean onPreDraw() {
					// Example: a screen width of 1080 px at density 3 gives 103 dp = 309 px and 27
					// dp = 81 px, so margin = 1080 - 81 - 927 = 72. Each side then gets 72 / 6 =
					// 12 px, with six side margins shared by three items per row.
					LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) img_item
							.getLayoutParams();
					int view_width = CommonUtil.dip2px(pca, 103);
					int margin = UsedCarConstants.SCREEN_W
							- CommonUtil.dip2px(pca, 27)
							- (view_width * 3);
					if (margin < 0) {
						margin = 0;
					} // 为负值时显示异常
					ll.setMargins(margin / 6, 0, margin / 6, 0);
					img_item.setLayoutParams(ll);
					// Returning true lets the pending draw go ahead.
					return true;
				}
			});

			pb = (ProgressBar) img_item.findViewById(R.id.pb);
			carpicIv = (ImageView) img_item.findViewById(R.id.car_pic);
			iv_firsticon = (ImageView) img_item.findViewById(R.id.iv_firsticon);

			if (this.pic_index == 0 && imgCount != 3
					&& imgCount != 1) {
				iv_firsticon.setVisibility(View.VISIBLE);
			} else
				iv_firsticon.setVisibility(View.GONE);

			ImageView img_del = (ImageView) img_item.findViewById(R.id.img_del);
			LinearLayout ll_delete = (LinearLayout) img_item.findViewById(R.id.ll_delete);
			// Without delete permission the delete icon is hidden and no delete listener is
			// attached.
			if (mImageUploadFragment.mCanDel) {
				img_del.setOnClickListener(delLitener);
				ll_delete.setOnClickListener(delLitener);
			} else {
				img_del.setVisibility(View.GONE);
			}

			iv_fail = (ImageView) img_item.findViewById(R.id.upload_fail);
			iv_fail.setOnClickListener(reTryLitener);

			// A path starting with "http" counts as already uploaded. Any other path is marked
			// failed before its upload begins, and both the item's bean and the fragment's entry
			// are updated.
			if (li.getImgPath().startsWith("http")) { // 以‘http开头表明为网络图片’
				_li.setState(STATE_OK);
				mImageUploadFragment.mLocalImagelistBean.get(pic_index)
						.setState(STATE_OK);
			} else { // 其他本地图片

				mImageUploadFragment.mLocalImagelistBean.get(pic_index)
						.setState(STATE_FAIL);
				_li.setState(STATE_FAIL);
			}
			mImageLoader.DisplayImage(li.getImgPath(), carpicIv, false, 0, 4);

			switch (_li.getState()) {
				case 0:
				case STATE_FAIL:
					// 本地图片上传
					if(ConnUtil.isNetworkAvailable(pca)){
						upLoadImgThread = new Thread(runnableUpload);
						// threadNum is raised here when the thread starts, under the queue lock.
						synchronized (threadTaskList) {
							// Example: the fourth item built while three uploads are running is
							// queued instead of started.
							if (threadNum < 3) {// 上传线程少于3个时直接开启，否则排队等待
								threadNum++;
								upLoadImgThread.start();
							} else {
								threadTaskList.add(upLoadImgThread);
							}
						}
					}else{
						setUploadFail();
					}
					break;
				case STATE_OK:
					setUploadUiSuc();
					break;
			}

		}

		public View getview() {
			return img_item;
		}

		private void setUploadUiSuc() {
			ProgressBar pb = (ProgressBar) img_item.findViewById(R.id.pb);
			pb.setVisibility(View.GONE);
			ImageView iv = (ImageView) img_item.findViewById(R.id.upload_fail);
			iv.setVisibility(View.GONE);
			uplad_mask = (LinearLayout) img_item.findViewById(R.id.upload_mask);
			uplad_mask.setVisibility(View.GONE);
		}

		/**
		 * Runs on _handler's thread. It finds the entry equal to _li, marks it OK and replaces its
		 * path with the server URL. A later ImgView built from that entry takes the http branch
		 * when the URL starts with "http".
		 */
		private void setUploadSucess(String url) {

			setUploadUiSuc();

			// 同步更新数据状态数据
			for (int i = 0; i < mImageUploadFragment.mLocalImagelistBean.size(); i++) {
				if (mImageUploadFragment.mLocalImagelistBean.get(i).equals(_li)) {
					mImageUploadFragment.mLocalImagelistBean.get(i).setState(STATE_OK);
					mImageUploadFragment.mLocalImagelistBean.get(i).setImgPath(url);
					_li = mImageUploadFragment.mLocalImagelistBean.get(i);
					break;
				}
			}
		}

		/**
		 * Resets the bar to 0 and shows the failure icon, which is the retry button.
		 */
		private void setUploadUIFail() {
			pb.setProgress(0);
			pb.setVisibility(View.GONE);

			ImageView iv = (ImageView) img_item.findViewById(R.id.upload_fail);
			iv.setVisibility(View.VISIBLE);
		}

		private void setUploadFail() {

			setUploadUIFail();

			// 同步更新数据
			for (int i = 0; i < mImageUploadFragment.mLocalImagelistBean.size(); i++) {
				if (mImageUploadFragment.mLocalImagelistBean.get(i).equals(_li)) {
					mImageUploadFragment.mLocalImagelistBean.get(i).setState(STATE_FAIL);
					_li = mImageUploadFragment.mLocalImagelistBean.get(i);
					pb.setProgress(0);
					break;
				}
			}

		}

		private void setUploading() {
			// 同步更新数据
			for (int i = 0; i < mImageUploadFragment.mLocalImagelistBean.size(); i++) {
				// There is no break here, so every entry equal to _li is marked uploading with
				// state 0.
				if (_li.equals(mImageUploadFragment.mLocalImagelistBean.get(i))) {
					mImageUploadFragment.mLocalImagelistBean.get(i).setState(0);
					_li = mImageUploadFragment.mLocalImagelistBean.get(i);
				}
			}

			pb.setVisibility(View.VISIBLE);

			ImageView iv = (ImageView) img_item.findViewById(R.id.upload_fail);
			// INVISIBLE hides the failure icon but keeps its space, unlike GONE.
			iv.setVisibility(View.INVISIBLE);
		}

		/**
		 * Runs on a worker thread and blocks until the request returns. The uploader is given
		 * _handler, so messages sent to it are handled on that handler's thread.
		 */
		private void uploadImg() {
			Map<String,String> map = new HashMap<String,String>();
			File file = new File(_li.getImgPath());

			_uploader = new ConnUploadImage();

			// Registered so the cancel-all branch can reach it. It is removed once an answer map
			// arrives.
			mUploadEntity.add(_uploader);
			
			Map<String, Object> resMap = null;
			if(uploadType == ImageUploadFragment.UPLOAD_TYPE_PUBLIC) {
				map = ConnPackParam.uploadImage(pca,classid);
				resMap = _uploader.toUploadFile(_handler,file, "imagefile","https://app.api.example/czg/v1/uploadimage.ashx", map);
			} else if(uploadType == ImageUploadFragment.UPLOAD_TYPE_PERSON) {
				map = ConnPackParam.sellerUpHeadMap(pca, mImageUploadFragment.getUploadTitle());
				resMap = _uploader.toUploadPersonFile(_handler, file, "imgfile","https://app.api.example/czg/v1/DealerSeller/UploadSellerImg.ashx", map);
			}
			// Only a non-null answer map leads to a UI update and a freed thread slot.
			if(resMap != null) {
				mUploadEntity.remove(_uploader);
				ResultBean resultBean = (ResultBean)resMap.get("result");
				// A return code of 0 is success. The URL comes from the map for public uploads and
				// from the result bean for person uploads.
				if(resultBean != null && resultBean.getReturncode() == 0){
					String img = "";
					if(uploadType == ImageUploadFragment.UPLOAD_TYPE_PUBLIC) {
						img = (String) resMap.get("img");
					} else if(uploadType == ImageUploadFragment.UPLOAD_TYPE_PERSON) {
						img = resultBean.getFullImg();
					}
					// setImgUrl is synchronized because several worker threads can finish at once.
					setImgUrl(img);
					Message msg = new Message();
					msg.arg1 = STATE_OK;
					msg.obj = img;
					// On this item's handler SET_FIRST_IMG means the upload succeeded, carrying
					// the URL. On the outer handler the same constant moves a view to the front.
					msg.what = SET_FIRST_IMG;
					_handler.sendMessage(msg);
					startRestThread();
				}else if(resultBean != null){
					// This branch cancels every uploader, and reports this image as failed.
					if(resultBean.getReturncode() == 2049005){
						// The whole walk holds the lock, so other workers cannot add or remove meanwhile.
						synchronized( mUploadEntity ){
							Iterator<ConnUploadImage> iterator = mUploadEntity.iterator();
							while(iterator.hasNext()){
								ConnUploadImage uploadItem = iterator.next();
								uploadItem.cancelUploading();
							}
						}
						Message msg = new Message();
						msg.arg1 = STATE_FAIL;
						msg.what = UPDATE_FAIL;
						_handler.sendMessage(msg);
						startRestThread();
					}else{
						Message msg = new Message();
						msg.arg1 = STATE_FAIL;
						msg.what = UPDATE_FAIL;
						_handler.sendMessage(msg);
						startRestThread();
					}
				}else{
					notifyFailNoinfo();
					startRestThread();
				}
			}

		}

		/**
		 * Created while ImgView is constructed, so it handles messages on that thread's looper,
		 * where the UI changes below are made.
		 */
		Handler _handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case UPDATE_PROGRESS :
						pb.setProgress(msg.arg1);
						break;
					case UPDATE_FAIL :
						setUploadFail();
						// A toast appears only when obj holds a message string; the failure
						// messages sent in this class leave obj null.
						if (msg.obj != null) {
							CustomToast.showToast(pca, (String) msg.obj, R.drawable.icon_dialog_fail);
						}
						break;
					case SET_FIRST_IMG :
						setUploadSucess((String) msg.obj);
				}
			};
		};

		private void notifyFailNoinfo() {
			Message msg = new Message();
			msg.arg1 = STATE_FAIL;
			msg.what = UPDATE_FAIL;
			_handler.sendMessage(msg);
		}

		private final View.OnClickListener delLitener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = PRESSED_DEL;
				// The tag is read at click time, so a position changed by resetIndex is used.
				msg.arg1 = ToolUtil.getValueOfInt(getview().getTag(), 0);
				// dispatchMessage runs the outer handler right away on this thread instead of
				// queuing. A running upload is cancelled only once the dialog confirms the delete.
				handler.dispatchMessage(msg);
			}
		};

		private final View.OnClickListener reTryLitener = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(ConnUtil.isNetworkAvailable(pca)){
					// Uses the same three-thread cap as the constructor. setUploading runs on both
					// paths, so a queued item also shows its progress bar.
					upLoadImgThread = new Thread(runnableUpload);
					synchronized (threadTaskList) {
						if (threadNum < 3) {
							threadNum++;
							upLoadImgThread.start();
							setUploading();
						} else {
							threadTaskList.add(upLoadImgThread);
							setUploading();
						}
					}
				}else{
					CustomToast.showToast(pca, pca.getString(R.string.connect_error_toast), R.drawable.icon_dialog_fail);
				}
			}
		};

		/**
		 * Shared by the first upload thread and every retry thread of this item.
		 */
		Runnable runnableUpload = new Runnable() {
			@Override
			public void run() {
				uploadImg();
			}
		};
	}

	/**
	 * Called once after every upload that got an answer map. It frees one slot and starts at
	 * most one queued thread.
	 */
	private void startRestThread() {
		synchronized (threadTaskList) {
			// Frees the finishing upload's slot before a queued thread may take it.
			threadNum--;
			// 判断线程池里有没有任务
			if (threadTaskList.size() > 0) {
				for (int i = 0; i < threadTaskList.size(); i++) {
					if (threadTaskList.get(i) != null) {
						Thread t = threadTaskList.get(i);
						// Queued threads were never started, so the first one found is not alive.
						// It is started, counted and removed; the break keeps the removal from
						// disturbing the loop.
						if(!t.isAlive()){//如果当前线程没有执行
							threadNum++;
							t.start();
							threadTaskList.remove(t);// 把开始的线程从线程池里去掉
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * The list is created on the first success, so getList returns null until then. URLs are
	 * appended in the order uploads finish, not in display order. Workers call it, so it locks.
	 */
	private synchronized void setImgUrl(String url) {
		if (imgUrlsList == null) {
			imgUrlsList = new ArrayList<String>();
		}
		imgUrlsList.add(url);
	}

	/**
	 * Returns the field itself, not a copy, so callers see later additions.
	 */
	public List<String> getList() {
		return imgUrlsList;
	}

	/**
	 * Returns the fragment's whole list, whatever each entry's state.
	 */
	public List<LocalImageBean> upImgSuccList() {
		return mImageUploadFragment.mLocalImagelistBean;
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ADD_VIEW_TO_SCROLLVIEW : // 添加图片控件到滚动视图
					mImageUploadFragment.AddImgViewToScrollview((View) msg.obj);
					break;
				case DELE_VIEW : // 删除图片控件
					mImageUploadFragment.DelImgViewFromScrollview(((View) msg.obj));
					break;
				case HIDE_ADDPIC_ICON : // 隐藏添加图片控件
					mImageUploadFragment.hideAddImgIcon();
					break;
				case SHOW_ADDPIC_ICON : // 显示添加图片控件
					mImageUploadFragment.ShowAddImgIcon();
					break;
				case PRESSED_DEL :
					// Reached synchronously through dispatchMessage from the delete listener.
					AlertDelImgDialog(msg.arg1);
					break;
				case SET_FIRST_IMG :
					// After a long-press move, the view at position 0 is removed from the scroll
					// view and inserted again at its front.
					mImageUploadFragment.DelImgViewFromScrollview(_iv.get(0).getview());
					mImageUploadFragment.MoveImgViewToFirst(0, _iv.get(0).getview());
					break;
				case SET_ALL_FAIL : // 暂停所有上传
					// Resets the thread count and drops the queue, then marks every item not
					// already failed as failed in both its UI and its entry.
					threadNum = 0;
					threadTaskList.clear();
					for (int i = 0; i < _iv.size(); i++) {
						// Looks up the entry by the same index as _iv, relying on the two lists
						// staying aligned.
						if (mImageUploadFragment.mLocalImagelistBean.get(i).getState() != LocalImageBean.STATE_UPLOAD_FAIL) {
							_iv.get(i).setUploadFail();
							mImageUploadFragment.mLocalImagelistBean.get(i).setState(LocalImageBean.STATE_UPLOAD_FAIL);
						}
					}
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the live item list, so changes by a caller affect this manager.
	 */
	public List<ImgView> get_iv() {
		return _iv;
	}
}

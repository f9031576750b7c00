/*
 * Lets the user add pictures to a horizontal strip, process each one, and hand the results to a
 * PublishImageManager for display. Tapping the add frame opens a bottom dialog that starts
 * CameraActivity (request 4) or PhotoSelectActivity (request 3). Their results reach
 * onActivityResult, which with a limit of 15 first offers a smear screen (request 5). A worker
 * thread then decodes, crops, resizes and saves each picture, and posts runnableUpdateScrollview
 * back through _handler. The field photos carries the selection from onActivityResult through the
 * worker thread to showPic, which hands it to the manager and clears it. The constructors must set
 * imgCount, imageurl and type before onActivityCreated builds the views and the manager from them.
 */
package com.melrilio.ucdealer.activity.salecar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.adapter.PhotoGridViewAdapter;
import com.melrilio.ucdealer.bean.LocalImageBean;
import com.melrilio.ucdealer.camera.CameraActivity;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.util.CommonUtil;
import com.melrilio.ucdealer.util.PublishImageManager;
import com.melrilio.ucdealer.util.imageUtil.ImageCache;
import com.melrilio.ucdealer.util.imageUtil.RecyclingBitmapDrawable;
import com.melrilio.ucdealer.util.imageUtil.Utils;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.melrilio.ucdealer.view.CustomProgressDialog;
import com.melrilio.ucdealer.view.CustomToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "ValidFragment", "ResourceAsColor" })
public class ImageUploadFragment extends BaseFragment
{
	// Public and mutable. uploadType keeps the public value 0 unless initPickUpImg sees type 10,
	// and showPic passes it to the manager.
	public static int UPLOAD_TYPE_PUBLIC = 0;// 汽车图片
	public static int UPLOAD_TYPE_PERSON = 1;// 个人图片
	// Defaults to true; of the constructors, only the isCanDel one changes it.
	public boolean mCanDel = true;
	// Reused for both the camera and the picker launch; each click replaces it with a new Intent.
	Intent					mIntent;
	PublishImageManager		mPublishImageManager;
	// Pictures held by the fragment. onActivityCreated replaces null with an empty list,
	// updateLocalPathToCar appends beans from the worker thread, and its size is sent to the
	// camera and picker as "count".
	public List<LocalImageBean>	mLocalImagelistBean;
	
	// Set true each time a result with non-null data starts processing; read through isPicModifyd.
	private boolean			everModifyImg;	// 是否点击图片附件以及删除、修改过图片
	
	private SharedPreferences	mPreferences;
	private int					uploadType;
	
	// Upload states stored in LocalImageBean: 0 uploading, 1 done, 2 failed. handleSelectPhoto
	// writes the literal 1, which equals pic_state_upload_OK.
	private static int				pic_state_uploading	= 0;
	private static int				pic_state_upload_OK	= 1;
	private static int				pic_state_upload_fail	= 2;
	
	/**
	 * 本次选择、待处理的图片
	 */
	private ArrayList<LocalImageBean>	photos					= null;
	
	// 横向ScrollView
	public HorizontalScrollView			_myScrollView;
	// Children are picture views plus noimgframe. AddImgViewToScrollview inserts before the last
	// child, which keeps the add frame at the end.
	public LinearLayout					_ll_hsv;
	// 新增图片按钮
	private FrameLayout					_add_img_fl;
	// 上传图片提示框
	private LinearLayout				add_pic_text;
	public ImageView					add_img;
	private TextView					photoTitle;
	private TextView					photoSubtitle;
	
	// 提示
	public TextView						mTxtHint;
	
	// Whether the example picture is shown in the popup. It is loaded from the preference on each
	// popup and flipped by the salecar_iv_hidden button.
	private boolean						isshowpic;
	private LinearLayout				ll_upload_img_parent;
	// 图片处理完成后关闭加载框并刷新图片
	private final Runnable		runnableUpdateScrollview= new Runnable()
	{
														@Override
														public void run()
														{
															if (mP3HandleSelectPhotoLoadingDialog != null)
															{
																mP3HandleSelectPhotoLoadingDialog.dismiss();
															}
															refreshGridView();
														}
													};
	
	private RelativeLayout				salecar_rela_stament;
	private LinearLayout				camera_iv_example;
	private ImageView					iv_expimg;
	private RelativeLayout				camera_rl_tips;
	
	// 判断是否已展示过摄影指导弹窗
	private boolean						isOpenPop				= false;
	private Activity					mActivity;
	// Created on the first popup and reused for every later one.
	Dialog								dia;
	
	// 选择图片弹窗各项点击事件
	private final View.OnClickListener	itemsOnClick			= new View.OnClickListener()
															{
																@Override
																public void onClick(View v)
																{
																	
																	switch (v.getId())
																	{
																	// 拍照
																		case R.id.rlayout_take_photo:
																		{
																			// The cache folder is created before the storage
																			// check, whatever the storage state.
																			File tempDir = new File(
																					UsedCarConstants.CACHE_IAMGE_DIR);
																			if (!tempDir.exists())
																			{
																				tempDir.mkdirs();
																			}
																			if (Environment.getExternalStorageState()
																					.equals(Environment.MEDIA_MOUNTED))
																			{
																				// Sends the current picture count and the limit
																				// imgCount to the camera screen.
																				mIntent = new Intent(mContext,
																						CameraActivity.class);
																				if (mLocalImagelistBean == null)
																				{
																					mIntent.putExtra("count", 0);
																				}
																				else
																				{
																					mIntent.putExtra("count",
																							mLocalImagelistBean.size());
																				}
																				mIntent.putExtra("imgcount", imgCount);
																				// The camera uses request code 4, the picker uses 3,
																				// and the smear screen uses 5. onActivityResult
																				// switches on the result code, not the request code,
																				// so these screens must return 3, 4 or 5 as the
																				// result code.
																				startActivityForResult(mIntent, 4);
																				mActivity.overridePendingTransition(
																						R.anim.activity_vertical_enter,
																						R.anim.activity_nomove);
																			}
																			else
																			{// 手机没有存储卡，不允许拍照
																				CustomToast.showToast(mContext,
																						"没有SD卡",
																						R.drawable.icon_dialog_fail);
																			}
																			// The popup closes whether or not the camera was
																			// started.
																			dia.dismiss();
																			break;
																		}
																		// 图片选择
																		case R.id.rlayout_pic_photo:
																		{
																			if (Environment.getExternalStorageState()
																					.equals(Environment.MEDIA_MOUNTED))
																			{
																				mIntent = new Intent(mActivity,
																						PhotoSelectActivity.class);
																				if (mLocalImagelistBean == null)
																				{
																					mIntent.putExtra("count", 0);
																				}
																				else
																				{
																					mIntent.putExtra("count",
																							mLocalImagelistBean.size());
																				}
																				mIntent.putExtra("imgcount", imgCount);
																				// The style is only forwarded when a constructor
																				// supplied one; otherwise the extra is absent.
																				if (mPhotoStyle != null)
																				{
																					mIntent.putExtra("photostyle",
																							mPhotoStyle);
																				}
																				startActivityForResult(mIntent, 3);
																				mActivity.overridePendingTransition(
																						R.anim.activity_vertical_enter,
																						R.anim.activity_nomove);
																			}
																			else
																			{// 手机没有存储卡，不允许选择图片
																				CustomToast.showToast(mContext,
																						"没有SD卡",
																						R.drawable.icon_dialog_fail);
																			}
																			dia.dismiss();
																			break;
																		}
																	// 是否展示示例图
																		case R.id.salecar_iv_hidden:
																		{
																			// Flips the flag; showExamplePic then saves the new
																			// value and updates the views.
																			isshowpic = isshowpic ? false : true;
																			showExamplePic();
																			break;
																		}
																		case R.id.selectpic_tv_cancel:
																		{
																			dia.dismiss();
																			break;
																		}
																		// Clicks on the popup's own background view land
																		// here and close the dialog.
																		default:
																			dia.dismiss();
																			break;
																	}
																}
															};
	// 图片样式，传给图片选择页
	public PhotoGridViewAdapter.PhotoStyle	mPhotoStyle;
	// 上传图片的类型，决定提示文字
	int										type;
	// Stays empty unless the five-argument constructor with classid is used; it is forwarded to
	// PublishImageManager.
	String									classid	= "";
	private String						sucessUrl;
	private ImageView					salecar_iv_hidden;
	private View						dialogView;
	
	// Leaves imgCount and type at 0 and imageurl null, so no limit-specific branches apply.
	public ImageUploadFragment()
	{
		
	}
	
	// Stores the settings only; nothing touches views until onActivityCreated.
	public ImageUploadFragment(int imgctrmtype, String url, List<LocalImageBean> mcarImageBeansp, int type,
			String classid)
	{
		this.classid = classid;
		this.type = type;
		mLocalImagelistBean = mcarImageBeansp;
		imgCount = imgctrmtype;
		imageurl = url;
	}
	
	public ImageUploadFragment(int imgctrmtype, String url, List<LocalImageBean> _localImageBean)
	{
		mLocalImagelistBean = _localImageBean;
		imgCount = imgctrmtype;
		imageurl = url;
	}
	
	/**
	 * @param imgctrmtype
	 *            图片个数
	 * @param url
	 *            图片网络url
	 * @param mcarImageBeansp
	 *            本地图片数组
	 * @param mPhotoStyle
	 *            图片样式
	 * @param type
	 *            上传图片的类型
	 */
	public ImageUploadFragment(int imgctrmtype, String url, List<LocalImageBean> mcarImageBeansp,
			PhotoGridViewAdapter.PhotoStyle mPhotoStyle, int type)
	{
		mLocalImagelistBean = mcarImageBeansp;
		imgCount = imgctrmtype;
		imageurl = url;
		this.mPhotoStyle = mPhotoStyle;
		this.type = type;
	}
	
	/*
	 * 修改模块上传方式(isCanDel 控制是否可以删除)
	 */
	public ImageUploadFragment(int imgctrmtype, String url, List<LocalImageBean> mcarImageBeansp, boolean isCanDel)
	{
		mLocalImagelistBean = mcarImageBeansp;
		imgCount = imgctrmtype;
		imageurl = url;
		mCanDel = isCanDel;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent, so the root's layout parameters are not resolved against the
		// container.
		return inflater.inflate(R.layout.image_upload, null);
	}
	
	private View	mainView;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// getView and getActivity are both available here, which is why the setup is done in this
		// method.
		super.onActivityCreated(savedInstanceState);
		mainView = getView();
		mActivity = getActivity();
		// Private preferences file that holds the SALECARISSHOWPIC flag used by the popup.
		mPreferences = mActivity.getSharedPreferences("usedcar_pre", Activity.MODE_PRIVATE);
		if (mLocalImagelistBean == null)
		{
			mLocalImagelistBean = new ArrayList<LocalImageBean>();
		}
		// The strip and the add frame are created before showPic builds the manager that is given
		// this fragment.
		initPickUpImg();
		showPic();
		
	}
	
	private View	noimgframe;
	
	@SuppressLint({ "NewApi", "ResourceAsColor" })
	private void initPickUpImg()
	{
		_myScrollView = (HorizontalScrollView) mainView.findViewById(R.id.scrollview_top_img);
		_ll_hsv = (LinearLayout) mainView.findViewById(R.id.ll_hsv);
		// 上传图片提示框
		noimgframe = LayoutInflater.from(mActivity).inflate(R.layout.publish_car_top_no_img_frame, null);
		_add_img_fl = (FrameLayout) noimgframe.findViewById(R.id.add_img_fl);
		ll_upload_img_parent = (LinearLayout) noimgframe.findViewById(R.id.ll_upload_img_parent);
		add_pic_text = (LinearLayout) noimgframe.findViewById(R.id.layout_pic_text);
		add_img = (ImageView) noimgframe.findViewById(R.id.add_img);
		photoTitle = (TextView) noimgframe.findViewById(R.id.textview_photo_add_title);
		photoSubtitle = (TextView) noimgframe.findViewById(R.id.textview_photo_add_subtitle);
		
		// Later type checks can show the prompt again. For example, imgCount 3 with type 2 ends
		// with the prompt visible.
		if (imgCount == 3)
		{
			add_pic_text.setVisibility(View.GONE);
		}
		// Not part of the following else-if chain. Type 1 then matches none of the later cases,
		// and type 5 or unknown types leave the visibility as set above.
		if (type == 1)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("上传行驶证");
			photoSubtitle.setText("审核专用不外漏,\n请保持证件清晰可见");
		}
		if (type == 2)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("营业执照");
			photoSubtitle.setText("上传后增加车源真实性");
		}
		else if (type == 3)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("组织机构代码证件");
			photoSubtitle.setText("上传后可以提成车辆列表排名");
		}
		else if (type == 4)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("联系人授权证明");
			photoSubtitle.setText("上传后便于商家管理车源信息");
		}
		else if (type == 6)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("营业执照");
			photoSubtitle.setText("请上传清晰可见的照片，便于审核");
		}
		else if (type == 7)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("身份证");
			photoSubtitle.setText("请上传清晰可见的照片，便于审核");
		}
		else if (type == 8)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("房屋租赁协议");
			photoSubtitle.setText("协议甲乙签字页（需盖合同章）");
		}
		else if (type == 9)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("组织结构代码证");
			photoSubtitle.setText("请上传清晰可见的照片，便于审核");
		}
		else if (type == 10)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("员工头像");
			photoSubtitle.setText("上传后增加真实性");
			// Type 10 is the only case that switches to person uploads.
			uploadType = UPLOAD_TYPE_PERSON;
		}
		else if (type == 11)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			photoTitle.setText("上传公司图片");
		}
		// Hides the soft keyboard first, but only when the host is PublishCarActivity, and then
		// opens the popup.
		_add_img_fl.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (mActivity instanceof PublishCarActivity)
				{
					((PublishCarActivity) mActivity).closeImm();
				}
				popupSelectPictureWindow();
				
			}
		});
		// A fixed id for the add frame. It starts as the strip's only child.
		noimgframe.setId(168000);
		_ll_hsv.addView(noimgframe);
	}
	
	/**
	 * 是否点击图片附件以及删除、修改过图片
	 *
	 * @return
	 */
	public boolean isPicModifyd()
	{
		return everModifyImg;
	}
	
	/**
	 * 点击图片附件以及删除、修改过图片
	 *
	 * @param everModifyImage
	 */
	public void setPicModify(boolean everModifyImage)
	{
		this.everModifyImg = everModifyImage;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		switch (resultCode)
		{
			case 3:
			case 4:
			{
				// A limit of 15 pictures asks about smearing first; any other limit goes straight
				// to processing.
				if (imgCount == 15)// 车辆图片(最多15张)
				{
					
					// Read on the UI thread only to decide on the dialog. A null or empty
					// selection shows nothing and processes nothing.
					photos = (ArrayList<LocalImageBean>) data.getSerializableExtra("model");// 获取选择的图片
					if (photos != null && photos.size() > 0)
					{
						new AlertDialog.Builder(getActivity())
								.setMessage("是否需要涂抹?")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setPositiveButton("涂抹", new DialogInterface.OnClickListener()
								{// 点击后，跳转到图片编辑页
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										if (photos != null)
										{// 跳转到图片编辑页
											Intent intent = new Intent(getActivity(), FragmentRootActivity.class);
											intent.putExtra("fragment", FragmentRootActivity.LoadFragment.SALE_CAR_DRAW);
											intent.putExtra("model", photos);
											// The smear screen returns its edited list under
											// "drawmodel", which is read in case 5.
											startActivityForResult(intent, 5);
											getActivity().overridePendingTransition(R.anim.activity_enter_right_left,
													R.anim.activity_nomove);
											AnalyticAgent.pvPhotoSmear(mContext, getClass().getSimpleName());
										}
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int which)
									{
										dialog.dismiss();
										/**
										 * 遍历集合，每张一张图片，都需要进行处理
										 */
										mP3HandleSelectPhotoLoadingDialog = CustomProgressDialog.showDialog1(mContext,
												getResources().getString(R.string.salecar_reloadpic));
										mP3HandleSelectPhotoLoadingDialog.hasClose(false, null);
										if (data != null)
										{
											setPicModify(true); // 用户点击了图片附件
											// Decoding and saving run off the UI thread, and only
											// the posted runnable touches views.
											new Thread()
											{
												
												@Override
												public void run()
												{
													// The selection is read from the intent again,
													// replacing whatever photos held.
													photos = (ArrayList<LocalImageBean>) data.getSerializableExtra("model");// 获取选择的图片
													// 在子线程中处理图片
													handleSelectPhoto();
													_handler.post(runnableUpdateScrollview);
													
												}
											}.start();
										}
									}
								}).show();
					}
				}
				else
				{
					mP3HandleSelectPhotoLoadingDialog = CustomProgressDialog.showDialog1(mContext,
							getResources().getString(R.string.salecar_reloadpic));
					mP3HandleSelectPhotoLoadingDialog.hasClose(false, null);
					if (data != null)
					{
						setPicModify(true); // 用户点击了图片附件
						new Thread()
						{
							
							@Override
							public void run()
							{
								photos = (ArrayList<LocalImageBean>) data.getSerializableExtra("model");// 获取选择的图片
								// 在子线程中处理图片
								handleSelectPhoto();
								_handler.post(runnableUpdateScrollview);
								
							}
						}.start();
					}
				}
				break;
			}
			
			case 5:// 从图片涂抹界面返回
			{
				
				/**
				 * 遍历集合，每张一张图片，都需要进行处理
				 */
				mP3HandleSelectPhotoLoadingDialog = CustomProgressDialog.showDialog1(mContext,
						getResources().getString(R.string.salecar_reloadpic));
				mP3HandleSelectPhotoLoadingDialog.hasClose(false, null);
				if (data != null)
				{
					setPicModify(true); // 用户点击了图片附件
					new Thread()
					{
						
						@Override
						public void run()
						{
							// The smeared list replaces the original selection before processing.
							photos = (ArrayList<LocalImageBean>) data.getSerializableExtra("drawmodel");// 获取涂抹后的图片
							// 在子线程中处理图片
							handleSelectPhoto();
							_handler.post(runnableUpdateScrollview);
							
						}
					}.start();
				}
				break;
			}
		}
		
	}
	
	// 原始图片进行压缩(4:3)并保存到本地
	private BitmapFactory.Options	opts		= null;
	
	// Decodes the file at half size (inSampleSize 2: 4000x3000 becomes 2000x1500), crops to 4:3,
	// scales to 800x600 and saves to the cache folder. It then appends an uploading bean. It
	// returns the saved path, or null when decoding fails or the fragment is detached.
	private String processOriginalPhoto(String url, ImageCache mImageCache)
	{
		String imgLocalPath = null;
		// Created once and reused for every picture this fragment decodes.
		if (opts == null)
		{
			opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;
			opts.inJustDecodeBounds = false;
		}
		Bitmap bmp = BitmapFactory.decodeFile(url, opts);
		if (bmp != null && getActivity() != null)
		{
			BitmapDrawable drawable;
			if (Utils.hasHoneycomb())
			{
				drawable = new BitmapDrawable(getActivity().getResources(), bmp);
			}
			else
			{
				drawable = new RecyclingBitmapDrawable(getActivity().getResources(), bmp);
			}
			// Cache keys are millisecond timestamps, so entries added in the same millisecond
			// share a key.
			mImageCache.addBitmapToCache(System.currentTimeMillis() + "", drawable);
			
			if (bmp != null)
			{
				bmp = CommonUtil.ImgeTo43(bmp);// 压缩到4:3
				
				BitmapDrawable drawable2;
				if (Utils.hasHoneycomb())
				{
					drawable2 = new BitmapDrawable(getActivity().getResources(), bmp);
				}
				else
				{
					drawable2 = new RecyclingBitmapDrawable(getActivity().getResources(), bmp);
				}
				mImageCache.addBitmapToCache(System.currentTimeMillis() + "", drawable2);
				
				// The bitmap from the 4:3 crop is replaced by the resized copy, and only that copy
				// is saved and recycled below.
				bmp = CommonUtil.resizeImage(bmp, 800, 600);// 图片压缩800 * 600
				
				BitmapDrawable drawable3;
				if (Utils.hasHoneycomb())
				{
					drawable3 = new BitmapDrawable(getActivity().getResources(), bmp);
				}
				else
				{
					drawable3 = new RecyclingBitmapDrawable(getActivity().getResources(), bmp);
				}
				mImageCache.addBitmapToCache(System.currentTimeMillis() + "", drawable3);
				if (bmp != null)
				{
					// A generated file name under the cache folder becomes both the bean path and
					// the return value.
					String handleUrl = UsedCarConstants.CACHE_IAMGE_DIR + "/" + CommonUtil.getLocalPicturePath();// 压缩后的图片地址
					CommonUtil.saveBitmapToSdCard(bmp, handleUrl);
					if (bmp != null)
					{
						bmp.recycle();
						bmp = null;
						System.gc();
					}
					imgLocalPath = handleUrl;
					// Runs on the worker thread and appends to mLocalImagelistBean.
					updateLocalPathToCar(imgLocalPath, null, pic_state_uploading);
				}
			}
			
		}
		return imgLocalPath;
	}
	
	/**
	 * 路劲处理
	 *
	 * @param imgLocalPath
	 *            : 本地图片地址
	 * @param newImgNetPath
	 *            : 图片网络地址
	 * @param state
	 *            : 图片状态
	 */
	public void updateLocalPathToCar(String imgLocalPath, String newImgNetPath, int state)
	{
		String imgNetPath = imageurl;
		// 将所有网络图片转为LocalImageBean
		List<LocalImageBean> localImageBeans = imgUrlsToListLocalImg(imgNetPath);
		
		if (state == pic_state_upload_OK)// 上传成功
		{
			if (newImgNetPath != null && localImageBeans != null)
			{
				for (int i = 0; i < localImageBeans.size(); i++)
				{
					LocalImageBean _img = localImageBeans.get(i);
					// imgLocalPath must be non-null here whenever the rebuilt list has entries.
					if (imgLocalPath.equals(_img.getImgPath()))
					{
						localImageBeans.get(i).setImgPath(newImgNetPath);
						localImageBeans.get(i).setState(pic_state_upload_OK);
					}
				}
			}
		}
		/**
		 * 初始化上传操作
		 */
		else if (state == pic_state_uploading)// 上传中
		{
			LocalImageBean _img = new LocalImageBean();
			_img.setImgPath(imgLocalPath); // 本地图片地址
			_img.setState(pic_state_uploading);
			mLocalImagelistBean.add(_img);
		}
		else if (state == pic_state_upload_fail)// 上传失败
		{
			if (localImageBeans != null)
			{
				for (int i = 0; i < localImageBeans.size(); i++)
				{
					LocalImageBean _img = localImageBeans.get(i);
					if (imgLocalPath.equals(_img.getImgPath()))
					{
						localImageBeans.get(i).setState(pic_state_upload_fail);
					}
				}
			}
		}
	}
	
	/**
	 * 将网络图片集合转为本地图片集合
	 *
	 * @param imgUrls
	 * @return List<LocalImageBean>
	 */
	private List<LocalImageBean> imgUrlsToListLocalImg(String imgUrls)
	{
		List<LocalImageBean> localImageBeans = new ArrayList<LocalImageBean>();// 本地图片
		if (imgUrls != null && !"".equals(imgUrls))
		{
			String[] arrUrl = imgUrls.split(",");
			for (int i = 0; i < arrUrl.length; i++)
			{
				LocalImageBean _img = new LocalImageBean();
				_img.setImgPath(arrUrl[i]);
				localImageBeans.add(_img);
			}
		}
		return localImageBeans;
	}
	
	// 压缩处理
	private void handleSelectPhoto()
	{
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "sale_car_update");
		// The memory cache is capped at a tenth of the app's memory.
		cacheParams.setMemCacheSizePercent(0.1f); // Set memory cache to 10% of
													// app memory
		ImageCache mImageCache = ImageCache.getInstance(getFragmentManager(), cacheParams);
		for (int i = 0; i < photos.size(); i++)
		{
			String originalPath = photos.get(i).getOriginalUrl();
			String url;
			url = processOriginalPhoto(originalPath, mImageCache);
			/**
			 * 保存本地地址
			 */
			if (url != null)
			{
				photos.get(i).setImgPath(url);
				photos.get(i).setNativeImgUrl(url);
				photos.get(i).setState(1);
			}
		}
		// Emptied after every batch, so the cached drawables only last for one selection.
		mImageCache.clearCache();
	}
	
	private void refreshGridView()
	{
		showPic();
	}
	
	/**
	 * 图片展示
	 */
	public void showPic()
	{
		// Built once, so imgCount, uploadType and classid are captured at the first call, which
		// comes from onActivityCreated with photos still null.
		if (mPublishImageManager == null)
		{
			mPublishImageManager = new PublishImageManager(this, mActivity, imgCount, uploadType, classid);
		}
		mPublishImageManager.setLocalImages(photos);
		// Cleared after handing off, so a later refresh does not pass the same selection twice.
		photos = null;
	}
	
	// Applies isshowpic to the example view and the toggle icon. It needs the popup views, which
	// exist only after popupSelectPictureWindow has run once.
	public void initPic()
	{
		if (isshowpic)
		{
			camera_iv_example.setVisibility(View.VISIBLE);
			salecar_iv_hidden.setImageResource(R.drawable.salecar_hidden);
		}
		else
		{
			camera_iv_example.setVisibility(View.GONE);
			salecar_iv_hidden.setImageResource(R.drawable.salecar_hidden_h);
		}
	}
	
	// Saves isshowpic under SALECARISSHOWPIC, then shows or hides the example picture. The hide
	// branch also invalidates the popup view.
	private void showExamplePic()
	{
		SharedPreferences.Editor editor = mPreferences.edit();
		if (isshowpic)
		{
			isOpenPop = isOpenPop ? false : true;
			editor.putBoolean("SALECARISSHOWPIC", isshowpic);
			editor.commit();
			camera_iv_example.setVisibility(View.VISIBLE);
			salecar_iv_hidden.setImageResource(R.drawable.salecar_hidden);
		}
		else
		{
			isOpenPop = isOpenPop ? false : true;
			editor.putBoolean("SALECARISSHOWPIC", isshowpic);
			camera_iv_example.setVisibility(View.GONE);
			salecar_iv_hidden.setImageResource(R.drawable.salecar_hidden_h);
			dialogView.invalidate();
		}
		editor.commit();
	}
	
	/**
	 * 弹出上传选择窗口
	 *
	 */
	public void popupSelectPictureWindow()
	{
		isOpenPop = true;
		if (dialogView == null)
		{
			dialogView = LayoutInflater.from(mActivity).inflate(R.layout.publish_select_pic_dialog, null);
			tv_cancel = (TextView) dialogView.findViewById(R.id.selectpic_tv_cancel);
			salecar_iv_hidden = (ImageView) dialogView.findViewById(R.id.salecar_iv_hidden);
			camera_iv_example = (LinearLayout) dialogView.findViewById(R.id.camera_iv_example);
			iv_expimg = (ImageView) dialogView.findViewById(R.id.iv_expimg);
			salecar_rela_stament = (RelativeLayout) dialogView.findViewById(R.id.salecar_rela_stament);
			camera_rl_tips = (RelativeLayout) dialogView.findViewById(R.id.camera_rl_tips);
		}
		RelativeLayout takePic = (RelativeLayout) dialogView.findViewById(R.id.rlayout_take_photo);
		RelativeLayout selePic = (RelativeLayout) dialogView.findViewById(R.id.rlayout_pic_photo);
		dialogView.setOnClickListener(itemsOnClick);
		tv_cancel.setOnClickListener(itemsOnClick);
		
		// Limits of 3 or 1 hide the statement, the example and the tips.
		if (imgCount == 3 || imgCount == 1)
		{
			salecar_rela_stament.setVisibility(View.GONE);
			camera_iv_example.setVisibility(View.GONE);
			iv_expimg.setVisibility(View.GONE);
			camera_rl_tips.setVisibility(View.GONE);
		}
		// Otherwise the example picture is shown by default until the user hides it;
		// showExamplePic writes the choice back.
		isshowpic = mPreferences.getBoolean("SALECARISSHOWPIC", true);
		
		showExamplePic();
		initPic();
		// Hidden again because initPic may have just made it visible.
		if (imgCount == 3 || imgCount == 1)
		{
			camera_iv_example.setVisibility(View.GONE);
		}
		salecar_iv_hidden.setOnClickListener(itemsOnClick);
		takePic.setOnClickListener(itemsOnClick);
		selePic.setOnClickListener(itemsOnClick);
		if (dia == null)
		{
			dia = new Dialog(mActivity, R.style.diabottompop);
		}
		// Tapping outside the popup closes it, and the AnimBottom style animates its window.
		dia.setCanceledOnTouchOutside(true);
		dia.getWindow().setWindowAnimations(R.style.AnimBottom);
		dia.setContentView(dialogView);
		dia.show();
	}
	
	// 展示图片
	private static final int	IMAGE_SCROLL_NEXT	= 1;							// 滚动到
																					// 最后一张图片
	private static final int	IMAGE_SCROLL_FIRST	= 2;							// 滚动到
																					// 最左侧
	Handler	_handler		= new Handler()
							{
								
								@Override
								public void handleMessage(Message msg)
								{
									switch (msg.what)
									{
										case IMAGE_SCROLL_NEXT:
										{
											int scrolldistance = CommonUtil.dip2px(mActivity,
													_ll_hsv.getChildCount() * 93);
											_myScrollView.smoothScrollTo(scrolldistance, 0);
											break;
										}
										case IMAGE_SCROLL_FIRST:
											ImgFrameScrolltoLeft();
											break;
										default:
											break;
									}
								}
							};
	
	// Inserts before the last child, the add frame; with 3 children the index is 2. An empty strip
	// gives -1, which addView treats as appending. The scroll is sent 200 ms later instead of at
	// once.
	public void AddImgViewToScrollview(View mview)
	{
		add_pic_text.setVisibility(View.GONE);
		setTxtHintVisiblity(View.VISIBLE);
		_ll_hsv.addView(mview, _ll_hsv.getChildCount() - 1);
		
		Message msg = Message.obtain();
		msg.what = IMAGE_SCROLL_NEXT;
		_handler.sendMessageDelayed(msg, 200);
	}
	
	// Inserts at the caller's index and, unlike the other add method, leaves the hint text alone.
	public void AddImgViewToScrollview(int i, View mview)
	{
		add_pic_text.setVisibility(View.GONE);
		_ll_hsv.addView(mview, i);
		
		Message msg = Message.obtain();
		msg.what = IMAGE_SCROLL_NEXT;
		_handler.sendMessageDelayed(msg, 200);
	}
	
	// Same insert as above, but afterwards the strip scrolls to its left edge.
	public void MoveImgViewToFirst(int i, View view)
	{
		add_pic_text.setVisibility(View.GONE);
		setTxtHintVisiblity(View.VISIBLE);
		_ll_hsv.addView(view, i);
		
		Message msg = Message.obtain();
		msg.what = IMAGE_SCROLL_FIRST;
		_handler.sendMessageDelayed(msg, 200);
	}
	
	/**
	 * 从ScrollView 中移除Img
	 */
	public void DelImgViewFromScrollview(View v)
	{
		int count = _ll_hsv.getChildCount();
		if (mLocalImagelistBean.size() == 0 && imgCount != 3)
		{
			add_pic_text.setVisibility(View.VISIBLE);
			setTxtHintVisiblity(View.GONE);
		}
		
		if (count < imgCount)
		{
			ShowAddImgIcon();
		}
		for (int i = 0; i < _ll_hsv.getChildCount(); i++)
		{
			if (v.equals(_ll_hsv.getChildAt(i)))
			{
				_ll_hsv.removeView(v);
			}
		}
	}
	
	/**
	 * 移除所有HSV子View
	 */
	public void RemoveAllChildView()
	{
		_ll_hsv.removeAllViews();
	}
	
	public void hideAddImgIcon()
	{
		_add_img_fl.setVisibility(View.GONE);
	}
	
	// With the prompt visible the margins are zero. Otherwise the spare width left by three 103 dp
	// frames and 27 dp of padding is split. For example, a 1080 px screen at density 3 gives
	// 1080-81-927 = 72 px spare, so 12 px on each side. The cast requires a LinearLayout parent.
	public void ShowAddImgIcon()
	{
		LinearLayout.LayoutParams ll;
		if (add_pic_text.getVisibility() == View.VISIBLE)
		{
			ll = (LinearLayout.LayoutParams) _add_img_fl.getLayoutParams();
			ll.setMargins(0, 0, 0, 0);
		}
		else
		{
			ll = (LinearLayout.LayoutParams) _add_img_fl.getLayoutParams();
			// 单个图片框宽度
			int view_width = CommonUtil.dip2px(mActivity, 103);
			int margin = UsedCarConstants.SCREEN_W - CommonUtil.dip2px(mActivity, 27) - view_width * 3;
			// Screens too narrow for three frames get zero margins instead of negative ones.
			if (margin < 0)
			{
				margin = 0;
			}
			ll.setMargins(margin / 6, 0, margin / 6, 0);
		}
		_add_img_fl.setLayoutParams(ll);
		_add_img_fl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 滚到HorizontialScrollView的Left
	 */
	public void ImgFrameScrolltoLeft()
	{
		_myScrollView.fullScroll(View.FOCUS_LEFT);
	}
	
	private String	imageurl;
	
	// Joins bean paths with commas, the reverse of imgUrlsToListLocalImg; for example [a, b] gives
	// "a,b". A null or empty list gives "".
	public String localImageToImageUrl(List<LocalImageBean> localImages)// 将本地图片地址网络图片地址放到一起
	{
		StringBuilder sb = new StringBuilder();
		if (localImages != null)
		{
			for (int i = 0; i < localImages.size(); i++)
			{
				if (i == 0)
				{
					sb.append(localImages.get(0).getImgPath());
				}
				else
				{
					sb.append("," + localImages.get(i).getImgPath());
				}
			}
		}
		return sb.toString();
	}
	
	// Only stored here and returned by the getter.
	public void setSucessUrl(String sucessUrl)
	{
		this.sucessUrl = sucessUrl;
	}
	
	public String getSucessUrl()
	{
		return this.sucessUrl;
	}
	
	/**
	 * 把视图全部删除后重加新增框
	 *
	 */
	public void showChildView()
	{
		if (_ll_hsv.getChildCount() != 1)
		{
			_ll_hsv.removeAllViews();
			_ll_hsv.addView(noimgframe);
		}
	}
	
	/**
	 * 创建点击后弹出选择图片窗口的ImageView
	 *
	 */
	public ImageView getImageView()
	{
		ImageView tview_img = new ImageView(getActivity());
		tview_img.setBackgroundResource(R.drawable.picture_fristpage);
		tview_img.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				popupSelectPictureWindow();
				
			}
		});
		return tview_img;
	}
	
	// Needs the manager, so it may only be called after onActivityCreated.
	public List<LocalImageBean> getcarImageList() // 获取上传成功的图片
	{
		return mPublishImageManager.upImgSuccList();
	}
	
	private ViewListener	mViewListener;
	
	// Callback held for other code; this fragment only stores and returns it.
	public interface ViewListener
	{
		public void onViewNumChange(int num);
	}
	
	// Returns 0 before the manager exists or when its view list is null.
	public int getViewSize()
	{
		if (mPublishImageManager != null && mPublishImageManager.get_iv() != null)
		{
			return mPublishImageManager.get_iv().size();
		}
		else
		{
			return 0;
		}
	}
	
	public ViewListener getmViewListener()
	{
		return mViewListener;
	}
	
	public void setmViewListener(ViewListener mViewListener)
	{
		this.mViewListener = mViewListener;
	}
	
	/**
	 * 可上传的图片数量
	 */
	private int				imgCount;
	/**
	 * 重新加载图片
	 */
	private CustomProgressDialog	mP3HandleSelectPhotoLoadingDialog;
	
	/**
	 * 取消
	 */
	private TextView	tv_cancel;
	
	public void setTxtHint(TextView txtHint)
	{
		mTxtHint = txtHint;
	}
	
	// Does nothing until setTxtHint has supplied a view.
	private void setTxtHintVisiblity(int visible)
	{
		if (mTxtHint != null)
		{
			mTxtHint.setVisibility(visible);
		}
	}
	// Only stored and returned here.
	public int uploadTitle=0;

	public int getUploadTitle() {
		return uploadTitle;
	}

	public void setUploadTitle(int uploadTitle) {
		this.uploadTitle = uploadTitle;
	}
	
	// Returns null before the manager exists, so callers must handle a null list.
	public List<String> getUrls()
	{
		if (mPublishImageManager != null)
		{
			return mPublishImageManager.getList();
		}
		else
		{
			return null;
		}
	}
}

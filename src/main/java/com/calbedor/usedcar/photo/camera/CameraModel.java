/*
 * Supplies static guide and sample image resource lists, and turns raw camera JPEG bytes into a
 * cropped, rotated, downscaled photo saved under DCIM/Camera on external storage. saveToSDCard
 * reads the image size first, decodes only a region, rotates and scales it with a Matrix, then
 * hands it to saveToFile. saveToFile picks an unused timestamped name, creates missing folders
 * through mkdir and writes a JPEG. Failures are printed and reported as a null path.
 */
package com.calbedor.usedcar.photo.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Environment;

import com.calbedor.usedcar.photo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraModel {

	//添加引导页数据
	public static int[] getGuideData(){
		return new int[]{R.drawable.camer_guide_01,R.drawable.camer_guide_02};
	}

	// 拍摄提示范例
	private static List<Integer> photographSampleData;
	public static List<Integer> getPhotographSampleData() {

		// The list is built on the first call and the same list is returned each time, so a caller
		// that edits it changes what later callers get.
		if (photographSampleData == null) {
			photographSampleData = new ArrayList<Integer>();
			photographSampleData.add(R.mipmap.photograph_sample_1);
			photographSampleData.add(R.mipmap.photograph_sample_2);
			photographSampleData.add(R.mipmap.photograph_sample_3);
			photographSampleData.add(R.mipmap.photograph_sample_4);
			photographSampleData.add(R.mipmap.photograph_sample_5);
			photographSampleData.add(R.mipmap.photograph_sample_6);
			photographSampleData.add(R.mipmap.photograph_sample_7);
			photographSampleData.add(R.mipmap.photograph_sample_8);
			photographSampleData.add(R.mipmap.photograph_sample_9);
			photographSampleData.add(R.mipmap.photograph_sample_10);
			photographSampleData.add(R.mipmap.photograph_sample_11);
			photographSampleData.add(R.mipmap.photograph_sample_12);
			photographSampleData.add(R.mipmap.photograph_sample_13);
			photographSampleData.add(R.mipmap.photograph_sample_14);
			photographSampleData.add(R.mipmap.photograph_sample_15);
		}
		return photographSampleData;
	}

	 public final static String fileFolderStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";

	 public static String saveToSDCard(byte[] data,int mCurrentCameraId,float photo_crop_h_scale){

		 BitmapFactory.Options outOptions = new BitmapFactory.Options();
		 //加载图片的边信息，不加载到内存
		 outOptions.inJustDecodeBounds = true;
		 BitmapFactory.decodeByteArray(data, 0, data.length, outOptions);
		 int photoW = outOptions.outWidth;
		 int photoH = outOptions.outHeight;
		 //可以加载到内存
		 outOptions.inJustDecodeBounds = false;

		 //加载照片非模糊区域
		 int photo_cut_w = photoW> photoH?photoH:photoW;
		 // photo_cut_w is the shorter side and photo_cut_h the longer one; the crop rectangle
		 // below runs its x along the longer side.
		 int photo_cut_h = photoW> photoH?photoW:photoH;
		 int photo_no_cut_h = (int) (photo_cut_h * photo_crop_h_scale);//上下未裁剪部分高度
		 int photo_no_cut_w = 3*photo_cut_w/4;//未裁剪部分宽度
		 //矩阵，表示哪部分展示，左 上 右 下
		 Rect photoRect = null;
		 if(mCurrentCameraId == 1){
			 // Example: 4000 by 3000 data with photo_crop_h_scale 0.1 gives photo_no_cut_h 400 and
			 // photo_no_cut_w 2250. Camera 1 takes x 1350 to 3600, measured back from the far end,
			 // while other cameras take x 400 to 2650; both span the full height of 3000.
			 photoRect = new Rect(photo_cut_h - photo_no_cut_h - photo_no_cut_w,0,photo_cut_h - photo_no_cut_h,photo_cut_w);
		 }else {
			 photoRect = new Rect(photo_no_cut_h,0,photo_no_cut_h + photo_no_cut_w,photo_cut_w);
		 }
		 Bitmap photo_no_cut_bg = null;
		 Bitmap resultBmp = null;

		 System.gc();
		 InputStream cuttedPicStream = null;
		 try {
			 cuttedPicStream = new ByteArrayInputStream(data);
			 //获取某一块区域的bitmap
			 BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(cuttedPicStream, false);
			 //裁剪出可以放到内存的区域bitmap
			 photo_no_cut_bg = decoder.decodeRegion(photoRect, outOptions);
			 decoder.recycle();
			 //使用BitmapRegionDecoder分片加载，返回已经被裁剪的照片。
			 int maxSize = 1200;
			 float scale = 1.0f;
			 // The scale caps the longer side at 1200: for an outOptions size of 2250 by 3000,
			 // scale is 1200/3000 = 0.4. Equal sides keep 1.0 at any size, because each branch
			 // needs one side to be strictly longer.
			 if (outOptions.outWidth > maxSize && outOptions.outWidth > outOptions.outHeight) {
				 scale = maxSize / (float) outOptions.outWidth;
			 } else if (outOptions.outHeight > maxSize && outOptions.outHeight > outOptions.outWidth) {
				 scale = maxSize / (float) outOptions.outHeight;
			 }
			 Matrix m = new Matrix();
			 // The image is rotated by 90 degrees and then scaled; for camera 1 the negative y
			 // scale also mirrors it.
			 m.setRotate(90);
			 if (mCurrentCameraId == 1){
				 m.postScale(scale, -scale);
			 }else{
				 m.postScale(scale, scale);
			 }

			 /**旋转并缩放图片 */
			 resultBmp = Bitmap.createBitmap(photo_no_cut_bg, 0, 0, outOptions.outWidth, outOptions.outHeight, m, true);
			 // createBitmap can return its source unchanged, so the source is recycled only when a
			 // different bitmap came back.
			 if (resultBmp != photo_no_cut_bg) {
				 photo_no_cut_bg.recycle();
			 }
			 if (resultBmp != null) {
				 // Downscaled photos are written at quality 85 and others at 100. Passing maxSize
				 // 0 makes saveToFile apply that quality to any non-empty bitmap.
				 String result = saveToFile(resultBmp, scale < 1.0f  ? 85 : 100, 0);//保存到文件
				 resultBmp.recycle();
				 resultBmp = null;
				 return result;
			 }
		 } catch (IllegalArgumentException e) {
			 e.printStackTrace();
		 }catch (Throwable e){
			 e.printStackTrace();
		 }finally {
			 if(cuttedPicStream != null){
				 try {
					 cuttedPicStream.close();
				 } catch (Exception e1) {
					 e1.printStackTrace();
				 }
				 cuttedPicStream = null;
			 }

		 }
		 return null;
	 }

	 /**
	  * 对图片压缩
	  * @param image
	  * @return
	  */
	 private static Bitmap compressImage(Bitmap image) {
		 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		 image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		 int options = 100;
		 // The first write uses quality 100. Each loop pass clears the buffer, writes at the
		 // current quality and then lowers it by 10, so passes run 100, 90, 80 and so on until the
		 // integer KB count is 200 or less. The bytes are then decoded into a new Bitmap.
		 while ( baos.toByteArray().length / 1024>200) {	//循环判断如果压缩后图片是否大于200kb,大于继续压缩
			 baos.reset();//重置baos即清空baos
			 image.compress(Bitmap.CompressFormat.JPEG, options, baos);//按当前质量压缩，把压缩后的数据存放到baos中
			 options -= 10;//每次都减少10
		 }
		 ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
		 return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
	 }

	 /**
	  * 保存图片，无压缩
	  * @param croppedImage
	  * @return
	  */
	 private static String saveToFile(Bitmap croppedImage) {
		 return  saveToFile(croppedImage, 100, 0);
	 }

	 private static String saveToFile(Bitmap croppedImage, int quality, int maxSize) {
		 File fileFolder = new File(fileFolderStr);
		 Date time = new Date();
		 // Names have one-second resolution; a numeric suffix keeps saves in the same second apart.
		 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		 String fileName = formatter.format(time)+".jpg";//这里是设置图片名字
		 // If the folder cannot be made, opening the stream below throws FileNotFoundException,
		 // which is caught, so the method returns null.
		 if(!fileFolder.exists()){
			 mkdir(fileFolder);
		 }
		 File file = new File(fileFolder, fileName);
		 // The first free name is used: base.jpg, then base_1.jpg, then base_2.jpg.
		 for (int i = 1; file.exists(); i++) {
			 file = new File(fileFolder, formatter.format(time) + "_" + i + ".jpg");
		 }

		 FileOutputStream fileOutputStream = null;
		 boolean saved = false;
		 try {
			 fileOutputStream = new FileOutputStream(file);
			 // 保存图片
			 if (croppedImage.getByteCount() > maxSize ) {
				 saved = croppedImage.compress( Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
			 } else {
				 saved = croppedImage.compress( Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			 }
		 } catch (FileNotFoundException e) {
			 e.printStackTrace();
		 } finally {
			 if (fileOutputStream != null) {
				 try {
					 fileOutputStream.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
		 }
		 return saved ? file.getPath() : null;
	 }

	 private static boolean mkdir(File file) {
		 // Missing ancestors are created first, from the outermost down, then this folder; the
		 // returned value reflects only the last mkdir.
		 if (!file.getParentFile().exists()) {
			 mkdir(file.getParentFile());
		 }
		 return file.mkdir();
	 }

	 /**
	  * 计算 BitmapFactory.Options 实例 options 的缩放倍数
	  *
	  * @param options
	  *            传入一个已解码边界的 BitmapFactory.Options 实例
	  * @param screenW
	  *            需求的宽度
	  * @param screenH
	  *            需求的高度
	  * @return inSampleSize 的值，取宽高缩放比例中较大者
	  */
	 private static int calculateInSampleSize(BitmapFactory.Options options,
			 int screenW, int screenH) {
		 // The requested sides are normalised so that reqWidth is the shorter screen side and
		 // reqHeight the longer one; the image's sides are used as given.
		 int reqWidth =  screenW> screenH?screenH:screenW;
		 int reqHeight = screenW> screenH?screenW:screenH;

		 // 原始图片的宽、高
		 final int height = options.outHeight;
		 final int width = options.outWidth;
		 int inSampleSize = 1;

		 if (height > reqHeight || width > reqWidth) {
			 // 计算宽高各自的缩放比例
			 final int heightRatio = Math.round((float) height / reqHeight);
			 final int widthRatio = Math.round((float) width / reqWidth);
			 // Example: outHeight 3000 and outWidth 4000 with a 1080 by 1920 screen give
			 // heightRatio round(1.5625)=2 and widthRatio round(3.70)=4, so 4 is returned. Images
			 // within both limits get 1.
			 inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
		 }
		 return inSampleSize;
	 }
}

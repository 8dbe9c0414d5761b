/*
 * Finds how far an image file must turn to display upright, reading either the MediaStore
 * orientation column or the EXIF tag. It then decodes the file downsampled to a pixel limit and
 * rotates the bitmap by that angle. getCompatableOptions chooses inSampleSize through
 * Util.innerSampleSizeOf, and rotate uses those options to decode and turn the bitmap.
 * tryRotateOnly writes the rotated bitmap back through Util.save. tryRotateIfNecessary returns a
 * bitmap instead: the result of Util.optimize when no rotation is needed, otherwise the rotated
 * one. Both entry points build a file Uri, so their angle always comes from the EXIF branch of
 * getRotation.
 */
package com.zk.ydbsforhn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class ImageUtils {
	private static final String TAG = "ImageUtils";

	/**
	 * Returns true when no rotation is needed or the rotated bitmap was saved, and false when
	 * decoding or rotating fails or Util.save returns null.
	 */
	public static boolean tryRotateOnly(Context context, String original, int maxPictureSize) throws IOException{
		Uri img = Uri.fromFile(new File(original));
		float finalRotation = getRotation(context, img);
		Log.i("tryRotateOnly","Orientation: " + finalRotation);
		// An exact comparison works because getRotation yields only whole-degree values such as 0,
		// 90, 180 or 270.
		if(finalRotation == 0){
			Log.i("tryRotateOnly","Rotate Nothing! ");
			return true;
		}
		Bitmap rotatedBitmap = rotate(finalRotation, original, maxPictureSize);
		if(rotatedBitmap == null){
			Log.i("tryRotateOnly","Rotate failure! ");
			return false;
		}
		File f = Util.save(rotatedBitmap, original, 100);
		if(rotatedBitmap != null){
			// Recycling after the save frees the pixel memory at once instead of waiting for
			// garbage collection.
			rotatedBitmap.recycle();
		}
		if(f == null){
			return false;
		}
		return true;
	}
	
	/**
	 * 返回一个比例空间压缩的兼容Option
	 * @param path
	 * @param maxNumOfPixels
	 * @return
	 */
	public static BitmapFactory.Options getCompatableOptions(String path, int maxNumOfPixels){
		BitmapFactory.Options opts = new BitmapFactory.Options();  
		// With inJustDecodeBounds set, BitmapFactory fills only outWidth and outHeight, and leaves
		// them at -1 when the file cannot be decoded.
		opts.inJustDecodeBounds = true;//不把图片读到内存中，只查询图片的大小 
		BitmapFactory.decodeFile(path, opts);  
		if(opts.outWidth == -1 || opts.outHeight == -1){  
			Log.e("Optimizing","Decode Image Size Error!!! " + "Width:" + opts.outWidth + ",Height: " + opts.outHeight);
			return null;
		}  
		opts.inJustDecodeBounds = false;// 读到内存中  
		opts.inDither = false;//Disable Dithering mode 
		opts.inScaled = false;// do not scale
		// BitmapFactory shrinks each dimension by this factor; for example, a 4000x3000 file with
		// inSampleSize 2 decodes to 2000x1500.
		opts.inSampleSize = Util.innerSampleSizeOf(opts, maxNumOfPixels);
		Log.d("tryRotateIfNecessary","InSampleSize is: " + opts.inSampleSize);
		return opts;
	}
	
	/**
	 * Returns null when the bounds cannot be read, the decode fails, or createBitmap runs out of
	 * memory.
	 */
	public static Bitmap rotate(float rotation, String original, int maxPictureSize) {
		final BitmapFactory.Options opts = getCompatableOptions(original, maxPictureSize);
		if(opts == null)
			return null;

		final Bitmap bm = BitmapFactory.decodeFile(original, opts);  
		if(bm == null)
			return null;
		final Matrix matrix = new Matrix();
		// With a 90- or 270-degree matrix, createBitmap produces a bitmap whose width and height
		// are swapped relative to bm.
		matrix.preRotate(rotation);
		Bitmap rotatedBitmap = null;
		try{
			rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
					matrix, true);
			if(rotatedBitmap == bm)
				Log.d("tryRotateIfNecessary","Same Bitmap!");
			return rotatedBitmap;
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			return null;
		}finally{
			// The source is recycled only when a distinct bitmap came back, so the returned bitmap
			// is never recycled here; after an OutOfMemoryError rotatedBitmap is null, so bm is
			// still freed.
			if(rotatedBitmap != bm){
				Log.d("tryRotateIfNecessary","Different Bitmap!");
				bm.recycle();
			}
		}
	}

	/**
	 * 尝试旋转图片。本方法可以做到“看起来不变”
	 * @param context
	 * @param original
	 * @return
	 * @throws IOException
	 */
	public static Bitmap tryRotateIfNecessary(Context context, String original, int maxPictureSize) throws IOException{
		// A file Uri sends getRotation down its EXIF branch.
		Uri img = Uri.fromFile(new File(original));
		float finalRotation = getRotation(context, img);
		Log.i(TAG,"Orientation: " + finalRotation);
		if(finalRotation == 0){
			Log.i("tryRotateOnly","Rotate Nothing! ");
			return Util.optimize(original, maxPictureSize);
		}
		return rotate(finalRotation, original, maxPictureSize);
	}
	
	/**
	 * 注意，此方法不可用于判断图片是否为“看起来是正的”，需要再使用@{link getRotation}
	 * @param path
	 * @return
	 */
	public static String getOrientationAttribute(String path){
		// Returns the raw EXIF orientation string, which can include mirrored values, or null when
		// the file cannot be read.
		try {
			ExifInterface exif = new ExifInterface(path);
			return exif.getAttribute(ExifInterface.TAG_ORIENTATION);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/** 
	 * 返回图像旋转角度。
	 * @param context 上下文，不可为空
	 * @param imageUri Uri，不可为空
	 * @return 返回值为图像在正常显示时应该旋转的角度。如果图像显示已经是正常的，则返回0；
	 *         如果返回值为非0，则表明如果需要正确显示旋转后的图像则须旋转ImageUri图像此角度
	 */
	public static float getRotation(Context context, Uri imageUri) { 
		// A null argument yields 0, meaning no rotation is applied.
		if(context == null || imageUri == null)
			return 0;
		if(ContentResolver.SCHEME_CONTENT.equals(imageUri.getScheme())){
			String[] orientationColumn = {MediaStore.Images.Media.ORIENTATION};
			// For content Uris the MediaStore ORIENTATION column already holds degrees, so no EXIF
			// mapping is needed.
			Cursor cur = context.getContentResolver().query(imageUri, orientationColumn, null, null, null);

			if(cur==null) return (float)0;
			int orientation = 0;
			if(cur.moveToFirst())
				orientation = cur.getInt(0);
			// The cursor is closed before returning on both the empty and non-empty paths.
			cur.close();            
			return orientation;
		}else if(ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())){ 
			try {
				ExifInterface exif = new ExifInterface(imageUri.getPath());
				// A missing orientation tag falls back to ORIENTATION_NORMAL, which maps to 0.
				int exor = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
				return exifOrientationToDegrees(exor);
			}  catch (IOException e) {
				e.printStackTrace();
				return 0;
			}catch (Exception e){
				e.printStackTrace();
				return 0;
			}

		}
		return 0;
	}

	  /**
	   * Only the three pure rotations get non-zero angles; NORMAL, the flipped values and the
	   * transposed values all return 0.
	   */
	  private static int exifOrientationToDegrees(int exifOrientation) { 
		  if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90){ 
			  return 90; 
		  } 
		  else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180){ 
			  return 180; 			  
		  } 
		  else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270){ 
			  return 270; 
		  }        
		  return 0; 
	  } 

}

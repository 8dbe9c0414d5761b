/*
 * Corrects photo orientation by reading the rotation from MediaStore or EXIF, decoding the image
 * downsampled with options from getCompatableOptions, and rotating it with a Matrix. tryRotateOnly
 * writes the rotated bitmap back over the source file. tryRotateIfNecessary returns a bitmap
 * instead, handing unrotated images to Util.optimize. Both build a file Uri, so getRotation always
 * takes its EXIF branch for them. dropDownIndex passes unchanged to the Util helpers.
 */
package com.zk.ydbsforhnsw.util;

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
    private static final String TAG = ImageUtils.class.getSimpleName();
	
    /**
     * Returns true when no rotation was needed or the rotated image was saved. It returns false
     * when decoding or rotating gave null, or when Util.save returned null.
     */
    public static boolean tryRotateOnly(final Context context, final String pictureFile, int dropDownIndex) throws IOException{
	    boolean result = true;
	    
	    final Uri uri = Uri.fromFile(new File(pictureFile));
	    final float orientation = ImageUtils.getRotation(context, uri);
	    
        Log.i("tryRotateOnly", "Orientation: "+orientation);
        if(orientation==0){
            // Rotate Nothing
            Log.i("tryRotateOnly", "Rotate Nothing! ");
        }else{
            Bitmap rotated = ImageUtils.rotate(orientation, pictureFile, dropDownIndex);
            if (rotated != null){
            	// Quality 100 and the original path mean the rotated image replaces the source
            	// file. The bitmap is recycled right after saving to free its pixels at once.
            	File f=Util.save(rotated, pictureFile, 100);
            	if(rotated!=null)
            		rotated.recycle();
            	
            	if(f==null)
                	result=false;
            }
            else{
            	Log.i("tryRotateOnly", "Rotate failure! ");
            	result=false;
            }
        }
        
        return result;
    } 
    
    /**
     * Decodes in two passes. The first pass, with inJustDecodeBounds, fills only outWidth and
     * outHeight without allocating pixels; a size of -1 means the file could not be decoded, and
     * null is returned. For the second pass, dithering and density scaling are turned off so that
     * the sample size alone sets the output size.
     */
    public static BitmapFactory.Options getCompatableOptions(String imagePath, int dropDownIndex){
    	BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, option);

        if (option.outWidth == -1 || option.outHeight == -1){
        	Log.e("Optimizing", "Decode Image Size Error!!! " + "Width:" + option.outWidth + ","
                    + "Height: " + option.outHeight);

        	option = null;
        }
        else{
        	option.inJustDecodeBounds = false;
        	option.inDither = false;
            option.inScaled = false;
            // Runs after the bounds pass, so the options object already holds the image's size.
            option.inSampleSize = Util.innerSampleSizeOf(option, dropDownIndex);

            Log.d("tryRotateIfNecessary", "InSampleSize is: "+option.inSampleSize);
        }
        
        return option;
    }

    /**
     * Drop down the size of image and rotate it.
     *
     * @param orientationAngle
     * @param imagePath
     * @param dropDownIndex
     * @return the rotated bitmap, or null on failure
     */
    public static Bitmap rotate(float orientationAngle, String imagePath, int dropDownIndex){
    	// Stays null when the options are null, the full decode fails, or createBitmap runs out of
    	// memory.
    	Bitmap result = null;
    	
        BitmapFactory.Options option = getCompatableOptions(imagePath, dropDownIndex);
        if(option==null)
        	return result;

        Bitmap src = BitmapFactory.decodeFile(imagePath, option);       
        if(src==null)
        	return result;
        
        Matrix m = new Matrix();
        // With this matrix, createBitmap fits the output to the rotated bounds, so a 90-degree
        // turn makes a 400x300 sample into a 300x400 bitmap.
        m.preRotate(orientationAngle);

        try {
            result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
            // createBitmap can return src itself when nothing changes, and src must then stay
            // alive because it is the result.
            if (result == src) {
                Log.d("tryRotateIfNecessary", "Same Bitmap!");
            }
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            result = null;
        }
        finally {
            // Also runs after an OutOfMemoryError; result is null then, so src is still recycled.
            if (result != src) {
                Log.d("tryRotateIfNecessary", "Different Bitmap!");
                src.recycle();
            }
        }
        
        return result;
    }
    
    /**
     * Drop down the size of image and rotate it if necessary.
     *
     * @param context
     * @param pictureFile
     * @param dropDownIndex
     * @return the decoded bitmap
     * @throws IOException
     */
    public static Bitmap tryRotateIfNecessary(final Context context, String pictureFile, int dropDownIndex) throws IOException {
        Bitmap result = null;
               
        final Uri uri = Uri.fromFile(new File(pictureFile));
        final float orientation = ImageUtils.getRotation(context, uri);
        Log.i(TAG, "Orientation: "+orientation);
        
        if(orientation==0){
        	Log.i("tryRotateOnly", "Rotate Nothing! ");
        	// No rotation is needed, so decoding and downsampling go entirely to Util.optimize.
        	result=Util.optimize(pictureFile, dropDownIndex);
        }
        else{
           	result = rotate(orientation, pictureFile, dropDownIndex);
        }
        
        return result;
    }


    /**
     * Get image orientation exif attribute
     *
     * @param bitmapFilePath, jpeg/png file path
     * @return orientation attribute.
     */
    public static String getOrientationAttribute(final String bitmapFilePath) {
        // Returns the raw EXIF tag text, such as "6", not degrees. It is null when the tag is
        // missing or the file cannot be read.
        String result = null;
        try {
            ExifInterface exif = new ExifInterface(bitmapFilePath);
            result = exif.getAttribute(ExifInterface.TAG_ORIENTATION);

        } catch (final IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

	/**
	* 根据Uri获取图片的旋转角度
	* @return 旋转角度，无法获取时为0
	*/

	public static float getRotation(final Context context, final Uri imageUri) {
		
		// Stays 0 when context or Uri is null, the scheme is neither content nor file, the cursor
		// is null or empty, or EXIF cannot be read.
		int orientation =0;
		if (context == null || imageUri == null) {
		    return orientation;
		}
		if ("content".equals(imageUri.getScheme())) {
		    final String[] projection = 
		new String[] { MediaStore.Images.ImageColumns.ORIENTATION };
		final Cursor cursor = context.getContentResolver().query(
		imageUri, projection, null, null, null);
		if (cursor == null) {
			return 0;
		}
		if (cursor.moveToFirst()) {
		// The MediaStore column already holds degrees, so no mapping is needed.
		orientation = cursor.getInt(0);
		}
		cursor.close();
		}
		else if("file".equals(imageUri.getScheme())){
			try{
			// Check Exif.

				ExifInterface exif = new ExifInterface(imageUri.getPath());

			// 读取图片中相机方向信息
			
			int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
			ExifInterface.ORIENTATION_NORMAL);

			// For example, ORIENTATION_ROTATE_90 becomes 90 degrees.
			orientation=(int)ImageUtils.exifOrientationToDegrees(ori);
			}
			catch(IOException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		return orientation;
		}

	/**
	 * Only the three plain rotations map to degrees. Mirrored, transposed, normal and undefined
	 * tags all give 0, which callers treat as no rotation.
	 */
	private static float exifOrientationToDegrees(int exifOrientation) { 
		if(exifOrientation ==  ExifInterface.ORIENTATION_ROTATE_90) { 
			return 90; 
		} 
		else if(exifOrientation ==ExifInterface.ORIENTATION_ROTATE_180) { 
			return 180; 
		} 
		else if(exifOrientation ==  ExifInterface.ORIENTATION_ROTATE_270) { 
			return 270; 
		} 
		return 0; 
	}
}

/*
 * Static helpers for an Android client. They build request URLs from fields of MyApplication and
 * MyApplication.share, and wrap XML payloads in JSON with DES encryption. They also do RSA
 * encryption with Base64 keys, zip and unzip files, load, scale, compress and save bitmaps, and
 * format dates. Several methods copy logged-in user and taxpayer fields between MyApplication
 * statics and the "ydbs_jbxx" SharedPreferences file, so memory and disk hold parallel copies.
 * Most methods catch their exceptions, print the stack trace and return null, "" or false, so
 * callers must check the result rather than expect an exception.
 */
package com.zk.ydbsforhn.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.zxing.WriterException;
import com.zk.ydbsforhn.R;
import com.zk.ydbsforhn.handler.QyxxModel;
import com.zk.ydbsforhn.model.KbdqyModel;
import com.zk.ydbsforhn.model.YhxxModel;
import com.zxing.encoding.EncodingHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members but strToClass are static; the only mutable static state is the date-format cache
 * sdfs and lastClickTime.
 */
public class Util {

	/**
	 * Chunk size in bytes for pathToBitmap's buffered streams and for copy.
	 */
	private static int BUFFER_SIZE = 1024 * 2;
	
	/**
	 * One mebibyte, used by zipFile both as its read buffer and as the BufferedInputStream size.
	 */
	private static final int BUFF_SIZE = 1048576;  //1M Byte  

	/** 密钥长度 于原文长度对应 以及越长速度越慢 */
	public final static int DEFAULT_KEY_SIZE = 2048;
	/** 用于封装随机产生的公钥与私钥 */
	public final static String RSA = "RSA";
	/** 公钥加密私钥解密 */
	public final static String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";
	/** 单次加密的数据块的默认大小 */
	public final static int DEFAULT_BUFFERSIZE = (DEFAULT_KEY_SIZE / 8) - 11;

	/** 分割消息 */
	public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();

	/**
	 * Fourteen digits with no separators, used by the no-argument getDate.
	 */
	public static final String yyyyMMddHHmmss="yyyyMMddHHmmss";

	/**
	 * Pattern date2Str falls back to when it is given a null or empty pattern.
	 */
	public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
	public static final String MILLON_FORMAT = "yyyy-MM-dd-HH-mm-ss";


	/**
	 * 个人所得税Url
	 * @param djxh
	 * @param gfcfcpnsrsbh
	 * @return
	 */
	public static String getGgUrl(String djxh, String gfcfcpnsrsbh, String swjgdm) {
		// The three ids are joined as path segments with no URL encoding, and ".d o"-style suffix
		// ".do" is added last; a null argument appears in the path as the text "null".
		return "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX094/" + djxh + "/" + gfcfcpnsrsbh + "/" + swjgdm + ".do";
	}

	/**
	 * url后面添加参数并加密
	 * @param  url
	 * @return 加密失败时返回空字符串
	 */
	public static String addParame(String url){
		// The JSON carries the phone field MyApplication.sjh, a 16-character random string and the
		// current epoch milliseconds, so each call encrypts a different payload. The parameters
		// are joined with "&", so url must already contain a "?". The encrypted value is appended
		// as RSANew returns it, with no URL encoding. A JSONException only prints and the partly
		// filled object is still encrypted.
		Date date = new Date();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username",MyApplication.sjh);
			jsonObject.put("num",getRandomString(16));
			jsonObject.put("stamp",String.valueOf(date.getTime()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String urls = "";
		try {
			String s = RSANew.encryptByPublicKey(jsonObject.toString(),MyApplication.privatekey);
			urls = url+"&username="+s
					+"&djxh="+MyApplication.djxh+"&mobile=android"
					+"&ticket1="+ TokenUtil.getInstance().getTicket();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  urls;
	}

	/**
	 * 转化成编码后的xml字符串
	 *
	 * @param params
	 * @return
	 */
	public static String getZydXml(String params, String url, String ticket) {
		// Builds a form-style body "params=...&url=...&ticket=..." with each value URL-encoded as
		// UTF-8. The Java platform must support UTF-8, so the null return through the catch is not
		// reached for that reason.
		String result =null;
		try {
			 result =  "params=" + URLEncoder.encode(params, "UTF-8");
			 result += "&url=" + URLEncoder.encode(url, "UTF-8");
			 result += "&ticket=" + URLEncoder.encode(ticket, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 时间转换成时间戳
	 *
	 * @param date
	 * @return
	 */
	public static Long getTimestamp(Date date) {
		// A null date gives 0 rather than null.
		if (date == null)
			return 0l;

		// The round trip through String yields the same value as date.getTime().
		return Long.valueOf(String.valueOf(date.getTime()));
	}

	/**
	 * 加密xml并返回加密后的String字符串
	 *
	 * @param djxh
	 * @param content
	 * @return
	 */
	public static String doJiam(String djxh, String content) {
		// The <djxh> element is built from MyApplication.djxh, while the djxh argument only
		// becomes the SID field. It goes directly after the first "<head>" or, when none exists,
		// after the first "<wslp>"; 6 is the length of either tag. For example "<head><a/></head>"
		// becomes "<head><djxh>D</djxh><a/></head>". If encryption throws, CONTENT is never put
		// and the returned JSON holds only SID.
		StringBuffer sb = new StringBuffer(content);
		if (content.indexOf("<head>") != -1) {
			String djxhStr = "<djxh>" + MyApplication.djxh + "</djxh>";
			int startPostion = sb.toString().indexOf("<head>") + 6;
			sb.insert(startPostion, djxhStr);
		}else if(content.indexOf("<wslp>") != -1){
			String djxhStr = "<djxh>" + MyApplication.djxh + "</djxh>";
			int startPostion = sb.toString().indexOf("<wslp>") + 6;
			sb.insert(startPostion, djxhStr);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("SID", djxh);
			jsonObject.put("CONTENT",  DESUtil.encryptstr(sb.toString(),"DES_KEY_PLACEHOLDER"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * 解密XML
	 */
	public static String doJiem(String stringJson) {
		// Reads the ENCRYPTED_CONTENT key, not the CONTENT key that doJiam writes. If the input is
		// not valid JSON, jsonObject stays null and the NullPointerException from optString is
		// caught by the second catch, so the result is "". Any decryption failure also returns "".
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(stringJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String result = "";
		try {
			result = DESUtil.decryptstr(
					jsonObject.optString("ENCRYPTED_CONTENT"),
					"DES_KEY_PLACEHOLDER");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return result;
	}

	/**
	 * 文件压缩后返回Base64字符串
	 *
	 * @param filename
	 * @return
	 */
	public static String FileToString(String filename) {
		// Zips the file or directory tree into one fixed archive path under external storage,
		// reads the archive back, deletes it and Base64-encodes the bytes with the kobjects
		// encoder. Every call uses the same temporary path. If any step of the second block
		// throws, the result is null.
		File file = new File(filename);
		File f = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/ydbszip.zip");
		try {
			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(
					f));
			zipFile(file, zipOut, "");
			zipOut.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String encodedImage = null;
		try {
			byte[] bs = File2byte(f.getPath());
			f.delete();
			encodedImage = org.kobjects.base64.Base64.encode(bs);// 返回Base64编码过的字节数组字符串
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodedImage;
	}

	/**
	 * Picks the separator from whether url already has a query. For example "a.do" with "x=1"
	 * gives "a.do?x=1", and "a.do?y=2" gives "a.do?y=2&x=1".
	 */
	public static String addParams(String url, String str) {
		String result = "";
		if (url.indexOf("?") == -1) {
			result = url + "?" + str;
		} else {
			result = url + "&" + str;
		}

		return result;
	}

	/**
	 * 将文件转换成byte数组 这里要注意的就是，我为什么没有用 FileReader ? 因为FileReader是文本流，按字符读取文件的！
	 *
	 * @param filePath
	 * @return
	 */
	public static byte[] File2byte(String filePath) {
		// Reads the file in 1024-byte chunks into memory. A missing file or a read error returns
		// null instead of an empty array.
		byte[] buffer = null;
		try {
			File file = new File(filePath);
			FileInputStream fis = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fis.read(b)) != -1) {
				bos.write(b, 0, n);
			}
			fis.close();
			bos.close();
			buffer = bos.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 电话遮罩脱敏
	 *
	 * @param phoneName
	 * @return
	 */
	public static String str2en(String phoneName) {
		// Masks only the first and last character: "abcde" becomes "*bcd*", and a one-character
		// string becomes "*". An empty string is returned as is. A null argument fails in the
		// StringBuilder constructor before the emptiness check.
		StringBuilder sbb = new StringBuilder(phoneName);
		if (TextUtils.isEmpty(sbb.toString()))
			return sbb.toString();
		sbb = sbb.replace(0, 1, "*").replace(phoneName.length() - 1,
				phoneName.length(), "*");
		return sbb.toString();
	}

	/**
	 * 复制单个文件
	 *
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public static void copyFile(String oldPath, String newPath) {
		// Does nothing when oldPath does not exist. Otherwise it copies in 1444-byte chunks and
		// prints the running byte total after each chunk. Exceptions are printed, not thrown.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				while ((byteread = inStream.read(buffer)) != -1) {
					bytesum += byteread; // 字节数 文件大小
					System.out.println(bytesum);
					fs.write(buffer, 0, byteread);
				}
				inStream.close();
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	/**
	 * Recurses through directories; only files get a ZipEntry, so an empty directory adds nothing.
	 * Entry names are built from the relative path: a directory "a" holding "b.txt" yields the
	 * entry "a/b.txt" on a '/'-separator system. A top-level call passes "" as basePath so the
	 * first name has no leading separator.
	 */
	private static void zipFile(File inFile, ZipOutputStream ouZip,
			String basePath) throws FileNotFoundException, IOException {
		String entryName = null;
		entryName = basePath
				+ (basePath.trim().length() == 0 ? "" : File.separator)
				+ inFile.getName();
		// Re-encodes the name as ISO-8859-1 bytes and reads those bytes back as GB2312 before
		// using it as the entry name.
		entryName = new String(entryName.getBytes("8859_1"), "GB2312");
		if (inFile.isDirectory()) {
			File[] files = inFile.listFiles();
			for (File file : files) {
				zipFile(file, ouZip, entryName);
			}
		} else {
			byte[] buf = new byte[BUFF_SIZE];
			int len;
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(inFile), BUFF_SIZE);
			ouZip.putNextEntry(new ZipEntry(entryName));
			while ((len = in.read(buf)) != -1) {
				ouZip.write(buf, 0, len);
			}
			in.close();
			ouZip.flush();
			ouZip.closeEntry();
		}
	}

	/**
	 * The only instance method; returns null when no class has that name.
	 */
	public Class<?> strToClass(String className) {
		Class<?> class1 = null;
		try {
			class1 = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return class1;
	}

	/**
	 * Appends the session fields from MyApplication.share without URL encoding. When swjgdm is
	 * empty it sends swjgdmgr right-padded with zeros to 11 characters, so "146" becomes
	 * "14600000000"; a value of 11 or more characters gets no padding.
	 */
	public static String getUrl(String url) {
		StringBuilder strbuilder = new StringBuilder(url);
		strbuilder.append("?nsrsbh=").append(MyApplication.share.nsrsbh);
		strbuilder.append("&nsrmc=").append(MyApplication.share.nsrmc);
		strbuilder.append("&djxh=").append(MyApplication.share.djxh);
		strbuilder.append("&zcrxm=").append(MyApplication.share.xingm);
		strbuilder.append("&jxh=").append(MyApplication.share.jxh);
		strbuilder.append("&zcrsjh=").append(MyApplication.share.sjh);
		strbuilder.append("&rylx=").append(MyApplication.share.jsdm);
		strbuilder.append("&zcrsfzj=").append(MyApplication.share.sfz);
		if (TextUtils.isEmpty(MyApplication.share.swjgdm)) {
			int i = MyApplication.share.swjgdmgr.length();
			StringBuilder sb = new StringBuilder();
			for (int ii = 0; ii < 11 - i; ii++) {
				sb.append("0");
			}
			strbuilder.append("&swjgdm=").append(
					MyApplication.share.swjgdmgr + sb.toString());
		} else {
			strbuilder.append("&swjgdm=").append(MyApplication.share.swjgdm);
		}
		return strbuilder.toString();
	}

	public static String addNsrsbh(String url) {
		return url + "&nsrsbh=" + MyApplication.share.nsrsbh;
	}

	/**
	 * Uses the same 11-character zero padding as getUrl but sends only the first 7 characters, so
	 * "146" becomes "1460000". A non-empty swjgdm shorter than 7 characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static String getYybsUrl(String url) {
		StringBuilder strbuilder = new StringBuilder(url);
		strbuilder.append("?nsrsbh=").append(MyApplication.share.nsrsbh);
		strbuilder.append("&nsrmc=").append(MyApplication.share.nsrmc);
		strbuilder.append("&xingm=").append(MyApplication.share.xingm);
		strbuilder.append("&jxh=").append(MyApplication.share.jxh);
		strbuilder.append("&sjh=").append(MyApplication.share.sjh);

		if (TextUtils.isEmpty(MyApplication.share.swjgdm)) {
			int i = MyApplication.share.swjgdmgr.length();
			StringBuilder sb = new StringBuilder();
			for (int ii = 0; ii < 11 - i; ii++) {
				sb.append("0");
			}
			strbuilder.append("&swjgdm=").append(
					(MyApplication.share.swjgdmgr + sb.toString()).substring(
							0, 7));
		} else {
			strbuilder.append("&swjgdm=").append(
					MyApplication.share.swjgdm.substring(0, 7));
		}
		return strbuilder.toString();
	}

	/**
	 * Only the name is URL-encoded, with the one-argument URLEncoder.encode that uses the platform
	 * default charset. gx and gy are sent only when at least one is non-zero, so (0, 0) means no
	 * coordinates. swjgdm is cut to 7 characters exactly as in getYybsUrl.
	 */
	public static String getYybs(String url, double gx, double gy) {
		StringBuilder strbuilder = new StringBuilder(url);
		strbuilder.append("?nsrsbh=").append(MyApplication.share.nsrsbh);
		strbuilder.append("&dhhm=").append(MyApplication.share.sjh);
		strbuilder.append("&sfzhm=").append(MyApplication.share.sfz);
		strbuilder.append("&xm=").append(
				URLEncoder.encode(MyApplication.share.xingm));
		if (gx != 0 || gy != 0) {
			strbuilder.append("&gx=").append(gx);
			strbuilder.append("&gy=").append(gy);
		}
		if (TextUtils.isEmpty(MyApplication.share.swjgdm)) {
			int i = MyApplication.share.swjgdmgr.length();
			StringBuilder sb = new StringBuilder();
			for (int ii = 0; ii < 11 - i; ii++) {
				sb.append("0");
			}
			strbuilder.append("&swjgdm=").append(
					(MyApplication.share.swjgdmgr + sb.toString()).substring(
							0, 7));
		} else {
			strbuilder.append("&swjgdm=").append(
					MyApplication.share.swjgdm.substring(0, 7));
		}
		return strbuilder.toString();
	}

	/**
	 * Opens the URL, copies the whole body into memory and decodes it. IOException returns null,
	 * and BitmapFactory also returns null for bytes it cannot decode.
	 */
	public static Bitmap pathToBitmap(String path) {
		InputStream is = null;
		ByteArrayOutputStream output = null;
		BufferedOutputStream boutput = null;
		byte[] bts = null;
		try {
			is = new BufferedInputStream(new URL(path).openStream(), BUFFER_SIZE);
			output = new ByteArrayOutputStream();
			boutput = new BufferedOutputStream(output, BUFFER_SIZE);
			copy(is, boutput);
			// Needed before toByteArray, or up to BUFFER_SIZE trailing bytes would still sit in
			// the BufferedOutputStream and the image would be truncated.
			boutput.flush();
			bts = output.toByteArray();
			return BitmapFactory.decodeByteArray(bts, 0, bts.length);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect here.
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Reads an eight-digit yyyyMMdd value and writes it as yyyy-MM-dd. An unparseable input
	 * returns "".
	 */
	public static String changeTime(String timeOld, String oldStr, String newStr) {
		String result = "";
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result = sdf2.format(sdf1.parse(timeOld));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * An empty array returns null; b must not be null because its length is read first.
	 */
	public static Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Copies until end of stream without flushing or closing either stream; the caller owns both.
	 */
	private static void copy(InputStream is, OutputStream os) throws IOException {
		byte[] b = new byte[BUFFER_SIZE];
		int roundSize = 0;
		while ((roundSize = is.read(b)) != -1) {
			os.write(b, 0, roundSize);
		}
	}

	/**
	 * Creates missing parent directories, writes buf and returns the File even when writing
	 * failed, so the return value does not signal success. A bare name with no parent makes
	 * getParentFile return null; the exception is caught and the unwritten File is still returned.
	 */
	public static File byte2File(byte[] buf, String filePath) {
		BufferedOutputStream bos = null;
		FileOutputStream fos = null;
		File file = null;
		try {
			file = new File(filePath);
			File file2 = file.getParentFile();
			if (!file2.exists())
				file2.mkdirs();
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			bos.write(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * Each entry is written to outPathString + entryName by plain concatenation, so outPathString
	 * must end with a separator. Only the last directory level of outPathString is created.
	 * Returns outPathString + fileName, or null on any error, on an entry that resolves outside
	 * the target directory, or when the archive has no entries.
	 */
	public static String Unzip(String zipFileString, String outPathString, String fileName) {
		File f = new File(outPathString);
		if (!f.exists()) {
			f.mkdir();
		}
		String word = null;
		try {
			ZipInputStream inZip = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFileString)));
			ZipEntry zipEntry;
			String szName = "";
			while ((zipEntry = inZip.getNextEntry()) != null) {
				try {
					Log.i("Unzip: ", "=" + zipEntry);
					byte[] data = new byte[4096];
					szName = zipEntry.getName();
					word = outPathString + fileName;
					File oldfile = new File(outPathString + szName);
					// Rejects names such as "../x" whose canonical path leaves outPathString,
					// ending the whole unzip with null.
					if (!isInsideDir(f, oldfile)) {
						throw new IOException("Zip entry outside of target dir: " + szName);
					}
					File newfile = new File(oldfile.getParent());
					if (!newfile.exists()) {
						newfile.mkdirs();
					}
					FileOutputStream out = new FileOutputStream(oldfile);
					BufferedOutputStream dest = new BufferedOutputStream(out,
							4096);
					int current;
					while ((current = inZip.read(data, 0, 4096)) != -1) {
						dest.write(data, 0, current);
					}
					// Every entry is renamed to the same path word, so with several entries each
					// rename targets that one path.
					oldfile.renameTo(new File(word));
					File file1 = new File(zipFileString);
					// The source archive is deleted inside the loop, right after the first entry's
					// data has been read.
					file1.delete();
					dest.flush();
					dest.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			inZip.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return word;
	}

	/**
	 * Canonical paths resolve "..", "." and symbolic links before comparing.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// The trailing separator keeps "/out" from matching "/outside/x". A target equal to dir
		// itself returns false.
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return targetPath.startsWith(prefix);
	}

	/**
	 * Compares two dotted version names part by part, as numbers; a part that is not a number is
	 * compared as text, and a missing part counts as "0".
	 */
	public static int compareVersion(String a, String b) {
		// Examples: "1.10" against "1.9" compares 10 with 9 and returns a positive value. "1.0"
		// against "1" returns 0. "1.2" against "1.x" falls back to comparing the text "2" with
		// "x". Only the sign of the result is meaningful.
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Integer.valueOf(p).compareTo(Integer.valueOf(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0)
				return c;
		}
		return 0;
	}

	/**
	 * Uses the platform default charset for the bytes; any failure, including a null argument,
	 * returns "".
	 */
	public static String encodeBase64(String s) {
		String encoded = "";
		try {
			encoded = Base64.encodeBytes(s.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return encoded;
	}

	/**
	 * Decodes the input twice and uses the first result's length; the bytes become text in the
	 * platform default charset. Any failure returns "".
	 */
	public static String decodeBase64(String encoded) {
		String decoded = "";
		try {
			byte[] decodedBytes = Base64.decode(encoded);
			decoded = new String(Base64.decode(encoded), 0, decodedBytes.length);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return decoded;
	}

	/**
	 * 带番号的更新用户信息
	 *
	 * @param context
	 * @param demo
	 */
	public static void updateYhxx(Context context, QyxxModel demo) {

		// nsrsbh and newnsrsbh both take getNewnsrsbh, and djxh and nsrdzdah both take
		// getNsrdzdah. sfz and xm are kept plain in memory but Base64-encoded in preferences, so
		// readers of those keys must decode them. commit writes synchronously, and its result is
		// ignored.
		MyApplication.nsrsbh = demo.getNewnsrsbh();
		MyApplication.newnsrsbh = demo.getNewnsrsbh();
		MyApplication.nsrmc = demo.getNsrmc();
		MyApplication.nsrdzdah = demo.getNsrdzdah();
		MyApplication.sfz = demo.getSfzhm();
		MyApplication.xingm = demo.getXm();
		MyApplication.jsdm = demo.getRysf();
		MyApplication.swjgdm = demo.getSwjgdm();
		MyApplication.djxh = demo.getNsrdzdah();
		SharedPreferences.Editor sp = context.getSharedPreferences("ydbs_jbxx",
				context.MODE_PRIVATE).edit();
		sp.putString("nsrsbh", demo.getNewnsrsbh());
		sp.putString("newnsrsbh", demo.getNewnsrsbh());
		sp.putString("nsrmc", demo.getNsrmc());
		sp.putString("nsrdzdah", demo.getNsrdzdah());
		sp.putString("sfz", encodeBase64(demo.getSfzhm()));
		sp.putString("xm", encodeBase64(demo.getXm()));
		sp.putString("jsdm", demo.getRysf());
		sp.putString("swjgdm", demo.getSwjgdm());
		sp.putString("djxh", demo.getNsrdzdah());
		sp.commit();
	}

	/**
	 * 退出登录
	 *
	 * @param context
	 */
	public static void exitLogin(Context context) {
		// Blanks the session keys in preferences and the matching MyApplication statics. Keys not
		// listed here, such as zhlx, grnsrsbh and yjdz, keep their values.
		SharedPreferences.Editor sp = context.getSharedPreferences("ydbs_jbxx",
				context.MODE_PRIVATE).edit();
		sp.putString("login", "0");
		sp.putString("nsrmc", "");
		sp.putString("nsrsbh", "");
		sp.putString("newnsrsbh", "");
		sp.putString("nsrdzdah", "");
		sp.putString("swjgdm", "");
		sp.putString("swjgmc", "");
		sp.putString("swjgmcgr", "");
		sp.putString("swjgdmgr", "");
		sp.putString("sfz", "");
		sp.putString("jsdm", "");
		sp.putString("xm", "");
		sp.putString("jxh", "");
		sp.putString("sjh", "");
		sp.putString("mm", "");
		sp.putString("userid", "");
		sp.putString("djxh", "");
		sp.putString("oldnsrsbh", MyApplication.nsrsbh);
		sp.commit();

		MyApplication.isLogin = "0";
		MyApplication.nsrmc = "";
		MyApplication.nsrsbh = "";
		MyApplication.newnsrsbh = "";
		MyApplication.nsrdzdah = "";
		MyApplication.swjgdm = "";
		MyApplication.swjgmc = "";
		MyApplication.swjgdmgr = "";
		MyApplication.swjgmcgr = "";
		MyApplication.sfz = "";
		MyApplication.jsdm = "";
		MyApplication.xingm = "";
		MyApplication.jxh = "";
		MyApplication.sjh = "";
		MyApplication.mm = "";
		MyApplication.userid = "";
		MyApplication.djxh = "";
	}

	/**
	 * 个人委托
	 *
	 * @param demo
	 */
	public static void updateQyxxNew(KbdqyModel demo) {
		// zhlx "q" stores the organisation's identifiers. Any other zhlx stores the phone number
		// in nsrsbh and the name in xingm, clears nsrmc, newnsrsbh and nsrdzdah in memory, and
		// saves the personal identifier as grnsrsbh. In both branches the "sfz" preference holds
		// the Base64 of that branch's identity value, while memory keeps it plain. A null zhlx
		// throws at the equals call.
		if (demo.getZhlx().equals("q")) {
			MyApplication.nsrsbh = demo.getNsrsbh();
			MyApplication.newnsrsbh = demo.getNsrsbh();
			MyApplication.nsrmc = demo.getNsrmc();
			MyApplication.nsrdzdah = demo.getDjxh();
			MyApplication.swjgdm = demo.getSwjgdm();
			MyApplication.xingm = demo.getXming();
			MyApplication.sfz = demo.getSfz();
		} else {
			MyApplication.nsrsbh = demo.getSjh();
			MyApplication.newnsrsbh = "";
			MyApplication.nsrmc = "";
			MyApplication.xingm = demo.getNsrmc();
			MyApplication.sfz = demo.getNsrsbh();
			MyApplication.nsrdzdah = "";
			MyApplication.swjgdm = demo.getSwjgdm();
		}
		MyApplication.jsdm = demo.getSflx();
		MyApplication.djxh = demo.getDjxh();
		MyApplication.zhlx = demo.getZhlx();
		MyApplication.sjh = demo.getSjh();
		SharedPreferences.Editor sp = MyApplication.share.getSharedPreferences(
				"ydbs_jbxx", MyApplication.share.MODE_PRIVATE).edit();
		if (demo.getZhlx().equals("q")) {
			sp.putString("nsrsbh", demo.getNsrsbh());
			sp.putString("newnsrsbh", demo.getNsrsbh());
			sp.putString("nsrmc", demo.getNsrmc());
			sp.putString("djxh", demo.getDjxh());
			sp.putString("swjgdm", demo.getSwjgdm());
			sp.putString("xm", encodeBase64(demo.getXming()));
			sp.putString("sfz",encodeBase64(demo.getSfz()));
		} else {
			sp.putString("nsrsbh", demo.getSjh());
			sp.putString("newnsrsbh", "");
			sp.putString("grnsrsbh", demo.getNsrsbh());

			sp.putString("nsrmc", "");
			sp.putString("djxh", demo.getDjxh());
			sp.putString("xm", encodeBase64(demo.getNsrmc()));
			sp.putString("sfz", encodeBase64(demo.getNsrsbh()));
			sp.putString("swjgdm", demo.getSwjgdm());
		}
		sp.putString("nsrdzdah", demo.getDjxh());
		sp.putString("jsdm", demo.getSflx());
		sp.putString("zhlx", demo.getZhlx());
		sp.putString("sjh", demo.getSjh());
		sp.commit();
	}

	/**
	 * 更新涉税人
	 *
	 * @param context
	 * @param demo
	 */
	public static void updateQyxx(Context context, KbdqyModel demo) {
		// sflx "04" clears the organisation fields, moves the name into xingm and the identifier
		// into grnsrsbh, and leaves swjgdm unchanged in memory and in preferences. Any other sflx
		// copies the organisation fields. In both branches, djxh, nsrdzdah and jsdm end up taken
		// from demo.
		if (!demo.getSflx().equals("04")) {
			MyApplication.nsrsbh = demo.getNsrsbh();
			MyApplication.newnsrsbh = demo.getNsrsbh();
			MyApplication.nsrmc = demo.getNsrmc();
			MyApplication.nsrdzdah = demo.getDjxh();
			MyApplication.swjgdm = demo.getSwjgdm();
		} else {
			MyApplication.nsrsbh = "";
			MyApplication.newnsrsbh = "";
			MyApplication.nsrmc = "";
			MyApplication.xingm = demo.getNsrmc();
			MyApplication.grnsrsbh = demo.getNsrsbh();
			MyApplication.nsrdzdah = "";
			MyApplication.djxh = demo.getDjxh();
		}
		MyApplication.jsdm = demo.getSflx();
		MyApplication.djxh = demo.getDjxh();
		SharedPreferences.Editor sp = context.getSharedPreferences("ydbs_jbxx",
				context.MODE_PRIVATE).edit();
		if (!demo.getSflx().equals("04")) {
			sp.putString("nsrsbh", demo.getNsrsbh());
			sp.putString("newnsrsbh", demo.getNsrsbh());
			sp.putString("nsrmc", demo.getNsrmc());
			sp.putString("djxh", demo.getDjxh());
			sp.putString("swjgdm", demo.getSwjgdm());
		} else {
			sp.putString("nsrsbh", "");
			sp.putString("newnsrsbh", "");
			sp.putString("grnsrsbh", demo.getNsrsbh());

			sp.putString("nsrmc", "");
			sp.putString("djxh", demo.getDjxh());
			sp.putString("xm", encodeBase64(demo.getNsrmc()));
		}
		sp.putString("nsrdzdah", demo.getDjxh());
		sp.putString("jsdm", demo.getSflx());
		sp.commit();
	}

	/**
	 * 获取用户信息
	 *
	 * @param context
	 * @return
	 */
	public static YhxxModel getYhxx(Context context) {
		// Fills only nsrmc and nsrsbh from preferences; absent keys give "".
		YhxxModel demo = new YhxxModel();
		SharedPreferences shp = context.getSharedPreferences("ydbs_jbxx",
				context.MODE_PRIVATE);
		demo.setNsrmc(shp.getString("nsrmc", ""));
		demo.setNsrsbh(shp.getString("nsrsbh", ""));
		return demo;
	}

	/**
	 * 获取纳税人识别号
	 *
	 * @param context
	 * @return
	 */
	public static String getNsrsbh(Context context) {
		// Reads the saved preference, not MyApplication. After updateQyxxNew with a zhlx other
		// than "q", this value is the phone number.
		SharedPreferences shp = context.getSharedPreferences("ydbs_jbxx",
				context.MODE_PRIVATE);
		return shp.getString("nsrsbh", "");
	}

	/**
	 * Uses the default yyyy-MM-dd HH:mm:ss pattern.
	 */
	public static String date2Str(Date date) {
		return date2Str(date, null);
	}

	/**
	 * A null date returns null, and a null or empty pattern falls back to yyyy_MM_dd_HH_mm_ss.
	 */
	public static String date2Str(Date date, String formateString) {

		if (date == null) {
			return null;
		}

		SimpleDateFormat dateFormat = get(TextUtils.isEmpty(formateString) ? yyyy_MM_dd_HH_mm_ss
				: formateString);
		return dateFormat.format(date);
	}

	/**
	 * Holds one SimpleDateFormat per pattern, reused by every later date2Str call with that
	 * pattern. Neither the map nor the formats are synchronized.
	 */
	private static final HashMap<String, SimpleDateFormat> sdfs = new HashMap<String, SimpleDateFormat>();

	/**
	 * Creates and caches the format on first use of a pattern.
	 */
	private static SimpleDateFormat get(String pattern) {
		SimpleDateFormat sdf = sdfs.get(pattern);
		if (sdf == null) {
			sdf = new SimpleDateFormat(pattern);
			sdfs.put(pattern, sdf);
		}

		return sdf;
	}

	/**
	 * BigDecimal.valueOf goes through Double.toString, so 2.675 rounds HALF_UP to 2.68 with i = 2.
	 * A null temp throws when unboxed.
	 */
	public static Double round(Double temp, int i) {
		BigDecimal bd = BigDecimal.valueOf(temp);
		bd = bd.setScale(i, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Rounds to two decimals the same way as round: "3.14159" gives 3.14 and "1.005" gives 1.01. A
	 * null or unparseable string returns 0.0.
	 */
	public static Double bllwxs(String str) {
		Double temp = 0.0;
		try {
			temp = Double.parseDouble(str);
		} catch (Exception e) {
			e.printStackTrace();
			return 0.0;
		}
		BigDecimal bd = BigDecimal.valueOf(temp);
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	/**
	 * Scans the parallel arrays DmConstant.QYLXDMS and QYLXMCS, which must align by index. If a
	 * code appears twice, the last match wins. No match and empty input both give "非正常户".
	 */
	public static String qylxCode2Str(String dm) {
		if (TextUtils.isEmpty(dm)) {
			return "非正常户";
		}
		String str = "非正常户";
		for (int i = 0; i < DmConstant.QYLXDMS.length; i++) {
			if (dm.equals(DmConstant.QYLXDMS[i])) {
				str = DmConstant.QYLXMCS[i];
			}
		}
		return str;
	}

	/**
	 * Uses the same parallel-array lookup over NSRZTDMS and NSRZTMCS, but the default is "".
	 */
	public static String nsrztCode2Str(String dm) {
		if (TextUtils.isEmpty(dm)) {
			return "";
		}
		String str = "";
		for (int i = 0; i < DmConstant.NSRZTDMS.length; i++) {
			if (dm.equals(DmConstant.NSRZTDMS[i])) {
				str = DmConstant.NSRZTMCS[i];
			}
		}
		return str;
	}

	/**
	 * Accepts y or n in either case; anything else, including empty input, gives "".
	 */
	public static String ny2Str(String dm) {
		if (TextUtils.isEmpty(dm))
			return "";

		String str = "";

		if (dm.equals("n") || dm.equals("N")) {
			str = "否";
		} else if (dm.equals("y") || dm.equals("Y")) {
			str = "是";
		}

		return str;
	}

	/**
	 * 获得该bitmap的字节大小
	 *
	 * @param bitmap
	 * @return
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static int bytesOf(Bitmap bitmap) {
		// getByteCount exists from API 12. Older releases compute row bytes times height, which
		// gives the same total.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}

		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Reads ByteArrayOutputStream's internal buf by reflection to avoid the copy toByteArray
	 * makes. That array is usually longer than bos.size(), so only the first size() bytes are
	 * data, which is why save passes baos.size() to writeBytes. If reflection fails it falls back
	 * to a copy of the exact length.
	 */
	public static byte[] extract(ByteArrayOutputStream bos) {
		try {
			Field fBuf = ByteArrayOutputStream.class
					.getDeclaredField("buf");
			fBuf.setAccessible(true);
			Log.i("Utils", "extract byte array in class,directly!");
			return (byte[]) fBuf.get(bos);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return bos.toByteArray();
	}

	/**
	 * 把字节写到文件中
	 *
	 * @param file
	 *            目标文件
	 * @param bytes
	 *            字节内容
	 * @return 配置成功时返回true，否则返回false
	 */
	public static boolean writeBytes(File file, byte[] bytes) {
		// A null file or array returns false, as does a file that cannot be opened or an
		// IOException. closeQuietly in finally covers the failure path; the second close after
		// success has no effect.
		if (file == null || bytes == null)
			return false;

		OutputStream os = bufferedOutput(file.getAbsolutePath());
		if (os == null)
			return false;

		try {
			os.write(bytes);
			os.flush();
			os.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(os);
		}
		return false;
	}

	/**
	 * Returns null when the file cannot be opened for writing, for example when its directory is
	 * missing.
	 */
	public static OutputStream bufferedOutput(String filePath) {
		try {
			return new BufferedOutputStream(new FileOutputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取当前的时间是“yyyyMMddHHmmss”格式的，比如 2016年02月15日10时22分10秒 >>
	 * 20160215102210
	 *
	 * @return 当前时间的格式化字符串
	 */
	public static String getDate() {
		// Formats the current time with the 14-digit pattern; a new formatter is made on each
		// call.
		SimpleDateFormat dateFormat = new SimpleDateFormat(yyyyMMddHHmmss);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 得到文件，直接使用的
	 *
	 * @param path
	 *            路径
	 * @return 文件实体
	 */
	public static File findFile(String path) {
		// Empty paths and nonexistent files both give null.
		if (TextUtils.isEmpty(path))
			return null;

		File file = new File(path);
		if (!file.exists())
			return null;
		return file;
	}

	/**
	 * 配置文件
	 *
	 * @param dstBitmap
	 *            目标位图
	 * @param fileName
	 *            相对文件名称或者绝对路径
	 * @return 文件创建成功时返回文件，否则返回null
	 */
	public static File save(Bitmap dstBitmap, String fileName, int quality) {
		// ".jpg" or ".jpeg" in any case picks JPEG; every other suffix, or none, picks PNG. A name
		// starting with the separator is used as an absolute path; any other name is resolved
		// through Dir.extras. Only the resolved file is deleted when writing fails. A quality of 0
		// or less returns null.
		if (dstBitmap == null || dstBitmap.isRecycled()
				|| TextUtils.isEmpty(fileName) || quality <= 0)
			return null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		String suffix = suffixOf(fileName);
		if ("jpg".equals(suffix) || "jpeg".equals(suffix)) {
			format = Bitmap.CompressFormat.JPEG;
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		dstBitmap.compress(format, quality, baos);

		File file;
		boolean needDeleteIfFail;
		if (fileName.startsWith(File.separator)) {
			Log.i("SaveBitmap", "This fileName is Absolute Path: " + fileName);
			file = new File(fileName);
			needDeleteIfFail = false;
		} else {
			file = Dir.extras(fileName);
			needDeleteIfFail = true;
		}

		byte[] bytes = extract(baos);
		// Passes size() because the array from extract may be longer than the compressed data.
		boolean success = writeBytes(file, bytes, baos.size());
		if (!success) {
			if (needDeleteIfFail) {
				file.delete();
			}
			return null;
		}
		return file;
	}

	/**
	 * Returns the text after the last dot in lower case: "a.JPG" gives "jpg" and "a." gives "". No
	 * dot or empty input gives null.
	 */
	public static String suffixOf(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return null;

		int i = fileName.lastIndexOf(".");
		if (i == -1)
			return null;
		return fileName.substring(++i).toLowerCase();
	}

	/**
	 * 把字节写到文件中
	 *
	 * @param file
	 *            目标文件
	 * @param bytes
	 *            字节内容
	 * @param length
	 *            写入字节,这样做可防止自动扩容带来的内存浪费
	 * @return 配置成功时返回true，否则返回false
	 */
	public static boolean writeBytes(File file, byte[] bytes, int length) {
		// Writes only the first length bytes; otherwise works like the two-argument writeBytes.
		if (file == null || bytes == null)
			return false;

		OutputStream os = bufferedOutput(file.getAbsolutePath());
		if (os == null)
			return false;

		try {
			os.write(bytes, 0, length);
			os.flush();
			os.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(os);
		}
		return false;
	}

	/**
	 * 获取位图压缩率，并截顶到一个2的整数幂
	 *
	 * @param ifImage
	 *            图像相关参数
	 * @param winSize
	 *            窗口/容器尺寸
	 * @return 2的N次幂
	 */
	public static int innerSampleSizeOf(BitmapFactory.Options ifImage,
										int winSize) {
		// Example: a 3000×2000 image and winSize 800 give a ratio of 3, which becomes sample size
		// 2.
		double ratio = innerRatioOf(ifImage, winSize);
		return getPowerOfTwoForSampleRatio(ratio);
	}

	/**
	 * The division is integer division before widening, so 3000 / 800 gives 3, not 3.75. When the
	 * longer side is larger than winSize, winSize must not be 0 or the division throws
	 * ArithmeticException.
	 */
	public static double innerRatioOf(BitmapFactory.Options ifImage,
									  int winSize) {
		// 根据屏的大小和图片大小计算出缩放比例
		// 首先获得较长的一边
		int ifLength = ifImage.outHeight > ifImage.outWidth ? ifImage.outHeight
				: ifImage.outWidth;

		// 所要缩放的倍数,要求缩放后的图片尺寸不能比窗口大
		return ifLength > winSize ? (ifLength / winSize) : 1;
	}

	public static int getPowerOfTwoForSampleRatio(double ratio) {
		// Keeps the highest set bit of the floored ratio, so 5 becomes 4 and 8 stays 8. A ratio
		// below 1 floors to 0, which is mapped to 1.
		int k = Integer.highestOneBit((int) Math.floor(ratio));
		if (k == 0)
			return 1;
		else
			return k;
	}

	/**
	 * Passes a null Context because FileStream does not use one.
	 */
	public static Bitmap optimize(String filePath, int size) {
		return optimize(null, new FileStream(filePath), size);
	}

	/**
	 * Decodes twice. The first pass reads only the dimensions, and a width or height of -1 means
	 * the image could not be read. The first stream is consumed, so the provider is asked for a
	 * new stream before the real decode with the computed inSampleSize. An OutOfMemoryError during
	 * that decode returns null.
	 */
	public static Bitmap optimize(Context context, StreamProvider provider,
								  int size) {
		InputStream is = provider.getStream(context);
		if (is == null)
			return null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		BitmapFactory.decodeStream(is, null, options);
		IOUtils.closeQuietly(is);

		if (options.outWidth == -1 || options.outHeight == -1) {
			Log.e("Optimizing", "Decode Image Size Error!!! Width:"
					+ options.outWidth + ",Height: " + options.outHeight);
			return null;
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = Util.innerSampleSizeOf(options, size);
		Log.d("Optimizing", "InSampleSize is: " + options.inSampleSize);
		is = provider.getStream(context);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(is);
		}
		return null;
	}

	/**
	 * Returns null when the file cannot be opened.
	 */
	public static InputStream bufferedInput(String filePath) {
		try {
			return new BufferedInputStream(new FileInputStream(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Must give a fresh stream on every call, because optimize reads the source twice.
	 */
	private interface StreamProvider {
		InputStream getStream(Context context);
	}

	/**
	 * Opens the Uri through the ContentResolver and returns null if it cannot be found.
	 */
	private static class UriStream implements StreamProvider {
		private final Uri uri;

		UriStream(Uri uri) {
			this.uri = uri;
		}

		@Override
		public InputStream getStream(Context context) {
			try {
				return context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Ignores the Context and opens the path with bufferedInput.
	 */
	private static class FileStream implements StreamProvider {
		private final String path;

		FileStream(String filePath) {
			this.path = filePath;
		}

		@Override
		public InputStream getStream(Context context) {
			return bufferedInput(path);
		}
	}

	/**
	 * 根据uri按指定尺寸读取压缩后的位图
	 *
	 * @param uri
	 *            uri路径
	 * @param size
	 *            窗口/容器尺寸
	 * @return 位图，context或uri为空时返回null
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static Bitmap getBitmapByUri(Context context, Uri uri, int size)
			throws FileNotFoundException, IOException {
		// A null context or uri returns null before any stream is opened.
		if (context == null || uri == null)
			return null;

		return optimize(context, new UriStream(uri), size);
	}

	public static Bitmap str2Bitmap(String code, int size){
		try {
			// Returns null when the QR encoder throws WriterException.
			return EncodingHandler.createQRCode(code, size);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Reads the "yjdz" preference; "" when absent.
	 */
	public static String getYjdz(Context context) {
		SharedPreferences shp = context.getSharedPreferences("ydbs_jbxx",
				context.MODE_PRIVATE);
		return shp.getString("yjdz", "");
	}


	/**
	 * Decodes with inSampleSize 10, re-encodes as JPEG and writes the result to outDir/filename.
	 * Returns false when decoding fails or on a file error.
	 */
	public static boolean ysTp(String infile, String outDir, String filename) {
		try {
			FileInputStream is = new FileInputStream(infile);
			File file = new File(outDir, filename);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			//长宽方向缩小的倍数
			opts.inSampleSize = 10;
			Bitmap btp = BitmapFactory.decodeStream(is, null, opts);
			is.close();
			if (btp == null) {
				return false;
			}
			ByteArrayOutputStream os = new ByteArrayOutputStream();

			//第一个参数 :图片格式 ，第二个参数: 图片质量，100为最高，0为最差  ，第三个参数：保存压缩后的数据的流
			btp.compress(Bitmap.CompressFormat.JPEG, 100, os);
			// The loop compresses at this quality before decrementing it, so the first retry is
			// again at 100, then 90, 80 and so on. Sizes are checked in whole kilobytes, so
			// anything under 501 × 1024 bytes passes.
			int options=100;

			//循环判断压缩后图片是否超过500KB大小,如果仍然大于500KB,则继续压缩
			while (os.toByteArray().length / 1024 > 500) {
				//重置os即清空os
				os.reset();
				//这里一次下降10%
				btp.compress(Bitmap.CompressFormat.JPEG, options, os);
				options -= 10;
			}
			if(btp!=null&&!btp.isRecycled()){
				btp.recycle();//回收位图

				System.gc();//通知gc去执行回收工作
			}
			//从os中加载数据
			ByteArrayInputStream inos=new ByteArrayInputStream(os.toByteArray());
			os.close();

			//将图片输输出到文件

			FileOutputStream fos = new FileOutputStream(file);
			int t = inos.read();
			while (t != -1) {
				fos.write(t);
				t = inos.read();
			}
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;

	}
	/**
	 * 获取当前时间按指定格式的字符串
	 *
	 * @return 当前时间的格式化字符串
	 */
	public static String getDate(String format) {
		// Formats the current time with the given pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 当天日期是否为10的倍数
	 * @return boolean
 	 */
	public static boolean isSx() {

		// Takes the day of the month from a yyyy-MM-dd string, so only the 10th, 20th and 30th
		// return true.
		int Xq = Integer.parseInt(getDate("yyyy-MM-dd").split("-")[2]);

		if(Xq%10 == 0){
			return true;
		}
		return false;
	}

	/**
	 * Time of the last click that isFastClick accepted, shared by every caller.
	 */
	private static long lastClickTime;
	/**
	 * Returns true when less than 500 ms have passed since the last accepted click. Rejected
	 * clicks do not move the timestamp: clicks at 0, 300 and 600 ms are accepted, rejected and
	 * accepted. synchronized keeps the read and update together across threads.
	 */
	public static synchronized boolean isFastClick() {
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) < 500) {
			return true;
		}
		lastClickTime = currentClickTime;
		return false;
	}


	/**
	 * Expects a Base64 PKCS#8 key. data is encoded in the platform default charset and encrypted
	 * in one RSA/ECB/PKCS1 block, so with a 2048-bit key it can be at most 245 bytes
	 * (DEFAULT_BUFFERSIZE). Returns raw cipher bytes.
	 */
	public static byte[] encryptByPrivateKey(String data,
											 String pribateKeyStr) throws Exception {
		// 初始化生成私钥对象
		PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(
				org.kobjects.base64.Base64.decode(pribateKeyStr));
		KeyFactory keyFactory = KeyFactory.getInstance(RSA);
		PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

		// 通过私钥加密数据 得到密文
		Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);

		cipher.init(Cipher.ENCRYPT_MODE, privateKey);
		byte[] result = cipher.doFinal(data.getBytes());
		return result;
	}

	/**
	 * Expects a Base64 X.509 key and asks for the "BC" provider for the key factory. The text is
	 * encoded as GBK, and the same single-block limit applies.
	 */
	public static byte[] encryptByPublicKey(String data, String publicKeyStr)
			throws Exception {

		// 初始化公钥
		// 密钥材料转换
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(
				org.kobjects.base64.Base64.decode(publicKeyStr));
		// 实例化密钥工厂
		KeyFactory keyFactory = KeyFactory.getInstance(RSA, "BC");
		// 产生公钥
		PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

		// 通过公钥加密数据
		Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] result = cipher.doFinal(data.getBytes("GBK"));

		return result;
	}

	/**
	 * Same as encryptByPublicKey, but it encodes the text in the platform default charset and
	 * returns the cipher bytes as a Base64 string.
	 */
	public static String rsaByPublicKey(String data, String publicKeyStr)
			throws GeneralSecurityException {
		X509EncodedKeySpec publicKeyX509 = new X509EncodedKeySpec(
				org.kobjects.base64.Base64.decode(publicKeyStr));

		KeyFactory kf = KeyFactory.getInstance(RSA, "BC");

		PublicKey publicKey = kf.generatePublic(publicKeyX509);
		Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);

		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return org.kobjects.base64.Base64.encode(cipher.doFinal(data.getBytes()));
	}


	/**
	 * 生成指定长度的随机字符串
	 *
	 * @param len
	 * @return
	 */
	public static String getRandomString(int len) {
		// Picks each character from 62 letters and digits using SecureRandom. A len of 0 or less
		// gives "".
		String baseString = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			sb.append(baseString.charAt(random.nextInt(baseString.length())));
		}
		return sb.toString();
	}



	/**
	 * 是否为国地合一纳税人
	 *
	 * @return
	 */
	public static boolean doSwjgdm(){
		// zhlx must not be null; swjgdm is null-checked before it is compared with the fixed code.
		return MyApplication.zhlx.equals("g")&&MyApplication.swjgdm != null&&MyApplication.swjgdm.equals("13300000000");
	}

	/**
	 * 统计字符串中中文汉字的个数
	 *
	 * @param str
	 * @return
	 */
	public static int cnCount(String str) {
		// Counts characters in U+4E00 to U+9FA5. The pattern has no groups, so groupCount is 0 and
		// each match adds exactly 1: "ab中文" gives 2. A null str throws in matcher.
		Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher m = p.matcher(str);
		int count = 0;
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Reads until end of stream or until the running total equals length exactly. A read that
	 * passes length without equalling it does not stop the loop. The stream is left open; no bytes
	 * read gives null.
	 */
	public static Bitmap readInputStreamToBitmap(InputStream inputStream, int length){
		if(inputStream==null){
			return null;
		}
		ByteArrayOutputStream bytestream=new ByteArrayOutputStream();
		byte[] buffer=new byte[1024];
		int len=-1;
		int len2=0;
		try {
			len=inputStream.read(buffer);
			while (len!=-1){
				len2+=len;
				bytestream.write(buffer,0,len);
				if (length==len2)
					break;
				len=inputStream.read(buffer);
			}
			byte[] bytes=bytestream.toByteArray();
			bytestream.close();
			if (bytes.length != 0) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} else {
				return null;
			}


		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 追加ticket
	 */
	public static String addTicket(String url, String ticket){
		if(!ticket.startsWith("ticket=")){
			ticket = "ticket="+ticket;
		}
		// Takes the text between the first and second "=". "abc" becomes "ticket=abc" with ticket1
		// "abc", and the url "x?a=1" becomes "x?a=1&ticket=abc&ticket1=abc". An empty value such
		// as "ticket=" makes the split yield one element, and the index throws.
		String ticket1 = ticket.split("=")[1];
		String result = "";
		if (url.indexOf("?") == -1) {
			result = url + "?" + ticket+"&ticket1="+ticket1;
		} else {
			result = url + "&" + ticket+"&ticket1="+ticket1;
		}
		return result;
	}


	/**
	 * 获取drawable 参数
	 */
	public static int  getDrawable(String name){
		// Maps each name to the drawable of the same name, except "zj_gszm", which maps to
		// R.drawable.zj_grzm. An unknown name returns 0, which callers must treat as no drawable.
		int key = 0;
		switch (name){
			case "zj_wybs":
				key = R.drawable.zj_wybs;
				break;
			case "zj_wdxx":
				key = R.drawable.zj_wdxx;
				break;
			case "zj_fply":
				key = R.drawable.zj_fply;
				break;
			case "zj_xxbg":
				key = R.drawable.zj_xxbg;
				break;
			case "zj_zmkj":
				key = R.drawable.zj_zmkj;
				break;
			case "zj_sbfjn":
				key = R.drawable.zj_sbfjn;
				break;
			case "zj_jfzm":
				key = R.drawable.zj_jfzm;
				break;
			case "zj_gszm":
				key = R.drawable.zj_grzm;
				break;
			case "zj_yjlsb":
				key = R.drawable.zj_yjlsb;
				break;
			case "zj_wddb":
				key = R.drawable.zj_wddb;
				break;
			case "zj_cgs":
				key = R.drawable.zj_cgs;
				break;
			case "zj_wyzx":
				key = R.drawable.zj_wyzx;
				break;
			case "zj_wyyy":
				key = R.drawable.zj_wyyy;
				break;
			case "zj_wdcx":
				key = R.drawable.zj_wdcx;
				break;
			case "zj_dkfp":
				key = R.drawable.zj_dkfp;
				break;
			case "zj_more":
				key = R.drawable.zj_more;
				break;
			case "zj_more0":
				key = R.drawable.zj_more0;
				break;
			case "zj_more1":
				key = R.drawable.zj_more1;
				break;
			case "zj_more2":
				key = R.drawable.zj_more2;
				break;
			case "zj_more3":
				key = R.drawable.zj_more3;
				break;
			case "zj_more4":
				key = R.drawable.zj_more4;
				break;
			case "zj_more5":
				key = R.drawable.zj_more5;
				break;
			case "zj_more6":
				key = R.drawable.zj_more6;
				break;
			case "zj_more7":
				key = R.drawable.zj_more7;
				break;
			case "zj_more8":
				key = R.drawable.zj_more8;
				break;
			case "zj_more9":
				key = R.drawable.zj_more9;
				break;
			case "zj_more10":
				key = R.drawable.zj_more10;
				break;
			case "zj_more11":
				key = R.drawable.zj_more11;
				break;
			case "zj_more12":
				key = R.drawable.zj_more12;
				break;
			case "zj_more13":
				key = R.drawable.zj_more13;
				break;
			case "zj_more14":
				key = R.drawable.zj_more14;
				break;
			case "zj_more15":
				key = R.drawable.zj_more15;
				break;
			case "zj_more16":
				key = R.drawable.zj_more16;
				break;
			case "zj_more17":
				key = R.drawable.zj_more17;
				break;
			case "zj_more18":
				key = R.drawable.zj_more18;
				break;
			case "zj_more19":
				key = R.drawable.zj_more19;
				break;
			case "zj_more20":
				key = R.drawable.zj_more20;
				break;
			case "zj_more21":
				key = R.drawable.zj_more21;
				break;
			case "zj_more22":
				key = R.drawable.zj_more22;
				break;
			case "zj_more23":
				key = R.drawable.zj_more23;
				break;
			case "zj_more24":
				key = R.drawable.zj_more24;
				break;
			case "zj_more25":
				key = R.drawable.zj_more25;
				break;
			case "zj_more26":
				key = R.drawable.zj_more26;
				break;
			case "zj_more27":
				key = R.drawable.zj_more27;
				break;
			case "zj_more28":
				key = R.drawable.zj_more28;
				break;
			case "zj_more29":
				key = R.drawable.zj_more29;
				break;
				default:
		 }


		return key;
	}


	/**
	 * 随机轮播背景图
	 * @return drawable
	 */
	public static int getRanDrawable(){
		// nextInt(30) already lies in 0 to 29, so the modulo changes nothing and each of tb0 to
		// tb29 is equally likely.
		int num = new Random().nextInt(30)%30;
		int rsid=0;
		 switch (num){
			 case 0:rsid = R.drawable.tb0;
				 break;
			 case 1:rsid = R.drawable.tb1;
				 break;
			 case 2:rsid = R.drawable.tb2;
				 break;
			 case 3:rsid = R.drawable.tb3;
				 break;
			 case 4:rsid = R.drawable.tb4;
				 break;
			 case 5:rsid = R.drawable.tb5;
				 break;
			 case 6:rsid = R.drawable.tb6;
				 break;
			 case 7:rsid = R.drawable.tb7;
				 break;
			 case 8:rsid = R.drawable.tb8;
				 break;
			 case 9:rsid = R.drawable.tb9;
				 break;
			 case 10:rsid = R.drawable.tb10;
				 break;
			 case 11:rsid = R.drawable.tb11;
				 break;
			 case 12:rsid = R.drawable.tb12;
				 break;
			 case 13:rsid = R.drawable.tb13;
				 break;
			 case 14:rsid = R.drawable.tb14;
				 break;
			 case 15:rsid = R.drawable.tb15;
				 break;
			 case 16:rsid = R.drawable.tb16;
				 break;
			 case 17:rsid = R.drawable.tb17;
				 break;
			 case 18:rsid = R.drawable.tb18;
				 break;
			 case 19:rsid = R.drawable.tb19;
				 break;
			 case 20:rsid = R.drawable.tb20;
				 break;
			 case 21:rsid = R.drawable.tb21;
				 break;
			 case 22:rsid = R.drawable.tb22;
				 break;
			 case 23:rsid = R.drawable.tb23;
				 break;
			 case 24:rsid = R.drawable.tb24;
				 break;
			 case 25:rsid = R.drawable.tb25;
				 break;
			 case 26:rsid = R.drawable.tb26;
				 break;
			 case 27:rsid = R.drawable.tb27;
				 break;
			 case 28:rsid = R.drawable.tb28;
				 break;
			 case 29:rsid = R.drawable.tb29;
				 break;
		 }
		return rsid;
	}

	public static String Unzp(String zipFileString, String outPathString) {
		return null;
	}
}

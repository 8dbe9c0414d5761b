/*
 * Collects static helpers that an Android client uses to build request URLs and payloads, to
 * persist the session, and to handle files and images. The URL builders read identity fields from
 * MyApplication.share at call time. updateYhxx, updateQyxx and exitLogin write the same fields
 * both into that object and into the "ydbs_jbxx" SharedPreferences file, so the prefs getters and
 * the URL builders see consistent data only after one of those has run. The file and image helpers
 * cover zipping, unzipping, byte-array I/O, two-pass sampled bitmap decoding, JPEG size reduction
 * and QR generation. Shared mutable state is limited to lastClickTime and the sdfs formatter
 * cache.
 */
package com.zk.ydbsforhnsw.util;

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
import com.zk.ydbsforhnsw.handler.QyxxModel;
import com.zk.ydbsforhnsw.model.KbdqyModel;
import com.zk.ydbsforhnsw.model.YhxxModel;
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
 * Every member is static except strToClass, which needs an instance even though it touches no
 * instance state.
 */
public class Util {
    /**
     * Read buffer size used by pathToBitmap and copy, both for the raw byte array and for the
     * buffered stream wrappers.
     */
    private static int BUFFER_SIZE = 2048;

    /**
     * One MiB read buffer used by zipFile, both for its byte array and for its
     * BufferedInputStream.
     */
    private static final int BUFF_SIZE = 1024 * 1024;
    /**
     * Time in milliseconds of the last click that isFastClick accepted; it starts at 0, so the
     * first call is always accepted.
     */
    private static long lastClickTime;

    /**
     * 拼接代码表查询地址
     */
    public static String getGgUrl(String at, String nsrsbh, String funcid) {
        // The three arguments become consecutive path segments in the order at, nsrsbh, funcid,
        // and the last segment gets the ".do" suffix; none of them is URL-encoded.
        String url = "https://etax.hainan.velsatia.gov.cn/zjgfdacx/basedata/getDmb/JCXXZX094/" + at + "/" + nsrsbh + "/" + funcid + ".do";
        return url;
    }

    /**
     * 追加加密后的用户参数
     *
     * @param url
     */
    public static String addParame(String url) {
        // The JSON carries the username from MyApplication.sjh, a 16-character random nonce and
        // the current epoch milliseconds, so two calls never produce the same plaintext even for
        // the same user.
        Date date = new Date();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MyApplication.sjh);
            jsonObject.put("num", Util.getRandomString(16));
            jsonObject.put("stamp", String.valueOf(date.getTime()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String temp = "";
        try {
            // The encrypted JSON is appended with "&", so url is expected to already contain a
            // query string. If encryption throws, temp keeps its initial empty string and the
            // caller receives "" rather than the bare url.
            temp = url + "&username=" + RSANew.encryptByPublicKey(jsonObject.toString(), MyApplication.privatekey) + "&djxh=" + MyApplication.djxh + "&mobile=android";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 拼接URL编码后的请求参数
     */
    public static String getZydXml(String params, String url, String ticket) {
        // Builds a form-encoded body of three UTF-8 URL-encoded fields in the fixed order params,
        // url, ticket; for example a space in params becomes "+".
        String par = null;
        try {
            par = "params=" + URLEncoder.encode(params, "UTF-8");
            par += "&url=" + URLEncoder.encode(url, "UTF-8");
            par += "&ticket=" + URLEncoder.encode(ticket, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return par;
    }

    /**
     * 将Date类型转换 为时间戳
     *
     * @param date
     */
    public static Long getTimestamp(Date date) {
        // A null date maps to 0L rather than null. The detour through a String does not change the
        // value: getTime() is parsed straight back into a Long.
        String timestamp;
        if (date == null) {
            timestamp = String.valueOf(0L);
        } else {
            timestamp = String.valueOf(date.getTime());
        }
        return Long.valueOf(timestamp);
    }

    /**
     * 加密传输
     */
    public static String doJiam(String sid, String nr) {
        // The "<djxh>…</djxh>" element is inserted immediately after the first "<head>" tag, or,
        // if there is none, after the first "<wslp>" tag. Both tags are six characters long, hence
        // i + 6. When neither tag is present the content is sent unchanged.
        StringBuffer sb = new StringBuffer(nr);
        if (nr.indexOf("<head>") != -1) {
            String newstr = "<djxh>" + MyApplication.djxh + "</djxh>";
            int i = sb.toString().indexOf("<head>");
            sb.insert(i + 6, newstr);
        } else if (nr.indexOf("<wslp>") != -1) {
            String newstr = "<djxh>" + MyApplication.djxh + "</djxh>";
            int i = sb.toString().indexOf("<wslp>");
            sb.insert(i + 6, newstr);
        }
        // The result is a JSON object with SID as given and CONTENT holding the DES-encrypted text
        // under a fixed key string. If encryption throws, CONTENT is simply absent from the JSON.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("SID", sid);
            jsonObject.put("CONTENT", DESUtil.encryptstr(sb.toString(), "YOUR_DES_KEY_HERE"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 解密
     */
    public static String doJiem(String nr) {
        // Reverses doJiam's transport format, but reads the field ENCRYPTED_CONTENT rather than
        // CONTENT. The result is the DES-decrypted text, or "" when decryption throws.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(nr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ENCRYPTED_CONTENT = "";
        try {
            ENCRYPTED_CONTENT = DESUtil.decryptstr(jsonObject.optString("ENCRYPTED_CONTENT"), "YOUR_DES_KEY_HERE");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ENCRYPTED_CONTENT;
    }

    /**
     * 文件压缩后转为Base64字符串
     */
    public static String FileToString(String zipPath) {
        // zipPath may be a single file or a directory; zipFile walks it recursively into one
        // archive.
        File file = new File(zipPath);
        // The archive is written to a fixed name in the external storage root, so concurrent calls
        // would overwrite each other's archive.
        File zipFile = new File(Environment.getExternalStorageDirectory().getPath() + "/ydbszip.zip");
        try {
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
            zipFile(file, zos, "");
            zos.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        String str = null;
        try {
            // The archive is read fully into memory and then deleted before encoding, so no
            // temporary file remains once the bytes have been read. The return value is the Base64
            // text, or null on failure.
            byte[] bt = File2byte(zipFile.getPath());
            zipFile.delete();
            str = org.kobjects.base64.Base64.encode(bt);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 获得请求地址增加参数
     */
    public static String addParams(String url, String params) {
        // Chooses the separator by whether a "?" is already present. For example, "a.do" plus
        // "x=1" gives "a.do?x=1", while "a.do?y=2" plus "x=1" gives "a.do?y=2&x=1".
        if (url.indexOf("?") == -1) {
            url += "?" + params;
        } else {
            url += "&" + params;
        }
        return url;
    }

    /**
     * Reads the whole file into a byte array through a 1 KiB buffer. It returns null when the file
     * cannot be opened or read, so callers must null-check.
     */
    public static byte[] File2byte(String filePath) {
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
     * 字符串首尾字符替换为*
     */
    public static String str2en(String str) {


        // Masks only the first and last character. For example, "abcd" becomes "*bc*", and a
        // one-character string becomes "*". An empty string is returned unchanged.
        StringBuilder builder = new StringBuilder(str);
        return TextUtils.isEmpty(builder.toString()) ? builder.toString() : builder.replace(0, 1, "*").replace(str.length() - 1, str.length(), "*").toString();
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        // When oldPath does not exist nothing is written and no error is reported. Each chunk's
        // running byte total is printed to standard output.
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                InputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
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
     * Recursive worker for FileToString. rootpath accumulates the entry name so that nested files
     * keep their relative path inside the archive.
     */
    private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws FileNotFoundException, IOException {

        // The top-level call passes "", so the first name has no leading separator. For example,
        // dir "a" holding "b.txt" gives the entry "a/b.txt" on a "/" separator.
        rootpath = rootpath + (rootpath.trim().length() == 0 ? "" : File.separator) + resFile.getName();

        // Rebuilds the name by taking its ISO-8859-1 bytes and reading them back as GB2312 before
        // the name is used as the ZipEntry name.
        rootpath = new String(rootpath.getBytes("8859_1"), "GB2312");

        // Directories add no entry of their own, so an empty directory leaves no trace in the
        // archive.
        if (resFile.isDirectory()) {

            File[] fileList = resFile.listFiles();

            for (File file : fileList) {

                zipFile(file, zipout, rootpath);

            }

        } else {

            byte[] buffer = new byte[BUFF_SIZE];

            BufferedInputStream in = new BufferedInputStream(new FileInputStream(resFile), BUFF_SIZE);

            // Each file gets one entry; the entry is flushed and closed after its data so the next
            // putNextEntry starts cleanly.
            zipout.putNextEntry(new ZipEntry(rootpath));

            int realLength;

            while ((realLength = in.read(buffer)) != -1) {

                zipout.write(buffer, 0, realLength);

            }

            in.close();

            zipout.flush();

            zipout.closeEntry();

        }

    }


    /**
     * Returns null when no class of that fully qualified name can be loaded.
     */
    public Class<?> strToClass(String data) {
        Class<?> clazz = null;
        try {
            clazz = Class.forName(data);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clazz;

    }

    /**
     * 获取url
     */
    public static String getUrl(String url) {
        // Concatenates the session identity fields from MyApplication.share as raw query values;
        // none of them is URL-encoded here.
        String par = "?nsrsbh=" + MyApplication.share.nsrsbh + "&nsrmc=" + MyApplication.share.nsrmc + "&djxh=" + MyApplication.share.djxh
                + "&zcrxm=" + MyApplication.share.xingm + "&jxh=" + MyApplication.share.jxh + "&zcrsjh=" + MyApplication.share.sjh + "&rylx=" + MyApplication.share.jsdm + "&zcrsfzj=" + MyApplication.share.sfz;
        // When swjgdm is empty, the personal code swjgdmgr is right-padded with zeros to eleven
        // characters. For example, "1330" (length 4) gets seven zeros and becomes "13300000000". A
        // value of eleven or more characters is left as it is.
        if (TextUtils.isEmpty(MyApplication.share.swjgdm)) {
            int le = MyApplication.share.swjgdmgr.length();
            String end = "";
            for (int i = 0; i < 11 - le; i++) {
                end = end + "0";
            }
            par = par + "&swjgdm=" + MyApplication.share.swjgdmgr + end;
        } else {
            par = par + "&swjgdm=" + MyApplication.share.swjgdm;
        }
        return url + par;
    }

    /**
     * 获取url
     */
    public static String addNsrsbh(String url) {
        String par = url + "&nsrsbh=" + MyApplication.share.nsrsbh;
        return par;
    }


    /**
     * 获取url
     */
    public static String getYybsUrl(String url) {
        // Uses a smaller field set than getUrl and sends only the first seven characters of the
        // authority code.
        String par = "?nsrsbh=" + MyApplication.share.nsrsbh + "&nsrmc=" + MyApplication.share.nsrmc + "&xingm=" + MyApplication.share.xingm
                + "&jxh=" + MyApplication.share.jxh + "&sjh=" + MyApplication.share.sjh;
        // Pads swjgdmgr to eleven characters exactly as getUrl does and then keeps seven. For
        // example, "146" becomes "14600000000" and then "1460000". Both branches need at least
        // seven characters after padding, or substring throws StringIndexOutOfBoundsException.
        if (TextUtils.isEmpty(MyApplication.share.swjgdm)) {
            int le = MyApplication.share.swjgdmgr.length();
            String end = "";
            for (int i = 0; i < 11 - le; i++) {
                end = end + "0";
            }
            String swjgkzdm = MyApplication.share.swjgdmgr + end;
            par = par + "&swjgdm=" + swjgkzdm.substring(0, 7);
        } else {
            String swjgkzdm = MyApplication.share.swjgdm.substring(0, 7);
            par = par + "&swjgdm=" + swjgkzdm;
        }
        return url + par;
    }

    /**
     * 获得用户接口
     */
    public static String getYybs(String url, double gx, double gy) {
        // Only xm is URL-encoded, using the one-argument encoder and the platform default charset;
        // the other fields go in raw.
        String par = "?nsrsbh=" + MyApplication.share.nsrsbh + "&dhhm=" + MyApplication.share.sjh + "&sfzhm=" + MyApplication.share.sfz
                + "&xm=" + URLEncoder.encode(MyApplication.share.xingm);
        // Coordinates are added only when at least one is non-zero, so a position of exactly (0,
        // 0) is treated as "no location" and omitted.
        if (gx != 0 || gy != 0) {
            par = par + "&gx=" + gx + "&gy=" + gy;
        }

        // Same seven-character authority code derivation as getYybsUrl, with the same length
        // requirement.
        if (TextUtils.isEmpty(MyApplication.share.swjgdm)) {
            int le = MyApplication.share.swjgdmgr.length();
            String end = "";
            for (int i = 0; i < 11 - le; i++) {
                end = end + "0";
            }
            String swjgkzdm = MyApplication.share.swjgdmgr + end;
            par = par + "&swjgdm=" + swjgkzdm.substring(0, 7);
        } else {
            String swjgkzdm = MyApplication.share.swjgdm.substring(0, 7);
            par = par + "&swjgdm=" + swjgkzdm;
        }
        return url + par;
    }


    /**
     * 将URL路径转为Bitmap对象
     *
     * @param strPath 图片URL
     */
    public static Bitmap pathToBitmap(String strPath) {
        // Downloads the whole response into memory before decoding. It returns null when the
        // connection or read fails, or when BitmapFactory cannot decode the bytes.
        Bitmap bitmap = null;
        try {
            InputStream in = new BufferedInputStream(new URL(strPath).openStream(), BUFFER_SIZE);
            final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            final BufferedOutputStream out = new BufferedOutputStream(dataStream, BUFFER_SIZE);
            copy(in, out);
            // The buffered wrapper must be flushed before the backing byte stream is read, or the
            // final partial buffer would be missing.
            out.flush();
            final byte[] data = dataStream.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Bitmap转byte[]类型
     *
     * @param bitmap
     */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        // Always encodes as PNG; for PNG the quality value 100 is ignored by Android.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        byte[] bs = os.toByteArray();
        return bs;
    }

    /**
     * 时间转换，yyyyMMdd转为yyyy-MM-dd
     *
     * @param dataString
     * @param formString
     * @param toFormat
     */
    public static String changeTime(String dataString, String formString, String toFormat) {
        // Despite the formString and toFormat parameters, the patterns are fixed: yyyyMMdd in,
        // yyyy-MM-dd out. Text that does not parse yields "".
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sf2 = new SimpleDateFormat("yyyy-MM-dd");
        String sfstr = "";
        try {
            sfstr = sf2.format(sf.parse(dataString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return sfstr;
    }

    /**
     * byte[]转Bitmap类型
     *
     * @param b
     */
    public static Bitmap Bytes2Bimap(byte[] b) {
        // An empty array returns null without calling the decoder; a null array throws
        // NullPointerException at b.length.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    /**
     * Copies until end of stream and leaves both streams open; callers own closing them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[BUFFER_SIZE];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }

    /**
     * Byte Array===>>> File
     */
    public static File byte2File(byte[] buffer, String filePath) {
        // The file is returned even if writing failed, so a non-null result does not mean the
        // bytes were saved. Only the buffered stream is closed, which also closes the wrapped
        // FileOutputStream.
        File file = null;
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            file = new File(filePath);
            // The directory created is always the fixed pdfs folder under external storage,
            // whatever directory filePath names.
            File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/ydbsforzjgs/pdfs/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(buffer);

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
     * Extracts every entry under targetDir and renames each extracted file to targetDir +
     * fileName. It returns that path, or null on any exception or when the archive has no entries.
     * targetDir is joined by plain concatenation, so it must end with a separator.
     */
    public static String Unzip(String zipFile, String targetDir, String fileName) {
        int BUFFER = 4096; //这里缓冲区我们使用4KB，
        String strEntry; //保存每个zip的条目名称
        String path = null;
        // Only the final directory level is created here; deeper entry directories are created per
        // entry further down.
        File ff = new File(targetDir);
        if (!ff.exists()) {
            ff.mkdir();
        }
        try {
            BufferedOutputStream dest = null; //缓冲输出流
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry; //每个zip条目的实例

            while ((entry = zis.getNextEntry()) != null) {

                try {
                    Log.i("Unzip: ", "=" + entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    strEntry = entry.getName();


                    path = targetDir + fileName;
                    // Entries whose canonical path falls outside targetDir, such as names
                    // containing "../", are skipped without being written.
                    File entryFile = new File(targetDir + strEntry);
                    // 跳过路径位于目标目录之外的条目
                    if (!entryFile.getCanonicalPath().startsWith(new File(targetDir).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    File entryDir = new File(entryFile.getParent());

                    if (!entryDir.exists()) {
                        entryDir.mkdirs();

                    }

                    FileOutputStream fos = new FileOutputStream(entryFile);
                    dest = new BufferedOutputStream(fos, BUFFER);
                    while ((count = zis.read(data, 0, BUFFER)) != -1) {
                        dest.write(data, 0, count);
                    }

                    entryFile.renameTo(new File(path));
                    new File(zipFile).delete();
                    //将缓冲区中的数据全部写出

                    dest.flush();

                    //关闭流

                    dest.close();

                } catch (Exception ex) {

                    ex.printStackTrace();
                    return null;

                }

            }

            // Reached only when every entry succeeded; a failure inside the loop has already
            // returned null.
            zis.close();

            return path;

        } catch (Exception cwj) {

            cwj.printStackTrace();
            return null;

        }

    }

    public static String Unzp(String zipFile, String targetDir) {
        return null;
    }

    /**
     * Encodes the string's bytes in the platform default charset; on failure it returns "".
     */
    public static String encodeBase64(String string) {
        String encode = "";
        try {
            encode = Base64.encodeBytes(string.getBytes());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return encode;
    }

    /**
     * Returns "" when the input is not valid Base64. Bytes are turned into text with the platform
     * default charset.
     */
    public static String decodeBase64(String string) {
        String decode = "";
        try {
            byte[] b = Base64.decode(string);
            decode = new String(Base64.decode(string), 0, b.length);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return decode;
    }

    /**
     * Updates the in-memory session and the prefs file together so both agree after the call. Note
     * that djxh is filled from getNsrdzdah().
     */
    public static void updateYhxx(Context context, QyxxModel qyxxModel) {
        MyApplication.share.nsrsbh = qyxxModel.getNewnsrsbh();
        MyApplication.share.newnsrsbh = qyxxModel.getNewnsrsbh();
        MyApplication.share.nsrmc = qyxxModel.getNsrmc();
        MyApplication.share.nsrdzdah = qyxxModel.getNsrdzdah();
        MyApplication.share.sfz = qyxxModel.getSfzhm();
        MyApplication.share.xingm = qyxxModel.getXm();
        MyApplication.share.jsdm = qyxxModel.getRysf();
        MyApplication.share.swjgdm = qyxxModel.getSwjgdm();
        MyApplication.share.djxh = qyxxModel.getNsrdzdah();
        // commit() writes synchronously, so the values are on disk when this method returns.
        SharedPreferences sp = context.getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nsrsbh", qyxxModel.getNewnsrsbh());
        editor.putString("newnsrsbh", qyxxModel.getNewnsrsbh());
        editor.putString("nsrmc", qyxxModel.getNsrmc());
        editor.putString("nsrdzdah", qyxxModel.getNsrdzdah());
        // The ID number and the name are stored Base64-encoded through encodeBase64, while the
        // in-memory copies stay as plain text.
        editor.putString("sfz", encodeBase64(qyxxModel.getSfzhm()));
        editor.putString("xm", encodeBase64(qyxxModel.getXm()));
        editor.putString("jsdm", qyxxModel.getRysf());
        editor.putString("swjgdm", qyxxModel.getSwjgdm());
        editor.putString("djxh", qyxxModel.getNsrdzdah());
        editor.commit();
    }

    /**
     * Resets every login-related key to "" and marks login as "0", then mirrors the same reset on
     * MyApplication.share.
     */
    public static void exitLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("login", "0");
        editor.putString("nsrmc", "");
        editor.putString("nsrsbh", "");
        editor.putString("newnsrsbh", "");
        editor.putString("nsrdzdah", "");
        editor.putString("swjgdm", "");
        editor.putString("swjgmc", "");
        editor.putString("swjgmcgr", "");
        editor.putString("swjgdmgr", "");
        editor.putString("sfz", "");
        editor.putString("jsdm", "");
        editor.putString("xm", "");
        editor.putString("jxh", "");
        editor.putString("sjh", "");
        editor.putString("mm", "");
        editor.putString("userid", "");
        editor.putString("djxh", "");
        // oldnsrsbh must be captured before the in-memory nsrsbh is cleared below; reordering
        // these steps would store "".
        editor.putString("oldnsrsbh", MyApplication.share.nsrsbh);

        editor.commit();
        MyApplication.share.isLogin = "0";
        MyApplication.share.nsrmc = "";
        MyApplication.share.nsrsbh = "";
        MyApplication.share.newnsrsbh = "";
        MyApplication.share.nsrdzdah = "";
        MyApplication.share.swjgdm = "";
        MyApplication.share.swjgmc = "";
        MyApplication.share.swjgdmgr = "";
        MyApplication.share.swjgmcgr = "";
        MyApplication.share.sfz = "";
        MyApplication.share.jsdm = "";
        MyApplication.share.xingm = "";
        MyApplication.share.jxh = "";
        MyApplication.share.sjh = "";
        MyApplication.share.mm = "";
        MyApplication.share.userid = "";
        MyApplication.share.djxh = "";
    }

    /**
     * Session type "04" takes a separate path: the company fields are blanked, the record's name
     * goes into xingm and its nsrsbh into grnsrsbh. Any other type fills the company fields.
     */
    public static void updateQyxx(Context context, KbdqyModel kbdqyModel) {
        // getSflx() must be non-null, because equals is called on it directly.
        if (!kbdqyModel.getSflx().equals("04")) {
            MyApplication.share.nsrsbh = kbdqyModel.getNsrsbh();
            MyApplication.share.newnsrsbh = kbdqyModel.getNsrsbh();
            MyApplication.share.nsrmc = kbdqyModel.getNsrmc();
            MyApplication.share.nsrdzdah = kbdqyModel.getDjxh();
            MyApplication.share.swjgdm = kbdqyModel.getSwjgdm();
        } else {
            MyApplication.share.nsrsbh = "";
            MyApplication.share.newnsrsbh = "";
            MyApplication.share.nsrmc = "";
            MyApplication.share.xingm = kbdqyModel.getNsrmc();
            MyApplication.share.grnsrsbh = kbdqyModel.getNsrsbh();
            MyApplication.share.nsrdzdah = "";
            MyApplication.share.djxh = kbdqyModel.getDjxh();

        }
        // Set for both branches; djxh is assigned again here, so the branch-specific djxh above is
        // always overwritten with the same value.
        MyApplication.share.jsdm = kbdqyModel.getSflx();
        MyApplication.share.djxh = kbdqyModel.getDjxh();

        SharedPreferences sp = context.getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!kbdqyModel.getSflx().equals("04")) {
            editor.putString("nsrsbh", kbdqyModel.getNsrsbh());
            editor.putString("newnsrsbh", kbdqyModel.getNsrsbh());
            editor.putString("nsrmc", kbdqyModel.getNsrmc());
            editor.putString("djxh", kbdqyModel.getDjxh());
            editor.putString("swjgdm", kbdqyModel.getSwjgdm());
        } else {
            editor.putString("nsrsbh", "");
            editor.putString("newnsrsbh", "");
            editor.putString("grnsrsbh", kbdqyModel.getNsrsbh());
            editor.putString("nsrmc", "");
            editor.putString("djxh", kbdqyModel.getDjxh());
            // For type "04" the name is stored Base64-encoded under xm, matching the encoding
            // updateYhxx uses.
            editor.putString("xm", encodeBase64(kbdqyModel.getNsrmc()));
        }
        editor.putString("nsrdzdah", kbdqyModel.getDjxh());
        editor.putString("jsdm", kbdqyModel.getSflx());
        editor.commit();
    }

    /**
     * Reads only nsrmc and nsrsbh from prefs, each defaulting to "" when absent.
     */
    public static YhxxModel getYhxx(Context context) {
        YhxxModel yhxxModel = new YhxxModel();
        SharedPreferences sp = context.getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
        yhxxModel.setNsrmc(sp.getString("nsrmc", ""));
        yhxxModel.setNsrsbh(sp.getString("nsrsbh", ""));
        return yhxxModel;
    }

    public static String getNsrsbh(Context context) {
        SharedPreferences sp = context.getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
        String str = sp.getString("nsrsbh", "");
        return str;
    }

    /**
     * Caches one SimpleDateFormat per pattern string so that repeated date2Str calls reuse the
     * same formatter.
     */
    private static final HashMap<String, SimpleDateFormat> sdfs = new HashMap<String, SimpleDateFormat>();

    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static final String MILLON_FORMAT = "yyyy-MM-dd-HH-mm-ss";
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";

    public static String date2Str(Date d) {
        return date2Str(d, null);
    }

    /**
     * A null date returns null. A null or empty fmt falls back to "yyyy-MM-dd HH:mm:ss".
     */
    public static String date2Str(Date d, String fmt) {
        return d == null ? null : get(TextUtils.isEmpty(fmt) ? yyyy_MM_dd_HH_mm_ss : fmt).format(d);
    }

    /**
     * Creates the formatter lazily on first use of a pattern and keeps it for all later calls.
     */
    private static SimpleDateFormat get(String fmt) {
        SimpleDateFormat sdf = sdfs.get(fmt);
        if (sdf == null) {
            sdf = new SimpleDateFormat(fmt);
            sdfs.put(fmt, sdf);
        }
        return sdf;
    }

    /**
     * BigDecimal.valueOf uses the double's shortest decimal text, so round(2.345, 2) gives 2.35
     * with HALF_UP. A null value throws when it is unboxed.
     */
    public static Double round(Double value, int pres) {
        BigDecimal db = BigDecimal.valueOf(value);
        db = db.setScale(pres, BigDecimal.ROUND_HALF_UP);
        return db.doubleValue();
    }

    /**
     * Text that does not parse, including null, gives 0.00. Otherwise the value is rounded to two
     * places HALF_UP; for example, "1.005" gives 1.01.
     */
    public static Double bllwxs(String e) {
        double value = 0;
        try {
            value = Double.parseDouble(e);
        } catch (Exception e1) {
            e1.printStackTrace();
            return 0.00;
        }
        BigDecimal db = BigDecimal.valueOf(value);
        db = db.setScale(2, BigDecimal.ROUND_HALF_UP);
        return db.doubleValue();
    }

    /**
     * 企业类型代码转换为文字
     */
    public static String qylxCode2Str(String qylx) {
        // DmConstant.QYLXDMS and QYLXMCS are parallel arrays, so the name comes from the same
        // index as the code. An empty or unknown code keeps the fixed default label, and if a code
        // repeats, the last match wins.
        String ret = "非正常户";
        if (!TextUtils.isEmpty(qylx)) {
            for (int i = 0; i < DmConstant.QYLXDMS.length; i++) {
                if (qylx.equals(DmConstant.QYLXDMS[i])) {
                    ret = DmConstant.QYLXMCS[i];
                }
            }
        }
        return ret;
    }

    /**
     * 企业状态代码转换为文字
     */
    public static String nsrztCode2Str(String nsrzt) {
        // Same parallel-array lookup over NSRZTDMS and NSRZTMCS, but the default for empty or
        // unknown codes is "".
        String ret = "";
        if (TextUtils.isEmpty(nsrzt)) {
            ret = "";
        } else {
            for (int i = 0; i < DmConstant.NSRZTDMS.length; i++) {
                if (nsrzt.equals(DmConstant.NSRZTDMS[i])) {
                    ret = DmConstant.NSRZTMCS[i];
                }
            }
        }
        return ret;
    }

    /**
     * Y 转换为是， N转换为否
     */
    public static String ny2Str(String ny) {
        // Accepts y or n in either case; any other value, including an empty one, maps to "".
        String ret = "";
        if (TextUtils.isEmpty(ny)) {
            return ret;
        }
        if (ny.equals("n") || ny.equals("N")) {
            ret = "否";
        } else if (ny.equals("y") || ny.equals("Y")) {
            ret = "是";
        }
        return ret;
    }

    /**
     * getByteCount exists from API 12. Older releases use rowBytes × height, which equals the same
     * value; for example, 4 bytes × 100 px per row over 50 rows gives 20000 bytes.
     */
    @SuppressLint("NewApi")
    public static int bytesOf(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= 12) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight(); // earlier version
    }

    /**
     * Reads ByteArrayOutputStream's internal buf field by reflection to avoid a copy. That array
     * can be longer than the written data, so only the first baos.size() bytes are meaningful. If
     * reflection fails, it falls back to toByteArray(), which is exactly sized.
     */
    public static byte[] extract(ByteArrayOutputStream baos) {
        try {
            Field bufFiled = ByteArrayOutputStream.class.getDeclaredField("buf");
            bufFiled.setAccessible(true);
            Log.i("Utils", "extract byte array in class,directly!");
            return (byte[]) bufFiled.get(baos);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return baos.toByteArray();
    }

    /**
     * Returns true only when the stream opened and the write, flush and close all succeeded. The
     * finally block closes quietly again, which is harmless after a successful close.
     */
    public static boolean writeBytes(File file, byte[] bytes) {
        if (file != null && bytes != null) {
            OutputStream os = bufferedOutput(file.getAbsolutePath());
            if (os != null) {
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
            }
        }
        return false;
    }

    /**
     * Returns null when the file cannot be created or opened; callers check for null before
     * writing.
     */
    public static OutputStream bufferedOutput(String filePath) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bos;
    }

    /**
     * 当前时间，格式yyyyMMddHHmmss
     */
    public static String getDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * Returns the File only for a non-empty path that currently exists; otherwise it returns null.
     */
    public static File findFile(String path) {
        File file = null;
        if (TextUtils.isEmpty(path)) {
            file = null;
        } else {
            file = new File(path);
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Needs a live bitmap, a non-empty name and a positive quality, or it returns null. Names
     * ending in jpg or jpeg, in any case, are written as JPEG; all others are written as PNG.
     */
    public static File save(Bitmap bitmap, String fileName, int quality) {
        if (bitmap != null && !bitmap.isRecycled() && !TextUtils.isEmpty(fileName) && quality > 0) {
            Bitmap.CompressFormat fmt = Bitmap.CompressFormat.PNG;
            String ext = suffixOf(fileName);
            if ("jpg".equals(ext) || "jpeg".equals(ext)) {
                fmt = Bitmap.CompressFormat.JPEG;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(fmt, quality, bytes);
            File file = null;
            boolean isRelate = true;
            // Names starting with the separator are used as absolute paths; all other names are
            // resolved through Dir.extras.
            if (fileName.startsWith(File.separator)) {
                Log.i("SaveBitmap", "This fileName is Absolute Path: " + fileName);
                file = new File(fileName);
                isRelate = false;
            } else {
                file = Dir.extras(fileName);
            }
            // extract may hand back an oversized internal array, so bytes.size() limits the write
            // to the real data. On failure only a relative-path file is deleted, and the method
            // returns null.
            if (!writeBytes(file, extract(bytes), bytes.size())) {
                if (isRelate) {
                    file.delete();
                }
                file = null;
            }
            return file;
        }
        return null;
    }

    /**
     * Returns the lowercase text after the last dot, such as "jpg" for "a.b.JPG", or null when
     * there is no dot or the name is empty.
     */
    public static String suffixOf(String fileName) {
        String suffix = null;
        if (!TextUtils.isEmpty(fileName)) {
            int idx = fileName.lastIndexOf(".");
            if (idx != -1) {
                suffix = fileName.substring(idx + 1).toLowerCase();
            }
        }
        return suffix;
    }

    /**
     * Same contract as the two-argument writeBytes, but it writes only the first count bytes.
     */
    public static boolean writeBytes(File file, byte[] bytes, int count) {
        if (file != null && bytes != null) {
            OutputStream os = bufferedOutput(file.getAbsolutePath());
            if (os != null) {
                try {
                    os.write(bytes, 0, count);
                    os.flush();
                    os.close();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(os);
                }
            }
        }
        return false;
    }

    /**
     * Turns the image bounds into a power-of-two inSampleSize, which BitmapFactory handles
     * directly.
     */
    public static int innerSampleSizeOf(final BitmapFactory.Options opt, int target) {
        final double innerRatio = innerRatioOf(opt, target);
        return getPowerOfTwoForSampleRatio(innerRatio);
    }

    public static double innerRatioOf(final BitmapFactory.Options opts, int target) {
        int originalSize = opts.outHeight > opts.outWidth ?
                opts.outHeight : opts.outWidth;
        // The division is integer division before widening. For example, a longer side of 3000
        // with target 1000 gives 3.0, and 2500 gives 2.0. A longer side at or below target gives
        // 1.0, and target 0 throws ArithmeticException when the image is larger.
        double innerRatio = originalSize > target ? (originalSize / target) : 1.0;
        return innerRatio;
    }

    /**
     * Rounds down to a power of two; for example, ratio 3.0 gives 2 and 5.0 gives 4. Ratios below
     * 1 give 0 from highestOneBit, which is mapped to 1 (no downsampling).
     */
    public static int getPowerOfTwoForSampleRatio(double ratio) {
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0)
            return 1;
        else
            return k;
    }

    /**
     * Decodes a file with its longer side reduced toward target pixels.
     */
    public static Bitmap optimize(String filePath, int target) {
        return optimize(null, new FileStream(filePath), target);
    }

    /**
     * Opens the stream twice: the first, bounds-only decode consumes it, so a fresh stream is
     * needed for the pixel decode. A missing stream, unreadable bounds or an OutOfMemoryError all
     * yield null.
     */
    public static Bitmap optimize(Context context, StreamProvider stream, int target) {
        Bitmap bitmap = null;
        InputStream is = stream.getStream(context);
        if (is != null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true; // 先只解析图片尺寸
            opt.inDither = true;
            BitmapFactory.decodeStream(is, null, opt);
            IOUtils.closeQuietly(is);
            // With inJustDecodeBounds set, outWidth and outHeight stay -1 when the data is not a
            // decodable image.
            if (opt.outWidth == -1 || opt.outHeight == -1) {
                Log.e("Optimizing", "Decode Image Size Error!!! Width:" + opt.outWidth + ",Height: " + opt.outHeight);
            } else {
                opt.inJustDecodeBounds = false;
                // inJustDecodeBounds must be cleared, or the second decode would again return no
                // pixels.
                opt.inSampleSize = innerSampleSizeOf(opt, target);
                Log.d("Optimizing", "InSampleSize is: " + opt.inSampleSize);
                is = stream.getStream(context);
                try {
                    bitmap = BitmapFactory.decodeStream(is, null, opt);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(is);
                }
            }
        }
        return bitmap;
    }

    /**
     * Abstraction over where image bytes come from, so optimize can reopen the source for its
     * second pass.
     */
    private static interface StreamProvider {
        InputStream getStream(Context context);
    }

    /**
     * Opens a new buffered file stream on each call; the Context argument is not used.
     */
    private static class FileStream implements StreamProvider {
        private final String filePath;

        FileStream(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public InputStream getStream(Context context) {
            return bufferedInput(filePath);
        }
    }

    /**
     * Returns null when the file does not exist or cannot be opened.
     */
    public static InputStream bufferedInput(String filePath) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bis;
    }

    /**
     * Opens content through the Context's ContentResolver, so callers must supply a non-null
     * Context.
     */
    private static class UriStream implements StreamProvider {
        private final Uri uri;

        UriStream(Uri uri) {
            this.uri = uri;
        }

        @Override
        public InputStream getStream(Context context) {
            // Returns null when the resolver cannot open the Uri.
            InputStream is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return is;
        }
    }

    /**
     * A null context or uri returns null before any stream is opened; width is used as the target
     * for the longer side.
     */
    public static Bitmap getBitmapByUri(Context context, Uri uri, int width) throws FileNotFoundException, IOException {
        if (context == null || uri == null) {
            return null;
        }
        return optimize(context, new UriStream(uri), width);
    }

    /**
     * 字符串生成二维码图片
     *
     * @param url
     * @param widthAndHeight
     */
    public static Bitmap str2Bitmap(String url, int widthAndHeight) {
        // Returns null when the encoder throws WriterException.
        Bitmap qrCodeBitmap = null;
        try {
            qrCodeBitmap = EncodingHandler.createQRCode(url, widthAndHeight);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrCodeBitmap;
    }

    /**
     * 获得用户邮寄地址
     */
    public static String getYjdz(Context context) {
        // Returns "" when no yjdz value has been stored.
        SharedPreferences sp = context.getSharedPreferences("ydbs_jbxx", Context.MODE_PRIVATE);
        String str = sp.getString("yjdz", "");
        return str;
    }

    /**
     * Decodes the source at one-tenth of its width and height, re-encodes it as JPEG until it is
     * at most 500 KiB, and writes it to toPath/toName. It returns true only after the file is
     * fully written.
     */
    public static boolean ysTp(String fromFile, String toPath, String toName) {
        FileInputStream is;
        File f;
        boolean isSuc = false;
        try {
            is = new FileInputStream(fromFile);
            f = new File(toPath, toName);
            int size = 10;//这里缩放为1/10
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 10 is treated by the decoder as a power-of-two hint, so the actual
            // reduction can be 1/8.
            options.inSampleSize = size;
            Bitmap image = BitmapFactory.decodeStream(is, null, options);
            is.close();
            if (image == null) {
                return isSuc;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int per = 100;  //这里代表默认质量
            // Sizes are compared in whole KiB. The first pass inside the loop compresses at 100
            // again, and later passes go down to 90, 80 and so on, ten points at a time.
            while (baos.toByteArray().length / 1024 > 500) { //循环判断如果压缩后图片是否大于500kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                image.compress(Bitmap.CompressFormat.JPEG, per, baos);//这里压缩per%，把压缩后的数据存放到baos中
                per -= 10; //下次压缩10%
            }

            // The bitmap is recycled only after its final bytes are in baos, since compress cannot
            // run on a recycled bitmap.
            if (image != null && !image.isRecycled()) {
                image.recycle(); //释放内存
                image = null;
                System.gc();
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
            baos.close();
            FileOutputStream os = new FileOutputStream(f);
            int i = isBm.read();
            while (i != -1) {
                os.write(i);
                i = isBm.read();
            }
            os.close();
            isSuc = true;
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSuc;
    }


    /**
     * 按指定格式返回当前日期
     */
    public static String getDate(String format) {
        // The pattern is applied to the current time; an invalid pattern throws
        // IllegalArgumentException.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * 判断当天日期是否为10的倍数
     */
    public static boolean isSx() {
        boolean flag = false;
        // Takes the day-of-month part of yyyy-MM-dd. Only days 10, 20 and 30 give true.
        int y = Integer.parseInt(Util.getDate("yyyy-MM-dd").split("-")[2]);
        if (y % 10 == 0) {
            flag = true;
        }
        return flag;
    }

    /**
     * 防止连续点击
     */
    public static synchronized boolean isFastClick() {
        // A click within 500 ms of the last accepted click returns true, and the time is not
        // updated. For example, after an accepted click at t=1000, t=1300 is rejected, while
        // t=1600 is accepted and becomes the new reference. synchronized keeps the read and update
        // atomic.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 使用RSA算法对数据进行私钥加密
     *
     * @param data 已编码数据
     */
    public static byte[] encryptByPrivateKey(String data, String key) throws Exception {
        // The key is Base64-decoded PKCS#8 DER. The data is encoded in the platform default
        // charset, and the raw ciphertext is returned without Base64.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(org.kobjects.base64.Base64.decode(key));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        // With PKCS#1 v1.5 padding, one block holds at most the key length minus 11 bytes, so
        // longer data makes doFinal throw.
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);

        return cipher.doFinal(data.getBytes());
    }

    /**
     * 使用RSA算法对数据进行公钥加密
     *
     * @param data 待加密的数据
     */
    public static byte[] encryptByPublicKey(String data, String key) throws Exception {

        //构造X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(org.kobjects.base64.Base64.decode(key));

        //RSA密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(RSA, "BC");

        //公钥对象
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);

        //加密类
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);

        //初始化加密类，公钥加密模式
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // The plaintext is encoded as GBK here, unlike the default-charset encoding in the other
        // RSA methods. The key must be an X.509 public key, and the "BC" provider must be
        // installed.
        return cipher.doFinal(data.getBytes("GBK"));
    }

    /**
     * 公钥加密
     */
    public static String rsaByPublicKey(String data, String publicKeyText) throws GeneralSecurityException {
        // Same as encryptByPublicKey except that the plaintext uses the default charset and the
        // ciphertext is returned as Base64 text.
        byte[] keyBytes = org.kobjects.base64.Base64.decode(publicKeyText);
        //取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA, "BC");
        PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
        //加密
        Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        byte[] mi = cipher.doFinal(data.getBytes());
        return org.kobjects.base64.Base64.encode(mi);
    }

    public static final String RSA = "RSA";// 非对称加密密钥算法

    /**
     * Transformation used by all three RSA methods here.
     */
    public static final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    /**
     * Key size in bits.
     */
    public static final int DEFAULT_KEY_SIZE = 2048;

    /**
     * 245 equals 256 bytes (a 2048-bit key) minus 11 bytes of PKCS#1 padding, which is the largest
     * plaintext one block can hold.
     */
    public static final int DEFAULT_BUFFERSIZE = 245;

    /**
     * Byte marker built from the text "#PART#" in the platform default charset.
     */
    public static final byte[] DEFAULT_SPLIT = "#PART#".getBytes();

    /**
     * Draws each character uniformly from the 62-character alphabet using SecureRandom; length 0
     * gives "".
     */
    public static String getRandomString(int length) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 判断账户类型为g且税务机关代码为13300000000
     */
    public static boolean doSwjgdm() {
        // MyApplication.zhlx must be non-null, because equals is called on it directly; swjgdm is
        // null-checked.
        boolean flag = MyApplication.zhlx.equals("g");
        if (flag && MyApplication.swjgdm != null && MyApplication.swjgdm.equals("13300000000")) {
            return true;
        }
        return false;
    }

    /**
     * 统计s中的中文字符个数
     *
     * @param s
     */
    public static int cnCount(String s) {
        // Counts characters in the range U+4E00 to U+9FA5. The pattern has no groups, so
        // groupCount() is 0 and the inner loop adds exactly one per match; for example, "ab中文"
        // gives 2. A null s throws.
        int count = 0;
        String regEx = "[\\u4e00-\\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        while (m.find()) {
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * 读取网络响应流获取Bitmap对象
     *
     * @param inputStream
     * @param contentLength，如果<0表示不确定当前流的长度
     */
    public static Bitmap readInputStreamToBitmap(InputStream inputStream, int contentLength) {
        // Returns null for a null stream, a read error or empty data. The stream is not closed
        // here.
        Bitmap bitmap = null;
        if (inputStream != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b;
            try {
                byte[] buffer = new byte[1024];
                int len = 0;
                int readLen = inputStream.read(buffer);
                while (readLen != -1) {
                    len += readLen;
                    bos.write(buffer, 0, readLen);
                    // Stops as soon as the running total equals contentLength. A negative length
                    // never matches, so reading continues to end of stream.
                    if (contentLength == len) {
                        //如果确定当前流的长度，当读完时退出循环
                        break;
                    }
                    //否则，只能继续执行下面一行代码，一直读到EOF
                    readLen = inputStream.read(buffer);
                }

                b = bos.toByteArray();
                bos.close();

            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
            if (b.length != 0) {
                bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
            }
        }

        return bitmap;
    }

    public static String addTicket(String url, String ticket) {
        // ticket must have the form name=value. For example, url "a?x=1" with ticket "t=abc" gives
        // "a?x=1&t=abc&ticket1=abc". A ticket without "=" throws ArrayIndexOutOfBoundsException.
        String ticket1 = ticket.split("=")[1];
        if (url.indexOf("?") == -1) {
            url += "?" + ticket + "&ticket1=" + ticket1;
        } else {
            url += "&" + ticket + "&ticket1=" + ticket1;
        }
        return url;
    }

    /**
     * 随机获得一个主题图
     */
    public static int getRanDrawable() {
        Random rand = new Random();
        int id = 0;
        // nextInt(30) already returns 0 to 29, so the modulo leaves the value unchanged and every
        // case below can be reached.
        int i = rand.nextInt(30) % 30;
        switch (i) {
            case 0:
                id = R.drawable.tb0;
                break;
            case 1:
                id = R.drawable.tb1;
                break;
            case 2:
                id = R.drawable.tb2;
                break;
            case 3:
                id = R.drawable.tb3;
                break;
            case 4:
                id = R.drawable.tb4;
                break;
            case 5:
                id = R.drawable.tb5;
                break;
            case 6:
                id = R.drawable.tb6;
                break;
            case 7:
                id = R.drawable.tb7;
                break;
            case 8:
                id = R.drawable.tb8;
                break;
            case 9:
                id = R.drawable.tb9;
                break;
            case 10:
                id = R.drawable.tb10;
                break;
            case 11:
                id = R.drawable.tb11;
                break;
            case 12:
                id = R.drawable.tb12;
                break;
            case 13:
                id = R.drawable.tb13;
                break;
            case 14:
                id = R.drawable.tb14;
                break;
            case 15:
                id = R.drawable.tb15;
                break;
            case 16:
                id = R.drawable.tb16;
                break;
            case 17:
                id = R.drawable.tb17;
                break;
            case 18:
                id = R.drawable.tb18;
                break;
            case 19:
                id = R.drawable.tb19;
                break;
            case 20:
                id = R.drawable.tb20;
                break;
            case 21:
                id = R.drawable.tb21;
                break;
            case 22:
                id = R.drawable.tb22;
                break;
            case 23:
                id = R.drawable.tb23;
                break;
            case 24:
                id = R.drawable.tb24;
                break;
            case 25:
                id = R.drawable.tb25;
                break;
            case 26:
                id = R.drawable.tb26;
                break;
            case 27:
                id = R.drawable.tb27;
                break;
            case 28:
                id = R.drawable.tb28;
                break;
            case 29:
                id = R.drawable.tb29;
                break;
        }
        return id;
    }

    /**
     * Maps a menu key to a drawable id. Any key not listed returns 0, and a null name throws
     * NullPointerException in the string switch.
     */
    public static int getDrawable(String name) {
        int id = 0;
        switch (name) {
            case "zj_wdxx":
                id = R.drawable.zj_wdxx;
                break;
            case "zj_wddb":
                id = R.drawable.zj_wddb;
                break;
            case "zj_wdcx":
                id = R.drawable.zj_wdcx;
                break;
            case "zj_wyzx":
                id = R.drawable.zj_wyzx;
                break;
            case "zj_wyyy":
                id = R.drawable.zj_wyyy;
                break;
            case "zj_wybs":
                id = R.drawable.zj_wybs;
                break;
            case "zj_sbfjn":
                id = R.drawable.zj_sbfjn;
                break;
            case "zj_jfzm":
                id = R.drawable.zj_jfzm;
                break;
            case "zj_dkfp":
                id = R.drawable.zj_dkfp;
                break;
            // The key "zj_gszm" maps to the drawable zj_grzm, not to one of the same name.
            case "zj_gszm":
                id = R.drawable.zj_grzm;
                break;
            case "zj_cgs":
                id = R.drawable.zj_cgs;
                break;
            case "zj_yjlsb":
                id = R.drawable.zj_yjlsb;
                break;
            case "zj_fply":
                id = R.drawable.zj_fply;
                break;
            case "zj_xxbg":
                id = R.drawable.zj_xxbg;
                break;
            case "zj_zmkj":
                id = R.drawable.zj_zmkj;
                break;
            case "zj_more":
                id = R.drawable.zj_more;
                break;

            case "zj_more0":
                id = R.drawable.zj_more0;
                break;
            case "zj_more1":
                id = R.drawable.zj_more1;
                break;
            case "zj_more2":
                id = R.drawable.zj_more2;
                break;
            case "zj_more3":
                id = R.drawable.zj_more3;
                break;
            case "zj_more4":
                id = R.drawable.zj_more4;
                break;
            case "zj_more5":
                id = R.drawable.zj_more5;
                break;
            case "zj_more6":
                id = R.drawable.zj_more6;
                break;
            case "zj_more7":
                id = R.drawable.zj_more7;
                break;
            case "zj_more8":
                id = R.drawable.zj_more8;
                break;
            case "zj_more9":
                id = R.drawable.zj_more9;
                break;
            case "zj_more10":
                id = R.drawable.zj_more10;
                break;
            case "zj_more11":
                id = R.drawable.zj_more11;
                break;
            case "zj_more12":
                id = R.drawable.zj_more12;
                break;
            case "zj_more13":
                id = R.drawable.zj_more13;
                break;
            case "zj_more14":
                id = R.drawable.zj_more14;
                break;
            case "zj_more15":
                id = R.drawable.zj_more15;
                break;
            case "zj_more16":
                id = R.drawable.zj_more16;
                break;
            case "zj_more17":
                id = R.drawable.zj_more17;
                break;
            case "zj_more18":
                id = R.drawable.zj_more18;
                break;
            case "zj_more19":
                id = R.drawable.zj_more19;
                break;
            case "zj_more20":
                id = R.drawable.zj_more20;
                break;
            case "zj_more21":
                id = R.drawable.zj_more21;
                break;
            case "zj_more22":
                id = R.drawable.zj_more22;
                break;
            case "zj_more23":
                id = R.drawable.zj_more23;
                break;
            case "zj_more24":
                id = R.drawable.zj_more24;
                break;
            case "zj_more25":
                id = R.drawable.zj_more25;
                break;
            case "zj_more26":
                id = R.drawable.zj_more26;
                break;
            case "zj_more27":
                id = R.drawable.zj_more27;
                break;
            case "zj_more28":
                id = R.drawable.zj_more28;
                break;
            case "zj_more29":
                id = R.drawable.zj_more29;
                break;

        }
        // 0 is never a valid resource id, so callers can test the result against 0 to detect an
        // unknown name.
        return id;
    }
}

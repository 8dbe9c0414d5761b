/*
 * Builds JSON request strings, each of which wraps its fields in an outer object under "content".
 * getYjddUpdate describes an update of the wsgp_fpdk_yj row given by UUIDXH, setting three columns
 * from the payment return model. getSjdzXml describes a call of the HX_GET_YJFP procedure with a
 * fixed eight-entry parameter list, asking for page 1 of up to 20 rows. Both read
 * MyApplication.nsrsbh and return the outer object as text.
 */
package com.zk.ydbsforhnsw.util;

import com.zk.ydbsforhnsw.model.AlipayReturnModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmlUtil {
	
	/**
	 * 付款后更新邮寄订单的付款标志、付款时间和交易流水号
	 */
	public static String getYjddUpdate(String uuidxh, AlipayReturnModel alipay,String ddh) {
		// Each update entry gives a column name, a type tag and a value. FKBZ gets "Y", FKSJ the
		// model's timestamp and FKJYLSH its jylsh, while whereColumn is sent as an empty array.
		JSONObject jxContent = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ywlx", "ZJGS_YJDD");
			jsonObject.put("tablename", "wsgp_fpdk_yj");
			jsonObject.put("UUIDXH", uuidxh);
			jsonObject.put("dbname", "wlfp");
			jsonObject.put("nsrsbh", MyApplication.nsrsbh);
			JSONArray arrayZJ = new JSONArray();
			jsonObject.put("whereColumn", arrayZJ);
			JSONArray arrayUpdate = new JSONArray();
			
			JSONObject column1 = new JSONObject();
			column1.put("columnType", "STRING");
			column1.put("columnName", "FKBZ");
			column1.put("columnValue", "Y");
			
			arrayUpdate.put(column1);
			JSONObject column2 = new JSONObject();
			column2.put("columnType", "DATE");
			column2.put("columnName", "FKSJ");
			column2.put("columnValue", alipay.getTimestamp());
			arrayUpdate.put(column2);
			JSONObject column3 = new JSONObject();
			column3.put("columnType", "STRING");
			column3.put("columnName", "FKJYLSH");
			column3.put("columnValue", alipay.getJylsh());
			
			arrayUpdate.put(column3);
			
			jsonObject.put("updateColumn", arrayUpdate);
			jsonObject.put("type", "update");

			jxContent.put("content", jsonObject);
			
		} catch (JSONException e) {
			// content is put last, so a JSONException before that point leaves jxContent empty and
			// "{}" is returned.
			e.printStackTrace();
		}
		return jxContent.toString();
	}
	
	
	/**
	 * 获取送达地址的请求json
	 * @return
	 */
	public static String getSjdzXml() {
		
		JSONObject jxContent = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ywlx", "ZJGS_YJDD"); 
			jsonObject.put("nsrsbh", MyApplication.nsrsbh);
			jsonObject.put("procName", "HX_GET_YJFP");
			jsonObject.put("dbname", "wlfp");
			JSONArray arrayZJ = new JSONArray();
			// Entries are positional: nsrsbh, the "GET_YJDZ" tag, djxh, then five empty strings
			// that fill the list out to eight.
			arrayZJ.put(MyApplication.nsrsbh);
			arrayZJ.put("GET_YJDZ");
			
			arrayZJ.put(MyApplication.djxh);
			arrayZJ.put("");
			arrayZJ.put("");
			arrayZJ.put("");
			arrayZJ.put("");
			arrayZJ.put("");
			jsonObject.put("params", arrayZJ);
			// rowCount and pageIndex are sent as strings, not numbers.
			jsonObject.put("rowCount", "20");
			jsonObject.put("type", "proc");
			jsonObject.put("pageIndex", "1");
			jxContent.put("content", jsonObject);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jxContent.toString();
	}
	
	
}

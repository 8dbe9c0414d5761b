/*
 * Builds JSON request strings for two server operations. Each is a root object holding a single
 * "content" object. The first is an update that sets the FKBZ, FKSJ and FKJYLSH columns of table
 * wsgp_fpdk_yj for UUIDXH jylsh. The second is a call to procedure HX_GET_YJFP with fixed paging.
 * Both read MyApplication.nsrsbh, and the second also reads MyApplication.djxh, so those statics
 * must be set before calling.
 */
package com.zk.ydbsforhn.util;

import com.zk.ydbsforhn.model.AlipayReturnModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XmlUtil {
    /**
     * FKSJ takes the model's timestamp, FKJYLSH takes its jylsh, and FKBZ is the literal "Y".
     * Content is attached to base only as the last step. So if any put throws, the catch leaves
     * base empty and the method returns "{}".
     */
    public static String getYjddUpdate(String jylsh,AlipayReturnModel alipayReturnModel,String fkbz){
        JSONObject base = new JSONObject();
        JSONObject content = new JSONObject();
        try{
            content.put("ywlx","ZJGS_YJDD");
            content.put("tablename","wsgp_fpdk_yj");
            content.put("UUIDXH",jylsh);
            content.put("dbname","wlfp");
            content.put("nsrsbh",MyApplication.nsrsbh);

            JSONArray whereColumn = new JSONArray();
            // whereColumn is attached empty and nothing is added to it afterwards.
            content.put("whereColumn",whereColumn);

            JSONArray updateColumn = new JSONArray();

            JSONObject fkbzColumn = new JSONObject();
            fkbzColumn.put("columnType","STRING");
            fkbzColumn.put("columnName","FKBZ");
            fkbzColumn.put("columnValue","Y");
            updateColumn.put(fkbzColumn);

            JSONObject fksjColumn = new JSONObject();
            fksjColumn.put("columnType","DATE");
            fksjColumn.put("columnName","FKSJ");
            // Each entry pairs columnType, columnName and columnValue. The value is put exactly as
            // the model returns it, with no formatting.
            fksjColumn.put("columnValue",alipayReturnModel.getTimestamp());
            updateColumn.put(fksjColumn);

            JSONObject columnHksbColumn = new JSONObject();
            columnHksbColumn.put("columnType","STRING");
            columnHksbColumn.put("columnName","FKJYLSH");
            columnHksbColumn.put("columnValue",alipayReturnModel.getJylsh());
            updateColumn.put(columnHksbColumn);

            content.put("updateColumn",updateColumn);
            content.put("type","update");
            base.put("content",content);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return base.toString();
    }
    /**
     * The procedure gets eight positional params in this order: nsrsbh, the action "GET_YJDZ",
     * MyApplication.djxh, then five empty strings that fill the remaining positions.
     */
    public static String getSjdzXml(){
        JSONObject base = new JSONObject();
        JSONObject content = new JSONObject();
        try{
            content.put("ywlx","ZJGS_YJDD");
            content.put("nsrsbh",MyApplication.nsrsbh);
            content.put("procName","HX_GET_YJFP");
            content.put("dbname","wlfp");

            JSONArray params = new JSONArray();
            params.put(MyApplication.nsrsbh);
            params.put("GET_YJDZ");
            params.put(MyApplication.djxh);
            params.put("");
            params.put("");
            params.put("");
            params.put("");
            params.put("");

            content.put("params",params);
            // Paging values are sent as strings: page 1 with rowCount 20.
            content.put("rowCount","20");
            content.put("type","proc");
            content.put("pageIndex","1");
            base.put("content",content);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return base.toString();
    }
}

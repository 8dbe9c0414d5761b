/*
 * Holds one plain-text SOAP query. The url, namespace and method name start from the login
 * constants and can be changed by chained setters. Request parameters live in jsonStr or come from
 * a subclass's json(), and getEnvelope turns them into a SOAP 1.1 call with one jsonStr property.
 * The server reply is handed to setBody, which parses it as JSON straight away into the
 * QueryResult returned by getResult. Type, supplier and mode are copied from static defaults as
 * each instance is built, so those statics must be set first.
 */
package com.zk.ydbsforhn.model;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.zk.ydbsforhn.util.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class QueryModel implements Serializable {
    private static final long serialVersionUID = 1365243;

    /* 接口功能号 */
    private String xxlx;
    /* 服务器url */
    private String url = Constant.Param.LOGIN.url;
    /* 名字空间 */
    private String namespace = Constant.Param.LOGIN.namespace;
    /* 方法名 */
    private String methodName = Constant.Param.LOGIN.methodname;
    /* body */
    private String body;
    /* 传递参数json数据 */
    private String jsonStr;
    /**
     * Because this field is transient, a deserialized copy has no result until setBody is called
     * again.
     */
    private transient QueryResult result;
    /* 请求描述 */
    private String name;
    /**
     * The initializer below reads this static at construction, so instances built before a change
     * keep the old value.
     */
    public static String queryType;
    private String type = queryType;
    public static String querySupplyer;
    private String supplyer = querySupplyer;
    /**
     * The default -1 sits outside MODE's range of 0 to 2 and marks an unset mode.
     */
    public static int queryMode = -1;
    private int mode = queryMode;
    // cxcs 参数对
    protected transient List<Pair<String, String>> mCxcsPairs;

    public String getNamespace() {
        return namespace;
    }

    public QueryModel setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public String getMethodName() {
        return methodName;
    }

    public QueryModel setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public String getName() {
        return name;
    }

    public QueryModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getXxlx() {
        return xxlx;
    }

    public QueryModel setXxlx(String xxlx) {
        this.xxlx = xxlx;
        return this;
    }

    public QueryModel setJson(String json) {
        jsonStr = json;
        return this;
    }

    protected String json() {
        return jsonStr;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public QueryModel setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * 公共参数
     */
    private HashMap<Integer, List<JytPair>> allFields = new HashMap<Integer, List<JytPair>>();

    /**
     * Seeds group 0 with the taxpayer number field (tag nsrsbh) and the name field (tag nsrmc),
     * both with null values.
     */
    public QueryModel() {
        addField("纳税人识别号", "nsrsbh");// NSRSBH
        addField("纳税人名称", "nsrmc");
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url the url to set
     */
    public QueryModel setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * @param body the body to set
     */
    public QueryModel setBody(String body) {
        // Parsing runs eagerly on every set, so getResult reflects the most recent body. A null or
        // non-JSON body still produces a result object, with success false.
        this.body = body;
        result = QueryResult.parse(body);
        return this;
    }

    /**
     * 查询供应商
     *
     * @return the supplyer
     */
    public String getSupplyer() {
        return supplyer;
    }

    /**
     * @param supplyer the supplyer to set
     */
    public QueryModel setSupplyer(String supplyer) {
        this.supplyer = supplyer;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sbd = new StringBuilder();
        sbd.append("[type:").append(type);
        sbd.append(",xxlx:").append(xxlx);
        sbd.append(",url:").append(url);
        sbd.append(",namespace:").append(namespace);
        sbd.append(",method:").append(methodName);
        // Falls back to json() when jsonStr is empty, so the logged query is what getEnvelope
        // would send, including a payload built by a subclass.
        sbd.append(",query:").append(TextUtils.isEmpty(jsonStr) ? json() : jsonStr).append("]");

        return sbd.toString();
    }

    /**
     * 是否有 cxcs 参数
     */
    public boolean isCxcsAvailable() {
        // The list is null before any addCxcs call. Both null and empty report false.
        return mCxcsPairs != null && mCxcsPairs.size() != 0;
    }

    /**
     * 清除 cxcs 参数
     */
    public void clearCxcs() {
        if (!isCxcsAvailable()) {
            return;
        }
        mCxcsPairs.clear();
    }

    /**
     * 添加 cxcs 参数
     */
    public void addCxcs(String cd, String ck) {
        if (mCxcsPairs == null) {
            mCxcsPairs = new ArrayList<>(2);
        }
        mCxcsPairs.add(Pair.create(cd, ck));
    }

    /**
     * 添加参数
     *
     * @param key
     * @param tag
     */
    public QueryModel addField(int key, String value, String tag) {
        // A key seen for the first time gets a new list. Repeated tags are not merged, so adding
        // the same tag twice yields two pairs. The value argument is stored as the pair's label.
        List<JytPair> fields = allFields.get(key);
        if (fields == null) {
            fields = new ArrayList<QueryModel.JytPair>(2);
            allFields.put(key, fields);
        }
        fields.add(new JytPair(value, tag));
        return this;
    }

    public QueryModel addField(String value, String tag) {
        addField(0, value, tag);
        return this;
    }

    /**
     * Hands back the internal list itself, or null for a key never used.
     */
    public List<JytPair> getAllFields(int key) {
        return allFields.get(key);
    }

    public void clearAllValues() {
        // Iterates only keys that already exist, so every list visited is non-null.
        for (Integer key : allFields.keySet()) {
            clearValues(key);
        }
    }

    /**
     * Only values are reset. Call this for a key that already holds fields, because the list is
     * read without a null check.
     */
    public void clearValues(int key) {
        List<JytPair> pairs = allFields.get(key);
        for (JytPair pair : pairs) {
            pair.value = null;
        }
    }

    /**
     * 格式化返回的body
     */
    protected String format() {
        return body;
    }

    /**
     * 构建请求信封参数
     */
    public final SoapSerializationEnvelope getEnvelope() {

        SoapObject soapObject = new SoapObject(namespace, methodName);

        // A non-empty jsonStr is sent as is. Otherwise json() supplies the payload; subclasses can
        // override it because this method itself is final.
        String json = TextUtils.isEmpty(jsonStr) ? json() : jsonStr;
        soapObject.addProperty("jsonStr", json);

        // The version 1.1 envelope's body is the single method element built above.
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.setOutputSoapObject(soapObject);

        return env;
    }


    /**
     * @param mode the mode to set
     */
    public QueryModel setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    public QueryResult getResult() {
        return result;
    }

    /**
     * 查询的模式
     */
    public interface MODE {
        // 列表查询
        int LIST = 0;
        // 列表，输入查询
        int INPUT_LIST = 1;
        // 菜单，列表，输入查询
        int MENU_INPUT_LIST = 2;
    }

    /**
     * 查询结果
     */
    public static class QueryResult implements Serializable {
        private static final long serialVersionUID = 1365243;

        public String returncode = "";// 返回码
        public String returnmessage = "";// 返回信息
        public Object xxnr = null;// 消息内容
        public boolean success = false;
        public JSONObject obj = null;// 报文主体内容

        /**
         * @param body 返回的报文
         */
        public static QueryResult parse(String body) {
            // Starts from defaults that survive any failure: empty strings, success false and obj
            // null. xxnr is left null.
            QueryResult result = new QueryResult();
            JSONObject obj = null;
            try {
                // The body is read as plain JSON. On a parse error obj stays null, so the field
                // reads below throw; the error is caught and the raw body is logged.
                obj = new JSONObject(body);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                result.returncode = obj.isNull("returncode") ? "" : obj.getString("returncode");
                // Only the exact string "00" counts as success. "00" gives true, while "0" or a
                // missing code gives false.
                result.success = "00".equals(result.returncode);
                result.returnmessage = obj.isNull("returnmessage") ? "" : obj.getString("returnmessage");
                result.obj = obj;
            } catch (JSONException e) {
                e.printStackTrace();
                // Error 返回响应发生了错误
                Log.e("QueryResult", body);
            } catch (Exception e) {
                e.printStackTrace();
                // Error 返回响应发生了错误
                Log.e("QueryResult", body);
            }

            return result;
        }
    }

    /**
     * 单元组
     */
    public static class JytPair implements Serializable {
        private static final long serialVersionUID = 1365242;

        /**
         * Label and tag are fixed at creation. value is a public field that callers fill and
         * clear.
         */
        public JytPair(String label, String tag) {
            super();
            this.label = label;
            this.tag = tag;
        }

        /**
         * label
         */
        public String label;
        /**
         * tag
         */
        public String tag;
        /**
         * value
         */
        public String value;

        @Override
        public String toString() {
            StringBuilder sbd = new StringBuilder();
            sbd.append("[").append(label).append(",").append(tag).append(",").append(value).append("]");
            return sbd.toString();
        }
    }

    /**
     * The base behaviour returns "" for any position.
     */
    public String act(int pos) {
        return "";
    }
}

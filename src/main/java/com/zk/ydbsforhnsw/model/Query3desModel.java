/*
 * Describes one web-service query and keeps its reply. Chained setters configure endpoint, method,
 * type and JSON payload. getEnvelope wraps the payload in a SOAP 1.1 request. setBody stores the
 * encoded reply and at once decodes it through EncryptUtils_3des and parses it into a QueryResult
 * for getResult. The class also keeps labelled input fields grouped by integer type, and a lazily
 * created list of tag/value pairs.
 */
package com.zk.ydbsforhnsw.model;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.zk.ydbsforhnsw.util.Constant;
import com.zk.ydbsforhnsw.util.EncryptUtils_3des;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

@SuppressLint("UseSparseArrays")
public class Query3desModel implements Serializable {

    private static final long serialVersionUID = 1365243L;

    /**
     * A labelled field: label and tag are fixed at construction, while value starts null and is
     * set or cleared later.
     */
    public static class JytPair implements Serializable {

        private static final long serialVersionUID = 1365242L;

        public JytPair(String label, String tag) {
            this.label = label;
            this.tag = tag;
        }

        public String tag, label;
        public String value;

        /**
         * Prints [label,tag,value]; an unset value shows as null, e.g. [x,nsrsbh,null].
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(label);
            sb.append(",");
            sb.append(tag);
            sb.append(",");
            sb.append(value);
            sb.append("]");
            return sb.toString();
        }
    }

    /**
     * The defaults read as failure: success is false and both strings are empty until parse fills
     * them.
     */
    public static class QueryResult implements Serializable {
        private static final long serialVersionUID = 1365243L;

        public String returncode = "";
        public String returnmessage = "";
        public Object xxnr = null;
        public boolean success = false;
        public JSONObject obj = null;

        /**
         * Decodes the reply with EncryptUtils_3des.Decrypt3DES and a fixed key, parses it as JSON
         * and copies the two codes; exceptions are printed, not thrown. Example: a body decoding
         * to {"returncode":"00","returnmessage":"ok"} yields success true and returnmessage ok.
         */
        public static QueryResult parse(String str) {
            final QueryResult result = new QueryResult();
            JSONObject obj = null;
            try {
                String decrypted = EncryptUtils_3des.Decrypt3DES(str, "3DES_KEY_PLACEHOLDER");
                obj = new JSONObject(decrypted);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If decoding or parsing failed, obj is still null, so the first access throws into
            // the Exception branch. That branch logs the raw input and leaves the defaults, with
            // obj null.
            try {
                // isNull is true for a missing key as well as an explicit JSON null; both become
                // an empty string.
                result.returncode = (obj.isNull("returncode") ? "" : obj.getString("returncode"));
                // Only the exact code 00 sets success; any other code, including an empty one,
                // leaves it false.
                if ("00".equals(result.returncode))
                    result.success = true;
                result.returnmessage = (obj.isNull("returnmessage") ? "" : obj.getString("returnmessage"));
                result.obj = obj;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("QueryResult", str);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("QueryResult", str);
            }
            return result;
        }
    }

    private String name;
    private String xxlx;
    private String body;
    private String jsonStr;

    /**
     * Copied from the statics below at construction; later changes to queryType, querySupplyer or
     * queryMode do not reach existing models.
     */
    private String type = queryType;
    private String supplyer = querySupplyer;
    private int mode = queryMode;

    public static String queryType;
    public static String querySupplyer;

    private String namespace = Constant.Param.LOGIN.namespace;
    private String methodName = Constant.Param.LOGIN.methodname;
    private String url = Constant.Param.LOGIN.url;

    /**
     * Transient, so a deserialized model has no result until setBody is called again.
     */
    private transient QueryResult result;
    /**
     * Default -1 matches none of the MODE constants.
     */
    public static int queryMode = -1;

    /**
     * Transient and created on the first addCxcs, so it may be null; isCxcsAvailable checks for
     * that.
     */
    protected transient List<Pair<String, String>> mCxcsPairs;

    private HashMap<Integer, List<JytPair>> allFields = new HashMap<Integer, List<JytPair>>();

    /**
     * Each new model starts with two type-0 fields, tagged nsrsbh and nsrmc.
     */
    public Query3desModel() {
        addField("\ufffd\ufffd\u02f0\ufffd\ufffd\u02b6\ufffd\ufffd\ufffd", "nsrsbh");
        addField("\ufffd\ufffd\u02f0\ufffd\ufffd\ufffd\ufffd\ufffd", "nsrmc");
    }

    public String getNamespace() {
        return namespace;
    }

    public Query3desModel setNamespace(String namespace) {
        this.namespace = namespace;
        return this;
    }

    public String getMethodName() {
        return methodName;
    }

    public Query3desModel setMethodName(String methodName) {
        this.methodName = methodName;
        return this;
    }

    public String getName() {
        return name;
    }

    public Query3desModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getXxlx() {
        return xxlx;
    }

    public Query3desModel setXxlx(String xxlx) {
        this.xxlx = xxlx;
        return this;
    }

    public Query3desModel setJson(String json) {
        this.jsonStr = json;
        return this;
    }

    protected String json() {
        return jsonStr;
    }

    public interface MODE {
        public static final int LIST = 0, INPUT_LIST = 1, MENU_INPUT_LIST = 2;
    }

    public String getType() {
        return type;
    }

    public Query3desModel setType(String type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Query3desModel setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getBody() {
        return body;
    }

    public Query3desModel setBody(String body) {
        this.body = body;
        this.result = QueryResult.parse(body);
        return this;
    }

    public String getSupplyer() {
        return supplyer;
    }

    public Query3desModel setSupplyer(String supplyer) {
        this.supplyer = supplyer;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("type:");
        sb.append(type);
        sb.append(",xxlx:");
        sb.append(xxlx);
        sb.append(",url:");
        sb.append(url);
        sb.append(",namespace:");
        sb.append(namespace);
        sb.append(",method:");
        sb.append(methodName);
        sb.append(",query:");
        // Falls back to json() when jsonStr is null or empty; since json() is protected, a
        // subclass can supply the payload there.
        sb.append(TextUtils.isEmpty(jsonStr) ? json() : jsonStr);
        sb.append("]");
        return sb.toString();
    }

    public boolean isCxcsAvailable() {
        return mCxcsPairs != null && mCxcsPairs.size() != 0;
    }

    public void clearCxcs() {
        if (isCxcsAvailable()) mCxcsPairs.clear();
    }

    public void addCxcs(String tag, String value) {
        if (mCxcsPairs == null)
            mCxcsPairs = new ArrayList<Pair<String, String>>(2);
        mCxcsPairs.add(Pair.create(tag, value));
    }

    /**
     * Creates a type's list on first use and appends even a repeated tag; e.g. addField(3,"a","x")
     * on an empty map stores {3=[[a,x,null]]}.
     */
    public Query3desModel addField(int type, String label, String tag) {
        List<JytPair> fields;
        if (null == (fields = allFields.get(type))) {
            fields = new ArrayList<>(2);
            allFields.put(type, fields);
        }
        JytPair pair = new JytPair(label, tag);
        fields.add(pair);
        return this;
    }

    public Query3desModel addField(String label, String tag) {
        addField(0, label, tag);
        return this;
    }

    /**
     * Returns the stored list itself, so edits through it change the model; an unknown type gives
     * null.
     */
    public List<JytPair> getAllFields(int type) {
        return allFields.get(type);
    }

    public void clearAllValues() {
        for (int type : allFields.keySet())
            clearValues(type);
    }

    /**
     * The type must already have fields, otherwise fields is null and the loop throws
     * NullPointerException; clearAllValues passes only existing keys.
     */
    public void clearValues(int type) {
        final List<JytPair> fields = allFields.get(type);
        for (final JytPair pair : fields)
            pair.value = null;
    }

    protected String format() {
        return body;
    }

    public String act(int type) {
        return "";
    }

    /**
     * Builds a SOAP 1.1 request with one property, jsonStr, chosen as in toString. Because this
     * method is final, subclasses can shape only the payload, through json().
     */
    public final SoapSerializationEnvelope getEnvelope() {
        SoapObject rpc = new SoapObject(namespace, methodName);
        rpc.addProperty("jsonStr", TextUtils.isEmpty(jsonStr) ? json() : jsonStr);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.setOutputSoapObject(rpc);
        return envelope;
    }

    public Query3desModel setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public int getMode() {
        return this.mode;
    }

    public QueryResult getResult() {
        return result;
    }
}

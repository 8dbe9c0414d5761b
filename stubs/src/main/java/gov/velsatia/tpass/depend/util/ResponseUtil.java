// Stand-in for the identity SDK's reply parser. A reply is {"code":1000,"msg":...,"data":{...}}.
package gov.velsatia.tpass.depend.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

import gov.velsatia.tpass.depend.api.base.DependResponse;

public class ResponseUtil {

    /** The reply's "data" as the given type; null when the body has none or does not parse. */
    public static Object getDatagram(String body, Type type) {
        try {
            JsonElement data = JsonParser.parseString(body).getAsJsonObject().get("data");
            return data == null || data.isJsonNull() ? null : new Gson().fromJson(data, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The reply's code and msg; null when the body is not a JSON object. */
    public static DependResponse getDependResponse(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            return new Gson().fromJson(json, DependResponse.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}

/*
 * Turns server replies into response beans in two steps. toMap lifts one JSON object's top-level
 * keys into a map. toJavaBean then calls every public one-String setter whose name, minus "set"
 * and with its first letter lowered, matches a key. toResponse does this for a single object and
 * records the raw text; toMapJavaBean repeats it for every inner object of a keyed collection.
 */
package com.sellanor.util;

import com.sellanor.response.BaseResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the response beans from the server's JSON: each key goes to the bean's setter of that name.
 */
public class JsonHelper {

    public static Map<String, Object> toMap(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their JSON types here, and nested objects stay as JSONObjects.
            map.put(key, obj.get(key));
        }
        return map;
    }

    /**
     * Keys without a String setter in the bean are skipped.
     */
    public static Object toJavaBean(Object bean, Map<String, Object> map) {
        for (Method method : bean.getClass().getMethods()) {
            String name = method.getName();
            if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == String.class) {
                // For setOrderId this gives the key orderId: the letter after "set" is lowered and
                // the rest is kept as it is.
                String key = name.substring(3, 4).toLowerCase() + name.substring(4);
                if (map.containsKey(key)) {
                    try {
                        // Every value is turned into a string, so the number 1 becomes "1" and
                        // JSON null becomes "null".
                        method.invoke(bean, String.valueOf(map.get(key)));
                    } catch (Exception e) {
                        Util.sendMessage(e.getMessage(), JsonHelper.class.getName(), e);
                    }
                }
            }
        }
        return bean;
    }

    /**
     * Fills the bean from json and keeps json in it; json that does not parse is kept as "".
     */
    public static <T extends BaseResponse> T toResponse(T bean, String json) {
        try {
            toJavaBean(bean, toMap(json));
        } catch (JSONException e) {
            // Clearing json means a reply that is not a JSON object leaves both status and json as
            // "".
            json = "";
            Util.sendMessage(e.getMessage(), JsonHelper.class.getName(), e);
        }
        bean.setJson(json);
        return bean;
    }

    /**
     * json is an object of objects; each inner object fills a new bean of the given bean's class.
     */
    public static List<Object> toMapJavaBean(Object bean, String json) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        JSONObject obj = new JSONObject(json);
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Each entry gets a fresh instance, so the given bean supplies only its class and
                // needs a public no-argument constructor; an inner value that is not an object
                // throws JSONException out of the method.
                list.add(toJavaBean(bean.getClass().newInstance(), toMap(obj.getJSONObject(key).toString())));
            } catch (InstantiationException | IllegalAccessException e) {
                Util.sendMessage(e.getMessage(), JsonHelper.class.getName(), e);
            }
        }
        return list;
    }
}

/*
 * Reads values from org.json objects. opt searches nested JSONObjects depth first for a key and
 * coerces numbers to the requested wrapper type. newInstaceFromJson copies same-named keys into
 * String, int, long and boolean fields by reflection. Errors are swallowed: lookups return null,
 * and reflection failures are logged.
 */
package com.valleren.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class JsonUtil {

    /**
     * Invalid JSON text makes the JSONObject constructor throw, which is caught, so the result is
     * null.
     */
    public static <T> T opt(String json, String key, Class<T> classType) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return opt(jsonObject, key, classType);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 模拟JSON自带的opt接口,查询JSONObject下任意一层的值，如果为空则使用JSONObject.opt返回
     *
     * @param jsonObject json对象
     * @param key        key名称
     * @param classType
     * @return 返回的值
     */
    public static <T> T opt(JSONObject jsonObject, String key, Class<T> classType) {
        // For a Number class, a missing key gives 0 because null is parsed as "0", while JSON null
        // becomes the text "null", whose parse throws, so the result is null. For other classes
        // the raw value is returned without a type check, and a missing key reaches temp.equals on
        // null, which throws and also yields null.
        try {
            T temp = matchJson(jsonObject, key);
            T value = numberJsonValueFomatter(temp, classType);

            if (value != null) {
                return value;
            } else if (temp.equals(JSONObject.NULL)) {
                return null;
            } else {
                return temp;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T matchJson(JSONObject jsonObject, String key) throws Exception {
        if (jsonObject == null) {
            return null;
        }

        Iterator<String> iterator = jsonObject.keys();

        T temp = null;
        while (iterator.hasNext() && temp == null) {
            String nextKey = iterator.next();

            if (jsonObject.opt(nextKey) instanceof JSONObject && !nextKey.equals(key)) {
                JSONObject value = jsonObject.optJSONObject(nextKey);
                temp = matchJson(value, key);
            } else {
                temp = (T) jsonObject.opt(key);
            }
        }

        return temp;
    }

    private static <T> T numberJsonValueFomatter(T temp, Class<T> classType) throws Exception {
        T value = null;

        // Parses with NumberFormat in the US locale. Integer, Short and Byte truncate and
        // wrap; for example, 70000 as Short gives 4464. Other Number types, such as Long or
        // Double, get NumberFormat's own Long or Double.
        if (Number.class.isAssignableFrom(classType)) {
            Number number;
            if (temp == null) {
                number = NumberFormat.getInstance(Locale.US).parse("0");
            } else {
                // NumberFormat parses a leading number and ignores the rest, so "12abc" reads as
                // 12, and text with no leading number throws ParseException.
                number = NumberFormat.getInstance(Locale.US).parse(String.valueOf(temp));
            }
            if (classType.getName().equals(Integer.class.getName())) {
                value = (T) new Integer(number.intValue());
            } else if (classType.getName().equals(Short.class.getName())) {
                value = (T) new Short(number.shortValue());
            } else if (classType.getName().equals(Byte.class.getName())) {
                value = (T) new Byte(number.byteValue());
            } else if (classType.getName().equals(Float.class.getName())) {
                value = (T) new Float(number.floatValue());
            } else {
                value = (T) number;
            }
        }
        return value;
    }

    /**
     * Only fields declared on the instance's own class are visited, not inherited ones. Each
     * String, int, long or boolean field is set from the key of the same name, and a missing key
     * still writes the opt default ("", 0, 0 or false), overwriting the current value. A field
     * whose set fails is logged and skipped, and fields of other types are left alone.
     */
    public static void newInstaceFromJson(JSONObject json, Object classInstance) {
        try {
            Field[] fields = classInstance.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getType() == String.class) {
                    try {
                        String s = json.optString(field.getName());
                        field.setAccessible(true);
                        field.set(classInstance, s);
                    } catch (Exception e) {
                        Log.e("JSON", "no " + field.getName());
                    }
                } else if (field.getType() == int.class) {
                    try {
                        int s = json.optInt(field.getName());
                        field.setAccessible(true);
                        field.set(classInstance, s);
                    } catch (Exception e) {
                        Log.e("JSON", "no " + field.getName());
                    }
                } else if (field.getType() == long.class) {
                    try {
                        long s = json.optLong(field.getName());
                        field.setAccessible(true);
                        field.set(classInstance, s);
                    } catch (Exception e) {
                        Log.e("JSON", "no " + field.getName());
                    }
                } else if (field.getType() == boolean.class) {
                    try {
                        boolean s = json.optBoolean(field.getName());
                        field.setAccessible(true);
                        field.set(classInstance, s);
                    } catch (Exception e) {
                        Log.e("JSON", "no " + field.getName());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("JSON", e.getLocalizedMessage());
        }
    }
}

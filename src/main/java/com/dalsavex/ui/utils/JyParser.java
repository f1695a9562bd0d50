/*
 * Turns server responses into model objects. XML goes through XStream, and JSON is handled by
 * walking the target's declared fields reflectively; a separate method checks a version JSON
 * against the installed version code. doObjToEntity recurses into nested objects and list
 * elements, and it hands scalar values to baseTypeConvert, which picks a parser by the field
 * type's simple name. Each step swallows its own exceptions, so a bad field is left at its
 * previous value instead of aborting the whole object.
 */
package com.dalsavex.ui.utils;

import android.content.Context;
import android.util.Log;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.KJLoger;
import org.kymjs.kjframe.utils.SystemTool;

public class JyParser {

    /**
     * Builds a fresh XStream on each call, reads the annotations of type and adds type to the
     * permitted types before deserializing. On any failure it falls back to a new instance from
     * the no-arg constructor, and it returns null only if that also fails. The log line in finally
     * runs on every failure path.
     */
    public static <T> T xmlToBean(Class<T> type, String xml){
        // 解析失败时返回一个新的空实例
        try {
        	XStream xStream = new XStream(new DomDriver("UTF-8"));
            xStream.processAnnotations(type);
            xStream.allowTypes(new Class[]{type});
            return (T) xStream.fromXML(xml);

        } catch (Exception e) {
            try {
                return type.newInstance();
            }catch (Exception ee){

            }finally {
                Log.e("kymjs", "xml解析异常");
            }
        }
        return null;
    }

    /**
     * 将string的json转换为对应对象
     *
     * @param obj
     *            任意对象
     * @param data
     *            json数据
     */
    public static void doObjToEntity(Object obj, JSONObject data) {

        // Only fields declared directly on obj's class are visited, not inherited ones, and each
        // JSON key must equal the Java field name exactly. In the list and nested-object branches,
        // a missing key makes data.get or getJSONObject throw, and the catch below absorbs it, so
        // the field keeps its current value.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                // Matches fields declared as List or a supertype of List. A field declared as
                // ArrayList does not match, and no later branch assigns it.
                if (field.getType().isAssignableFrom(List.class)) {
                    if (data.get(field.getName()) != null
                            && data.get(field.getName()) instanceof JSONArray) {

                        Type fc = field.getGenericType(); // 关键的地方，如果是List类型，得到其Generic的类型
                        if (fc instanceof ParameterizedType) // 如果是泛型参数的类型
                        {
                            ParameterizedType pt = (ParameterizedType) fc;
                            // Takes the first type argument, for example JyGoodsSamplesEntity for
                            // List<JyGoodsSamplesEntity>. That class needs an accessible no-arg
                            // constructor for newInstance.
                            Class<?> genericClazz = (Class<?>) pt.getActualTypeArguments()[0];
                            List<Object> result = new ArrayList<Object>();
                            JSONArray array = data.getJSONArray(field.getName());
                            // Every element is parsed before the field is touched. A non-object
                            // element or a failed newInstance therefore abandons the whole list
                            // and leaves the field as it was.
                            for (int i = 0; i < array.length(); i++) {

                                Object o = genericClazz.newInstance();// 获取泛型类型并反射创建实例
                                doObjToEntity(o, array.getJSONObject(i));
                                result.add(o);
                            }
                            field.setAccessible(true);
                            Object value = field.get(obj);
                            // A null list is replaced by a new ArrayList. An existing list is
                            // appended to, not cleared, and it must be an ArrayList for the cast
                            // below.
                            if (value == null) {
                                value = new ArrayList<Object>();
                            }
                            ((ArrayList<Object>) value).addAll(result);

                            field.set(obj, value);
                        }
                    }
                } else if (field.getType().getPackage() != null
                        && field.getType().getPackage().getName()
                        .toLowerCase().contains("com.")) {
                    // Reached for field types whose package name contains "com.", such as the
                    // nested entity classes. Primitives have no package, and java.lang types do
                    // not match. The new object is filled recursively from the JSON object under
                    // the same key before it is assigned.
                    Object o = field.getType().newInstance();
                    doObjToEntity(o, data.getJSONObject(field.getName()));
                    field.setAccessible(true);
                    field.set(obj, o);
                } else if (data.optString(field.getName()) != null
                        && !data.optString(field.getName()).isEmpty()) {
                    // Scalar branch, entered only when the key's text is non-empty, so a JSON ""
                    // leaves the field unchanged. setAccessible lets private fields be written,
                    // and the raw JSON value rather than its text is passed on.
                    field.setAccessible(true);

                    baseTypeConvert(obj, field, data.get(field.getName()));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 对不同基类型赋值
     * @param obj
     * @param field
     * @param value
     */
    private static void baseTypeConvert(Object obj, Field field, Object value) {
        try {
            // Dispatches on the lowercased simple type name, so int and Integer share a branch, as
            // do boolean and Boolean. A type not listed, such as char, falls to default and is
            // left untouched. Values are parsed from their toString text: JSON 42 becomes "42" and
            // then 42 for an int field, and a parse error is swallowed.
            switch (field.getType().getSimpleName().toLowerCase()) {
                case "short":
                    field.set(obj, Short.parseShort(value.toString()));
                    break;
                case "integer":
                case "int":
                    field.set(obj, Integer.parseInt(value.toString()));
                    break;
                case "long":
                    field.set(obj, Long.parseLong(value.toString()));
                    break;
                case "float":
                    field.set(obj, Float.parseFloat(value.toString()));
                    break;
                case "double":
                    field.set(obj, Double.parseDouble(value.toString()));
                    break;
                case "boolean":
                    field.set(obj, Boolean.parseBoolean(value.toString()));
                    break;
                case "string":
                    field.set(obj, value.toString());
                    break;
                case "date":
                    // Tries the full date-and-time form first, then the date-only form; text in
                    // neither form is not parsed here.
                    if(value.toString().matches("\\d+[-]\\d+[-]\\d+[ ]\\d+:\\d+:\\d+")){
                        field.set(obj, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value.toString()));
                    }else if(value.toString().matches("\\d+[-]\\d+[-]\\d+")){
                        field.set(obj, new SimpleDateFormat("yyyy-MM-dd").parse(value.toString()));
                    }
                    field.set(obj, value);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the download URL only when the remote version code is strictly greater than the
     * installed one, and an empty string otherwise. A missing version reads as 0, and malformed
     * JSON is logged and also yields an empty string. For example, remote 12 against installed 10
     * returns the url value, while 10 against 10 returns "".
     */
    public static String checkVersion(Context context, String json) {
        String downUrl = "";
        try {
            JSONObject data = new JSONObject(json);
            int version = data.optInt("version", 0);
            int appVersion = SystemTool.getAppVersionCode(context);

            KJLoger.debug("当前版本："+ appVersion +"最新版本：" + version);

            if (version > appVersion) {
                downUrl = data.optString("url");
            }

        } catch (JSONException e) {
            Log.e("kymjs", "getBlogList()解析异常");
        }
        return downUrl;
    }
}

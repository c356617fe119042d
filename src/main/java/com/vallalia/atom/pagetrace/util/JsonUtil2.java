/*
 * Converts between Java objects and org.json structures by reflection. toJson and convertValue
 * turn lists, arrays, maps, dates and plain objects into JSONArray/JSONObject trees, optionally
 * limited to named keys or fields. fromJson, parseArray and parseGeneric go the other way: they
 * create instances through the no-argument constructor and fill declared fields from a JSON
 * string. Both directions treat String and boxed primitives as leaf values and recurse into
 * everything else; isBasicValue checks instances and isBasicType checks declared types. Errors are
 * logged through ErrorLogger rather than thrown, so callers may receive partial objects or null.
 */
package com.vallalia.atom.pagetrace.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil2 {

    /**
     * This pattern both writes and parses Date values, and a new SimpleDateFormat is built for
     * each use.
     */
    private String dateFormat = "yyyy-MM-dd HH:mm:ss";

    public static JsonUtil2 getInstance() {
        return instance;
    }

    private JsonUtil2() {
    }

    /**
     * The single instance is created eagerly, and it holds no state that changes after
     * construction.
     */
    public static final JsonUtil2 instance = new JsonUtil2();

    /**
     * 将对象转换为JSON结构(JSONObject/JSONArray)
     */
    public final Object toJson(Object obj, String...includes) {
        return convertValue(obj, includes);
    }

    /**
     * obj must convert to a JSONObject, so it must be a Map or a plain object; a list or array
     * result fails the cast. Every value is flattened to a string with optString, so nested
     * objects become their JSON text.
     */
    public final Map toMap(Object obj, String...includes) {
        JSONObject object = (JSONObject) convertValue(obj, includes);
        Map result = new HashMap();
        Iterator<String> sIterator = object.keys();
        while (sIterator.hasNext()) {
            String key = sIterator.next();
            result.put(key, object.optString(key));
        }
        return result;
    }

    /**
     * A non-empty includes list names the only map keys or fields that are written. The same list
     * is passed down to every nested value.
     */
    private Object convertValue(Object obj, String...includes) {
        if (obj == null) {
            return null;
        }
        // Any exception in the container and date branches is logged, and the value then falls
        // through to the field-by-field path below.
        try {
            if (obj instanceof List) {
                List<?> list = (List<?>) obj;
                JSONArray array = new JSONArray();
                if (list.size() != 0) {
                    // Only the first element is tested. If it is a String or boxed primitive,
                    // every element is put unchanged; otherwise each element is converted
                    // recursively. A list whose first element is null takes the recursive branch.
                    if (isBasicValue(list.get(0))) {
                        for (Object o : list) {
                            array.put(o);
                        }
                    } else {
                        // 遍历子元素
                        for (Object o : list) {
                            array.put(convertValue(o, includes));
                        }
                    }
                }
                return array;
            } else if (obj.getClass().isArray()) {
                Object[] objects = (Object[]) obj;
                JSONArray array = new JSONArray();
                if (objects.length != 0) {
                    if (isBasicValue(objects[0])) {
                        for (Object o : objects) {
                            array.put(o);
                        }
                    } else {
                        for (Object o : objects) {
                            array.put(convertValue(o, includes));
                        }
                    }
                }
                return array;
            } else if (obj instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) obj;
                Set<?> set = map.entrySet();
                JSONObject object = new JSONObject();
                // With includes, only those keys are looked up, and a key absent from the map
                // yields null and so is not written. Without includes, every key is cast to
                // String.
                if (includes.length != 0) {
                    for (String k : includes) {
                        putValue(object, k, map.get(k), includes);
                    }
                } else {
                    for (Object o : set) {
                        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
                        putValue(object, (String) entry.getKey(), entry.getValue(), includes);
                    }
                }
                return object;
            } else if (obj instanceof Date) {
                return new SimpleDateFormat(dateFormat).format((Date) obj);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        // For plain objects, only fields declared by the object's own class are read, not
        // inherited ones.
        JSONObject jsonObject = new JSONObject();
        Class<?> clazz = obj.getClass();
        Field[] fields;
        if (includes == null || includes.length == 0) {
            fields = clazz.getDeclaredFields();
        } else {
            // Names that are not declared fields leave a null slot, which the loop below skips.
            // For example, includes {"id","x"} on a class declaring only id writes just id.
            fields = new Field[includes.length];
            int i = 0;
            for (String include : includes) {
                try {
                    Field field = clazz.getDeclaredField(include);
                    fields[i] = field;
                } catch (NoSuchFieldException | SecurityException e) {
                    ErrorLogger.logError(e);
                }
                i++;
            }
        }
        for (Field field : fields) {
            if (field == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            // Needed so that private fields can be read.
            field.setAccessible(true);
            try {
                // 获取属性值
                Object value = field.get(obj);
                if (value != null) {
                    if (isBasicValue(value)) {
                        jsonObject.put(field.getName(), value);
                    } else {
                        jsonObject.put(field.getName(), convertValue(value, includes));
                    }
                } else {
                    // JSONObject.put with a null value removes the key, so null fields are left
                    // out rather than written as JSON null.
                    jsonObject.put(field.getName(), null);
                }
            } catch (IllegalArgumentException | IllegalAccessException e) {
                ErrorLogger.logError(e);
            } catch (JSONException e) {
                ErrorLogger.logError(e);
            }
        }
        return jsonObject;
    }

    /**
     * 是否是基本类型
     *
     * @param obj obj
     * @return boolean
     */
    private static boolean isBasicValue(Object obj) {
    	// Null is not a leaf, so null values go through convertValue, which returns null.
    	if(obj == null){
    		return false;
    	}
        return obj instanceof String
            || obj instanceof Integer
            || obj instanceof Boolean
            || obj instanceof Character
            || obj instanceof Byte
            || obj instanceof Short
            || obj instanceof Long
            || obj instanceof Float
            || obj instanceof Double;
    }

    /**
     * Checks a declared type rather than an instance. isAssignableFrom is also true for
     * supertypes, so fields typed Object, Number, Comparable or Serializable count as basic and
     * receive the raw org.json value.
     */
    private static boolean isBasicType(Class<?> objType) {
        return objType.isPrimitive()
                || objType.isAssignableFrom(String.class)
                || objType.isAssignableFrom(Integer.class)
                || objType.isAssignableFrom(Boolean.class)
                || objType.isAssignableFrom(Character.class)
                || objType.isAssignableFrom(Byte.class)
                || objType.isAssignableFrom(Short.class)
                || objType.isAssignableFrom(Long.class)
                || objType.isAssignableFrom(Float.class)
                || objType.isAssignableFrom(Double.class);
    }

    /**
     * org.json returns numbers as Integer, Long or Double depending on the text, and Field.set or
     * Array.set can reject a boxed value whose wrapper differs from the target. This method
     * narrows or widens the number to the target: 3.7 for an int field becomes 3, and 5 for a Long
     * field becomes 5L. Non-numbers return unchanged.
     */
    private static Object toFieldType(Class<?> type, Object value) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number n = (Number) value;
        if (type == Long.class || type == long.class) {
            return n.longValue();
        } else if (type == Integer.class || type == int.class) {
            return n.intValue();
        } else if (type == Short.class || type == short.class) {
            return n.shortValue();
        } else if (type == Byte.class || type == byte.class) {
            return n.byteValue();
        } else if (type == Double.class || type == double.class) {
            return n.doubleValue();
        } else if (type == Float.class || type == float.class) {
            return n.floatValue();
        }
        // Targets without a numeric match, such as String, get the value as given.
        return value;
    }

    /**
     * 格式字符串转对象
     *
     * @param json  需要格式化的JSON字符串
     * @param clazz json所表示的类
     * @return T
     */
    public final <T> T fromJson(String json, Class<?> clazz) {
        // Returns null when parsing fails before t is assigned. Once an object instance exists, an
        // exception on any field ends the loop and the partly filled object is returned. For
        // example, {"a":1,"b":null} parsed into a class with int a and String b sets a to 1 and
        // leaves b at its default.
        @SuppressWarnings("unchecked")
        Object t = null;
        try {

            if (clazz.isArray()) {
                // For array classes the text must be a JSON array, and the element type picks the
                // per-element path below.
                JSONArray array = new JSONArray(json);
                int len = array.length();
                Class<?> objClazz = clazz.getComponentType();
                // 解析失败时返回null
                Object arr = Array.newInstance(objClazz, array.length());
                // The element type decides whether values are set directly or parsed as objects.
                if (isBasicType(objClazz)) {
                    for (int i = 0; i < len; i++) {
                        Array.set(arr, i, toFieldType(objClazz, array.get(i)));
                    }
                } else {
                    for (int i = 0; i < len; i++) {
                        Array.set(arr, i, fromJson(array.get(i).toString(), objClazz));
                    }
                }
                t = arr;
            } else if (clazz.isAssignableFrom(Date.class)) {
                // The string is parsed with dateFormat; a mismatching string throws, and the
                // method returns null.
                return (T) new SimpleDateFormat(dateFormat).parse(json);
            } else {
                // 创建Class类的实例化对象
                t = clazz.newInstance();
                // 将对应Json字符转化为json对象
                JSONObject jsonObject = new JSONObject(json);
                // 获取类的属性数组
                Field[] fields = clazz.getDeclaredFields();

                String value;
                // The class needs an accessible no-argument constructor, and only fields declared
                // by clazz itself are filled.
                for (Field field : fields) {
                    // 将修饰符设置为可操作的
                    field.setAccessible(true);
                    Class<?> fieldType = field.getType();
                    String name = field.getName();

                    // isNull is true for both a missing key and JSON null, so the field keeps
                    // whatever the constructor set.
                    if (jsonObject.isNull(name)) {
                        continue;
                    }

                    // Nested values are passed on as JSON text and parsed again by the helper
                    // chosen below.
                    value = jsonObject.get(name).toString();

                    if (fieldType.isArray()) {
                        field.set(t, parseArray(fieldType, value));
                        continue;
                    }

                    if (isBasicType(fieldType)) {
                        // Numbers are converted to the field's numeric type; other values are
                        // assigned as they are.
                        field.set(t, toFieldType(fieldType, jsonObject.get(name)));
                    } else if (fieldType.isInterface()) {
                        // The cast needs the field to be declared with type arguments, such as
                        // List<String>; a raw type throws and ends the whole parse. parseGeneric
                        // builds an ArrayList for interfaces that List implements and a HashMap
                        // for those that Map implements. Any other interface gets null.
                        field.set(t, parseGeneric(fieldType, (ParameterizedType) field.getGenericType(), value));
                    } else if (fieldType.isAssignableFrom(ArrayList.class)) {
                        // Concrete field types that ArrayList, or HashMap on the next branch, can
                        // fill reuse the List and Map paths.
                        field.set(t, parseGeneric(List.class, (ParameterizedType) field.getGenericType(), value));
                    } else if (fieldType.isAssignableFrom(HashMap.class)) {
                        field.set(t, parseGeneric(Map.class, (ParameterizedType) field.getGenericType(), value));
                    } else {
                        // Any other class is treated as a nested object and parsed recursively.
                        field.set(t, fromJson(value, fieldType));
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return (T) t;
    }

    /**
     * 返回：返回JSON字符串所表示的数组对象，失败返回null
     */
    private Object parseArray(Class<?> clazz, String json) {
        // Same element handling as the array branch of fromJson. On failure this method returns
        // null, and that null is then set on the field.
        try {
            Class<?> objClazz = clazz.getComponentType();
            Object t;
            boolean isBasicType = isBasicType(objClazz);

            JSONArray array = new JSONArray(json);
            int len = array.length();
            t = Array.newInstance(objClazz, len);
            if (isBasicType) {
                for (int i = 0; i < len; i++) {
                    Array.set(t, i, toFieldType(objClazz, array.get(i)));
                }
            } else {
                for (int i = 0; i < len; i++) {
                    Array.set(t, i, fromJson(array.getString(i), objClazz));
                }
            }

            return t;
        } catch (Exception e) {
            ErrorLogger.logError(e);
            return null;
        }
    }

    /**
     * Builds an ArrayList or HashMap from the field's first type argument, plus the second one for
     * maps; each argument must be a plain class. A nested generic argument such as
     * List<List<String>> fails the Class cast, and the method yields null.
     */
    private Object parseGeneric(Class<?> clazz, ParameterizedType fieldGeneric, String json) {
        Object t = null;

        try {
            if (clazz.isAssignableFrom(List.class)) {
                JSONArray array = new JSONArray(json);
                int len = array.length();
                Class<?> objClazz = (Class<?>) fieldGeneric.getActualTypeArguments()[0];
                List<Object> list = new ArrayList<>();
                if (isBasicType(objClazz)) {
                    for (int i = 0; i < len; i++) {
                        list.add(array.get(i));
                    }
                } else {
                    for (int i = 0; i < len; i++) {
                        list.add(fromJson(array.getString(i), objClazz));
                    }
                }
                t = list;
            } else if (clazz.isAssignableFrom(Map.class)) {
                Class<?> keyClazz = (Class<?>) fieldGeneric.getActualTypeArguments()[0];
                Class<?> valueClazz = (Class<?>) fieldGeneric.getActualTypeArguments()[1];

                // Only String keys are supported because JSON object keys are strings; other key
                // types throw here, and the method returns null.
                if (!keyClazz.isAssignableFrom(String.class)) {
                    throw new ClassCastException("key 请用String类型");
                }

                Map<String, Object> map = new HashMap<>();
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> iterator = jsonObject.keys();
                if (isBasicType(valueClazz)) {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        map.put(key, jsonObject.get(key));
                    }
                } else {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        map.put(key, fromJson(jsonObject.getString(key), valueClazz));
                    }
                }
                t = map;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return t;
    }

    /**
     * Leaf values are put as they are. Anything else, null included, goes through convertValue,
     * and a null result removes the key.
     */
    private void putValue(JSONObject object, String key, Object obj, String...includes) {
        try {
            if (isBasicValue(obj)) {
                object.put(key, obj);
            } else {
                object.put(key, convertValue(obj, includes));
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }
    }

}

/*
 * Turns annotated objects into a JSONObject of type and data and rebuilds them from such a string,
 * purely by reflection. toJson walks the public methods for JsonGetter. fromJson resolves the
 * class from REQUEST_PACKAGE plus the type string and calls each matching JsonSetter. A class that
 * round-trips therefore needs a public no-argument constructor and a JsonType name equal to its
 * simple name.
 */
package com.ralrolor.mobihelp.util.json;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Maps the request and response objects of com.ralrolor.mobihelp.service.request to JSON and back.
 * An object is written as {"type": its JsonType name, "data": {one key per JsonGetter}}; reading
 * finds the class by that name and calls the JsonSetter of each key present. Property values are
 * String, int, long or boolean; a null String is written as JSON null.
 */
public class JsonParser {

	private static final String REQUEST_PACKAGE = "com.ralrolor.mobihelp.service.request.";

	public Object toJson(Object obj) throws JsonParserException {
		// A null object and an unannotated class both fail here, before any reflection runs.
		JsonType type = obj == null ? null : obj.getClass().getAnnotation(JsonType.class);
		if (type == null) {
			throw new JsonParserException("Not a JsonType: " + obj, null);
		}
		try {
			JSONObject data = new JSONObject();
			// getMethods lists public methods, inherited ones included, in no fixed order.
			for (Method method : obj.getClass().getMethods()) {
				JsonGetter getter = method.getAnnotation(JsonGetter.class);
				if (getter != null) {
					Object value = method.invoke(obj);
					data.put(getter.name(), value == null ? JSONObject.NULL : value);
				}
			}
			return new JSONObject().put("type", type.name()).put("data", data);
		} catch (Exception e) {
			throw new JsonParserException("Failed to write " + type.name(), e);
		}
	}

	public Object fromJson(String json) throws JsonParserException {
		try {
			JSONObject root = new JSONObject(json);
			JSONObject data = root.getJSONObject("data");
			Class<?> cls = Class.forName(REQUEST_PACKAGE + root.getString("type"));
			Object obj = cls.newInstance();
			for (Method method : cls.getMethods()) {
				JsonSetter setter = method.getAnnotation(JsonSetter.class);
				// Keys absent from data are skipped, so those fields keep their constructor
				// defaults.
				if (setter == null || !data.has(setter.name())) {
					continue;
				}
				String name = setter.name();
				// invoke passes exactly one argument, so a setter with any other number of
				// parameters fails the whole read.
				Class<?> param = method.getParameterTypes()[0];
				Object value;
				if (param == int.class) {
					value = data.getInt(name);
				} else if (param == long.class) {
					value = data.getLong(name);
				} else if (param == boolean.class) {
					value = data.getBoolean(name);
				} else {
					// Every other parameter type is given a String, and JSON null becomes Java
					// null.
					value = data.isNull(name) ? null : data.getString(name);
				}
				method.invoke(obj, value);
			}
			return obj;
		} catch (Exception e) {
			throw new JsonParserException("Failed to read " + json, e);
		}
	}
}

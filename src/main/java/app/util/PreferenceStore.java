/*
 * Stores values in one SharedPreferences file, choosing the typed accessor from the runtime class
 * name of the value (or of the default, when reading) and falling back to Gson JSON for other
 * objects. Lists are stored as a JSON array string and read back element by element into a given
 * class. init must run before any save or get, since every static method uses the static prefs
 * field it sets.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存类操作类
 */
public class PreferenceStore {

	public static SharedPreferences prefs;
	public static PreferenceStore instance;

	/**
	 * Constructing directly also replaces the static prefs, so the file every static method uses
	 * is the last one opened.
	 */
	public PreferenceStore(Context context, String prefsName) {
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * Once instance is set, later init calls with another name are ignored.
	 */
	public static void init(Context context, String prefsName) {
		if (instance == null)
			instance = new PreferenceStore(context, prefsName);
	}

	/**
	 * 保存本地缓存，非基本类型以json保存
	 */
	public static boolean save(String key, Object value) {
		SharedPreferences.Editor editor = prefs.edit();
		boolean isSuccess = false;
		// The simple class name picks the branch: a boxed Integer gives "Integer" and is stored
		// with putInt, while e.g. a Double or Short falls to default and is saved as JSON.
		String type = value.getClass().getSimpleName();
		try {
			switch (type) {
				case "Boolean":
					editor.putBoolean(key, (boolean) value);
					break;
				case "Long":
					editor.putLong(key, (long) value);
					break;
				case "Float":
					editor.putFloat(key, (float) value);
					break;
				case "String":
					editor.putString(key, (String) value);
					break;
				case "Integer":
					editor.putInt(key, ((Integer) value).intValue());
					break;
				default:
					Gson gson = new Gson();
					String json = gson.toJson(value);
					editor.putString(key, json);
					break;
			}
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// apply() is asynchronous, so true means the value was placed in the editor, not that it
		// has reached disk.
		editor.apply();
		return isSuccess;
	}

	/**
	 * @param object
	 *            默认值，同时决定读取的类型，例如get("",true)默认为true
	 */
	public static Object get(String key, Object object) {
		// The default must be non-null: its class is read here, before the try.
		String type = object.getClass().getSimpleName();
		try {
			switch (type) {
				case "Boolean":
					// If the key holds another type, the getter throws ClassCastException and the
					// catch returns null.
					object = prefs.getBoolean(key, (boolean) object);
					break;
				case "Long":
					object = prefs.getLong(key, (long) object);
					break;
				case "Float":
					object = prefs.getFloat(key, (float) object);
					break;
				case "String":
					object = prefs.getString(key, (String) object);
					break;
				case "Integer":
					object = prefs.getInt(key, (int) object);
					break;
				default:
					Gson gson = new Gson();
					String json = prefs.getString(key, "");
					// An absent or empty key leaves the default object to be returned as is.
					if (!json.equals("") && json.length() > 0)
						object = gson.fromJson(json, object.getClass());
					break;
			}
		} catch (Exception e) {
			object = null;
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 保存列表
	 */
	public static <T> boolean saveList(String key, List<T> collection) {
		SharedPreferences.Editor editor = prefs.edit();
		boolean isSuccess = false;
		JsonArray json = new JsonArray();
		try {
			Gson gson = new Gson();
			for (int i = 0; i < collection.size(); i++) {
				T objItem = collection.get(i);
				// Each item becomes its own tree, so the stored string is a JSON array with one
				// element per list item.
				JsonElement objElement = gson.toJsonTree(objItem);
				json.add(objElement);
			}
			String jsonStr = json.toString();
			editor.putString(key, jsonStr);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.apply();
		return isSuccess;
	}

	/**
	 * @param classType
	 *            T.class
	 */
	public static <T> List<T> getList(String key, Class<T> classType) {
		List<T> list = new ArrayList<T>();
		String jsonStr = prefs.getString(key, "");
		if (!jsonStr.equals("") && jsonStr.length() > 0) {
			Gson gson = new Gson();
			// A stored value that is not a JSON array throws here; unlike get, nothing catches it.
			JsonArray json = new JsonParser().parse(jsonStr).getAsJsonArray();
			for (JsonElement o : json) {
				T obj = gson.fromJson(o, classType);
				list.add(obj);
			}
		}
		return list;
	}

}

/*
 * Wraps one SharedPreferences file opened in private mode. get and put choose the typed accessor
 * from the runtime class of the default value or of the stored object. The editor is created once
 * in the constructor and reused, and each put commits at once. The Context arguments of get,
 * contains and put are not used.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class PreferenceHelper {
    /**
     * Always replaced by the constructor argument before the file is opened.
     */
    public String spName = "my_sp";
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PreferenceHelper(Context context, String spName) {
        this.spName=spName;
        prefs = context.getSharedPreferences(
                this.spName,
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public Object get(Context context, String key, Object defValue) {
        // Both are set in the constructor, so this matters only if these public fields are
        // reassigned to null later.
        if(prefs==null||editor==null){
            return null;
        }
        // The default's type selects the reader: get(ctx, "count", 0) boxes 0 as Integer and calls
        // getInt. A null default or an unlisted type such as Double returns null.
        if (defValue instanceof Boolean) {
            return prefs.getBoolean(key,(Boolean)defValue);
        } else if (defValue instanceof Float) {
            return prefs.getFloat(key, (Float)defValue);
        } else if (defValue instanceof Integer) {
            return prefs.getInt(key, (Integer)defValue);
        } else if (defValue instanceof Long) {
            return prefs.getLong(key, (Long)defValue);
        } else if (defValue instanceof String) {
            return prefs.getString(key, (String)defValue);
        }else if(defValue instanceof Set){
            return prefs.getStringSet(key,(Set)defValue);
        }
        return null;
    }

    // 判断key是否在存在
    public boolean contains(Context context, String key) {
        if(prefs==null||editor==null){
            return false;
        }
        return prefs.contains(key);
    }

    public  void put(Context context, String key, Object object) {
        if(prefs==null||editor==null){
            return;
        }
        // Checked in order, with String as the fallback: an object of any other type, such as a
        // Double, throws ClassCastException at the String cast.
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        }  else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }else if(object instanceof Set<?>) {
            // Unchecked cast; the set's elements must all be Strings.
            editor.putStringSet(key , (Set<String>) object);
        }else {
            editor.putString(key, (String) object);
        }
        // commit writes synchronously and returns a success flag, which is not used here.
        editor.commit(); // 提交事件到xml中
    }
}

/*
 * Converts values, lists, sets and maps to and from org.json objects, and keeps JSON objects in
 * app-private files, optionally encrypted. The JsonSerialization overloads store plain values as
 * they are and let IXJsonSerialization objects produce their own form. The JsonUnserialization
 * overloads pick the JSON getter from a Class argument or from a default value's class, and get
 * IXJsonSerialization elements from the shared static factory that setFactory replaces. Apart from
 * setFactory, each method checks its arguments and catches every exception, so failure shows as
 * null, false, the default value, or a target missing the key or only partly filled.
 */
package com.belrovio.xlib.util;

import android.content.Context;
import android.text.TextUtils;

import com.belrovio.xlib.XFactory;
import com.belrovio.xlib.mode.intf.IXJsonSerialization;
import com.belrovio.xlib.xlib.intf.IXFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilJson {
    /**
     * Passed to both UtilEncrypt.encryptBlowFish and decryptBlowFish, so the encrypted save and
     * the decrypting load use the same key.
     */
    private static final String VALUE_STRING_JSON_KEY = "JSON_FILE_KEY_PLACEHOLDER";
    /**
     * Creates element instances when a collection holds IXJsonSerialization types; taken from
     * XFactory when the class loads and replaceable through setFactory.
     */
    private static IXFactory iXFactory = XFactory.getInstance();
    
    /**
     * Does nothing if json, key or value is missing. The overload is chosen by the declared type
     * at the call site, so a List held in an Object variable lands here and goes to JSONObject.put
     * unconverted. A failed put leaves json without the key.
     */
    public static void JsonSerialization(JSONObject json, String key, final Object value) {
    	if (json != null && !TextUtils.isEmpty(key) && value != null) {
            try {
            	if (IXJsonSerialization.class.isAssignableFrom(value.getClass())) {
	            	json.put(key, ((IXJsonSerialization)(value)).Serialization());
            	} else {
	            	json.put(key, value);
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * The array keeps list order and is put only after the loop finishes, so any exception while
     * building it, such as a null element failing getClass(), leaves json without the key; an
     * empty list stores an empty array.
     */
    public static void JsonSerialization(JSONObject json, String key, final List<?> list) {
    	if (json != null && !TextUtils.isEmpty(key) && list != null) {
            try {
            	JSONArray array = new JSONArray();  
            	for (Object item : list) {
            		if (IXJsonSerialization.class.isAssignableFrom(item.getClass())) {
	            		array.put(((IXJsonSerialization)(item)).Serialization());
            		} else {
	            		array.put(item);
            		}
            	}
            	json.put(key, array);
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Keys become String.valueOf of the map keys, so key 5 is stored as "5" and keys that print
     * alike overwrite each other. Values go through the Object overload, so null values are left
     * out and nested lists or maps are put unconverted.
     */
    public static void JsonSerialization(JSONObject json, String key, final Map<?, ?> map) {
    	if (json != null && !TextUtils.isEmpty(key) && map != null) {
            try {
            	JSONObject object = new JSONObject();  
            	Iterator<?> iterator = map.entrySet().iterator();  
            	while (iterator.hasNext()) {  
            		Map.Entry<?, ?> entry = (Map.Entry<?, ?>) iterator.next();  
            		JsonSerialization(object, String.valueOf(entry.getKey()), entry.getValue());
            	}  
            	json.put(key, object);
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Same as the List overload, with the array in the set's iteration order.
     */
    public static void JsonSerialization(JSONObject json, String key, final Set<?> set) {
    	if (json != null && !TextUtils.isEmpty(key) && set != null) {
            try {
            	JSONArray array = new JSONArray();  
            	for (Object item : set) {
            		if (IXJsonSerialization.class.isAssignableFrom(item.getClass())) {
	            		array.put(((IXJsonSerialization)(item)).Serialization());
            		} else {
	            		array.put(item);
            		}
            	}
            	json.put(key, array);
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * The getter follows the exact class of defaultvalue: an Integer default makes it call getInt.
     * Returns null if any argument is missing, and the default for classes not listed, such as
     * Float. An IXJsonSerialization default is filled in place and that same instance is returned.
     */
    public static Object JsonUnserialization(JSONObject json, String key, Object defaultvalue) {
    	Object value = null;
    	if (json != null && !TextUtils.isEmpty(key) && defaultvalue != null) {
    		// falls back to the default value when the key is missing or of another type
    		value = defaultvalue;
            try {
            	if (defaultvalue.getClass() == Integer.class) {
        			value = json.getInt(key);
            	} else if (defaultvalue.getClass() == Long.class) {
            		value = json.getLong(key);
            	} else if (defaultvalue.getClass() == Boolean.class) {
            		value = json.getBoolean(key);
            	} else if (defaultvalue.getClass() == Double.class) {
            		value = json.getDouble(key);
            	} else if (defaultvalue.getClass() == String.class) {
            		value = json.getString(key);
            	} else if (IXJsonSerialization.class.isAssignableFrom(defaultvalue.getClass())) {
                	((IXJsonSerialization)(value)).Unserialization(json.getJSONObject(key));
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    	return value;
    }
    
    /**
     * Reads the array at key as type c: for {"ids":[1,2,3]} with c = Long.class the list becomes
     * three Longs. For an IXJsonSerialization c, each element is a new object from the factory for
     * interfaceclass, then filled from the element's JSON object. The unchecked cast means the
     * list's element type must match c.
     */
    public static void JsonUnserialization(JSONObject json, String key, List<?> list, final Class<?> c, final Class<?> interfaceclass, final String interfacename) {
    	if (json != null && !TextUtils.isEmpty(key) && list != null && c != null) {
            try {
            	@SuppressWarnings("unchecked")
				List<Object> tmpList = (List<Object>) list;
            	// Cleared before the lookup, so a missing key leaves the list empty rather than
            	// stale; a failure inside the loop keeps the elements added so far.
            	tmpList.clear();
            	JSONArray array = json.getJSONArray(key);
            	for (int i = 0; i < array.length(); ++i) {
            		Object value = null;
                	if (c == Integer.class) {
                		value = array.getInt(i);
                	} else if (c == Long.class) {
                		value = array.getLong(i);
                	} else if (c == Boolean.class) {
                		value = array.getBoolean(i);
                	} else if (c == Double.class) {
                		value = array.getDouble(i);
                	} else if (c == String.class) {
                		value = array.getString(i);
                	} else if (IXJsonSerialization.class.isAssignableFrom(c)) {
                    	// An empty or null interfacename selects the factory's unnamed lookup.
                    	if (TextUtils.isEmpty(interfacename)) {
                            value = iXFactory.queryInterface(interfaceclass);
                    	} else {
                            value = iXFactory.queryInterface(interfaceclass, interfacename);
                    	}
                    	((IXJsonSerialization)(value)).Unserialization(array.getJSONObject(i));
                	}
                	// A c not matched above yields null, and that element is skipped.
                	if (value != null) {
                		tmpList.add(value);
                	}
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Fills map from the JSON object at key, converting each string key with c1 and each value
     * with c2; IXJsonSerialization values come from the factory as in the List overload. It clears
     * first and keeps entries added before any exception.
     */
    public static void JsonUnserialization(JSONObject json, String key, Map<?, ?> map, final Class<?> c1, final Class<?> c2, final Class<?> interfaceclass, final String interfacename) {
    	if (json != null && !TextUtils.isEmpty(key) && map != null && c1 != null && c2 != null) {
            try {
            	@SuppressWarnings("unchecked")
				Map<Object, Object> tmpMap = (Map<Object, Object>) map;
            	tmpMap.clear();
            	JSONObject object = json.getJSONObject(key);
            	Iterator<?> iterator = object.keys();
            	while (iterator.hasNext()) {
            		String mapkey = (String)(iterator.next());
            		Object key2 = null;
            		// JSON keys are strings, so they are parsed: "42" becomes 42 for Integer,
            		// while "abc" throws and ends the loop. Boolean.valueOf gives false for
            		// anything but "true" ignoring case, so "yes" and "no" both map to false and
            		// the second overwrites the first.
            		if (c1 == Integer.class) {
            			key2 = Integer.valueOf(mapkey);
            		} else if (c1 == Long.class) {
            			key2 = Long.valueOf(mapkey);
                	} else if (c1 == Boolean.class) {
                		key2 = Boolean.valueOf(mapkey);
                	} else if (c1 == Double.class) {
                		key2 = Double.valueOf(mapkey);
                	} else if (c1 == String.class) {
                		key2 = mapkey;
            		}
            		
            		Object value2= null;
                	if (c2 == Integer.class) {
                		value2 = object.getInt(mapkey);
                	} else if (c2 == Long.class) {
            			value2 = object.getLong(mapkey);
                	} else if (c2 == Boolean.class) {
                		value2 = object.getBoolean(mapkey);
                	} else if (c2 == Double.class) {
                		value2 = object.getDouble(mapkey);
                	} else if (c2 == String.class) {
                		value2 = object.getString(mapkey);
                	} else if (IXJsonSerialization.class.isAssignableFrom(c2)) {
                    	if (TextUtils.isEmpty(interfacename)) {
                    		value2 = iXFactory.queryInterface(interfaceclass);
                    	} else {
                            value2 = iXFactory.queryInterface(interfaceclass, interfacename);
                    	}
                    	((IXJsonSerialization)(value2)).Unserialization(object.getJSONObject(mapkey));
                	}
                	tmpMap.put(key2, value2);
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Same steps as the List overload, but equal elements collapse: [1, 1, 2] read as Integer
     * gives two entries.
     */
    public static void JsonUnserialization(JSONObject json, String key, Set<?> set, final Class<?> c, final Class<?> interfaceclass, final String interfacename) {
    	if (json != null && !TextUtils.isEmpty(key) && set != null && c != null) {
            try {
            	@SuppressWarnings("unchecked")
				Set<Object> tmpSet = (Set<Object>) set;
            	tmpSet.clear();
            	JSONArray array = json.getJSONArray(key);
            	for (int i = 0; i < array.length(); ++i) {
            		Object value = null;
                	if (c == Integer.class) {
                		value = array.getInt(i);
                	} else if (c == Long.class) {
                		value = array.getLong(i);
                	} else if (c == Boolean.class) {
                		value = array.getBoolean(i);
                	} else if (c == Double.class) {
                		value = array.getDouble(i);
                	} else if (c == String.class) {
                		value = array.getString(i);
                	} else if (IXJsonSerialization.class.isAssignableFrom(c)) {
                    	if (TextUtils.isEmpty(interfacename)) {
                            value = iXFactory.queryInterface(interfaceclass);
                    	} else {
                            value = iXFactory.queryInterface(interfaceclass, interfacename);
                    	}
                    	((IXJsonSerialization)(value)).Unserialization(array.getJSONObject(i));
                	}
                	if (value != null) {
                		tmpSet.add(value);
                	}
            	}
            } catch (Exception e) {
                e.printStackTrace();
            }
    	}
    }
    
    /**
     * Reads the whole file in chunks of UtilEnv.VALUE_INT_BUFFER_SIZE bytes and parses it once; a
     * missing file, an empty file or content that is not a JSON object gives null.
     */
    public static JSONObject loadJsonFromFile(final Context context, final String filename) {
        JSONObject json = null;
        if (context != null && !TextUtils.isEmpty(filename)) {
            try (FileInputStream inputstream = context.openFileInput(filename)) {
                if (inputstream != null) {
                    byte []buffer = new byte[UtilEnv.VALUE_INT_BUFFER_SIZE];
                    ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                    int readlen = 0;

                    while ((readlen = inputstream.read(buffer)) != -1) {
                    	outputstream.write(buffer, 0, readlen);
                    }
                    
                    outputstream.close();
                    // toString decodes with the platform default charset, as getBytes() encodes in
                    // saveJsonToFile.
                    json = new JSONObject(outputstream.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }
    
    /**
     * Same as loadJsonFromFile, but the file bytes are decrypted with the class constant before
     * parsing, matching saveJsonToFileWithEncrypt.
     */
    public static JSONObject loadJsonFromFileWithDecrypt(final Context context, final String filename) {
        JSONObject json = null;
        if (context != null && !TextUtils.isEmpty(filename)) {
            try (FileInputStream inputstream = context.openFileInput(filename)) {
                if (inputstream != null) {
                    byte []buffer = new byte[UtilEnv.VALUE_INT_BUFFER_SIZE];
                    ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                    int readlen = 0;

                    while ((readlen = inputstream.read(buffer)) != -1) {
                    	outputstream.write(buffer, 0, readlen);
                    }
                    
                    outputstream.close();
                    String decryptcontent = new String(UtilEncrypt.decryptBlowFish(outputstream.toByteArray(), VALUE_STRING_JSON_KEY));
                    json = new JSONObject(decryptcontent);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return json;
    }
    
    /**
     * Returns true only if opening, writing, flushing and closing all succeed.
     */
    public static boolean saveJsonToFile(final Context context, final String filename, JSONObject json) {
    	boolean result = false;
        if (context != null && !TextUtils.isEmpty(filename) && json != null) {
            // MODE_PRIVATE replaces any existing file of that name instead of appending.
            try (FileOutputStream outputstream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                outputstream.write(json.toString().getBytes());
                outputstream.flush();
                outputstream.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    /**
     * Same as saveJsonToFile, but the bytes are encrypted with the class constant first.
     */
    public static boolean saveJsonToFileWithEncrypt(final Context context, final String filename, final JSONObject json) {
    	boolean result = false;
        if (context != null && !TextUtils.isEmpty(filename) && json != null) {
            try (FileOutputStream outputstream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                outputstream.write(UtilEncrypt.encryptBlowFish(json.toString().getBytes(), VALUE_STRING_JSON_KEY));
                outputstream.flush();
                outputstream.close();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

	/**
	 * The field is static, so this changes how every later call builds IXJsonSerialization
	 * elements.
	 */
	public static void setFactory(IXFactory factory) {
		iXFactory = factory;
	}
}

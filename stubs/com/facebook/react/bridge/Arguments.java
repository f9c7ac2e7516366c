// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Makes bridge maps and arrays.
 */
public class Arguments {

  public static WritableMap createMap() {
    return new WritableNativeMap();
  }

  public static WritableArray createArray() {
    return new WritableNativeArray();
  }

  /**
   * A bridge map from plain Java values: Map, List or array, Number, Boolean, String, null, or
   * values that already are bridge maps and arrays.
   */
  public static WritableMap makeNativeMap(Map<String, Object> map) {
    WritableNativeMap out = new WritableNativeMap();
    if (map != null) {
      for (Map.Entry<String, Object> e : map.entrySet()) {
        put(out, e.getKey(), e.getValue());
      }
    }
    return out;
  }

  public static WritableArray makeNativeArray(List<?> list) {
    WritableNativeArray out = new WritableNativeArray();
    if (list != null) {
      for (Object value : list) {
        push(out, value);
      }
    }
    return out;
  }

  /**
   * A bridge map from a Bundle, as launch options reach JavaScript.
   */
  public static WritableMap fromBundle(Bundle bundle) {
    WritableNativeMap out = new WritableNativeMap();
    if (bundle != null) {
      for (String key : bundle.keySet()) {
        Object value = bundle.get(key);
        put(out, key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
      }
    }
    return out;
  }

  @SuppressWarnings("unchecked")
  static Object toBridge(Object value) {
    if (value == null || value instanceof Boolean || value instanceof String
        || value instanceof ReadableMap || value instanceof ReadableArray) {
      return value;
    } else if (value instanceof Number) {
      return ((Number) value).doubleValue();
    } else if (value instanceof Character) {
      return value.toString();
    } else if (value instanceof Map) {
      return makeNativeMap((Map<String, Object>) value);
    } else if (value instanceof List) {
      return makeNativeArray((List<?>) value);
    } else if (value.getClass().isArray()) {
      WritableNativeArray out = new WritableNativeArray();
      int n = java.lang.reflect.Array.getLength(value);
      for (int i = 0; i < n; i++) {
        push(out, java.lang.reflect.Array.get(value, i));
      }
      return out;
    }
    throw new IllegalArgumentException("Cannot pass " + value.getClass().getName() + " over the bridge");
  }

  private static void put(WritableNativeMap map, String key, Object value) {
    Object v = toBridge(value);
    if (v == null) {
      map.putNull(key);
    } else if (v instanceof Boolean) {
      map.putBoolean(key, (Boolean) v);
    } else if (v instanceof Double) {
      map.putDouble(key, (Double) v);
    } else if (v instanceof String) {
      map.putString(key, (String) v);
    } else if (v instanceof WritableMap) {
      map.putMap(key, (WritableMap) v);
    } else if (v instanceof ReadableMap) {
      WritableMap copy = createMap();
      copy.merge((ReadableMap) v);
      map.putMap(key, copy);
    } else {
      map.putArray(key, copyArray((ReadableArray) v));
    }
  }

  private static void push(WritableNativeArray array, Object value) {
    Object v = toBridge(value);
    if (v == null) {
      array.pushNull();
    } else if (v instanceof Boolean) {
      array.pushBoolean((Boolean) v);
    } else if (v instanceof Double) {
      array.pushDouble((Double) v);
    } else if (v instanceof String) {
      array.pushString((String) v);
    } else if (v instanceof WritableMap) {
      array.pushMap((WritableMap) v);
    } else if (v instanceof ReadableMap) {
      WritableMap copy = createMap();
      copy.merge((ReadableMap) v);
      array.pushMap(copy);
    } else {
      array.pushArray(copyArray((ReadableArray) v));
    }
  }

  private static WritableArray copyArray(ReadableArray source) {
    if (source instanceof WritableArray) {
      return (WritableArray) source;
    }
    WritableNativeArray out = new WritableNativeArray();
    for (int i = 0; i < source.size(); i++) {
      push(out, valueOf(source, i));
    }
    return out;
  }

  static Object valueOf(ReadableMap map, String key) {
    switch (map.getType(key)) {
      case Boolean: return map.getBoolean(key);
      case Number: return map.getDouble(key);
      case String: return map.getString(key);
      case Map: return map.getMap(key);
      case Array: return map.getArray(key);
      default: return null;
    }
  }

  static Object valueOf(ReadableArray array, int index) {
    switch (array.getType(index)) {
      case Boolean: return array.getBoolean(index);
      case Number: return array.getDouble(index);
      case String: return array.getString(index);
      case Map: return array.getMap(index);
      case Array: return array.getArray(index);
      default: return null;
    }
  }

  static Object toJava(Object value) {
    if (value instanceof WritableNativeMap) {
      return ((WritableNativeMap) value).toHashMap();
    } else if (value instanceof WritableNativeArray) {
      return ((WritableNativeArray) value).toArrayList();
    }
    return value;
  }

  /**
   * JSON text of a bridge value, numbers written as JavaScript writes them (5, not 5.0).
   */
  static String toJson(Object value) {
    StringBuilder sb = new StringBuilder();
    writeJson(sb, value);
    return sb.toString();
  }

  private static void writeJson(StringBuilder sb, Object value) {
    if (value == null) {
      sb.append("null");
    } else if (value instanceof Boolean) {
      sb.append(value.toString());
    } else if (value instanceof Double) {
      double d = (Double) value;
      if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
        sb.append((long) d);
      } else {
        sb.append(d);
      }
    } else if (value instanceof String) {
      quote(sb, (String) value);
    } else if (value instanceof ReadableMap) {
      ReadableMap map = (ReadableMap) value;
      sb.append('{');
      ReadableMapKeySetIterator it = map.keySetIterator();
      boolean first = true;
      while (it.hasNextKey()) {
        String key = it.nextKey();
        if (!first) {
          sb.append(',');
        }
        first = false;
        quote(sb, key);
        sb.append(':');
        writeJson(sb, valueOf(map, key));
      }
      sb.append('}');
    } else if (value instanceof ReadableArray) {
      ReadableArray array = (ReadableArray) value;
      sb.append('[');
      for (int i = 0; i < array.size(); i++) {
        if (i > 0) {
          sb.append(',');
        }
        writeJson(sb, valueOf(array, i));
      }
      sb.append(']');
    } else {
      quote(sb, value.toString());
    }
  }

  private static void quote(StringBuilder sb, String s) {
    sb.append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        default:
          if (c < 0x20) {
            sb.append(String.format("\\u%04x", (int) c));
          } else {
            sb.append(c);
          }
      }
    }
    sb.append('"');
  }
}

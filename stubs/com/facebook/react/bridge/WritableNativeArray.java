// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The array that crosses the bridge, kept in an ArrayList the way JavaScript sees it (numbers as
 * doubles).
 */
public class WritableNativeArray implements WritableArray {

  private final ArrayList<Object> mValues = new ArrayList<>();

  @Override
  public int size() {
    return mValues.size();
  }

  @Override
  public boolean isNull(int index) {
    return mValues.get(index) == null;
  }

  @Override
  public boolean getBoolean(int index) {
    return (Boolean) mValues.get(index);
  }

  @Override
  public double getDouble(int index) {
    return (Double) mValues.get(index);
  }

  @Override
  public int getInt(int index) {
    return ((Double) mValues.get(index)).intValue();
  }

  @Override
  public String getString(int index) {
    return (String) mValues.get(index);
  }

  @Override
  public ReadableArray getArray(int index) {
    return (ReadableArray) mValues.get(index);
  }

  @Override
  public ReadableMap getMap(int index) {
    return (ReadableMap) mValues.get(index);
  }

  @Override
  public ReadableType getType(int index) {
    return WritableNativeMap.typeOf(mValues.get(index));
  }

  @Override
  public void pushNull() {
    mValues.add(null);
  }

  @Override
  public void pushBoolean(boolean value) {
    mValues.add(value);
  }

  @Override
  public void pushDouble(double value) {
    mValues.add(value);
  }

  @Override
  public void pushInt(int value) {
    mValues.add((double) value);
  }

  @Override
  public void pushString(String value) {
    mValues.add(value);
  }

  @Override
  public void pushArray(WritableArray array) {
    mValues.add(array);
  }

  @Override
  public void pushMap(WritableMap map) {
    mValues.add(map);
  }

  /**
   * The values as plain Java objects (Map, List, Double, Boolean, String, null).
   */
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> out = new ArrayList<>();
    for (Object value : mValues) {
      out.add(Arguments.toJava(value));
    }
    return out;
  }

  @Override
  public String toString() {
    return "{ NativeArray: " + Arguments.toJson(this) + " }";
  }

  List<Object> values() {
    return mValues;
  }
}

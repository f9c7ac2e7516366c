// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context of one running React instance. In place of the JavaScript VM it keeps:
 * the registered native modules, which {@link #callNativeModule} calls the way the bridge does for
 * JavaScript, and a record of every Java-to-JavaScript call ({@link #getJSCalls}), such as the
 * events sent through DeviceEventManagerModule.RCTDeviceEventEmitter.
 */
public class ReactContext extends ContextWrapper {

  /**
   * One call made from Java on a JavaScriptModule interface.
   */
  public static final class JSCall {
    private final Class<? extends JavaScriptModule> mModule;
    private final String mMethod;
    private final Object[] mArgs;

    JSCall(Class<? extends JavaScriptModule> module, String method, Object[] args) {
      mModule = module;
      mMethod = method;
      mArgs = args == null ? new Object[0] : args;
    }

    public Class<? extends JavaScriptModule> getModule() {
      return mModule;
    }

    public String getMethod() {
      return mMethod;
    }

    public Object[] getArgs() {
      return mArgs.clone();
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder(mModule.getSimpleName()).append('.').append(mMethod).append('(');
      for (int i = 0; i < mArgs.length; i++) {
        sb.append(i > 0 ? ", " : "").append(mArgs[i]);
      }
      return sb.append(')').toString();
    }
  }

  private final Map<String, NativeModule> mNativeModules = new LinkedHashMap<>();
  private final List<JSCall> mJSCalls = new ArrayList<>();
  private final Map<Class<?>, Object> mJSModules = new LinkedHashMap<>();
  private NativeModuleCallExceptionHandler mExceptionHandler;
  private Activity mCurrentActivity;
  private boolean mDestroyed;

  public ReactContext(Context base) {
    super(base);
  }

  /**
   * Registers the modules in order. A module whose name is taken replaces the earlier one only when
   * it returns true from canOverrideExistingModule, as in React Native; otherwise this throws.
   */
  public void initializeWithModules(List<NativeModule> modules, NativeModuleCallExceptionHandler handler) {
    mExceptionHandler = handler;
    for (NativeModule module : modules) {
      String name = module.getName();
      NativeModule existing = mNativeModules.get(name);
      if (existing != null && !module.canOverrideExistingModule()) {
        throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
            + " tried to override " + existing.getClass().getSimpleName() + " for module name "
            + name + ". If this was your intention, return true from canOverrideExistingModule()");
      }
      mNativeModules.put(name, module);
    }
    for (NativeModule module : mNativeModules.values()) {
      module.initialize();
    }
  }

  /**
   * A proxy for the JavaScript module; each call on it is recorded in {@link #getJSCalls}.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
    Object module = mJSModules.get(jsInterface);
    if (module == null) {
      module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
          new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
              if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                  case "hashCode": return System.identityHashCode(proxy);
                  case "equals": return proxy == args[0];
                  default: return jsInterface.getSimpleName() + " (JS module)";
                }
              }
              synchronized (ReactContext.this) {
                mJSCalls.add(new JSCall(jsInterface, method.getName(), args));
              }
              return null;
            }
          });
      mJSModules.put(jsInterface, module);
    }
    return (T) module;
  }

  /**
   * Every Java-to-JavaScript call so far, oldest first.
   */
  public synchronized List<JSCall> getJSCalls() {
    return Collections.unmodifiableList(new ArrayList<>(mJSCalls));
  }

  public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
    for (NativeModule module : mNativeModules.values()) {
      if (nativeModuleInterface.isInstance(module)) {
        return nativeModuleInterface.cast(module);
      }
    }
    return null;
  }

  /**
   * The module registered under this JavaScript name, or null.
   */
  public NativeModule getNativeModule(String name) {
    return mNativeModules.get(name);
  }

  public List<NativeModule> getNativeModules() {
    return new ArrayList<>(mNativeModules.values());
  }

  /**
   * Calls a {@link ReactMethod} of a registered module as JavaScript would, on the calling thread.
   * Arguments are given as JavaScript values: Number, Boolean, String, null, Map / List (passed as
   * ReadableMap / ReadableArray), or a Callback. An exception thrown by the method goes to the
   * instance's NativeModuleCallExceptionHandler when one is set, else it is rethrown.
   */
  public void callNativeModule(String moduleName, String methodName, Object... args) {
    if (mDestroyed) {
      throw new IllegalStateException("The React instance has been destroyed");
    }
    NativeModule module = mNativeModules.get(moduleName);
    if (module == null) {
      throw new IllegalArgumentException("No native module named " + moduleName);
    }
    Object[] jsArgs = args == null ? new Object[] {null} : args;
    Method target = null;
    for (Method m : module.getClass().getMethods()) {
      if (m.getName().equals(methodName) && m.isAnnotationPresent(ReactMethod.class)
          && m.getParameterTypes().length == jsArgs.length) {
        target = m;
        break;
      }
    }
    if (target == null) {
      throw new IllegalArgumentException(moduleName + " has no @ReactMethod " + methodName
          + " taking " + jsArgs.length + " arguments");
    }
    Class<?>[] types = target.getParameterTypes();
    Object[] javaArgs = new Object[jsArgs.length];
    for (int i = 0; i < jsArgs.length; i++) {
      javaArgs[i] = convert(jsArgs[i], types[i], moduleName + "." + methodName);
    }
    try {
      target.invoke(module, javaArgs);
    } catch (InvocationTargetException e) {
      Throwable cause = e.getCause();
      Exception ex = cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
      if (mExceptionHandler != null) {
        mExceptionHandler.handleException(ex);
      } else if (ex instanceof RuntimeException) {
        throw (RuntimeException) ex;
      } else {
        throw new RuntimeException(ex);
      }
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  private static Object convert(Object value, Class<?> type, String where) {
    if (value == null) {
      if (type.isPrimitive()) {
        throw new IllegalArgumentException(where + ": null for a " + type.getName() + " argument");
      }
      return null;
    }
    if (type == int.class || type == Integer.class) {
      return ((Number) value).intValue();
    } else if (type == double.class || type == Double.class) {
      return ((Number) value).doubleValue();
    } else if (type == float.class || type == Float.class) {
      return ((Number) value).floatValue();
    } else if (type == long.class || type == Long.class) {
      return ((Number) value).longValue();
    } else if (type == boolean.class || type == Boolean.class) {
      return (Boolean) value;
    } else if (type == ReadableMap.class || type == ReadableArray.class) {
      return Arguments.toBridge(value);
    }
    return type.cast(value);
  }

  public Activity getCurrentActivity() {
    return mCurrentActivity;
  }

  public boolean hasCurrentActivity() {
    return mCurrentActivity != null;
  }

  public boolean hasActiveCatalystInstance() {
    return !mDestroyed && !mNativeModules.isEmpty();
  }

  public void onHostResume(Activity activity) {
    mCurrentActivity = activity;
  }

  public void onHostPause() {
  }

  public void onHostDestroy() {
    mCurrentActivity = null;
  }

  public void destroy() {
    mDestroyed = true;
    for (NativeModule module : mNativeModules.values()) {
      module.onCatalystInstanceDestroy();
    }
  }
}

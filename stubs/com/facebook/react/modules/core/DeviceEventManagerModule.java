// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/**
 * Holds the JavaScript side of device events. Events emitted through RCTDeviceEventEmitter are
 * recorded by the ReactContext that handed out the emitter (ReactContext.getJSCalls).
 */
public class DeviceEventManagerModule {

  public interface RCTDeviceEventEmitter extends JavaScriptModule {
    void emit(String eventName, Object data);
  }
}

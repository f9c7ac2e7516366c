// Stand-in for React Native's engine (com.facebook.react), which can't run here: no JavaScript VM,
// no bundle loading. Only the members the app calls are present.
package com.facebook.react.bridge;

/**
 * Marker for interfaces whose calls go from Java to JavaScript. Here the calls are recorded by the
 * ReactContext (see ReactContext.getJSCalls) instead of reaching a JS VM.
 */
public interface JavaScriptModule {
}

/*
 * Stand-in for members of the React Native fork's UIManagerModule that the served React Native
 * 0.61.5 lacks: resolveViewForQav, the served resolveView without its UI-thread check (QAV asks
 * from the native modules' thread), and resolveShadowNode, the UI implementation's.
 */
package com.facebook.react.uimanager;

public final class UIManagerModuleFork {

    private UIManagerModuleFork() {
    }

    /**
     * The native view of the tag; throws IllegalViewOperationException when there is none.
     */
    public static android.view.View resolveViewForQav(UIManagerModule uiManager, int tag) {
        return uiManager.getUIImplementation().getUIViewOperationQueue().getNativeViewHierarchyManager().resolveView(tag);
    }

    public static ReactShadowNode resolveShadowNode(UIManagerModule uiManager, int tag) {
        return uiManager.getUIImplementation().resolveShadowNode(tag);
    }
}

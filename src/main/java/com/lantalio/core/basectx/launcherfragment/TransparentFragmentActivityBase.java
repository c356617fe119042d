package com.lantalio.core.basectx.launcherfragment;

/**
 * The see-through page that hosts a fragment opened with startTransparentFragment*.
 */
public class TransparentFragmentActivityBase extends LauncherFragmentActivityBase {
}

/*
 * Callbacks for typed touches with coordinates, scroll start and stop, and fixed-item touch
 * changes.
 */
package com.lantalio.llama.qdesign.gestureFloat;

public interface FixItemTouchListener {
   void onTouchHandler(int touchType, float touchX, float touchY);

   void onScrollStop();

   void onScrollStart();
   void onFixItemTouchChange(boolean isFixItemTouching);
}

/*
 * Rounds both floats to two decimals before comparing or subtracting, so compare(1.004f, 1.0f)
 * returns 0 and sub(1.236f, 0.5f) returns 0.74.
 */
package com.lantalio.llama.qdesign.gestureFloat;

public class MathUtils {
  public static int compare(float v1,float v2){
    float t1 = Math.round(v1*100.0f)/100.0f;
    float t2 = Math.round(v2*100.0f)/100.0f;
    if(t1 < t2)return -1;
    else if(t1 == t2)return 0;
    else return 1;
  }

  public static float sub(float v1,float v2){
    float t1 = Math.round(v1*100.0f)/100.0f;
    float t2 = Math.round(v2*100.0f)/100.0f;
    // Rounds the difference again, since float subtraction can leave extra digits.
    return Math.round((t1-t2)*100.0f)/100.0f;
  }
}

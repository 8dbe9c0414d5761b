/*
 * Mutable pair of float coordinates whose toString prints them as "x, y".
 */
package com.zk.ydbsforhn.ui;

class Point {
  float x, y;
  
  @Override
  public String toString() {
    return x + ", " + y;
  }
}

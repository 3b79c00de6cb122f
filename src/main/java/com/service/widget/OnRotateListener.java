/*
 * Package-private callback that receives three float rotation values: x, y and z.
 */
package com.service.widget;

interface OnRotateListener {
    void onRotate(float x, float y, float z);
}

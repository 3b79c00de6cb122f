/*
 * Reports a tapped item, its adapter position and the clicked view.
 */
package com.service.ui.adapter;

import android.view.View;

public interface ItemClickListener<T> {
    void onItemClick(T item, int position, View view);
}

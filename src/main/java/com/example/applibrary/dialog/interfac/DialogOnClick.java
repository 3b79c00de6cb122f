package com.example.applibrary.dialog.interfac;

/**
 * Run when the dialog's OK button is tapped.
 */
public interface DialogOnClick {
    void operate();
}

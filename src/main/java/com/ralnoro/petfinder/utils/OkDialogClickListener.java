package com.ralnoro.petfinder.utils;

/**
 * Called when the OK button of a dialog shown by Utility.showOkDialog is tapped.
 */
public interface OkDialogClickListener {
    /**
     * Runs only on the OK tap; showOkDialog accepts a null listener and then just closes.
     */
    void onOkClick();
}

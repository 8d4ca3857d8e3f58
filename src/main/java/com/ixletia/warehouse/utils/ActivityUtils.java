/*
 * Static helpers that commit a fragment add transaction and show or dismiss a Dialog or
 * PopupWindow. The dialog and popup helpers return early on null and act only when the call would
 * change what is on screen.
 */
package com.ixletia.warehouse.utils;

import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class ActivityUtils {

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragment(FragmentManager fragmentManager,
                                   int frameId, Fragment fragment, boolean isReplace) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The tag is the fragment's simple class name, so the fragment can later be found by that
        // name; two fragments of the same class get the same tag.
        transaction.add(frameId, fragment, fragment.getClass().getSimpleName());
        // The fragment is always added, never swapped in; the flag only decides whether the
        // transaction goes on the back stack so that Back undoes it.
        if (isReplace) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public static void displayDialog(Dialog dialog, Boolean isShow) {
        if (dialog == null) {
            return;
        }
        // Boolean.TRUE.equals treats a null isShow as false, so null hides the dialog instead of
        // throwing on unboxing.
        if (Boolean.TRUE.equals(isShow)) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (dialog.isShowing()) {
                // The focused view is read while the dialog is still showing and handed to
                // DeviceUtils.hideKeyboard before the dialog is dismissed.
                DeviceUtils.hideKeyboard(dialog.getCurrentFocus());
                dialog.dismiss();
            }
        }
    }

    public static void closePopWindow(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}

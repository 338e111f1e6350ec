/*
 * Shows a titled list dialog and returns it. Items can be given either as an array or as a list,
 * which is first converted to an array.
 */
package com.study.library.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

public class ListDialog {
    /**
     * 显示列表窗口
     *
     * @param context
     * @return
     */
    public static AlertDialog show(android.support.v4.app.FragmentActivity context, String title,
                                   String[] items, DialogInterface.OnClickListener onClickListener) {
        // onClickListener receives the tapped row's position as its which argument, which matches
        // the index in items.
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(context);
        listDialog.setTitle(title);
        listDialog.setItems(items, onClickListener);
        AlertDialog dialog = listDialog.create();
        dialog.show();
        return dialog;
    }

    public static AlertDialog show(android.support.v4.app.FragmentActivity context, String title,
                                   ArrayList<String> items,
                                   DialogInterface.OnClickListener onClickListener) {
        // Copies the list into a new array of the same size, so later changes to the list do not
        // reach the dialog.
        return show(context, title, items.toArray(new String[items.size()]), onClickListener);
    }
}

/*
 * Builds and shows the app's common dialogs: a share-reward dialog, single- and two-button alert
 * dialogs, and a spinner progress dialog. Each one is created from the given Context and shown
 * before the method returns. Two further helpers flip a dialog's private showing flag by
 * reflection, so callers pair them, turning the flag off and later back on.
 */
package com.study.library.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.study.library.R;

import java.lang.reflect.Field;

public class DialogUtil {
    /**
     * 分享送学币
     *
     * @param context
     * @param score 学币数目
     * @param posi  领取点击事件
     * @param neg   查看抽奖规则点击事件
     */
    public static void showRubberViewDialog(Context context, int score, DialogInterface.OnClickListener posi, DialogInterface.OnClickListener neg) {
        // Inflates dialog_rubber with no parent, so the view only gets layout params once
        // AlertDialog places it. The score is written into rubber_view, so a score of 20 appears
        // as the number 20 inside the sentence. Cancelable is set to false after show(), so the
        // back key and outside taps do not close the dialog.
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View view = mLayoutInflater.inflate(R.layout.dialog_rubber, null);
        TextView rubberView = (TextView) view.findViewById(R.id.rubber_view);
        rubberView.setText("恭喜！本次分享获得" + score + "学币");
        new AlertDialog.Builder(context).setTitle("分享送学币啦").setView(view).setPositiveButton("领取", posi).setNegativeButton("查看抽奖规则", neg).show().setCancelable(false);
    }

    public static void showAlertDialog(Context context, String title, String msg) {
        // Shorthand that uses 确定 as the label of the single button.
        showAlertDialog(context, title, msg, "确定");
    }

    public static void showAlertDialog(Context context, String title, String msg, String okString) {
        // The button only dismisses the dialog, and touching outside also closes it. Nothing is
        // returned, so the caller has no handle to close it from code.
        Dialog dialog = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg).setIcon(R.drawable.ic_launcher).setPositiveButton(okString, new DialogInterface.OnClickListener() {
                    // "確定"按钮监听事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static Dialog showAlertDialog(Context context, String title, String msg, String okString, DialogInterface.OnClickListener okListener, String cancelString, DialogInterface.OnClickListener cancelListener) {
        // Returns the dialog already shown, so the caller keeps a handle to dismiss it later.
        Dialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setIcon(R.drawable.ic_launcher).setPositiveButton(okString, okListener).setNegativeButton(cancelString, cancelListener).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context, String msg) {
        // Returned already showing, and the caller is responsible for dismissing it when the work
        // ends.
        ProgressDialog pd = new ProgressDialog(context);
        // 设置进度条风格，风格为：圆形，旋转的
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // 设置ProgressDialog 提示信息
        pd.setMessage(msg);
        pd.show();
        return pd;
    }

    public static void disenableDialogButton(DialogInterface ob) {
        try {
            // Looks the field up only on the direct superclass of the runtime class. If the field
            // is not declared there, the exception is just printed and the dialog is left as it
            // was.
            Field field = ob.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为false，表示对话框已关闭
            field.set(ob, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void enableDialogButton(DialogInterface ob) {
        try {
            // Restores the flag that disenableDialogButton cleared. It uses the same lookup and
            // fails the same silent way.
            Field field = ob.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            // 将mShowing变量设为true，表示对话框正在显示
            field.set(ob, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

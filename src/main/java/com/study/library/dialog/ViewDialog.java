/*
 * Dialog with a title bar and a content area that holds one view supplied by the caller, filling
 * that area. The window is laid out full width and wraps its height. The title and view are stored
 * first and only applied in onCreate, so both can be set before the first show.
 */
package com.study.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.study.library.R;

public class ViewDialog extends Dialog {
    private TextView title;
    private String stitle;
    private View mView;

    public ViewDialog(Context context) {
        super(context, R.style.MyDialog);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Uses the MyDialog style; the four-argument constructor takes a custom theme instead.
     */
    public ViewDialog(Context context, String title, View view) {
        super(context, R.style.MyDialog);
        stitle = title;
        mView = view;
        setCanceledOnTouchOutside(true);
    }

    public ViewDialog(Context context, String title, View view, int theme) {
        super(context, theme);
        stitle = title;
        mView = view;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_view);
        title = (TextView) findViewById(R.id.title);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_layout);
        // mView is added only here, so calling setView after the first show does not change what
        // is displayed. With no view the content area stays empty.
        if (mView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            content.addView(mView, params);
        }
        title.setText(stitle);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Before onCreate the title view is still null, so only stitle is kept and onCreate applies it
     * later. After onCreate the text changes at once.
     */
    public void setTitle(String message) {
        if (title != null)
            title.setText(message);
        stitle = message;
    }

    public void setView(View view) {
        mView = view;
    }

    @Override
    public void show() {
        super.show();
    }
}

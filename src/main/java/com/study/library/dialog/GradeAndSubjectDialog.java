/*
 * A bottom-anchored sheet built on ViewDialog that hosts a GradeSubjectView and registers itself
 * as that view's select listener. The constructors that take a title create the view and hand it
 * to ViewDialog before the dialog is created. onCreate then resizes ViewDialog's content area and
 * makes the window slide up from the bottom.
 */
package com.study.library.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import com.study.library.R;
import com.study.library.model.Grade;
import com.study.library.model.Subject;
import com.study.library.tools.ToolUtil;
import com.study.library.view.GradeSubjectView;

public class GradeAndSubjectDialog extends ViewDialog implements
        GradeSubjectView.OnSelectListener {
    /**
     * Set in every constructor, because onCreate reads it to get the screen height.
     */
    private Context mContext;

    /**
     * Sets no title and no content view, so the content area stays empty unless the caller adds a
     * view with setView before the first show.
     */
    public GradeAndSubjectDialog(Context context) {
        super(context);
        mContext = context;
    }

    public GradeAndSubjectDialog(Context context, String title) {
        super(context);
        init(context, title, false);
    }

    public GradeAndSubjectDialog(Context context, String title, boolean hasAll) {
        super(context);
        init(context, title, hasAll);
    }

    /**
     * Must run before onCreate, because ViewDialog only attaches the view given to setView when it
     * builds its layout.
     */
    private void init(Context context, String title, boolean hasAll) {
        mContext = context;
        GradeSubjectView gradeSubjectView = new GradeSubjectView(context,
                hasAll);
        this.setTitle(title);
        this.setView(gradeSubjectView);
        gradeSubjectView.setOnSelectListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Works only after super.onCreate, which inflates the layout that contains content_layout.
        // The height is half the screen plus 30dp, so a 1920px-high screen gives 960px plus 30dp
        // converted to pixels.
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_layout);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = ToolUtil.getScreenHeight(mContext) / 2
                + ToolUtil.dp2px(getContext(), 30);
        content.setLayoutParams(params);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogButtomUpAnim);
    }

    @Override
    public void getValue(Grade grade, Subject subject) {
    }

}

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

/**
 * A bottom sheet style dialog holding a GradeSubjectView. A selection reaches getValue, which does
 * nothing here.
 */
public class GradeAndSubjectDialog extends ViewDialog implements
        GradeSubjectView.OnSelectListener {
    private Context mContext;

    public GradeAndSubjectDialog(Context context) {
        super(context);
        mContext = context;
    }

    public GradeAndSubjectDialog(Context context, String title) {
        super(context);
        init(context, title, false);
    }

    /**
     * The boolean is passed to GradeSubjectView as its hasAll flag, not as a window theme.
     */
    public GradeAndSubjectDialog(Context context, String title, boolean theme) {
        super(context);
        init(context, title, theme);
    }

    private void init(Context context, String mTitle, boolean hasAll) {
        mContext = context;
        GradeSubjectView gradeSubjectView = new GradeSubjectView(context,
                hasAll);
        this.setTitle(mTitle);
        this.setView(gradeSubjectView);
        gradeSubjectView.setOnSelectListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = (RelativeLayout) findViewById(R.id.content_layout);
        ViewGroup.LayoutParams l = content.getLayoutParams();
        // Example: a screen height of 1920 px and 30 dp at density 3 (90 px) give 960 + 90 = 1050
        // px.
        l.height = ToolUtil.getScreenHeight(mContext) / 2
                + ToolUtil.dp2px(getContext(), 30);
        content.setLayoutParams(l);
        Window win = getWindow();
        // Anchoring the window to the bottom pairs with the bottom-up enter and exit animation.
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.DialogButtomUpAnim);
    }

    @Override
    public void getValue(Grade grade, Subject subject) {
    }

}

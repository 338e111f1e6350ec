/*
 * Lets a teacher transfer gold to a student. The form is prefilled with the teacher's whole
 * balance and, when passed in, the student id. The confirm button sends the two parsed integers
 * through TeacherApi.goldTransform, and GoldTransformCallback reports the result.
 */
package com.study.teacher.answer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.study.library.api.TeacherApi;
import com.study.teacher.R;
import com.study.teacher.session.SessionManager;
import com.tomkey.commons.base.AndFragment;

public class RechargeToStudentFragment extends AndFragment implements
		View.OnClickListener {
	private int studentId;

	@Override
	protected int contentView() {
		return R.layout.fragment_recharge_to_student;
	}

	@Override
	public void onRefreshUI() {

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		studentId = getActivity().getIntent().getIntExtra("studentId", 0);
		aq.id(R.id.left_gold_tv).text(
				SessionManager.getInstance().getTeacher().getGold() + "学币");
		((EditText)view.findViewById(R.id.gold_et)).setText(""+SessionManager.getInstance().getTeacher().getGold());
		// 0 means no student id came in the intent, so the id field is left as the layout has it.
		if (studentId != 0)
			((EditText)view.findViewById(R.id.student_id_et)).setText(""+studentId);

		aq.id(R.id.confirm_btn).clicked(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm_btn:
				int gold = 0;
				// This local shadows the field, which only prefills the form.
				int studentId = 0;
				// Empty or non-integer text in either field shows the toast and breaks out of the
				// switch before any request is sent.
				try {
					gold = Integer.parseInt(aq.id(R.id.gold_et).getText() + "");
					studentId = Integer.parseInt(aq.id(R.id.student_id_et).getText() + "");
				} catch (Exception e) {
					showToastShort("输入不合法，请输入整数学币或学生ID");
					break;
				}
				TeacherApi.goldTransform(aq, new GoldTransformCallback(this), SessionManager.getInstance().getTeacher().getId(), SessionManager.getInstance().getTeacher().getPassword(), gold, studentId);
				break;
		}
	}
}

/*
 * Shows two linked lists, grades and the subjects of the highlighted grade, inside an inflated
 * layout. The hasAll flag picks the wider or narrower grade set and subject set for both lists.
 * Both lists start with the grade and subject that CommonModelManageLibrary holds for this
 * context. Tapping a grade refills the subject list in place. Tapping a subject commits the pair:
 * it is saved back to CommonModelManageLibrary and passed to the OnSelectListener.
 */
package com.study.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.study.library.R;
import com.study.library.adapter.DialogListViewAdapter;
import com.study.library.model.Grade;
import com.study.library.model.Subject;
import com.study.library.modelmanage.CommonModelManageLibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class GradeSubjectView extends LinearLayout {
	private ListView gradeListView;
	private ListView subjectListView;
	DialogListViewAdapter<Subject> subjectAdapter;
	DialogListViewAdapter<Grade> gradeAdapter;
	/**
	 * Shared with subjectAdapter and refilled in place on a grade tap, so the adapter sees the new
	 * items after notifyDataSetChanged.
	 */
	ArrayList<Subject> subjectList = new ArrayList<Subject>();
	private LinkedList<Grade> gradeList = new LinkedList<Grade>();
	Context mContext;


	/**
	 * Last grade and subject committed by a subject tap; used to restore the subject highlight
	 * when that grade is tapped again.
	 */
	Grade selectGrade;
	Subject selectSubject;
	boolean hasAll = false;

	public GradeSubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * hasAll is assigned before init, which reads it to choose the grade and subject lists.
	 */
	public GradeSubjectView(Context context, boolean hasAll) {
		super(context);
		this.hasAll = hasAll;
		init(context);
	}
	public void updateShowText(String testStr, String selectStr){

	}
	public GradeSubjectView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_grade, this, true);
		gradeListView = (ListView) findViewById(R.id.listView);
		subjectListView = (ListView) findViewById(R.id.listView2);

		if(hasAll){
			gradeList.addAll(Arrays.asList(Grade.values()));
		}else{
			gradeList.addAll(Arrays.asList(Grade.getAllGrades()));
		}
		gradeAdapter = new DialogListViewAdapter<Grade>(context, gradeList,R.drawable.choose_item_selected, R.drawable.choose_item_selector);
		gradeAdapter.setSelectedData(CommonModelManageLibrary.getInstance().getGrade(mContext));
		gradeListView.setAdapter(gradeAdapter);

		if(hasAll){
			subjectList.addAll(Arrays.asList(CommonModelManageLibrary.getInstance().getGrade(mContext).getSubjects()));
		}else{
			subjectList.addAll(Arrays.asList(CommonModelManageLibrary.getInstance().getGrade(mContext).getAllSubjects()));
		}
		subjectAdapter = new DialogListViewAdapter<Subject>(context, subjectList, R.drawable.choose_item_right, R.drawable.choose_subject_item_selector);
		subjectAdapter.setSelectedData(CommonModelManageLibrary.getInstance().getSubject(mContext));
		subjectListView.setAdapter(subjectAdapter);

		initListener();
	}

	private void initListener() {
		gradeAdapter.setOnItemClickListener(new DialogListViewAdapter.OnItemClickListener<Grade>() {
			@Override
			public void onItemClick(View v, int position, Grade data) {
				// Grades are enum constants, so == compares identity; any other grade clears the
				// subject highlight, since the last subject need not belong to it.
				if (selectGrade == data) {
					subjectAdapter.setSelectedData(selectSubject);
				} else {
					subjectAdapter.setSelectedData(null);
				}
				subjectList.clear();
				if(hasAll){
					subjectList.addAll(Arrays.asList(data.getSubjects()));
				}else{
					subjectList.addAll(Arrays.asList(data.getAllSubjects()));
				}

				subjectAdapter.notifyDataSetChanged();
			}
		});
		subjectAdapter.setOnItemClickListener(new DialogListViewAdapter.OnItemClickListener<Subject>() {
			@Override
			public void onItemClick(View v, int position, Subject data) {
				// A subject tap records the pair even with no listener set; saving and notifying
				// happen only with a listener and a highlighted grade.
				selectGrade = gradeAdapter.getSelectData();
				selectSubject = data;

				if (mOnSelectListener != null) {
					Grade grade = gradeAdapter.getSelectData();
					if (grade != null && data != null) {
						CommonModelManageLibrary.getInstance().saveGrade(grade, mContext);
						CommonModelManageLibrary.getInstance().saveSubject(data, mContext);
						mOnSelectListener.getValue(selectGrade,data);
					}
				}
			}
		});
	}

	public void setDefaultSelect(int gradePosition, int subjectPosition){
		if(gradeListView != null && subjectListView != null){
			// Positions go straight to each list's ListView.setSelection.
			gradeListView.setSelection(gradePosition);
			subjectListView.setSelection(subjectPosition);
		}
	}
	OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		void getValue(Grade grade, Subject subject);
	}

}

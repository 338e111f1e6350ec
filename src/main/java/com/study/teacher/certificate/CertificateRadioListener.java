/*
 * Switches the hint of the fragment's school field whenever the identity radio group changes. The
 * button with id r0 gets the teaching-school hint, and any other choice gets the university hint.
 */
package com.study.teacher.certificate;

import android.widget.RadioGroup;

import com.study.teacher.R;

class CertificateRadioListener implements RadioGroup.OnCheckedChangeListener {
    final CertificateUploadFragment owner;

    CertificateRadioListener(CertificateUploadFragment certificateUploadFragment) {
        owner = certificateUploadFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        if (radioGroup.findViewById(R.id.r0).getId() == checkedId) {
            owner.aq.id(R.id.school_et).getEditText().setHint("请填写您的执教学校");
        } else {
            owner.aq.id(R.id.school_et).getEditText().setHint("请填写您就读/毕业大学");
        }
    }
}

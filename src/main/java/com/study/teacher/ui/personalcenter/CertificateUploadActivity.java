/*
 * Shows a new CertificateUploadFragment through the base class's replaceFragmentWithSile helper
 * once the standard onCreate has run.
 */
package com.study.teacher.ui.personalcenter;

import android.os.Bundle;

import com.study.library.base.BaseActivity;
import com.study.teacher.certificate.CertificateUploadFragment;

public class CertificateUploadActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        replaceFragmentWithSile(new CertificateUploadFragment());
    }
}

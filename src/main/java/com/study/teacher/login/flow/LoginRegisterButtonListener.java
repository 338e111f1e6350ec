/*
 * Reads the account and password fields of LoginFragment on each tap of either button and rejects
 * empty input with a toast. It then logs in by email or by phone, or registers, through
 * TeacherApi. One listener serves both buttons and tells them apart by view id. Before each
 * request it stores the ProgressDialog it opens on the fragment, and it builds a RegistCallback
 * around itself for the reply.
 */
package com.study.teacher.login.flow;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.study.library.api.TeacherApi;
import com.study.teacher.R;

/**
 * The login and register buttons of LoginFragment. An account with "@" is an email, any other a
 * phone number; registration needs a name and an email.
 */
class LoginRegisterButtonListener implements View.OnClickListener {
    final LoginFragment fragment;

    LoginRegisterButtonListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String account = text(R.id.account_et);
        String password = text(R.id.password_et);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            fragment.showToastShort("请输入账号和密码");
            return;
        }
        // An account without "@" takes the phone login path, and for registration it fails the
        // check below, so only an email account can register.
        boolean email = account.contains("@");
        if (v.getId() == R.id.login_btn) {
            fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, "正在登录...");
            if (email) {
                TeacherApi.loginWithEmail(fragment.aq, new RegistCallback(this), account, password);
            } else {
                TeacherApi.login(fragment.aq, new RegistCallback(this), account, password);
            }
        } else {
            String name = text(R.id.name_et);
            if (TextUtils.isEmpty(name) || !email) {
                fragment.showToastShort("注册请填写昵称和邮箱");
                return;
            }
            fragment.progressDialog = ProgressDialog.show(fragment.getActivity(), null, "正在注册...");
            TeacherApi.register(fragment.aq, new RegistCallback(this), name, account, password);
        }
    }

    /**
     * Trimmed, so a field holding only spaces counts as empty in the checks above.
     */
    private String text(int id) {
        return fragment.aq.id(id).getEditText().getText().toString().trim();
    }
}

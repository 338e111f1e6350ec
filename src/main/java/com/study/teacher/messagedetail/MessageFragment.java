/*
 * Shows one push message, read as JSON from the hosting activity's "message" extra, or forwards to
 * another screen depending on its type. showMessage switches on the type: post and question
 * messages open another activity and finish this one, certificate and common messages reset
 * PushMessageReceiver.commonNotifyId and hide the question button, and payment and withdrawal
 * messages refresh the teacher through SessionManager. Unless a branch returns early,
 * MessageTextFormatter then renders the text. For several types the description carries JSON,
 * which parseWithdrawal and parseQuestion read, and the question button parses it again on each
 * click.
 */
package com.study.teacher.messagedetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.study.library.model.Message;
import com.study.library.model.Question;
import com.study.library.model.Withdrawal;
import com.study.teacher.R;
import com.study.teacher.push.PushMessageReceiver;
import com.study.teacher.session.SessionManager;
import com.study.teacher.tools.MessageTextFormatter;
import com.study.teacher.ui.QuestionDetailOfMyActivity;
import com.study.teacher.ui.ResponderActivity;
import com.study.teacher.ui.circle.CircleDetailActivity;
import com.tomkey.commons.base.AndFragment;

public class MessageFragment extends AndFragment implements View.OnClickListener {
    private Message message = null;

    @Override
    public void onRefreshUI() {

    }

    @Override
    protected int contentView() {
        return R.layout.fragment_message_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the extra, message stays null, so nothing is shown and clicks do nothing.
        if (getActivity().getIntent().hasExtra("message"))
            message = JSON.parseObject(getActivity().getIntent().getStringExtra("message"), Message.class);
        showMessage(message);
        aq.id(R.id.question_detail).clicked(this);
    }

    public void showMessage(Message message) {
        if (message != null) {
            switch (message.getType()) {
                case STUDENT_POST_COMMENT: {
                    // For a comment, the description is a JSON object whose studentPost field
                    // holds the post key. For a plain post, the description itself is the key.
                    String postKey = JSON.parseObject(message.getDescription()).getString("studentPost");
                    Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("postKey", postKey);
                    startActivity(intent);
                    // finish() returns normally, so the formatter call after the switch still runs
                    // on this view.
                    getActivity().finish();
                    break;
                }
                case STUDENT_POST: {
                    String postKey = message.getDescription();
                    Intent intent = new Intent(getActivity(), CircleDetailActivity.class);
                    intent.putExtra("postKey", postKey);
                    startActivity(intent);
                    getActivity().finish();
                    break;
                }
                // These empty cases fall through, so common messages and both certificate results
                // share the notify-id reset and the hidden question button.
                case COMMON_MESSAGE: {
                }
                case CERTIFICATE_APPLY_SUCCESS: {
                }
                case CERTIFICATE_APPLY_FAILED: {
                    PushMessageReceiver.commonNotifyId = -1;
                    aq.id(R.id.question_detail).gone();
                    break;
                }
                case REFUND_REJECT: {
                    SessionManager.getInstance().refreshTeacher(getActivity());
                    break;
                }
                case PAID: {
                    SessionManager.getInstance().refreshTeacher(getActivity());
                    break;
                }
                case WITHDRAWAL_SUCCESS: {
                    // A withdrawal that cannot be parsed finishes the activity. Because finish()
                    // returns, the button is still hidden and the teacher still refreshed.
                    if (parseWithdrawal(message) == null) {
                        getActivity().finish();
                    }
                    aq.id(R.id.question_detail).gone();
                    SessionManager.getInstance().refreshTeacher(getActivity());
                    break;
                }
                case WITHDRAWAL_FAILED: {
                    if (parseWithdrawal(message) == null) {
                        getActivity().finish();
                    }
                    aq.id(R.id.question_detail).gone();
                    SessionManager.getInstance().refreshTeacher(getActivity());
                    break;
                }
                case QUESTION_ADDITIONAL_COMMENT: {
                    PushMessageReceiver.commonNotifyId = -1;
                    Question question = parseQuestion(message);
                    // The raw question JSON text from the description is forwarded, not a
                    // re-serialised Question. If parsing fails, the method returns before the text
                    // is formatted and the screen stays open.
                    if (question != null) {
                        Intent intent = new Intent(getActivity(), QuestionDetailOfMyActivity.class);
                        intent.putExtra("question", JSON.parseObject(message.getDescription()).getString("question"));
                        startActivity(intent);
                        getActivity().finish();
                    } else {
                        return;
                    }
                    break;
                }
                // Targeted and general new questions share this branch. A parsed question opens
                // the responder by id, and the activity finishes either way.
                case NEW_QUESTION_FOR_TARGET_TEACHER:
                case NEW_QUESTION: {
                    Question question = parseQuestion(message);
                    if (question != null) {
                        Intent intent = new Intent(getActivity(), ResponderActivity.class);
                        intent.putExtra("questionid", question.getId());
                        startActivity(intent);
                    }
                    getActivity().finish();
                    break;
                }
            }
            MessageTextFormatter.showMessage(message, aq.id(R.id.message_detail).getTextView());
        }
    }

    /**
     * Returns null for an empty description or an empty withdrawal field. It also returns null
     * when fastjson cannot map the field to Withdrawal, and only this last mapping step is inside
     * the try.
     */
    private Withdrawal parseWithdrawal(Message message) {
        Withdrawal withdrawal = null;
        String description = message.getDescription();
        if (!TextUtils.isEmpty(description)) {
            String withdrawalJson = JSON.parseObject(description).getString("withdrawal");
            if (!TextUtils.isEmpty(withdrawalJson)) {
                try {
                    withdrawal = JSON.parseObject(withdrawalJson, Withdrawal.class);
                } catch (Exception e) {
                }
            }
        }
        return withdrawal;
    }

    private Question parseQuestion(Message message) {
        Question question = null;
        String description = message.getDescription();
        if (!TextUtils.isEmpty(description)) {
            // getString gives the nested value as JSON text, for example description
            // {"question":{"id":5}} gives questionJson {"id":5}, which is then mapped to Question.
            String questionJson = JSON.parseObject(description).getString("question");
            if (!TextUtils.isEmpty(questionJson)) {
                try {
                    question = JSON.parseObject(questionJson, Question.class);
                } catch (Exception e) {
                }
            }
        }
        return question;
    }

    @Override
    public void onClick(View v) {
        // The question is parsed again on every click and passed on re-serialised with
        // JSON.toJSONString. A message without a parsable question makes the button do nothing.
        if (message != null) {
            Question question = parseQuestion(message);
            if (question != null) {
                switch (v.getId()) {
                    case R.id.question_detail: {
                        Intent intent = new Intent(getActivity(), QuestionDetailOfMyActivity.class);
                        intent.putExtra("question", JSON.toJSONString(question));
                        startActivity(intent);
                        break;
                    }
                }
            }
        }
    }

}

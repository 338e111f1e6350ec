package com.study.testing;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.study.library.api.CommonApi;
import com.study.library.api.StudentApi;
import com.study.library.api.TeacherApi;
import com.study.library.api.TeacherApi_1_2;
import com.study.library.api.base.ResultCallback;
import com.study.library.model.*;
import com.study.teacher.e.MessageTextFormatter;
import com.tomkey.commons.androidquery.AndQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TmpServerProbeTest {
    static final String P = "e10adc3949ba59abbe56e057f20f883e";

    static class Cb extends ResultCallback {
        final AtomicReference<JSONObject> got = new AtomicReference<>();
        @Override protected void onResultSuccess(JSONObject json) { got.set(json); }
        @Override protected void onResultFailed(JSONObject json) { got.set(json); }
        JSONObject await() { Replies.await(() -> got.get() != null); return got.get(); }
        <T> T bean(Class<T> c) { return dataAsBean(await(), c); }
        <T> List<T> beans(Class<T> c) { return dataAsBeans(await(), c); }
    }

    @Test
    public void probe() throws Exception {
        StandInServer.reset();
        AndQuery aq = new AndQuery(RuntimeEnvironment.getApplication());
        Cb c = new Cb();
        TeacherApi.login(aq, c, "13800000000", "123456");
        Teacher t = c.bean(Teacher.class);
        System.out.println("login " + c.await());
        assertEquals(P, t.getPassword());
        assertTrue(t.isCertificate());
        c = new Cb();
        TeacherApi.loginWithEmail(aq, c, "teacher@example.com", "123456");
        assertEquals("SUCCESS", c.await().getString("result"));

        c = new Cb();
        TeacherApi.listMessages(aq, c, System.currentTimeMillis(), 20, 1);
        List<Message> ms = c.beans(Message.class);
        assertEquals(16, ms.size());
        for (Message m : ms) {
            TextView tv = new TextView(RuntimeEnvironment.getApplication());
            tv.setText("(unset)");
            MessageTextFormatter.showMessage(m, tv);
            System.out.println(m.getType() + " | " + tv.getText());
        }
        c = new Cb();
        TeacherApi.getReadyQuestions(aq, c, Grade.ALL, Subject.ALL, Long.MAX_VALUE, 15);
        List<Question> qs = c.beans(Question.class);
        assertEquals(15, qs.size());
        c = new Cb();
        StudentApi.getQuestionDetail(aq, c, 42);
        Question q = c.bean(Question.class);
        assertEquals(2, q.getAnswer().getAdditionalComments().size());
        c = new Cb();
        StudentApi.getQuestionDetail(aq, c, 40);
        assertEquals(50, c.bean(Question.class).getAnswer().getAppraisal().getScore());
        c = new Cb();
        TeacherApi_1_2.rank(aq, RankType.WITHDRAWAL, c);
        List<RankUser> ranks = c.beans(RankUser.class);
        System.out.println("rank " + ranks.get(0).getTeacher().getName() + " " + ranks.get(0).getRank().getMoney());
        c = new Cb();
        StudentApi.getStudentCircleList(aq, c);
        System.out.println("circles " + JSON.toJSONString(c.beans(Circle.class)));
        c = new Cb();
        StudentApi.getCircleComments(aq, c, 0, 1, 15);
        List<CircleComment> cs = c.beans(CircleComment.class);
        System.out.println("comments " + cs.size() + " " + cs.get(0).getName() + " " + cs.get(0).getStudent().getName());

        // grab, upload through UpYun, answer
        c = new Cb();
        TeacherApi.answering(aq, c, 1, P, 5);
        assertTrue(c.bean(Answering.class).getRemainTime() > 1790000);
        c = new Cb();
        CommonApi.getUpYunSignaturePic(aq, c, "jpg");
        SignatureInfo info = c.bean(SignatureInfo.class);
        File f = File.createTempFile("temp", "png");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3}); }
        AtomicReference<JSONObject> up = new AtomicReference<>();
        CommonApi.uploadFileToUpYun(aq, new ResultCallback() {
            @Override protected void on200Success(String url, JSONObject json) { up.set(json); }
            @Override protected void onResultSuccess(JSONObject json) { }
            @Override protected void onNetError(String url, com.androidquery.callback.AjaxStatus s) { fail("net " + s.getCode() + " " + s.getMessage()); }
        }, info.getBucket(), info.getPolicy(), info.getSignature(), f);
        Replies.await(() -> up.get() != null);
        System.out.println("upyun " + up.get());
        c = new Cb();
        TeacherApi.uploadAnswer(aq, c, 5, 1, P, "x = 5", info.getUrl(), null, 0);
        Question answered = c.bean(Question.class);
        assertEquals(QuestionStatus.ANSWERED_UNPAID, answered.getStatus());
        assertEquals(info.getUrl(), answered.getAnswer().getPicUrl());
        c = new Cb();
        TeacherApi.updateAvatar(aq, c, 1, P, f);
        Teacher t2 = c.bean(Teacher.class);
        System.out.println("avatar " + t2.getAvatar() + " small " + t2.getSmallAvatar());
        AtomicReference<byte[]> img = new AtomicReference<>();
        aq.ajax(t2.getSmallAvatar(), byte[].class, new com.androidquery.callback.AjaxCallback<byte[]>() {
            @Override public void callback(String url, byte[] b, com.androidquery.callback.AjaxStatus s) { img.set(b == null ? new byte[0] : b); }
        });
        Replies.await(() -> img.get() != null);
        assertEquals(7, img.get().length);
        c = new Cb();
        TeacherApi.withdrawal(aq, c, 2, P, "acc", 100, "李", 0);
        assertEquals("WITHDRAWAL_TEACHER_MUST_BE_CERTIFICATE", c.await().getString("result"));
        c = new Cb();
        TeacherApi.getQuestionDetail(aq, c, 0);
        System.out.println("bad " + c.await());
        c = new Cb();
        TeacherApi_1_2.setMinGoldForGrades(aq, c, 1, P, JSON.toJSONString(java.util.Arrays.asList(new Limit(Grade.PRIMARY_SCHOOL, 5), new Limit(Grade.JUNIOR_HIGH_SCHOOL_1, 7))));
        System.out.println("limits " + c.await());
        StandInServer.reset();
    }
}

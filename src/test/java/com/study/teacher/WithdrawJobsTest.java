/*
 * Exercises WithdrawalActivity for gold and for wallet money: the amount check against the
 * balance, the amount shown at the server's rate, the toast for each refusal, the redirect to
 * certification and what the server holds afterwards. Forms are reached from the own page after
 * Accounts.logIn, except one built straight from an intent. submit clears old toasts and waits for
 * the expected one, and Screens.server reads the teacher record back to check the balances.
 */
package com.study.teacher;

import static com.study.teacher.Screens.launch;
import static com.study.teacher.Screens.next;
import static com.study.teacher.Screens.ownPage;
import static com.study.teacher.Screens.server;
import static com.study.teacher.Screens.text;
import static com.study.teacher.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.study.testing.Accounts;
import com.study.testing.Replies;
import com.study.teacher.certificate.PersonalMainFragment;
import com.study.teacher.ui.personalcenter.CertificateUploadActivity;
import com.study.teacher.ui.personalcenter.PersonalMainActivity;
import com.study.teacher.ui.personalcenter.WithdrawalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Issue 10, job 27: withdrawing gold and wallet money, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawJobsTest {

    /**
     * Toast for an accepted request; both successful withdrawals wait for exactly this text.
     */
    private static final String DONE = "您的提现申请提交成功，我们会在五个工作日内为您审核提现，请保持手机畅通。";

    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
    }

    @After
    public void tearDown() {
        Accounts.forget();
        // needRefresh is static, so it is reset here to keep a value set in one test out of the
        // next.
        PersonalMainFragment.needRefresh = false;
    }

    @Test
    public void goldIsWithdrawnAtTheServersRate() {
        Activity form = goldForm("13800000000");
        assertEquals("剩余学币数量:1500", text(form, R.id.withdrawal_left_gold_tv));
        form.findViewById(R.id.withdrawal_ok).performClick();
        assertEquals("请输入完整账号或姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.withdrawal_bank_number_et, "wang@example.com");
        type(form, R.id.withdrawal_name_et, "王芳");
        // The amount follows the rate loaded before the form was shown: 2000 gold shows 200.0 and
        // 200 shows 20.0, ten gold to one. 2000 is more than the 1500 left, so it is refused.
        type(form, R.id.withdrawal_et, "2000");
        assertEquals("可兑换200.0元", text(form, R.id.withdrawal_money_tv));
        submit(form, "余额不足");

        type(form, R.id.withdrawal_et, "200");
        assertEquals("可兑换20.0元", text(form, R.id.withdrawal_money_tv));
        submit(form, DONE);
        // Accepting 200 of 1500 leaves the server's record at 1300.
        assertEquals(1300, server("/teacher/get?teacherId=1").getIntValue("gold"));
    }

    @Test
    public void walletWithdrawalLowersTheCachedWalletNotTheGold() {
        Accounts.logIn("13800000000");
        PersonalMainActivity page = ownPage().get();
        page.findViewById(R.id.money_withdrawal_btn).performClick();
        // peek leaves the intent queued so that next can still build the form from it, and keeps
        // it for opening the form again later.
        Intent wallet = shadowOf(page).peekNextStartedActivity();
        Activity form = next(page, WithdrawalActivity.class).get();
        assertEquals("可提现:68 元", text(form, R.id.withdrawal_left_gold_tv));
        type(form, R.id.withdrawal_bank_number_et, "wang@example.com");
        type(form, R.id.withdrawal_name_et, "王芳");
        type(form, R.id.withdrawal_et, "100");
        submit(form, "余额不足");
        type(form, R.id.withdrawal_et, "20");
        submit(form, DONE);
        assertEquals(480, server("/teacher/get?teacherId=1").getIntValue("offerMoney"));

        // The menu still shows 1500 gold, so the wallet withdrawal left gold alone; the reopened
        // form shows 48, which is 68 less the 20 withdrawn.
        View menu = launch().get().findViewById(R.id.left_menu_frame);
        assertEquals("1500", ((TextView) menu.findViewById(R.id.gold_tv)).getText().toString());
        Activity again = Robolectric.buildActivity(WithdrawalActivity.class, wallet).setup().get();
        assertEquals("可提现:48 元", text(again, R.id.withdrawal_left_gold_tv));
    }

    @Test
    public void tooLittleGoldOrMoneyOpensNoWithdrawal() {
        // Both balances of this account are below their thresholds, so each button only shows its
        // toast and no activity starts.
        Accounts.logIn("13800000001");
        PersonalMainActivity page = ownPage().get();
        page.findViewById(R.id.withdrawal_btn).performClick();
        assertEquals("学币少于1000，不能提现", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.money_withdrawal_btn).performClick();
        assertEquals("钱包超过50才能 提现哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void uncertifiedTeacherIsSentToCertification() {
        Accounts.logIn("13800000001");
        // the screen as the own page opens it for a teacher with enough gold
        Activity form = Robolectric.buildActivity(WithdrawalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WithdrawalActivity.class).putExtra("type", 0)).setup().get();
        Replies.await(() -> form.findViewById(R.id.withdrawal_fl).getVisibility() == View.VISIBLE);
        type(form, R.id.withdrawal_bank_number_et, "li@example.com");
        type(form, R.id.withdrawal_name_et, "李明");
        type(form, R.id.withdrawal_et, "100");
        submit(form, "通过实名认证的老师才能提现");
        assertEquals(View.VISIBLE, form.findViewById(R.id.certificate_btn).getVisibility());
        assertEquals("去实名认证", text(form, R.id.certificate_btn));
        form.findViewById(R.id.certificate_btn).performClick();
        next(form, CertificateUploadActivity.class);
        assertEquals(300, server("/teacher/get?teacherId=2").getIntValue("gold"));
    }

    @Test
    public void anEmptiedAmountIsNotWithdrawn() {
        Activity form = goldForm("13800000000");
        type(form, R.id.withdrawal_bank_number_et, "wang@example.com");
        type(form, R.id.withdrawal_name_et, "王芳");
        type(form, R.id.withdrawal_et, "300");
        // Clearing the field after typing 300 leaves an empty amount, which gets its own toast;
        // the form stays open and nothing is deducted.
        type(form, R.id.withdrawal_et, "");
        submit(form, "提现数量不正确");
        assertFalse(form.isFinishing());
        assertEquals(1500, server("/teacher/get?teacherId=1").getIntValue("gold"));
    }

    /** The gold withdrawal, opened from the own page, once the server's rate is in. */
    private static Activity goldForm(String account) {
        Accounts.logIn(account);
        PersonalMainActivity page = ownPage().get();
        page.findViewById(R.id.withdrawal_btn).performClick();
        Activity form = next(page, WithdrawalActivity.class).get();
        // Waiting for withdrawal_fl to show lets the rate load before any amount is typed.
        Replies.await(() -> form.findViewById(R.id.withdrawal_fl).getVisibility() == View.VISIBLE);
        return form;
    }

    private static void submit(Activity form, String toast) {
        // Resetting first stops an earlier toast with the same text from ending the wait before
        // this click's reply arrives.
        ShadowToast.reset();
        form.findViewById(R.id.withdrawal_ok).performClick();
        Replies.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }
}

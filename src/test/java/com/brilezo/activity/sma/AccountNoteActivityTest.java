/*
 * Drives the account-book screens end to end under Robolectric, against a local ApiServer that
 * each test starts and signs a merchant into, then checks the rows the server stored. Each test
 * fills the note screen's fields and picks categories from the picker dialog through pick. It
 * follows each started intent by building the next activity from it, and waits on the asynchronous
 * replies with Hosted.waitFor before reading the server's tables. The assertions rely on the
 * server's seeded data: a rent bill, the member 陈静 with id 2, income categories such as 护理 and
 * 产品销售, and a debt of 150.00 on the bill at index 1.
 */
package com.brilezo.activity.sma;

import static com.brilezo.activity.sma.Merchant.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brilezo.AppContext;
import com.brilezo.Hosted;
import com.brilezo.R;
import com.brilezo.view.MyViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountNoteActivityTest {
    /**
     * Set in start and stopped in stop around every test, so each test talks to its own server
     * run.
     */
    private ApiServer server;

    @Before
    public void start() throws Exception {
        server = Hosted.startServer();
        Merchant.signIn(server);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reads the newest bill as the last element of the bills table; the table must not be empty,
     * or size() - 1 would be -1.
     */
    private JSONObject lastBill() {
        JSONArray bills = server.table("bills");
        return bills.getJSONObject(bills.size() - 1);
    }

    /**
     * Hands waitFor a condition that turns true once the screen has called finish, which the
     * screens do after the server accepts a submission.
     */
    private void waitFinishing(final Activity screen) throws Exception {
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** Picks first and second level in the category picker (the dialog with 确定) once the categories have come. */
    private void pick(String... titles) throws Exception {
        // Scans every shown dialog and keeps the decor view of the last one that has a 确定 button,
        // so dialogs without it are skipped.
        View picker = null;
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (Merchant.withText(d.getWindow().getDecorView(), "确定") != null) picker = d.getWindow().getDecorView();
        // Each title is waited for before it is clicked, because the second level's titles appear
        // only after the first level is chosen and the categories have arrived.
        for (String title : titles) {
            waitShown(picker, title);
            Merchant.withText(picker, title).performClick();
        }
        Merchant.withText(picker, "确定").performClick();
    }

    /** 收入 (from the bill list's "+"): cash with cents, card, what is still owed, a category and a chosen member, noted today. */
    @Test
    public void notingAnIncome() throws Exception {
        AccountBookActivity book = Robolectric.buildActivity(AccountBookActivity.class).setup().get();
        // Waiting for the rent bill makes sure the bill list has loaded before its header's "+" is
        // pressed.
        waitShown(book.findViewById(R.id.fragment_account_bill_refresh), "房租 3000.00");
        book.findViewById(R.id.adapter_bill_header_add_bill).performClick();
        // The note screen is built from the intent the book started, so it gets the same extras as
        // it would in the app.
        final AccountNoteActivity note = Robolectric.buildActivity(AccountNoteActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();

        ((EditText) note.findViewById(R.id.activity_fragment_income_et_carch)).setText("120.5");
        ((EditText) note.findViewById(R.id.activity_fragment_income_et_card)).setText("80");
        ((EditText) note.findViewById(R.id.activity_fragment_income_et_debt)).setText("100");
        ((EditText) note.findViewById(R.id.activity_fragment_income_et_remark)).setText("办年卡");
        // Picking twice checks that a later first-level-only choice replaces an earlier two-level
        // one: the label drops to 产品销售 and the stored child id ends up empty.
        note.findViewById(R.id.activity_fragment_income_rl_sort).performClick();
        pick("护理", "面部护理");
        assertEquals("护理>面部护理", ((TextView) note.findViewById(R.id.activity_fragment_income_tv_sort)).getText().toString());
        note.findViewById(R.id.activity_fragment_income_rl_sort).performClick();
        pick("产品销售");
        assertEquals("产品销售", ((TextView) note.findViewById(R.id.activity_fragment_income_tv_sort)).getText().toString());

        note.findViewById(R.id.activity_fragment_income_rl_member).performClick();
        // The result of ChooseMemberActivity is handed back by hand with receiveResult, using the
        // same intent that started it.
        Intent choose = shadowOf(note).getNextStartedActivity();
        assertEquals(ChooseMemberActivity.class.getName(), choose.getComponent().getClassName());
        ChooseMemberActivity members = Robolectric.buildActivity(ChooseMemberActivity.class, choose).setup().get();
        View list = members.findViewById(R.id.activity_choose_member_list);
        waitShown(list, "陈静");
        Merchant.clickRow(list, "陈静");
        assertTrue(members.isFinishing());
        shadowOf(note).receiveResult(choose, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("陈静", ((TextView) note.findViewById(R.id.activity_fragment_income_tv_member)).getText().toString());

        // Amounts are stored with two decimals, so "120.5" becomes "120.50" and "80" becomes
        // "80.00", while the debt of 100 is compared as a number. ab_type 1 marks an income, as 2
        // marks the expense in the next test.
        note.findViewById(R.id.activity_fragment_income_tv_commit).performClick();
        waitFinishing(note);
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        JSONObject bill = lastBill();
        assertEquals(1, bill.getIntValue("ab_type"));
        assertEquals("120.50", bill.getString("ab_cashnum"));
        assertEquals("80.00", bill.getString("ab_cardnum"));
        assertEquals(100, bill.getDoubleValue("ab_arrears"), 0);
        // "4" is the server's id for 产品销售, the last pick, and "2" is the id of 陈静.
        assertEquals("4", bill.getString("ab_innoroutid"));
        assertEquals("", bill.getString("child_inoroutid"));
        assertEquals("2", bill.getString("ab_memberid"));
        assertEquals("办年卡", bill.getString("remark"));
        // addtime only has to start with today's date in yyyy-MM-dd form; the time part is not
        // checked.
        assertTrue(bill.getString("addtime").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // Submitting must also leave an AccountBillFragment key in AppContext's activity-update
        // map.
        assertTrue(AppContext.getActivityUpdate().containsKey("AccountBillFragment"));
    }

    /** 支出 (page 2): an amount and a category, sent by 再记一笔 (which empties the form), then an amount alone, sent by the top button. */
    @Test
    public void notingAnExpense() throws Exception {
        AccountNoteActivity note = Robolectric.buildActivity(AccountNoteActivity.class).setup().get();
        ((MyViewPager) note.findViewById(R.id.activity_account_note_viewPager_id)).setCurrentPage(1);
        final EditText money = (EditText) note.findViewById(R.id.fragment_expend_money);
        money.setText("45");
        note.findViewById(R.id.fragment_expend_category_container).performClick();
        pick("进货");
        note.findViewById(R.id.fragment_expend_commit_and_add).performClick();
        // 再记一笔 keeps the screen open, so the test waits for the amount field to be emptied instead
        // of waiting for finish.
        Hosted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.length() == 0;
            }
        });
        JSONObject bill = lastBill();
        assertEquals(2, bill.getIntValue("ab_type"));
        assertEquals("45.00", bill.getString("ab_cashnum"));
        assertEquals("6", bill.getString("ab_innoroutid"));
        // The category label is cleared as well, so the second bill goes out with no category and
        // its ab_innoroutid is null rather than the earlier "6".
        assertEquals("", ((TextView) note.findViewById(R.id.fragment_expend_category)).getText().toString());

        money.setText("30");
        note.findViewById(R.id.activity_account_note_iv_enter).performClick();
        waitFinishing(note);
        assertEquals("30.00", lastBill().getString("ab_cashnum"));
        assertEquals(null, lastBill().getString("ab_innoroutid"));
    }

    /** 收欠款 (page 3): a debt row opens the payment screen; a part paid is taken off what is owed, here and on the server. */
    @Test
    public void collectingPartOfADebt() throws Exception {
        // The controller is kept so the note screen can be paused and resumed later to reload the
        // debt list.
        ActivityController<AccountNoteActivity> controller = Robolectric.buildActivity(AccountNoteActivity.class).setup();
        AccountNoteActivity note = controller.get();
        ((MyViewPager) note.findViewById(R.id.activity_account_note_viewPager_id)).setCurrentPage(2);
        View debts = note.findViewById(R.id.fragment_debt_refresh);
        waitShown(debts, "150.00");
        Merchant.clickRow(debts, "陈静");
        Intent intent = shadowOf(note).getNextStartedActivity();
        final DebtActivity pay = Robolectric.buildActivity(DebtActivity.class, intent).setup().get();
        assertEquals("150.00元", ((TextView) pay.findViewById(R.id.activity_debt_tv_arrears)).getText().toString());
        assertEquals("护理 身体护理", ((TextView) pay.findViewById(R.id.activity_debt_tv_sort)).getText().toString());
        ((EditText) pay.findViewById(R.id.activity_debt_et_cash)).setText("100");
        pay.findViewById(R.id.activity_debt_tv_commit).performClick();
        waitFinishing(pay);
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());
        // The debt bill sits at index 1 of bills. Paying 100 of the 150 owed leaves ab_arrears at
        // 50, while ab_cashnum stays at the bill's original 150.00.
        JSONObject bill = server.table("bills").getJSONObject(1);
        assertEquals(50, bill.getDoubleValue("ab_arrears"), 0);
        assertEquals("150.00", bill.getString("ab_cashnum"));

        // Pausing and resuming the note screen makes the debt list show the new 50.00.
        controller.pause().resume();
        waitShown(debts, "50.00");
    }

    /** A debt of 0.30 paid as cash 0.1 and card 0.2 is paid in full, not refused as more than owed. */
    @Test
    public void payingADebtInFullWithCashAndCard() throws Exception {
        // Lowers the seeded debt to 0.3 before the screen loads, so the list shows 0.30.
        server.table("bills").getJSONObject(1).put("ab_arrears", 0.3);
        AccountNoteActivity note = Robolectric.buildActivity(AccountNoteActivity.class).setup().get();
        ((MyViewPager) note.findViewById(R.id.activity_account_note_viewPager_id)).setCurrentPage(2);
        View debts = note.findViewById(R.id.fragment_debt_refresh);
        waitShown(debts, "0.30");
        Merchant.clickRow(debts, "陈静");
        DebtActivity pay = Robolectric.buildActivity(DebtActivity.class, shadowOf(note).getNextStartedActivity()).setup().get();
        ((EditText) pay.findViewById(R.id.activity_debt_et_cash)).setText("0.1");
        ((EditText) pay.findViewById(R.id.activity_debt_et_card)).setText("0.2");
        // In double arithmetic 0.1 + 0.2 is 0.30000000000000004, just above 0.3. The submit must
        // still be accepted and leave ab_arrears at exactly 0.
        pay.findViewById(R.id.activity_debt_tv_commit).performClick();
        waitFinishing(pay);
        assertEquals("收款成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("bills").getJSONObject(1).getDoubleValue("ab_arrears"), 0);
    }
}

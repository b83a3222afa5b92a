package com.tencent.HappyRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.pay.AndroidPay;
import com.pay.api.APPayOpenService;
import com.pay.ui.saveAccount.APSaveAccountInputNumActivity;
import com.tencent.HappyRoom.utils.SharedPrefs;
import com.tencent.wns.account.AccountDB;
import com.tencent.wns.data.A2Ticket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.game.NativeGame;

/** Buying the subscription as the game asks for it, through the payment stand-in's screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/** Pays on the screen that startPay opened and returns what the game was told. */
	private static Object payOnScreen() {
		Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity pay = Robolectric.buildActivity(APSaveAccountInputNumActivity.class, screen).setup().get();
		assertEquals("12", ((TextView) pay.findViewById(android.R.id.edit)).getText().toString());
		NativeGame.clear();
		pay.findViewById(android.R.id.button1).performClick();
		NativeGame.Call result = NativeGame.await("setPayResult", 1000);
		assertTrue(pay.isFinishing());
		return result.arg(0);
	}

	/** Each start of the app has its own game screen, which the pay screens open from. */
	@Before
	public void startGame() {
		AndroidPay.Initialize(Robolectric.buildActivity(HRActivity.class).setup().get());
	}

	/** Stores the session of a signed-in account as a login does. */
	private static void signIn(String uin) {
		SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", uin);
		A2Ticket ticket = new A2Ticket();
		ticket.setSkey("skey".getBytes());
		AccountDB.cacheA2Ticket(uin, ticket);
	}

	@Test
	public void payIsUnpaidUnlessTestCodeMakesTheStandInPay() {
		signIn("10001");

		HRPayManager.getInstance().startPay(2, 12);
		assertEquals(false, payOnScreen());

		APPayOpenService.sTestAnswersPaid = true;
		try {
			HRPayManager.getInstance().startPay(2, 12);
			assertEquals(true, payOnScreen());
		} finally {
			APPayOpenService.sTestAnswersPaid = false;
		}
	}

	@Test
	public void payGoesOutUnderTheAccountSignedInNow() {
		signIn("10001");
		HRPayManager.getInstance();
		signIn("10002");
		ShadowLog.clear();
		HRPayManager.getInstance().startPay(2, 12);
		assertTrue(ShadowLog.getLogsForTag("APPayOpenService").get(0).msg.contains("openId=10002 "));
	}

	@Test
	public void payWithNoSessionAnswersUnpaid() {
		signIn("10001");
		HRPayManager.getInstance();
		SharedPrefs.putString("TENCENT_WNS_SESSION_KEY", null);
		NativeGame.clear();
		HRPayManager.getInstance().startPay(2, 12);
		assertEquals(false, NativeGame.await("setPayResult", 1000).arg(0));
	}
}

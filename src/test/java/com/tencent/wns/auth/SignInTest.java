/*
 * Checks the service's sign-in, register and state-pass tasks end to end, from a call on the auth
 * helper or task to the Bundle delivered on the remote callback. auth builds the arguments for one
 * account and action, waits for a single answer bundle and rebuilds the typed result from it. a2
 * and md5 extract or prepare the bytes that later calls send back in. Some tests chain calls, so
 * order matters: the picture-code test asks before it refreshes and answers, and the fast-login
 * test signs in with a password and sets the client first.
 */
package com.tencent.wns.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Bundle;

import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.Client;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.RemoteData;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.wtlogin.WtRegTask;
import com.tencent.wns.wtlogin.WtStatePassTask;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The WT sign-in, register and state-pass chains of the service, from the binder's call to the
 * answer on the remote callback, against the sign-in SDK stand-in (accounts "verify..." are asked
 * for the picture code "1234").
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The application id sent with every sign-in, and the one set on the client in the fast-login
     * test.
     */
    private static final long APP_ID = 1000229L;

    /** The client's end of the reply channel: keeps each answer bundle. */
    private static class Answers extends IRemoteCallback.Stub {
        /**
         * Filled on the binder's thread and drained by next on the test thread.
         */
        final BlockingQueue<Bundle> bundles = new LinkedBlockingQueue<Bundle>();

        @Override
        public void onRemoteCallback(Bundle result) {
            bundles.add(result);
        }

        Bundle next() throws InterruptedException {
            // Waits at most 10 seconds and fails with "no answer" rather than returning null.
            Bundle bundle = bundles.poll(10, TimeUnit.SECONDS);
            assertNotNull("no answer", bundle);
            return bundle;
        }
    }

    private static RemoteData.AuthResult auth(String name, int action, byte[] data) throws Exception {
        Answers answers = new Answers();
        // Each call gets its own Answers, so one call's bundle can never be read as another's.
        WnsAuthHelper.getInstance().auth(new RemoteData.AuthArgs(name, action, data, 549000910L, APP_ID, 0), answers);
        return new RemoteData.AuthResult(answers.next());
    }

    private static byte[] a2(RemoteData.AuthResult result) {
        // The result's bundle carries the ticket as a parcelable under "ticket"; its A2 bytes are
        // what later calls send back.
        return ((A2Ticket) result.toBundle().getParcelable("ticket")).getA2();
    }

    private static byte[] md5(String password) throws Exception {
        // The password is sent as the MD5 digest of its UTF-8 bytes, which is 16 bytes long.
        return MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
    }

    private static void assertPng(byte[] image) {
        // Compares only the first four bytes of the PNG file signature, which is enough to show
        // that an image came back.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(image, 4));
    }

    @Test
    public void passwordSignInGivesTicketsAndAccount() throws Exception {
        RemoteData.AuthResult result = auth("10001", 100, md5("secret"));
        assertEquals(0, result.getResultCode());
        assertEquals(16, a2(result).length);
        assertEquals("10001", result.getAccountInfo().getNameAccount());
        assertEquals(10001L, result.getAccountInfo().getUin());
    }

    @Test
    public void pictureCodeIsAskedRefreshedRefusedAndAccepted() throws Exception {
        RemoteData.AuthResult asked = auth("verify1", 100, md5("secret"));
        // An account starting with "verify" answers 2, with a picture and a prompt instead of
        // tickets.
        assertEquals(2, asked.getResultCode());
        assertPng(asked.getVerifyCode());
        assertEquals("Type the code shown in the picture", asked.getErrorMessage());

        RemoteData.AuthResult refreshed = auth("verify1", 106, null);
        assertEquals(0, refreshed.getResultCode());
        assertPng(refreshed.getVerifyCode());
        // Action 106 with no data answers 0 and a new picture that differs from the first one.
        assertFalse(Arrays.equals(asked.getVerifyCode(), refreshed.getVerifyCode()));

        // Action 105 carries the typed code: "0000" answers 1, and "1234" signs in.
        assertEquals(1, auth("verify1", 105, "0000".getBytes()).getResultCode());
        RemoteData.AuthResult signedIn = auth("verify1", 105, "1234".getBytes());
        assertEquals(0, signedIn.getResultCode());
        assertNotNull(a2(signedIn));
        assertEquals("verify1", signedIn.getAccountInfo().getNameAccount());
    }

    @Test
    public void fastLoginA1SignsInWithTheA1ItGave() throws Exception {
        // The app id is set on the global client before the calls that follow.
        Client client = new Client();
        client.setAppId((int) APP_ID);
        WnsGlobal.setClient(client);
        assertEquals(0, auth("10002", 100, md5("secret")).getResultCode());

        // The package-name bytes are sent with action 108; the A2 bytes of its ticket are then
        // sent with action 109 to sign in as 10002.
        RemoteData.AuthResult a1 = auth("10002", 108, "com.tencent.HappyRoom".getBytes());
        assertEquals(0, a1.getResultCode());
        RemoteData.AuthResult signedIn = auth("10002", 109, a2(a1));
        assertEquals(0, signedIn.getResultCode());
        assertEquals(10002L, signedIn.getAccountInfo().getUin());
        assertNotNull(a2(signedIn));
    }

    @Test
    public void unknownActionIsAnsweredEveryTime() throws Exception {
        // Action 111 is answered 522 for any account, including one that was asked before.
        assertEquals(522, auth("10003", 111, null).getResultCode());
        // runs on the helper's thread after the first task is through, so the next one is not merged into it
        assertEquals(522, auth("10004", 111, null).getResultCode());
        assertEquals(522, auth("10003", 111, null).getResultCode());
    }

    @Test
    public void registerAndStatePassStepsAreAnswered() throws Exception {
        Answers answers = new Answers();
        RemoteData.RegArgs reg = new RemoteData.RegArgs();
        reg.setAction(230);
        // The register and state-pass tasks are started directly and answer on the same Answers;
        // each next takes one bundle, in order.
        new WtRegTask(reg, answers).start();
        assertEquals(0, new RemoteData.RegResult(answers.next()).getResultCode());

        RemoteData.StatePassArgs pass = new RemoteData.StatePassArgs();
        pass.setAction(300);
        pass.setNameAccount("10001");
        pass.setAppId(549000910L);
        pass.setCode("123456");
        new WtStatePassTask(pass, answers).start();
        assertEquals(0, new RemoteData.StatePassResult(answers.next()).getResultCode());
    }
}

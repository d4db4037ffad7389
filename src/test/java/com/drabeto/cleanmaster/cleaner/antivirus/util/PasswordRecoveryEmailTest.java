package com.drabeto.cleanmaster.cleaner.antivirus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lockservice.RecoveryMailServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryEmailTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private RecoveryMailServer server;

    private boolean send(String url) {
        PrefsProvider.getLocalSettingShared(app).edit().putString("lock_recovery_url", url).commit();
        return PasswordRecoveryEmail.uploadLockEmail(app, "owner@mail.example", "0125", 0);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void serverRecordsTheDecryptedSecretForTheAddress() throws Exception {
        server = new RecoveryMailServer(0);
        assertTrue(send(server.url()));
        assertEquals(1, server.outbox.size());
        assertEquals("owner@mail.example", server.outbox.get(0).to);
        assertEquals("0125", server.outbox.get(0).secret);
        assertEquals(2, server.outbox.get(0).type);
    }

    @Test
    public void badSignatureOrNoServerFails() throws Exception {
        server = new RecoveryMailServer(0, "another secret");
        assertFalse(send(server.url()));
        assertTrue(server.outbox.isEmpty());
        String url = server.url();
        server.stop();
        assertFalse(send(url));
    }
}

/*
 * Sends a lock-screen recovery email and password to a remote endpoint. It starts from the device
 * parameters built by RequestParamBuilder, adds the action, email, password passed through
 * AesCrypto.encrypt, and password type, then posts them through SignedPostClient.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.Context;

import com.drabeto.cleanmaster.cleaner.antivirus.util.net.SignedPostClient;

import org.json.JSONObject;

import java.util.Map;

/**
 * 存储解锁锁屏密码使用的邮件地址
 *
 */
public class PasswordRecoveryEmail {

	public static boolean uploadLockEmail(Context context, String email, String password, int type) {
		try {
			Map params = RequestParamBuilder
					.getRetrivePasswordBaseParam(context);
			params.put("action", "retrive_password");
			params.put("email", email);
			params.put("password", AesCrypto.encrypt(password));

			// type 0 is sent as type 2
			int passwordType = type;
			if (type == 0) {
				passwordType = 2;
			}
			params.put("password_type", passwordType);
			// The endpoint comes from the local setting lock_recovery_url, with the built-in
			// address used when that key is unset.
			JSONObject reply = SignedPostClient.doRetrivePasswordPost(PrefsProvider.getLocalSettingShared(context)
					.getString("lock_recovery_url", "https://lockservice.example/api.php"), params);
			// Only status code 0 counts as success; a missing status object or code throws and
			// ends in false.
			final int code = reply.getJSONObject("status").getInt("code");
			return code == 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}

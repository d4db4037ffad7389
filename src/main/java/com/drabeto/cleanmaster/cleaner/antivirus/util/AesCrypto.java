/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the result as Base64 text.
 * On every call the key is rebuilt as the SHA-256 digest of the UTF-8 bytes of c.a, and the IV as
 * the UTF-8 bytes of c.b.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.support.util.c;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Desc：Aes
 */

public final class AesCrypto {

  static AlgorithmParameterSpec createIv() {
    AlgorithmParameterSpec iv = null;
    try {
      // AES-CBC needs exactly 16 IV bytes, or cipher init throws.
      iv = new IvParameterSpec(c.b.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return iv;
  }

  static Key createKey() {
    Key key = null;
    try {
      byte[] raw = c.a.getBytes("UTF-8");
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      // A SHA-256 digest is always 32 bytes, so the key is AES-256 whatever the input length.
      byte[] digested = sha.digest(raw);
      key = new SecretKeySpec(digested, "AES");
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return key;
  }

  public static String encrypt(String value) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, createKey(), createIv());
      // getBytes() uses the platform default charset, and any failure in init or doFinal is
      // rethrown unchecked.
      byte[] encrypted = cipher.doFinal(value.getBytes());
      return Base64Encoder.encodeBytes(encrypted);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

}

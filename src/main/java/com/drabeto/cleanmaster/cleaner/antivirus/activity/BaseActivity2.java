package com.drabeto.cleanmaster.cleaner.antivirus.activity;

/**
 * Base of the app-lock settings screens; the same as BaseActivity.
 */
public class BaseActivity2 extends BaseActivity {
}

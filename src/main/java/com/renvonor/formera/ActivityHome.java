package com.renvonor.formera;

import com.renvonor.BaseActivity;

/**
 * The forms home, opened after the form server login.
 */
public class ActivityHome extends BaseActivity {
}

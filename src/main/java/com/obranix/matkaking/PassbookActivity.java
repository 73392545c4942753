package com.obranix.matkaking;

/** The passbook screen, reached from the bottom navigation; it shows its name. */
public class PassbookActivity extends BaseActivity {
}

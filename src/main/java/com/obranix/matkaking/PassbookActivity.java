package com.obranix.matkaking;

public class PassbookActivity extends BaseActivity {}

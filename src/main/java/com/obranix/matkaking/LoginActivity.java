package com.obranix.matkaking;

public class LoginActivity extends BaseActivity {}

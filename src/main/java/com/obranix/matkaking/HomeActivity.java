package com.obranix.matkaking;

public class HomeActivity extends BaseActivity {}

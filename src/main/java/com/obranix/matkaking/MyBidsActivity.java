package com.obranix.matkaking;

public class MyBidsActivity extends BaseActivity {}

package com.obranix.matkaking;

public class UniversalBettingActivity extends BaseActivity {}

package com.obranix.matkaking;

public class FundsActivity extends BaseActivity {}

package com.obranix.matkaking;

public class ChoicePanaSpDpTpActivity extends UniversalBettingActivity {}

package com.obranix.matkaking;

public class SinglePanaActivity extends UniversalBettingActivity {}

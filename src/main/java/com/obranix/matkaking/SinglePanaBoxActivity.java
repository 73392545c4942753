package com.obranix.matkaking;

public class SinglePanaBoxActivity extends UniversalBettingActivity {}

package com.obranix.matkaking;

public class GroupJodiActivity extends UniversalBettingActivity {}

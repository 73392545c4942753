package com.obranix.matkaking;

public class PanelGroupActivity extends UniversalBettingActivity {}

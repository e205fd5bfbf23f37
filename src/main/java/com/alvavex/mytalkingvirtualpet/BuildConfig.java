package com.alvavex.mytalkingvirtualpet;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talkingcatLuna.virtualpetgame";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "t_02_MyVirtualPetKitty_";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "1.18";
  public static final String ADM_NATIVE_1 = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
  public static final String ADM_NATIVE_FUll_Interstial = "YOUR_ADMOB_NATIVE_INTERSTITIAL_AD_UNIT_ID";
}

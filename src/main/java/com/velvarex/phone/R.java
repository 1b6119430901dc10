package com.velvarex.phone;

public final class R {
  private R() {}

  public static final class layout {
    private layout() {}
    public static int home_preview = 0x7f09000b;
  }

  public static final class style {
    private style() {}
    public static int Theme_VelvaRex = 0x7f0d002f;
  }

  public static final class string {
    private string() {}
    public static int app_name = 0x7f0c0001;
  }

  public static final class drawable {
    private drawable() {}
    public static int ic_launcher_background = 0x7f05005a;
    public static int ic_launcher_foreground = 0x7f05005b;
    public static int home_bg    = 0x7f050053;
    public static int tv_bg      = 0x7f0500b6;
    public static int movies_bg  = 0x7f0500a8;
    public static int banner     = 0x7f050001;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f0a0000;
  }
}

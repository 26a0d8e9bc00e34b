package com.zalritia.app;

public final class R {
  private R() {}
  public static final class string {
    private string() {}
    public static int app_name = 2131623937;
  }
  public static final class style {
    private style() {}
    public static int Theme_ZalriTia = 2131689519;
  }
  public static final class drawable {
    private drawable() {}
    public static int poster_placeholder = 2131165286;
    public static int ic_launcher_foreground = 2131165272;
  }
  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 2131492864;
  }
  public static final class color {
    private color() {}
    public static int ic_launcher_background = 2131034123;
  }
}

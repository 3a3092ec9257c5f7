package com.obbelor.repatron;

/**
 * Class containing references to all resources of an Android project.
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int black = 2131034145;
    public static final int purple_200 = 2131034702;
    public static final int purple_500 = 2131034703;
    public static final int purple_700 = 2131034704;
    public static final int teal_200 = 2131034717;
    public static final int teal_700 = 2131034718;
    public static final int white = 2131034721;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic = 2131165313;
    public static final int ic_launcher_background = 2131165316;
    public static final int ic_launcher_foreground = 2131165317;
  }

  public static final class id {
    private id() {}

    public static final int Pnex = 2131230727;
    public static final int icon = 2131230933;
    public static final int linearLayout = 2131230957;
    public static final int linearLayout2 = 2131230958;
    public static final int linearLayout3 = 2131230959;
    public static final int linearLayout4 = 2131230960;
    public static final int question_txt = 2131231061;
    public static final int start_interview = 2131231126;
    public static final int textView = 2131231155;
    public static final int txt_1 = 2131231181;
    public static final int txt_2 = 2131231182;
    public static final int txt_3 = 2131231183;
    public static final int txt_4 = 2131231184;
    public static final int webView = 2131231199;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_main = 2131427356;
    public static final int activity_trade = 2131427357;
    public static final int activity_webview = 2131427358;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131558400;
    public static final int ic_launcher_round = 2131558401;
  }

  public static final class string {
    private string() {}

    public static final int app_name = 2131689500;
  }

  public static final class style {
    private style() {}

    public static final int Theme_ТрейдОпрос = 2131755592;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2131886081;
    public static final int data_extraction_rules = 2131886082;
  }
}

package com.jaldadex;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_lyra = 2131230896;

    public static int ic_playlist_bars = 2131230897;

    private drawable() {
    }
  }

  public static final class string {
    public static int app_name = 2131689500;

    public static int playback_channel_description = 2131689671;

    public static int playback_channel_name = 2131689672;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_JaldaDex = 2131755316;

    private style() {
    }
  }

  public static final class xml {
    public static int data_extraction_rules = 2131886080;

    public static int network_security_config = 2131886081;

    private xml() {
    }
  }
}

package fr.fennemex.speedliv.notify;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int speedalert_aurora = 0x7f020011;

    public static int speedalert_coral = 0x7f020012;

    public static int speedalert_icon_bg = 0x7f020013;

    public static int speedalert_on_dark = 0x7f020014;

    public static int speedalert_void = 0x7f020015;

    public static int speedliv_on_primary = 0x7f020016;

    public static int speedliv_primary = 0x7f020017;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher = 0x7f04001b;

    public static int ic_launcher_foreground = 0x7f04001c;

    public static int ic_stat_notify = 0x7f04001d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f080000;

    public static int ic_launcher_round = 0x7f080001;
  }

  public static final class raw {
    private raw() {}

    public static int snd_alert = 0x7f090001;

    public static int snd_announcement = 0x7f090002;

    public static int snd_chime = 0x7f090003;

    public static int snd_classic = 0x7f090004;

    public static int snd_ding = 0x7f090005;

    public static int snd_incoming = 0x7f090006;

    public static int snd_new_message = 0x7f090007;

    public static int snd_phone = 0x7f090008;

    public static int snd_pop = 0x7f090009;

    public static int snd_pop_ding = 0x7f09000a;

    public static int snd_pop_ding_upbeat = 0x7f09000b;

    public static int snd_pop_effect = 0x7f09000c;

    public static int snd_revealed = 0x7f09000d;

    public static int snd_sms = 0x7f09000e;

    public static int snd_soft = 0x7f09000f;

    public static int snd_soundjay = 0x7f090010;
  }

  public static final class string {
    private string() {}

    public static int app_name = 0x7f0a0001;

    public static int channel_id = 0x7f0a0009;

    public static int channel_name = 0x7f0a000a;

    public static int default_body_fallback = 0x7f0a001f;

    public static int gcm_defaultSenderId = 0x7f0a0024;

    public static int google_api_key = 0x7f0a0025;

    public static int google_app_id = 0x7f0a0026;

    public static int google_crash_reporting_api_key = 0x7f0a0027;

    public static int google_storage_bucket = 0x7f0a0028;

    public static int project_id = 0x7f0a0067;
  }

  public static final class style {
    private style() {}

    public static int Theme_SpeedAlert = 0x7f0b0008;
  }

  public static final class xml {
    private xml() {}

    public static int file_paths = 0x7f0d0000;
  }
}

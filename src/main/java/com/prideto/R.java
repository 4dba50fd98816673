package com.prideto;

public final class R {
    public static final class anim {
        public static final int mainfadein=0x7f040000;
        public static final int splashfadeout=0x7f040001;
    }
    public static final class array {
        public static final int keycode_labels=0x7f060000;
        public static final int onscreenlocation_array=0x7f060001;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class drawable {
        public static final int btn2_black=0x7f020000;
        public static final int btn2_orange=0x7f020001;
        public static final int btn2_red=0x7f020002;
        public static final int btn_black=0x7f020003;
        public static final int btn_dropdown=0x7f020004;
        public static final int btn_dropdown_normal=0x7f020005;
        public static final int btn_dropdown_pressed=0x7f020006;
        public static final int btn_dropdown_selected=0x7f020007;
        public static final int btn_orange=0x7f020008;
        public static final int btn_red=0x7f020009;
        public static final int buynow_background=0x7f02000a;
        public static final int custombutton=0x7f02000b;
        public static final int custombutton2=0x7f02000c;
        public static final int effects=0x7f02000d;
        public static final int fox=0x7f02000e;
        public static final int icon=0x7f02000f;
        public static final int landscape2=0x7f020010;
        public static final int logo=0x7f020011;
        public static final int monkey=0x7f020012;
        public static final int onscreenaction=0x7f020013;
        public static final int onscreenaction_drop=0x7f020014;
        public static final int onscreenaction_pickup=0x7f020015;
        public static final int onscreendpad=0x7f020016;
        public static final int titlefull=0x7f020017;
        public static final int titlelite=0x7f020018;
        public static final int help1=0x7f020019;
        public static final int help2=0x7f02001a;
        public static final int help3=0x7f02001b;
    }
    public static final class id {
        public static final int GameView=0x7f09000d;
        public static final int IntroSurfaceView=0x7f090009;
        public static final int LevelTextTop=0x7f09000a;
        public static final int LinearLayout01=0x7f090002;
        public static final int LinearLayout01_12312=0x7f090015;
        public static final int LinearLayout02=0x7f09002b;
        public static final int LinearLayout02_24243=0x7f090024;
        public static final int LinearLayout03=0x7f090031;
        public static final int LinearLayout03_2424=0x7f09001b;
        public static final int LinearLayout04=0x7f09002f;
        public static final int LinearLayout04_242233243=0x7f090018;
        public static final int LinearLayout05=0x7f090033;
        public static final int LinearLayout06=0x7f090029;
        public static final int LinearLayoutLuke01=0x7f090028;
        public static final int ScrollView01=0x7f090006;
        public static final int ScrollView01_123123=0x7f090014;
        public static final int ScrollView02=0x7f09000b;
        public static final int ScrollView03=0x7f090001;
        public static final int Settings=0x7f09002d;
        public static final int SettingsEnableSounds=0x7f090016;
        public static final int SettingsLocationAction=0x7f09001d;
        public static final int SettingsLocationDpad=0x7f09001a;
        public static final int TextView01=0x7f090003;
        public static final int TextView01_34342=0x7f090020;
        public static final int TextView02_343434=0x7f090017;
        public static final int TextView03=0x7f09001c;
        public static final int TextView04=0x7f090019;
        public static final int TitleImage=0x7f09000e;
        public static final int buyButton=0x7f09000f;
        public static final int buynow_backgroundHolder=0x7f090000;
        public static final int buynow_buyButton=0x7f090004;
        public static final int buynow_cancelButton=0x7f090005;
        public static final int creditsClose=0x7f090008;
        public static final int creditsText=0x7f090007;
        public static final int exitgameButton=0x7f090013;
        public static final int levelHolder=0x7f09000c;
        public static final int menuCustomButton=0x7f090011;
        public static final int settingKDefaults=0x7f090036;
        public static final int settingsButton=0x7f090012;
        public static final int settingsCancel=0x7f090026;
        public static final int settingsConfKeys=0x7f09001f;
        public static final int settingsCredits=0x7f090027;
        public static final int settingsDone=0x7f090025;
        public static final int settingsKAction=0x7f09002a;
        public static final int settingsKCancel=0x7f090035;
        public static final int settingsKDone=0x7f090034;
        public static final int settingsKDown=0x7f090032;
        public static final int settingsKJump=0x7f09002c;
        public static final int settingsKLeft=0x7f09002e;
        public static final int settingsKRight=0x7f090030;
        public static final int settingsOffsetJoystick=0x7f09001e;
        public static final int settingsRenderBackground=0x7f090021;
        public static final int settingsRenderExtraLayers=0x7f090022;
        public static final int settingsShowFps=0x7f090023;
        public static final int startgameButton=0x7f090010;
        public static final int quickhelp_gallery=0x7f090037;
        public static final int quickhelp_image=0x7f090038;
        public static final int quickhelp_outerlayout=0x7f090039;
    }
    public static final class layout {
        public static final int buy_now=0x7f030000;
        public static final int credits=0x7f030001;
        public static final int intro_screen=0x7f030002;
        public static final int level_select=0x7f030003;
        public static final int main=0x7f030004;
        public static final int menu=0x7f030005;
        public static final int settings=0x7f030006;
        public static final int settings_keyboard=0x7f030007;
        public static final int quick_help=0x7f030008;
    }
    public static final class raw {
        public static final int cantotable2=0x7f050000;
        public static final int cartoon008=0x7f050001;
        public static final int coin4=0x7f050002;
        public static final int lightswitch1=0x7f050003;
        public static final int magicwand1=0x7f050004;
        public static final int metalbutton=0x7f050005;
        public static final int spring1=0x7f050006;
        public static final int teleport=0x7f050007;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int onscreenlocationaction_prompt=0x7f070001;
        public static final int onscreenlocationdpad_prompt=0x7f070002;
    }
    public static final class style {
        public static final int CustomButton=0x7f080002;
        public static final int LevelButton=0x7f080001;
        public static final int MenuButton=0x7f080000;
        public static final int Theme_NoBackground=0x7f080003;
    }
    public static final class styleable {
        /** Attributes that can be used with a com_admob_android_ads_AdView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_backgroundColor com.admob.android.ads:backgroundColor}</code></td><td>sets the default background color of the ad view</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_keywords com.admob.android.ads:keywords}</code></td><td>sets the comma separated keywords of the ad view</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_primaryTextColor com.admob.android.ads:primaryTextColor}</code></td><td>sets the primary text color of the ad view</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_refreshInterval com.admob.android.ads:refreshInterval}</code></td><td>sets the display refresh interval of the ad view</td></tr>
           <tr><td><code>{@link #com_admob_android_ads_AdView_secondaryTextColor com.admob.android.ads:secondaryTextColor}</code></td><td>sets the secondary text color of the ad view</td></tr>
           </table>
           @see #com_admob_android_ads_AdView_backgroundColor
           @see #com_admob_android_ads_AdView_keywords
           @see #com_admob_android_ads_AdView_primaryTextColor
           @see #com_admob_android_ads_AdView_refreshInterval
           @see #com_admob_android_ads_AdView_secondaryTextColor
         */
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#backgroundColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          */
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#keywords}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a string value, such as
          "<code>&amp;keyword1,keyword2,keyword3...&amp;</code>".
          */
        public static final int com_admob_android_ads_AdView_keywords = 3;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#primaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          */
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#refreshInterval}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be an integer value, such as "<code>&amp;seconds&amp;</code>".
          */
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        /**
          <p>This symbol is the offset where the {@link com.admob.android.ads.R.attr#secondaryTextColor}
          attribute's value can be found in the {@link #com_admob_android_ads_AdView} array.


          <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
          "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
          "<code>#<i>aarrggbb</i></code>".
          */
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    };
}

package elrolia.picturesketchse;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ad_horizontal=0x7f020000;
        public static final int ad_vertical=0x7f020001;
        public static final int b_brightness=0x7f020002;
        public static final int b_camera=0x7f020003;
        public static final int b_cancel=0x7f020004;
        public static final int b_dark0=0x7f020005;
        public static final int b_dark1=0x7f020006;
        public static final int b_dark2=0x7f020007;
        public static final int b_dark3=0x7f020008;
        public static final int b_dark4=0x7f020009;
        public static final int b_disk=0x7f02000a;
        public static final int b_download=0x7f02000b;
        public static final int b_email=0x7f02000c;
        public static final int b_help=0x7f02000d;
        public static final int b_home=0x7f02000e;
        public static final int b_library=0x7f02000f;
        public static final int b_load=0x7f020010;
        public static final int b_nopaper=0x7f020011;
        public static final int b_notepaper=0x7f020012;
        public static final int b_paper1=0x7f020013;
        public static final int b_paper2=0x7f020014;
        public static final int b_paper3=0x7f020015;
        public static final int b_paper4=0x7f020016;
        public static final int b_paper5=0x7f020017;
        public static final int b_paper6=0x7f020018;
        public static final int b_paper7=0x7f020019;
        public static final int b_paper8=0x7f02001a;
        public static final int b_paper9=0x7f02001b;
        public static final int b_pc=0x7f02001c;
        public static final int b_save=0x7f02001d;
        public static final int b_upgrade=0x7f02001e;
        public static final int blank=0x7f02001f;
        public static final int help_horizontal=0x7f020020;
        public static final int help_vertical=0x7f020021;
        public static final int ic_action_search=0x7f020022;
        public static final int ic_launcher=0x7f020023;
        public static final int paper_0_0=0x7f020024;
        public static final int paper_0_0_horizontal=0x7f020025;
        public static final int paper_0_1=0x7f020026;
        public static final int paper_0_1_horizontal=0x7f020027;
        public static final int paper_1_0=0x7f020028;
        public static final int paper_1_0_horizontal=0x7f020029;
        public static final int paper_1_1=0x7f02002a;
        public static final int paper_1_1_horizontal=0x7f02002b;
        public static final int paper_2_0=0x7f02002c;
        public static final int paper_2_0_horizontal=0x7f02002d;
        public static final int paper_2_1=0x7f02002e;
        public static final int paper_2_1_horizontal=0x7f02002f;
        public static final int paper_3_0=0x7f020030;
        public static final int paper_3_0_horizontal=0x7f020031;
        public static final int paper_3_1=0x7f020032;
        public static final int paper_3_1_horizontal=0x7f020033;
        public static final int paper_4_0=0x7f020034;
        public static final int paper_4_0_horizontal=0x7f020035;
        public static final int paper_4_1=0x7f020036;
        public static final int paper_4_1_horizontal=0x7f020037;
        public static final int paper_5_0=0x7f020038;
        public static final int paper_5_0_horizontal=0x7f020039;
        public static final int paper_5_1=0x7f02003a;
        public static final int paper_5_1_horizontal=0x7f02003b;
        public static final int paper_6_0=0x7f02003c;
        public static final int paper_6_0_horizontal=0x7f02003d;
        public static final int paper_6_1=0x7f02003e;
        public static final int paper_6_1_horizontal=0x7f02003f;
        public static final int paper_7_0=0x7f020040;
        public static final int paper_7_0_horizontal=0x7f020041;
        public static final int paper_7_1=0x7f020042;
        public static final int paper_7_1_horizontal=0x7f020043;
        public static final int paper_8_0=0x7f020044;
        public static final int paper_8_0_horizontal=0x7f020045;
        public static final int paper_8_1=0x7f020046;
        public static final int paper_8_1_horizontal=0x7f020047;
        public static final int paper_9_0=0x7f020048;
        public static final int paper_9_0_horizontal=0x7f020049;
        public static final int paper_9_1=0x7f02004a;
        public static final int paper_9_1_horizontal=0x7f02004b;
        public static final int picture_sketch_se_welcome_page_horizontal=0x7f02004c;
        public static final int picture_sketch_se_welcome_page_vertical=0x7f02004d;
        public static final int sketchframe_0=0x7f02004e;
        public static final int sketchframe_1=0x7f02004f;
        public static final int sketchframe_2=0x7f020050;
        public static final int sketchframe_3=0x7f020051;
        public static final int sketchframe_4=0x7f020052;
        public static final int sketchframe_5=0x7f020053;
        public static final int sketchframe_6=0x7f020054;
        public static final int sketchframe_7=0x7f020055;
        public static final int texture0_0=0x7f020056;
        public static final int texture0_1=0x7f020057;
        public static final int texture1_0=0x7f020058;
        public static final int texture1_1=0x7f020059;
        public static final int texture2_0=0x7f02005a;
        public static final int texture2_1=0x7f02005b;
        public static final int texture3_0=0x7f02005c;
        public static final int texture3_1=0x7f02005d;
        public static final int texture4_0=0x7f02005e;
        public static final int texture4_1=0x7f02005f;
        public static final int texture5_0=0x7f020060;
        public static final int texture5_1=0x7f020061;
        public static final int texture6_0=0x7f020062;
        public static final int texture6_1=0x7f020063;
        public static final int texture7_0=0x7f020064;
        public static final int texture7_1=0x7f020065;
        public static final int watermark_horizontal=0x7f020066;
        public static final int watermark_vertical=0x7f020067;
    }
    public static final class dimen {
        public static final int Width_43=0x7f040005;
        public static final int Width_45=0x7f040004;
        public static final int width_41=0x7f040003;
        public static final int width_50=0x7f040000;
        public static final int width_64=0x7f040002;
        public static final int width_80=0x7f040001;
    }
    public static final class id {
        public static final int ImageButton01=0x7f070003;
        public static final int ImageButton02=0x7f070004;
        public static final int ImageButton03=0x7f070005;
        public static final int ImageButton04=0x7f07001d;
        public static final int ImageButton05=0x7f07000b;
        public static final int ImageButton06=0x7f07000c;
        public static final int ImageButton07=0x7f07000d;
        public static final int ImageButton08=0x7f07000e;
        public static final int ImageButton09=0x7f070006;
        public static final int ImageButton10=0x7f070007;
        public static final int ImageButton11=0x7f070008;
        public static final int ImageButton12=0x7f070009;
        public static final int ImageButtonAd=0x7f07001a;
        public static final int ImageButtonDownload=0x7f070018;
        public static final int ImageButtonPC=0x7f07001b;
        public static final int ImageButtonPaper1=0x7f070013;
        public static final int ImageButtonPaper2=0x7f070011;
        public static final int ImageButtonPaper3=0x7f07000f;
        public static final int ImageButtonPaper4=0x7f070010;
        public static final int ImageButtonPaper5=0x7f070017;
        public static final int ImageButtonPaper6=0x7f070012;
        public static final int ImageButtonPaper7=0x7f070016;
        public static final int ImageButtonPaper8=0x7f070014;
        public static final int ImageButtonPaper9=0x7f070015;
        public static final int imageButton1=0x7f070002;
        public static final int imageButton3=0x7f07000a;
        public static final int imageButtonHome=0x7f07001c;
        public static final int imageButtonNopaper=0x7f070019;
        public static final int mainLayout=0x7f070000;
        public static final int myImageView=0x7f070001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_settings=0x7f050001;
        public static final int title_activity_main=0x7f050002;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}

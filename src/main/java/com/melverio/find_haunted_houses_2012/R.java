package com.melverio.find_haunted_houses_2012;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int flag_blue=0x7f020000;
        public static final int flag_red=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int point=0x7f020003;
        public static final int star=0x7f020004;
    }
    public static final class id {
        public static final int btCancel=0x7f060011;
        public static final int btOK=0x7f060010;
        public static final int button1=0x7f060008;
        public static final int button2=0x7f060007;
        public static final int button3=0x7f060009;
        public static final int editText1=0x7f06000f;
        public static final int imageView1=0x7f060002;
        public static final int itemzipcode=0x7f060012;
        public static final int linearLayout1=0x7f060001;
        public static final int linearLayout2=0x7f06000b;
        public static final int linearLayout3=0x7f06000a;
        public static final int listView1=0x7f06000c;
        public static final int mainlayout=0x7f06000d;
        public static final int mapview=0x7f06000e;
        public static final int scrollView1=0x7f060000;
        public static final int textView1=0x7f060003;
        public static final int textView2=0x7f060006;
        public static final int textView3=0x7f060005;
        public static final int textView4=0x7f060004;
    }
    public static final class layout {
        public static final int details=0x7f030000;
        public static final int item=0x7f030001;
        public static final int main=0x7f030002;
        public static final int mapviewer=0x7f030003;
        public static final int zipcode=0x7f030004;
    }
    public static final class menu {
        public static final int mainmenu=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int hello=0x7f040000;
    }
}

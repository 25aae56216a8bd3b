package com.cyvonor.joke1.controller;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int ad;
        public static final int bg;
        public static final int icon;
        public static final int nav_back;
        public static final int nav_back_0;
        public static final int nav_back_f;
        public static final int next_pre;
        public static final int next_pre_f;
        public static final int next_pre_n;
        public static final int offer_line;
        public static final int progress_bg;
        public static final int share;
        public static final int share_b;
        public static final int share_n;
        public static final int thumb;
        public static final int toast_bg;
        public static final int uyun_baidu;
        public static final int uyun_banner_bg;
        public static final int uyun_cancel;
        public static final int uyun_detail_bg;
        public static final int uyun_icon_default;
        public static final int uyun_jump;
        public static final int uyun_jump_apk;
        public static final int uyun_jump_list;
        public static final int uyun_jump_url;
        public static final int uyun_loading;
        public static final int uyun_loading_seek;
        public static final int uyun_next;
        public static final int uyun_next_no;
        public static final int uyun_pre;
        public static final int uyun_pre_no;
        public static final int uyun_progressbar;
        public static final int uyun_seek;
        public static final int uyun_seek_bg;
        public static final int waiting;

        static {
            bg = 2130837505;
            icon = 2130837506;
            nav_back = 2130837507;
            nav_back_0 = 2130837508;
            nav_back_f = 2130837509;
            next_pre = 2130837510;
            next_pre_f = 2130837511;
            next_pre_n = 2130837512;
            offer_line = 2130837513;
            progress_bg = 2130837514;
            share = 2130837515;
            share_b = 2130837516;
            share_n = 2130837517;
            thumb = 2130837518;
            toast_bg = 2130837519;
            uyun_baidu = 2130837520;
            uyun_banner_bg = 2130837521;
            uyun_cancel = 2130837522;
            uyun_detail_bg = 2130837523;
            uyun_icon_default = 2130837524;
            uyun_jump = 2130837525;
            uyun_jump_apk = 2130837526;
            uyun_jump_list = 2130837527;
            uyun_jump_url = 2130837528;
            uyun_loading = 2130837529;
            uyun_loading_seek = 2130837530;
            uyun_next = 2130837531;
            uyun_next_no = 2130837532;
            uyun_pre = 2130837533;
            uyun_pre_no = 2130837534;
            uyun_progressbar = 2130837535;
            uyun_seek = 2130837536;
            uyun_seek_bg = 2130837537;
            waiting = 2130837538;
            ad = 2130837504;
        }
    }

    public static final class id {
        public static final int adview;
        public static final int bg;
        public static final int download_progress;
        public static final int joke_content;
        public static final int joke_next;
        public static final int joke_pre;
        public static final int joke_selecter;
        public static final int joke_share;
        public static final int layout;
        public static final int layout_bottom;
        public static final int layout_top;
        public static final int main_list_content;
        public static final int main_list_image;
        public static final int main_list_tip;
        public static final int main_list_title;
        public static final int main_list_title2;
        public static final int main_listview;
        public static final int offerwall_bg;
        public static final int offerwall_line;
        public static final int progressbar;
        public static final int scrollivew;
        public static final int seek_text;
        public static final int seekbar;
        public static final int text;
        public static final int toasttext;
        public static final int uyun_appIcon;
        public static final int uyun_cancel;
        public static final int uyun_description;
        public static final int uyun_loading;
        public static final int uyun_loading_progress;
        public static final int uyun_loading_view;
        public static final int uyun_next;
        public static final int uyun_notification;
        public static final int uyun_pre;
        public static final int uyun_progress_bar;
        public static final int uyun_progress_text;
        public static final int uyun_reflesh;
        public static final int uyun_title;
        public static final int uyun_web_main;
        public static final int webView;

        static {
            joke_selecter = 2131034113;
            layout_top = 2131034112;
            seekbar = 2131034114;
            seek_text = 2131034115;
            layout_bottom = 2131034116;
            joke_pre = 2131034117;
            joke_share = 2131034118;
            joke_next = 2131034119;
            scrollivew = 2131034120;
            joke_content = 2131034121;
            layout = 2131034122;
            adview = 2131034123;
            offerwall_bg = 2131034124;
            progressbar = 2131034125;
            text = 2131034126;
            main_listview = 2131034127;
            bg = 2131034128;
            main_list_image = 2131034129;
            main_list_title = 2131034130;
            main_list_title2 = 2131034131;
            main_list_content = 2131034132;
            main_list_tip = 2131034133;
            offerwall_line = 2131034134;
            toasttext = 2131034135;
            uyun_appIcon = 2131034136;
            uyun_progress_text = 2131034137;
            uyun_notification = 2131034138;
            uyun_title = 2131034139;
            uyun_description = 2131034140;
            uyun_progress_bar = 2131034141;
            download_progress = 2131034142;
            uyun_web_main = 2131034143;
            webView = 2131034144;
            uyun_loading_view = 2131034145;
            uyun_loading = 2131034146;
            uyun_loading_progress = 2131034147;
            uyun_pre = 2131034148;
            uyun_next = 2131034149;
            uyun_reflesh = 2131034150;
            uyun_cancel = 2131034151;
        }
    }

    public static final class layout {
        public static final int main;
        public static final int offerwall;
        public static final int offerwall_list_row;
        public static final int seekbar_style;
        public static final int toastlayout;
        public static final int uyun_download_notification;
        public static final int uyun_web_progress;
        public static final int uyun_webview;
        public static final int waiting;

        static {
            main = 2130903040;
            offerwall = 2130903041;
            offerwall_list_row = 2130903042;
            seekbar_style = 2130903043;
            toastlayout = 2130903044;
            uyun_download_notification = 2130903045;
            uyun_web_progress = 2130903046;
            uyun_webview = 2130903047;
            waiting = 2130903048;
        }
    }

    public static final class string {
        public static final int app_name;
        public static final int fr;
        public static final int klink;
        public static final int placeid;

        static {
            app_name = 2130968576;
            placeid = 2130968577;
            fr = 2130968578;
            klink = 2130968579;
        }
    }
}

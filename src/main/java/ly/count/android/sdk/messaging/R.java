package ly.count.android.sdk.messaging;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130772376;
        public static final int circleCrop = 2130772255;
        public static final int colorScheme = 2130772377;
        public static final int imageAspectRatio = 2130772254;
        public static final int imageAspectRatioAdjust = 2130772253;
        public static final int scopeUris = 2130772378;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131558595;
        public static final int common_google_signin_btn_text_dark_default = 2131558448;
        public static final int common_google_signin_btn_text_dark_disabled = 2131558449;
        public static final int common_google_signin_btn_text_dark_focused = 2131558450;
        public static final int common_google_signin_btn_text_dark_pressed = 2131558451;
        public static final int common_google_signin_btn_text_light = 2131558596;
        public static final int common_google_signin_btn_text_light_default = 2131558452;
        public static final int common_google_signin_btn_text_light_disabled = 2131558453;
        public static final int common_google_signin_btn_text_light_focused = 2131558454;
        public static final int common_google_signin_btn_text_light_pressed = 2131558455;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837618;
        public static final int common_google_signin_btn_icon_dark = 2130837619;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837620;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837621;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837622;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837623;
        public static final int common_google_signin_btn_icon_light = 2130837624;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837625;
        public static final int common_google_signin_btn_icon_light_focused = 2130837626;
        public static final int common_google_signin_btn_icon_light_normal = 2130837627;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837628;
        public static final int common_google_signin_btn_text_dark = 2130837629;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837630;
        public static final int common_google_signin_btn_text_dark_focused = 2130837631;
        public static final int common_google_signin_btn_text_dark_normal = 2130837632;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837633;
        public static final int common_google_signin_btn_text_light = 2130837634;
        public static final int common_google_signin_btn_text_light_disabled = 2130837635;
        public static final int common_google_signin_btn_text_light_focused = 2130837636;
        public static final int common_google_signin_btn_text_light_normal = 2130837637;
        public static final int common_google_signin_btn_text_light_pressed = 2130837638;
    }

    public static final class id {
        public static final int adjust_height = 2131689530;
        public static final int adjust_width = 2131689531;
        public static final int auto = 2131689521;
        public static final int dark = 2131689550;
        public static final int icon_only = 2131689547;
        public static final int light = 2131689551;
        public static final int none = 2131689504;
        public static final int ratingBar = 2131690025;
        public static final int standard = 2131689548;
        public static final int wide = 2131689549;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131492875;
    }

    public static final class layout {
        public static final int star_rating_layout = 2130968740;
    }

    public static final class string {
        public static final int common_google_play_services_enable_button = 2131230739;
        public static final int common_google_play_services_enable_text = 2131230740;
        public static final int common_google_play_services_enable_title = 2131230741;
        public static final int common_google_play_services_install_button = 2131230742;
        public static final int common_google_play_services_install_title = 2131230744;
        public static final int common_google_play_services_notification_ticker = 2131230745;
        public static final int common_google_play_services_unknown_issue = 2131230746;
        public static final int common_google_play_services_unsupported_text = 2131230747;
        public static final int common_google_play_services_update_button = 2131230748;
        public static final int common_google_play_services_update_text = 2131230749;
        public static final int common_google_play_services_update_title = 2131230750;
        public static final int common_google_play_services_updating_text = 2131230751;
        public static final int common_google_play_services_wear_update_text = 2131230752;
        public static final int common_open_on_phone = 2131230753;
        public static final int common_signin_button_text = 2131230754;
        public static final int common_signin_button_text_long = 2131230755;
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{2130772253, 2130772254, 2130772255};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = new int[]{2130772376, 2130772377, 2130772378};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}

package com.lanvatec.engeldatalib;

public final class R {
    public static final class anim {
        public static final int cycle_7 = 2130968576;
        public static final int fade = 2130968577;
        public static final int hold = 2130968578;
        public static final int hyperspace_in = 2130968579;
        public static final int hyperspace_out = 2130968580;

        
        public static final int layout_animation_row_left_slide = 2130968581;
        public static final int layout_animation_row_right_slide = 2130968582;
        public static final int layout_animation_table = 2130968583;
        public static final int layout_bottom_to_top_slide = 2130968584;
        public static final int layout_grid_fade = 2130968585;
        public static final int layout_grid_inverse_fade = 2130968586;
        public static final int layout_random_fade = 2130968587;
        public static final int layout_wave_scale = 2130968588;
        public static final int push_left_in = 2130968589;
        public static final int push_left_out = 2130968590;
        public static final int push_up_in = 2130968591;
        public static final int push_up_out = 2130968592;
        public static final int rev_slide_left = 2130968593;
        public static final int rev_slide_right = 2130968594;
        public static final int shake = 2130968595;
        public static final int slide_from_left = 2130968596;
        public static final int slide_from_right = 2130968597;
        public static final int slide_to_left = 2130968598;
        public static final int slide_to_right = 2130968599;
        public static final int slide_top_to_bottom = 2130968600;
        public static final int wave_scale = 2130968601;
        public static final int zoom_enter = 2130968602;
        public static final int zoom_exit = 2130968603;
    }

    public static final class array {
        public static final int picker_app_opt = 2131296258;
        public static final int tip_array = 2131296256;
        public static final int tip_tittle_array = 2131296257;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
        public static final int color_swatch_large;
        public static final int color_swatch_margins_large;
        public static final int color_swatch_margins_small;
        public static final int color_swatch_small;
        public static final int slide_up_down_fraction = 2131099650;

        static {
            color_swatch_large = 2131099651;
            color_swatch_margins_large = 2131099653;
            color_swatch_margins_small = 2131099654;
            color_swatch_small = 2131099652;
        }
    }

    public static final class drawable {
        public static final int color_picker_swatch;
        public static final int ic_colorpicker_swatch_selected = 2130837533;
        public static final int ic_launcher = 2130837547;

        static {
        	color_picker_swatch = 2130837518;
        }
    }

    public static final class id {
        public static final int APPWIDGET_HOST_ID = 2131165184;
        public static final int REQUEST_CREATE_APPWIDGET = 2131165185;
        public static final int REQUEST_PICK_APPWIDGET = 2131165186;
        
        public static final int color_picker;
        public static final int color_picker_checkmark;
        public static final int color_picker_swatch;

        static {
            color_picker = 2131165187;
            color_picker_checkmark = 2131165189;
            color_picker_swatch = 2131165188;
        }
    }

    public static final class layout {
       
        public static final int color_picker_dialog;
        public static final int color_picker_swatch;

        static {
            color_picker_dialog = 2130903041;
            color_picker_swatch = 2130903042;
        }
    }

    public static final class string {
        public static final int accessibility_service = 2131230731;
        public static final int action_settings = 2131230732;
        public static final int app_name = 2131230720;
      
        public static final int color_picker_default_title;
        public static final int color_swatch_description;
        public static final int color_swatch_description_selected;
        
        public static final int hello_world = 2131230733;
        public static final int txt_activar = 2131230821;
        public static final int txt_app_installed_and_categorizated = 2131230789;
        public static final int txt_appinfo_error = 2131230742;
        public static final int txt_appinfo_name = 2131230739;
        public static final int txt_appinfo_parentalcontrol = 2131230741;
        public static final int txt_appinfo_size = 2131230740;
        public static final int txt_apps_control = 2131230754;
        public static final int txt_back = 2131230734;
        public static final int txt_cambios_recientes = 2131230750;
        public static final int txt_check_for_updates = 2131230751;
        public static final int txt_connect = 2131230811;
        public static final int txt_connecting_with_servers = 2131230847;
        public static final int txt_control_parental_title = 2131230748;
        public static final int txt_desactivar = 2131230822;
        public static final int txt_deselect_all = 2131230784;
        public static final int txt_dialog_parental_control = 2131230820;
        public static final int txt_dialog_weather = 2131230770;
        public static final int txt_dialog_weather_hint = 2131230771;
        public static final int txt_dialog_weather_title = 2131230769;
        public static final int txt_empezar = 2131230800;
        public static final int txt_enabled = 2131230869;
        public static final int txt_end = 2131230801;
        public static final int txt_engel_info = 2131230851;
        public static final int txt_engel_services_activated = 2131230868;
        public static final int txt_engeldroid_info = 2131230842;
        public static final int txt_engeldroid_not_registered = 2131230843;
        public static final int txt_error_could_not_create = 2131230856;
        public static final int txt_error_user_not_registered = 2131230848;
        public static final int txt_europe = 2131230862;
        public static final int txt_first_boot = 2131230761;
        public static final int txt_forecast = 2131230790;
        public static final int txt_great_movie = 2131230787;
        public static final int txt_great_tvshow = 2131230788;
        public static final int txt_impossible_launch = 2131230753;
        public static final int txt_info_categoritzation = 2131230773;
        public static final int txt_info_categorization_finished = 2131230781;
        public static final int txt_info_descarga_iniciada = 2131230853;
        public static final int txt_info_disable_weather = 2131230768;
        public static final int txt_info_error_cargar_submenus = 2131230779;
        public static final int txt_info_error_no_engelservices = 2131230872;
        public static final int txt_info_error_weather_city = 2131230764;
        public static final int txt_info_eth_connect_cable = 2131230866;
        public static final int txt_info_eth_disabled = 2131230865;
        public static final int txt_info_getting_countries = 2131230855;
        public static final int txt_info_loading = 2131230783;
        public static final int txt_info_loading_content = 2131230782;
        public static final int txt_info_missing_registration = 2131230859;
        public static final int txt_info_network_detected = 2131230774;
        public static final int txt_info_no_data = 2131230791;
        public static final int txt_info_no_eth = 2131230867;
        public static final int txt_info_no_internet_connection = 2131230762;
        public static final int txt_info_pc_delayed = 2131230780;
        public static final int txt_info_up_play = 2131230870;
        public static final int txt_info_up_play_title = 2131230871;
        public static final int txt_info_wait_config = 2131230854;
        public static final int txt_info_weather_manually = 2131230775;
        public static final int txt_info_weatrher_change_it = 2131230767;
        public static final int txt_init_configurando_engeldroid4 = 2131230857;
        public static final int txt_install = 2131230873;
        public static final int txt_language_picker_title = 2131230810;
        public static final int txt_latin_america = 2131230861;
        public static final int txt_loading = 2131230752;
        public static final int txt_loading_msg = 2131230737;
        public static final int txt_loading_offline_menu = 2131230772;
        public static final int txt_looking_for_updates = 2131230844;
        public static final int txt_menu_ajustar = 2131230726;
        public static final int txt_menu_compartir = 2131230724;
        public static final int txt_menu_descubrir = 2131230725;
        public static final int txt_menu_escuchar = 2131230722;
        public static final int txt_menu_forecast = 2131230763;
        public static final int txt_menu_forecast_location_disabled = 2131230766;
        public static final int txt_menu_forecast_notfound = 2131230765;
        public static final int txt_menu_jugar = 2131230723;
        public static final int txt_menu_satelite = 2131230727;
        public static final int txt_menu_skype = 2131230728;
        public static final int txt_menu_title_settings = 2131230729;
        public static final int txt_menu_title_support = 2131230730;
        public static final int txt_menu_ver = 2131230721;
        public static final int txt_missing_net = 2131230852;
        public static final int txt_must_read_privacy = 2131230858;
        public static final int txt_my_apps = 2131230792;
        public static final int txt_next = 2131230812;
        public static final int txt_no_forecast_and_info_weather_manually = 2131230776;
        public static final int txt_no_internet_connection = 2131230849;
        public static final int txt_not_now = 2131230823;
        public static final int txt_notification_already_installing = 2131230839;
        public static final int txt_off = 2131230778;
        public static final int txt_on = 2131230777;
        public static final int txt_parental_control = 2131230743;
        public static final int txt_parental_control_dialog_disable = 2131230746;
        public static final int txt_parental_control_dialog_input = 2131230747;
        public static final int txt_parental_control_dialog_msg = 2131230745;
        public static final int txt_parental_control_msg = 2131230744;
        public static final int txt_password_error_password = 2131230736;
        public static final int txt_password_error_size = 2131230735;
        public static final int txt_privacy_title = 2131230828;
        public static final int txt_PCinfo = 2131230786;
        public static final int txt_recent = 2131230793;
        public static final int txt_registering_user = 2131230846;
        public static final int txt_see_connections = 2131230850;
        public static final int txt_select_all = 2131230785;
        public static final int txt_select_region = 2131230860;
        public static final int txt_select_your_language_cat = 2131230804;
        public static final int txt_select_your_language_du = 2131230808;
        public static final int txt_select_your_language_fr = 2131230803;
        public static final int txt_select_your_language_it = 2131230805;
        public static final int txt_select_your_language_other = 2131230809;
        public static final int txt_select_your_language_pt = 2131230807;
        public static final int txt_select_your_language_sp = 2131230802;
        public static final int txt_select_your_language_uk = 2131230806;
        public static final int txt_settings_android = 2131230755;
        public static final int txt_settings_exit = 2131230759;
        public static final int txt_settings_foro = 2131230757;
        public static final int txt_settings_info = 2131230756;
        public static final int txt_settings_on_off_parental_control = 2131230760;
        public static final int txt_settings_wizard = 2131230758;
        public static final int txt_show_password = 2131230749;
        public static final int txt_step_country = 2131230863;
        public static final int txt_step_end_not_finish = 2131230825;
        public static final int txt_step_end_screen = 2131230826;
        public static final int txt_step_end_title = 2131230824;
        public static final int txt_step_google = 2131230813;
        public static final int txt_step_google_added = 2131230814;
        public static final int txt_step_network = 2131230864;
        public static final int txt_step_parental_control = 2131230818;
        public static final int txt_step_parental_control_enabled = 2131230819;
        public static final int txt_step_privacy = 2131230816;
        public static final int txt_step_reg_link = 2131230817;
        public static final int txt_system_updated_successfully = 2131230845;
        public static final int txt_title_settings = 2131230738;
        public static final int txt_update_singleapp_installed = 2131230840;
        public static final int txt_updates_action = 2131230837;
        public static final int txt_updates_complete = 2131230829;
        public static final int txt_updates_downloading = 2131230832;
        public static final int txt_updates_downloading_error = 2131230833;
        public static final int txt_updates_error_try_again = 2131230838;
        public static final int txt_updates_install = 2131230834;
        public static final int txt_updates_install_error = 2131230835;
        public static final int txt_updates_install_ok = 2131230836;
        public static final int txt_updates_msg = 2131230831;
        public static final int txt_updates_singleapp_downloading = 2131230841;
        public static final int txt_updates_title = 2131230830;
        public static final int txt_user_registered = 2131230815;
        public static final int txt_wizard_exit = 2131230827;
        public static final int txt_wizard_step_intro0 = 2131230797;
        public static final int txt_wizard_step_intro1 = 2131230798;
        public static final int txt_wizard_step_intro2 = 2131230799;

        static {
            color_picker_default_title = 2131230794;
            color_swatch_description = 2131230795;
            color_swatch_description_selected = 2131230796;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int AppTheme = 2131361793;
        public static final int Theme_Transparent = 2131361794;
    }
}

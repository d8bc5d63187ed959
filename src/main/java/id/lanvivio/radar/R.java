package id.lanvivio.radar;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int com_google_android_gms_fonts_certs = 2130903040;
        public static final int com_google_android_gms_fonts_certs_dev = 2130903041;
        public static final int com_google_android_gms_fonts_certs_prod = 2130903042;
        public static final int initial_range_slider_values = 2130903044;
        public static final int preloaded_fonts = 2130903045;
    }

    public static final class color {
        private color() {
        }

        public static final int Button2 = 2131099648;
        public static final int Buttonx = 2131099649;
        public static final int colorAccent = 2131099696;
        public static final int colorPrimary = 2131099697;
        public static final int colorPrimaryDark = 2131099698;
        public static final int hitam = 2131099766;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int badge_background = 2131230808;
        public static final int banner_placeholder = 2131230809;
        public static final int berita_icon = 2131230810;
        public static final int bg_comment_input = 2131230811;
        public static final int bg_send_button = 2131230812;
        public static final int bg_white_rounded = 2131230813;
        public static final int camera_icon = 2131230822;
        public static final int circle_white = 2131230823;
        public static final int custom_button1 = 2131230843;
        public static final int custom_button2 = 2131230844;
        public static final int custom_button_delete = 2131230845;
        public static final int edit_text_border = 2131230852;
        public static final int error = 2131230853;
        public static final int eye_read_icon = 2131230933;
        public static final int ic_about = 2131230936;
        public static final int ic_attach = 2131230937;
        public static final int ic_baseline_contact_mail_24 = 2131230938;
        public static final int ic_baseline_mode_edit_24 = 2131230939;
        public static final int ic_baseline_verified_24 = 2131230940;
        public static final int ic_comment = 2131230942;
        public static final int ic_dashboard_black_24dp = 2131230943;
        public static final int ic_dislike = 2131230944;
        public static final int ic_edit = 2131230945;
        public static final int ic_fullscreen = 2131230946;
        public static final int ic_home_black_24dp = 2131230947;
        public static final int ic_launcher_background = 2131230949;
        public static final int ic_launcher_foreground = 2131230950;
        public static final int ic_like = 2131230951;
        public static final int ic_logout = 2131230952;
        public static final int ic_notifications_black_24dp = 2131230957;
        public static final int ic_profil_24dp = 2131230958;
        public static final int ic_read = 2131230959;
        public static final int ic_repeat = 2131230960;
        public static final int ic_send_blue = 2131230961;
        public static final int ic_settings = 2131230962;
        public static final int ic_unread = 2131230963;
        public static final int ic_user = 2131230964;
        public static final int ilustration = 2131230965;
        public static final int logo = 2131231011;
        public static final int megaphone_icon = 2131231022;
        public static final int nomap14663224 = 2131231033;
        public static final int notifikasi_default_icon = 2131231045;
        public static final int photos_icon = 2131231047;
        public static final int pins_marker_maps = 2131231048;
        public static final int profile_circle_background = 2131231053;
        public static final int rounded_dialog_bg = 2131231055;
        public static final int share = 2131231056;
        public static final int tools_icon = 2131231059;
    }

    public static final class font {
        private font() {
        }

        public static final int aguafina_script = 2131296256;
        public static final int happy_monkey = 2131296257;
    }

    public static final class id {
        private id() {
        }

        public static final int BTNbaca = 2131361796;
        public static final int BTNhapus = 2131361797;
        public static final int CVatas = 2131361799;
        public static final int CVtengah = 2131361800;
        public static final int ETDescription = 2131361801;
        public static final int ETLP = 2131361802;
        public static final int ETTL = 2131361803;
        public static final int ET_Alamat = 2131361804;
        public static final int ET_email = 2131361805;
        public static final int ET_nama = 2131361806;
        public static final int ET_password = 2131361807;
        public static final int ET_password2 = 2131361808;
        public static final int ETemail = 2131361809;
        public static final int ETpasswordbaru1 = 2131361810;
        public static final int ETpasswordbaru2 = 2131361811;
        public static final int ETpasswordlama = 2131361812;
        public static final int FL1 = 2131361813;
        public static final int LLUser = 2131361815;
        public static final int LL_repeat = 2131361816;
        public static final int LinearLayout = 2131361817;
        public static final int RVkategori_notifikasi = 2131361822;
        public static final int RVnotifikasi = 2131361823;
        public static final int Sberita = 2131361829;
        public static final int Spromo = 2131361830;
        public static final int TVContentview = 2131361833;
        public static final int TVLP = 2131361834;
        public static final int TVName = 2131361835;
        public static final int TVisi = 2131361836;
        public static final int TVjudul = 2131361837;
        public static final int TVkategori = 2131361838;
        public static final int TVlabel = 2131361839;
        public static final int TVstatus = 2131361840;
        public static final int TVtanggal = 2131361841;
        public static final int TVtotal = 2131361842;
        public static final int TVusername = 2131361843;
        public static final int TextView1 = 2131361844;
        public static final int TextView2 = 2131361845;
        public static final int View1 = 2131361847;
        public static final int aboutLayout = 2131361848;
        public static final int appBarLayout = 2131361912;
        public static final int asdasd = 2131361914;
        public static final int attach_media = 2131361916;
        public static final int badge_text = 2131361923;
        public static final int banner_image = 2131361924;
        public static final int btnFilter = 2131361937;
        public static final int btnSearch = 2131361938;
        public static final int btnTambah = 2131361939;
        public static final int btn_batal = 2131361940;
        public static final int btn_cancel = 2131361941;
        public static final int btn_comment = 2131361942;
        public static final int btn_daftar = 2131361943;
        public static final int btn_delete = 2131361944;
        public static final int btn_dislike = 2131361945;
        public static final int btn_draft = 2131361946;
        public static final int btn_ganti_password = 2131361947;
        public static final int btn_hapus = 2131361948;
        public static final int btn_kirim = 2131361949;
        public static final int btn_like = 2131361950;
        public static final int btn_login = 2131361951;
        public static final int btn_maps = 2131361952;
        public static final int btn_pilih_banner = 2131361953;
        public static final int btn_pilih_gambar = 2131361954;
        public static final int btn_post = 2131361955;
        public static final int btn_repeat = 2131361956;
        public static final int btn_simpan = 2131361957;
        public static final int btn_simpan_kontak = 2131361958;
        public static final int btn_view = 2131361959;
        public static final int cbRelevant = 2131361963;
        public static final int checkBoxLocation = 2131361969;
        public static final int commentLayout = 2131361985;
        public static final int comment_1 = 2131361986;
        public static final int comment_2 = 2131361987;
        public static final int comment_container = 2131361988;
        public static final int container = 2131361990;
        public static final int deleteButton = 2131362007;
        public static final int deleteButton2 = 2131362008;
        public static final int descriptionText = 2131362010;
        public static final int descriptionText2 = 2131362011;
        public static final int descriptionText3 = 2131362012;
        public static final int descriptionText4 = 2131362013;
        public static final int description_text = 2131362014;
        public static final int description_text2 = 2131362015;
        public static final int dislikeLayout = 2131362028;
        public static final int download1 = 2131362029;
        public static final int dropdownDialog = 2131362036;
        public static final int editProfilLayout = 2131362043;
        public static final int etNomerTelLayout = 2131362051;
        public static final int etPasswordLayout = 2131362052;
        public static final int etSearch = 2131362053;
        public static final int foto_profil = 2131362119;
        public static final int foto_profil2 = 2131362120;
        public static final int foto_profile = 2131362121;
        public static final int fragment_container = 2131362122;
        public static final int frame_media = 2131362124;
        public static final int fullscreenImageView = 2131362126;
        public static final int fullscreenJzvd = 2131362127;
        public static final int headerImage = 2131362137;
        public static final int header_layout = 2131362138;
        public static final int homeViewPager = 2131362143;
        public static final int home_coordinator = 2131362144;
        public static final int icon = 2131362147;
        public static final int iconBerita = 2131362148;
        public static final int imageViewItem = 2131362155;
        public static final int imageViewLogo = 2131362156;
        public static final int imgIcon = 2131362157;
        public static final int input_comment = 2131362159;
        public static final int input_password = 2131362160;
        public static final int kontakLayout = 2131362168;
        public static final int languageLayout = 2131362171;
        public static final int layoutRadius = 2131362174;
        public static final int likeLayout = 2131362180;
        public static final int linkabout = 2131362184;
        public static final int linkdaftar = 2131362185;
        public static final int linkmasuk = 2131362186;
        public static final int list_news = 2131362189;
        public static final int logo = 2131362191;
        public static final int logoutLayout = 2131362192;
        public static final int mapFragment = 2131362193;
        public static final int media_image = 2131362216;
        public static final int media_preview = 2131362217;
        public static final int mobile_navigation = 2131362221;
        public static final int my_profile_comment = 2131362253;
        public static final int nav_host_fragment = 2131362255;
        public static final int nav_view = 2131362256;
        public static final int navigation_dashboard = 2131362257;
        public static final int navigation_home = 2131362259;
        public static final int navigation_notifications = 2131362260;
        public static final int navigation_profil = 2131362261;
        public static final int nestedScrollView = 2131362262;
        public static final int nogpsLL = 2131362265;
        public static final int pengaturanLayout = 2131362286;
        public static final int playIcon = 2131362297;
        public static final int post_date = 2131362301;
        public static final int previewImageView = 2131362302;
        public static final int progressBar = 2131362303;
        public static final int progressBar3 = 2131362304;
        public static final int radioGroup = 2131362308;
        public static final int radioOption1 = 2131362309;
        public static final int radioOption2 = 2131362310;
        public static final int rbTerbaru = 2131362312;
        public static final int rbTerdekat = 2131362313;
        public static final int rbTerjauh = 2131362314;
        public static final int rbTerlama = 2131362315;
        public static final int read_icon = 2131362316;
        public static final int recyclerView = 2131362318;
        public static final int repeatLayout = 2131362319;
        public static final int rgJarak = 2131362324;
        public static final int rgWaktu = 2131362325;
        public static final int searchContainer = 2131362343;
        public static final int see_all_comments = 2131362354;
        public static final int select = 2131362355;
        public static final int send_comment = 2131362359;
        public static final int spinnerfilter = 2131362375;
        public static final int subtitleText = 2131362397;
        public static final int swipe_refresh = 2131362400;
        public static final int textView1 = 2131362427;
        public static final int textView11 = 2131362428;
        public static final int textView12 = 2131362429;
        public static final int textView13 = 2131362430;
        public static final int textView14 = 2131362431;
        public static final int textView17 = 2131362432;
        public static final int textView18 = 2131362433;
        public static final int textView19 = 2131362434;
        public static final int textView2 = 2131362435;
        public static final int textView20 = 2131362436;
        public static final int textViewAppName = 2131362437;
        public static final int text_comment = 2131362438;
        public static final int text_dislike = 2131362439;
        public static final int text_distance = 2131362440;
        public static final int text_like = 2131362444;
        public static final int text_repeat = 2131362445;
        public static final int text_view = 2131362446;
        public static final int titleText = 2131362458;
        public static final int tvRadius = 2131362473;
        public static final int tx1 = 2131362478;
        public static final int txtMessage = 2131362479;
        public static final int txtTitle = 2131362480;
        public static final int txtTotal = 2131362481;
        public static final int txt_email = 2131362482;
        public static final int txt_password = 2131362483;
        public static final int user_profile_name = 2131362489;
        public static final int user_profile_name2 = 2131362490;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_about = 2131558428;
        public static final int activity_content_view = 2131558429;
        public static final int activity_edit_email_and_password = 2131558430;
        public static final int activity_edit_profile = 2131558431;
        public static final int activity_fullscreen_image = 2131558432;
        public static final int activity_home_content_view = 2131558433;
        public static final int activity_ketegori_detail_notifikasi = 2131558434;
        public static final int activity_login = 2131558435;
        public static final int activity_main = 2131558436;
        public static final int activity_notifikasi_detail = 2131558437;
        public static final int activity_pengaturan_app = 2131558438;
        public static final int activity_post_content = 2131558439;
        public static final int activity_register = 2131558440;
        public static final int activity_splash_screen = 2131558441;
        public static final int activity_uploadcontent = 2131558442;
        public static final int activity_user_like = 2131558443;
        public static final int activity_user_profile = 2131558444;
        public static final int adapter_comment = 2131558445;
        public static final int adapter_home_view = 2131558446;
        public static final int adapter_my_content = 2131558447;
        public static final int adapter_notifikasi_list_view = 2131558448;
        public static final int alert_dialog_edit_password_layout = 2131558449;
        public static final int dialog_filter = 2131558466;
        public static final int dialog_image_preview = 2131558467;
        public static final int forget_password_layout = 2131558479;
        public static final int fragment_container_home = 2131558480;
        public static final int fragment_dashboard = 2131558481;
        public static final int fragment_home = 2131558482;
        public static final int fragment_home2 = 2131558483;
        public static final int fragment_notifications = 2131558484;
        public static final int fragment_profil = 2131558485;
        public static final int item_media = 2131558486;
        public static final int item_media2 = 2131558487;
        public static final int kategori_notifikasi_adapter_view = 2131558494;
    }

    public static final class menu {
        private menu() {
        }

        public static final int bottom_nav_menu = 2131623936;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131689472;
        public static final int ic_launcher_round = 2131689473;
    }

    public static final class navigation {
        private navigation() {
        }

        public static final int mobile_navigation = 2131755008;
    }

    public static final class string {
        private string() {
        }

        public static final int About = 2131951616;
        public static final int Apply = 2131951617;
        public static final int Biodata = 2131951618;
        public static final int Cancel = 2131951619;
        public static final int Category = 2131951620;
        public static final int Change = 2131951621;
        public static final int Comment = 2131951622;
        public static final int Delete = 2131951623;
        public static final int DeleteAccount = 2131951624;
        public static final int DeleteComment = 2131951625;
        public static final int DeleteContent = 2131951626;
        public static final int Deleteaccount = 2131951627;
        public static final int Description = 2131951628;
        public static final int Dislike = 2131951629;
        public static final int Distance = 2131951630;
        public static final int Draft = 2131951631;
        public static final int EditProfile = 2131951632;
        public static final int Email = 2131951633;
        public static final int Enteremail = 2131951634;
        public static final int Enteryouremail = 2131951635;
        public static final int Error = 2131951636;
        public static final int Errorgetdata = 2131951973;
        public static final int Exit = 2131951637;
        public static final int Farthest = 2131951638;
        public static final int Filter = 2131951639;
        public static final int FilterOptions = 2131951640;
        public static final int ForgotPassword = 2131951641;
        public static final int GetComment = 2131951642;
        public static final int Getcontent = 2131951643;
        public static final int Latest = 2131951644;
        public static final int Like = 2131951645;
        public static final int Login = 2131951646;
        public static final int MostRelevant = 2131951647;
        public static final int NO = 2131951648;
        public static final int Name = 2131951649;
        public static final int Nearest = 2131951650;
        public static final int NewPassword = 2131951651;
        public static final int Newest = 2131951652;
        public static final int NewsNotifications = 2131951653;
        public static final int Nocomment = 2131951654;
        public static final int Nocontent = 2131951655;
        public static final int Noposts = 2131951656;
        public static final int NotificationSettings = 2131951657;
        public static final int OldPassword = 2131951658;
        public static final int Oldest = 2131951659;
        public static final int OpenMaps = 2131951660;
        public static final int Other = 2131951661;
        public static final int Parseerror = 2131951662;
        public static final int Password = 2131951663;
        public static final int Post = 2131951664;
        public static final int PromoNotifications = 2131951665;
        public static final int Register = 2131951666;
        public static final int Repeat = 2131951667;
        public static final int Repeatnewpassword = 2131951668;
        public static final int Review = 2131951669;
        public static final int Save = 2131951670;
        public static final int SelectMedia = 2131951671;
        public static final int Send = 2131951672;
        public static final int Sending = 2131951673;
        public static final int ShowLocation = 2131951674;
        public static final int Success = 2131951675;
        public static final int Text29 = 2131951676;
        public static final int Text30 = 2131951677;
        public static final int Text31 = 2131951678;
        public static final int Thelongest = 2131951679;
        public static final int Time = 2131951680;
        public static final int YES = 2131951681;
        public static final int abouttext1 = 2131951709;
        public static final int abouttext2 = 2131951710;
        public static final int abouttext3 = 2131951711;
        public static final int abouttext4 = 2131951712;
        public static final int app_name = 2131951714;
        public static final int dev_info = 2131951742;
        public static final int download = 2131951743;
        public static final int emailempty = 2131951744;
        public static final int gcm_defaultSenderId = 2131951803;
        public static final int google_api_key = 2131951804;
        public static final int google_app_id = 2131951805;
        public static final int google_crash_reporting_api_key = 2131951806;
        public static final int google_maps_key = 2131951807;
        public static final int google_storage_bucket = 2131951808;
        public static final int loginloading = 2131951812;
        public static final int nointernet = 2131951866;
        public static final int nolocation = 2131951867;
        public static final int passwordnotsame = 2131951869;
        public static final int project_id = 2131951876;
        public static final int sendemail = 2131951879;
        public static final int text1 = 2131951881;
        public static final int text10 = 2131951882;
        public static final int text11 = 2131951883;
        public static final int text12 = 2131951884;
        public static final int text13 = 2131951885;
        public static final int text14 = 2131951886;
        public static final int text15 = 2131951887;
        public static final int text16 = 2131951888;
        public static final int text17 = 2131951889;
        public static final int text18 = 2131951890;
        public static final int text19 = 2131951891;
        public static final int text2 = 2131951892;
        public static final int text20 = 2131951893;
        public static final int text21 = 2131951894;
        public static final int text22 = 2131951895;
        public static final int text23 = 2131951896;
        public static final int text24 = 2131951897;
        public static final int text25 = 2131951898;
        public static final int text26 = 2131951899;
        public static final int text27 = 2131951900;
        public static final int text28 = 2131951901;
        public static final int text3 = 2131951902;
        public static final int text32 = 2131951903;
        public static final int text33 = 2131951904;
        public static final int text34 = 2131951905;
        public static final int text35 = 2131951906;
        public static final int text36 = 2131951907;
        public static final int text37 = 2131951908;
        public static final int text38 = 2131951909;
        public static final int text39 = 2131951910;
        public static final int text4 = 2131951911;
        public static final int text40 = 2131951912;
        public static final int text41 = 2131951913;
        public static final int text42 = 2131951914;
        public static final int text43 = 2131951915;
        public static final int text44 = 2131951916;
        public static final int text45 = 2131951917;
        public static final int text46 = 2131951918;
        public static final int text47 = 2131951919;
        public static final int text48 = 2131951920;
        public static final int text49 = 2131951921;
        public static final int text5 = 2131951922;
        public static final int text50 = 2131951923;
        public static final int text51 = 2131951924;
        public static final int text52 = 2131951925;
        public static final int text53 = 2131951926;
        public static final int text54 = 2131951927;
        public static final int text55 = 2131951928;
        public static final int text56 = 2131951929;
        public static final int text57 = 2131951930;
        public static final int text58 = 2131951931;
        public static final int text59 = 2131951932;
        public static final int text6 = 2131951933;
        public static final int text60 = 2131951934;
        public static final int text61 = 2131951935;
        public static final int text62 = 2131951936;
        public static final int text63 = 2131951937;
        public static final int text64 = 2131951938;
        public static final int text65 = 2131951939;
        public static final int text66 = 2131951940;
        public static final int text67 = 2131951941;
        public static final int text68 = 2131951942;
        public static final int text69 = 2131951943;
        public static final int text7 = 2131951944;
        public static final int text70 = 2131951945;
        public static final int text71 = 2131951946;
        public static final int text72 = 2131951947;
        public static final int text73 = 2131951948;
        public static final int text74 = 2131951949;
        public static final int text75 = 2131951950;
        public static final int text76 = 2131951951;
        public static final int text77 = 2131951952;
        public static final int text78 = 2131951953;
        public static final int text79 = 2131951954;
        public static final int text8 = 2131951955;
        public static final int text80 = 2131951956;
        public static final int text81 = 2131951957;
        public static final int text82 = 2131951958;
        public static final int text83 = 2131951959;
        public static final int text84 = 2131951960;
        public static final int text85 = 2131951961;
        public static final int text86 = 2131951962;
        public static final int text9 = 2131951963;
        public static final int title_dashboard = 2131951967;
        public static final int title_home = 2131951968;
        public static final int title_notifications = 2131951969;
        public static final int title_profil = 2131951970;
        public static final int welcome = 2131951972;
    }

    public static final class style {
        private style() {
        }

        public static final int AppTheme = 2132017160;
        public static final int AppTheme_NoActionBar = 2132017161;
        public static final int MyButtonStyle = 2132017426;
        public static final int SpinnerDatePickerDialogTheme = 2132017479;
        public static final int SpinnerDatePickerStyle = 2132017480;
    }

    public static final class xml {
        private xml() {
        }

        public static final int file_paths = 2132148224;
        public static final int network_security_config = 2132148226;
    }
}

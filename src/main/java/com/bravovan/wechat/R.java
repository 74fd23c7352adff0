package com.bravovan.wechat;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int accent = 2131034137;

    public static int ball_gradient_end = 2131034146;

    public static int ball_gradient_start = 2131034147;

    public static int bg_page = 2131034148;

    public static int candidate_selected_bg = 2131034159;

    public static int candidate_selected_border = 2131034160;

    public static int danger = 2131034165;

    public static int divider = 2131034208;

    public static int emotion_selected_bg = 2131034209;

    public static int emotion_selected_border = 2131034210;

    public static int gold = 2131034215;

    public static int ic_launcher_background = 2131034218;

    public static int panel_bg = 2131034872;

    public static int primary = 2131034873;

    public static int primary_dark = 2131034874;

    public static int primary_light = 2131034877;

    public static int reply_me_bg = 2131034884;

    public static int reply_them_bg = 2131034885;

    public static int scrim = 2131034888;

    public static int text_primary = 2131034899;

    public static int text_secondary = 2131034900;

    public static int white = 2131034903;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_ball = 2131165305;

    public static int bg_btn_primary = 2131165306;

    public static int bg_btn_secondary = 2131165307;

    public static int bg_btn_white = 2131165308;

    public static int bg_emotion_normal = 2131165309;

    public static int bg_emotion_selected = 2131165310;

    public static int bg_input = 2131165311;

    public static int bg_panel = 2131165312;

    public static int bg_reply_item = 2131165313;

    public static int bg_reply_item_selected = 2131165314;

    public static int bg_send_btn = 2131165315;

    public static int bg_vip_card = 2131165316;

    public static int ic_chat_bubble = 2131165337;

    public static int ic_launcher_foreground = 2131165341;
  }

  public static final class id {
    private id() {}

    public static int btnBallToggle = 2131230818;

    public static int btnCopy = 2131230819;

    public static int btnCount1 = 2131230820;

    public static int btnCount2 = 2131230821;

    public static int btnCount3 = 2131230822;

    public static int btnExitBall = 2131230823;

    public static int btnHelpReply = 2131230824;

    public static int btnLogin = 2131230825;

    public static int btnLoginTop = 2131230826;

    public static int btnMinimizePanel = 2131230827;

    public static int btnMyFemale = 2131230828;

    public static int btnMyMale = 2131230829;

    public static int btnRefresh = 2131230830;

    public static int btnSave = 2131230831;

    public static int btnSend = 2131230832;

    public static int btnStage1 = 2131230833;

    public static int btnStage2 = 2131230834;

    public static int btnStage3 = 2131230835;

    public static int btnStage4 = 2131230836;

    public static int btnStage5 = 2131230837;

    public static int btnStage6 = 2131230838;

    public static int btnStage7 = 2131230839;

    public static int btnStep1 = 2131230840;

    public static int btnStep2 = 2131230841;

    public static int btnStep3 = 2131230842;

    public static int btnStep4 = 2131230843;

    public static int btnTheirFemale = 2131230844;

    public static int btnTheirMale = 2131230845;

    public static int btnTierBrief = 2131230846;

    public static int btnTierDeep = 2131230847;

    public static int btnTierStandard = 2131230848;

    public static int cardStep1 = 2131230853;

    public static int cardStep2 = 2131230854;

    public static int cardStep3 = 2131230855;

    public static int cardStep4 = 2131230856;

    public static int cardVip = 2131230857;

    public static int entryPerm = 2131230935;

    public static int entryPrivacy = 2131230936;

    public static int entryRelation = 2131230937;

    public static int etPassword = 2131230938;

    public static int etPhone = 2131230939;

    public static int etQuestion = 2131230940;

    public static int gridEmotions = 2131230966;

    public static int itemReply = 2131230991;

    public static int layoutActions = 2131230997;

    public static int layoutReadMessage = 2131230998;

    public static int layoutTierSelect = 2131230999;

    public static int panelHeader = 2131231107;

    public static int panelRoot = 2131231108;

    public static int planA = 2131231120;

    public static int planB = 2131231121;

    public static int planC = 2131231122;

    public static int recharge1 = 2131231131;

    public static int recharge2 = 2131231132;

    public static int recharge3 = 2131231133;

    public static int recharge4 = 2131231134;

    public static int recharge5 = 2131231135;

    public static int recharge6 = 2131231136;

    public static int recyclerCandidates = 2131231138;

    public static int recyclerReplies = 2131231139;

    public static int tvAiJudge = 2131231255;

    public static int tvEmptyCandidates = 2131231256;

    public static int tvForgotPassword = 2131231257;

    public static int tvGenderHint = 2131231258;

    public static int tvGuideTip = 2131231259;

    public static int tvIndex = 2131231260;

    public static int tvLoading = 2131231261;

    public static int tvMainTitle = 2131231262;

    public static int tvMsgCount = 2131231263;

    public static int tvPermStatus = 2131231264;

    public static int tvPoints = 2131231265;

    public static int tvPointsBalance = 2131231266;

    public static int tvReadMessage = 2131231267;

    public static int tvRegister = 2131231268;

    public static int tvReplyText = 2131231269;

    public static int tvStep1Status = 2131231270;

    public static int tvStep2Status = 2131231271;

    public static int tvStep3Status = 2131231272;

    public static int tvStep4Status = 2131231273;

    public static int tvVipInfo = 2131231274;

    public static int tvVipStatus = 2131231275;

    public static int tvWordCount = 2131231276;
  }

  public static final class layout {
    private layout() {}

    public static int activity_gender_settings = 2131427356;

    public static int activity_gender_setup = 2131427357;

    public static int activity_login = 2131427358;

    public static int activity_main = 2131427359;

    public static int activity_permission_guide = 2131427360;

    public static int activity_vip_center = 2131427361;

    public static int item_reply = 2131427380;

    public static int view_reply_panel = 2131427442;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;
  }

  public static final class string {
    private string() {}

    public static int accessibility_service_description = 2131689499;

    public static int accessibility_service_label = 2131689500;

    public static int action_copy = 2131689501;

    public static int action_help_reply = 2131689502;

    public static int action_refresh = 2131689503;

    public static int action_send = 2131689504;

    public static int ai_judge = 2131689505;

    public static int ai_judge_empty = 2131689506;

    public static int app_name = 2131689508;

    public static int ball_close_confirm_msg = 2131689510;

    public static int ball_close_confirm_no = 2131689511;

    public static int ball_close_confirm_ok = 2131689512;

    public static int ball_close_confirm_title = 2131689513;

    public static int ball_content_text = 2131689514;

    public static int ball_content_title = 2131689515;

    public static int ball_copied = 2131689516;

    public static int ball_fill_fail = 2131689517;

    public static int ball_filled = 2131689518;

    public static int ball_need_chat = 2131689519;

    public static int ball_need_gender = 2131689520;

    public static int ball_need_token = 2131689521;

    public static int ball_no_reply = 2131689522;

    public static int btn_login_top = 2131689529;

    public static int dev_mock_title = 2131689541;

    public static int dev_title = 2131689542;

    public static int dev_token_title = 2131689543;

    public static int emotion_companion = 2131689544;

    public static int emotion_healing = 2131689545;

    public static int emotion_humor = 2131689546;

    public static int emotion_intimate = 2131689547;

    public static int emotion_playful = 2131689548;

    public static int emotion_praise = 2131689549;

    public static int empty_candidates = 2131689550;

    public static int entry_ball = 2131689551;

    public static int entry_perm = 2131689552;

    public static int entry_privacy = 2131689553;

    public static int entry_relation = 2131689554;

    public static int entry_relation_desc = 2131689555;

    public static int gender_female = 2131689561;

    public static int gender_male = 2131689562;

    public static int gender_my_label = 2131689563;

    public static int gender_save = 2131689564;

    public static int gender_saved = 2131689565;

    public static int gender_setup_desc = 2131689566;

    public static int gender_setup_title = 2131689567;

    public static int gender_their_label = 2131689568;

    public static int gender_title = 2131689569;

    public static int loading_generating = 2131689573;

    public static int loading_reading = 2131689574;

    public static int login_btn = 2131689575;

    public static int login_code_hint = 2131689576;

    public static int login_coming = 2131689577;

    public static int login_get_code = 2131689578;

    public static int login_phone_hint = 2131689579;

    public static int login_title = 2131689580;

    public static int main_subtitle = 2131689597;

    public static int main_title = 2131689598;

    public static int notification_listener_label = 2131689683;

    public static int perm_not_done = 2131689689;

    public static int perm_step1_btn = 2131689690;

    public static int perm_step1_desc = 2131689691;

    public static int perm_step1_title = 2131689692;

    public static int perm_step2_btn = 2131689693;

    public static int perm_step2_desc = 2131689694;

    public static int perm_step2_title = 2131689695;

    public static int perm_step3_btn = 2131689696;

    public static int perm_step3_desc = 2131689697;

    public static int perm_step3_title = 2131689698;

    public static int perm_step4_btn = 2131689699;

    public static int perm_step4_desc = 2131689700;

    public static int perm_step4_title = 2131689701;

    public static int perm_step_back = 2131689702;

    public static int perm_step_done = 2131689703;

    public static int privacy_content = 2131689704;

    public static int privacy_title = 2131689705;

    public static int rel_saved = 2131689706;

    public static int rel_stage_1 = 2131689707;

    public static int rel_stage_2 = 2131689708;

    public static int rel_stage_3 = 2131689709;

    public static int rel_stage_4 = 2131689710;

    public static int rel_stage_5 = 2131689711;

    public static int rel_stage_6 = 2131689712;

    public static int rel_stage_7 = 2131689713;

    public static int rel_stage_label = 2131689714;

    public static int saved = 2131689715;

    public static int section_candidates = 2131689720;

    public static int section_count = 2131689721;

    public static int section_emotion = 2131689722;

    public static int selected_hint = 2131689723;

    public static int set_ball_stop = 2131689724;

    public static int set_ball_switch = 2131689725;

    public static int set_perm_status = 2131689726;

    public static int token_clear = 2131689730;

    public static int token_hint = 2131689731;

    public static int token_save = 2131689732;

    public static int token_saved = 2131689733;

    public static int token_title = 2131689734;
  }

  public static final class style {
    private style() {}

    public static int Theme_WeChatBravoVan = 2131755633;
  }

  public static final class xml {
    private xml() {}

    public static int accessibility_service_config = 2131886080;
  }
}

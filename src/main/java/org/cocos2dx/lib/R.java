package org.cocos2dx.lib;

public final class R {
    public static final class style {
        public static final int unipay_actbg = 0x7f070046;
        public static final int unipay_agreecheck = 0x7f070027;
        public static final int unipay_bigview_head_land = 0x7f070040;
        public static final int unipay_bigviewbtn = 0x7f070036;
        public static final int unipay_bigviewbtn_land = 0x7f070044;
        public static final int unipay_btn = 0x7f070019;
        public static final int unipay_btn_sentbtn = 0x7f07001b;
        public static final int unipay_btn_thinbtn = 0x7f07001a;
        public static final int unipay_btnorder = 0x7f070051;
        public static final int unipay_btnorder_land = 0x7f070052;
        public static final int unipay_btnround_land = 0x7f070049;
        public static final int unipay_change_qq = 0x7f070009;
        public static final int unipay_cont = 0x7f07002f;
        public static final int unipay_cont_land = 0x7f070043;
        public static final int unipay_cont_tips = 0x7f070031;
        public static final int unipay_customDialog = 0x7f070000;
        public static final int unipay_dash = 0x7f07002e;
        public static final int unipay_dialog = 0x7f070038;
        public static final int unipay_dialog_land = 0x7f07004d;
        public static final int unipay_dialog_linearLayout = 0x7f070058;
        public static final int unipay_edit = 0x7f070026;
        public static final int unipay_fill = 0x7f070002;
        public static final int unipay_fill_bg = 0x7f070005;
        public static final int unipay_fill_wrap = 0x7f070003;
        public static final int unipay_fill_wrap_land = 0x7f070004;
        public static final int unipay_head = 0x7f070028;
        public static final int unipay_head_land = 0x7f070041;
        public static final int unipay_head_tips = 0x7f070029;
        public static final int unipay_horline = 0x7f070018;
        public static final int unipay_iconarrow = 0x7f070050;
        public static final int unipay_iconarrowr = 0x7f07000a;
        public static final int unipay_iconchange2 = 0x7f070008;
        public static final int unipay_iconclose = 0x7f070013;
        public static final int unipay_icondel = 0x7f070014;
        public static final int unipay_iconprop = 0x7f07004f;
        public static final int unipay_iconreduce = 0x7f07000b;
        public static final int unipay_iconreduce_add = 0x7f07000d;
        public static final int unipay_iconreduce_dec = 0x7f07000c;
        public static final int unipay_iconres = 0x7f07000e;
        public static final int unipay_iconres_land = 0x7f070010;
        public static final int unipay_iconsend = 0x7f07004e;
        public static final int unipay_icontuijian = 0x7f07000f;
        public static final int unipay_iconwarn = 0x7f070012;
        public static final int unipay_iconwrite = 0x7f070011;
        public static final int unipay_inputbg = 0x7f070025;
        public static final int unipay_inputbg_v2 = 0x7f070055;
        public static final int unipay_itemchannel = 0x7f07003d;
        public static final int unipay_itemchannel_land = 0x7f07004a;
        public static final int unipay_itemnumbg = 0x7f070048;
        public static final int unipay_linear = 0x7f070006;
        public static final int unipay_linear_drop = 0x7f07004b;
        public static final int unipay_linear_hor = 0x7f070007;
        public static final int unipay_linear_land = 0x7f07003f;
        public static final int unipay_linear_srcollcont = 0x7f070032;
        public static final int unipay_linear_srcollcont_land = 0x7f070033;
        public static final int unipay_linear_tipframe = 0x7f070045;
        public static final int unipay_linear_tipframe_land = 0x7f07004c;
        public static final int unipay_linear_tipsrcollcont = 0x7f070034;
        public static final int unipay_linear_tipswrap = 0x7f070030;
        public static final int unipay_logovip = 0x7f07002b;
        public static final int unipay_logovip_small = 0x7f07002c;
        public static final int unipay_otherbtn = 0x7f070047;
        public static final int unipay_prop = 0x7f070056;
        public static final int unipay_sendprop = 0x7f070057;
        public static final int unipay_tabitem = 0x7f07003c;
        public static final int unipay_tenpay_agreecheck = 0x7f070079;
        public static final int unipay_tenpay_bankitem = 0x7f070082;
        public static final int unipay_tenpay_bigview_head_land = 0x7f070095;
        public static final int unipay_tenpay_bigviewbtn = 0x7f070092;
        public static final int unipay_tenpay_bigviewbtn_land = 0x7f07009b;
        public static final int unipay_tenpay_btn = 0x7f07007a;
        public static final int unipay_tenpay_btn_thinbtn = 0x7f07007b;
        public static final int unipay_tenpay_btnclose = 0x7f070090;
        public static final int unipay_tenpay_cont = 0x7f070086;
        public static final int unipay_tenpay_cont_land = 0x7f07009a;
        public static final int unipay_tenpay_cont_srcollcont = 0x7f070087;
        public static final int unipay_tenpay_cont_tips = 0x7f07008c;
        public static final int unipay_tenpay_dash = 0x7f07006d;
        public static final int unipay_tenpay_dash_land = 0x7f070099;
        public static final int unipay_tenpay_dialog = 0x7f07005a;
        public static final int unipay_tenpay_edit = 0x7f07006e;
        public static final int unipay_tenpay_edit_inputbottom = 0x7f070073;
        public static final int unipay_tenpay_edit_inputmiddle = 0x7f070072;
        public static final int unipay_tenpay_edit_inputtop = 0x7f070071;
        public static final int unipay_tenpay_edit_nobg = 0x7f07009c;
        public static final int unipay_tenpay_edit_noborder = 0x7f070075;
        public static final int unipay_tenpay_edit_nobottom = 0x7f070070;
        public static final int unipay_tenpay_edit_nofocus = 0x7f07006f;
        public static final int unipay_tenpay_edit_pwd = 0x7f070074;
        public static final int unipay_tenpay_fill = 0x7f07005c;
        public static final int unipay_tenpay_fill_center = 0x7f070060;
        public static final int unipay_tenpay_float = 0x7f070094;
        public static final int unipay_tenpay_float_land = 0x7f0700a3;
        public static final int unipay_tenpay_head = 0x7f070084;
        public static final int unipay_tenpay_head_land = 0x7f070096;
        public static final int unipay_tenpay_head_tips = 0x7f070085;
        public static final int unipay_tenpay_horline = 0x7f070076;
        public static final int unipay_tenpay_iconarrowr = 0x7f070077;
        public static final int unipay_tenpay_iconchange2 = 0x7f070078;
        public static final int unipay_tenpay_iconwarn = 0x7f07009e;
        public static final int unipay_tenpay_linear = 0x7f07005d;
        public static final int unipay_tenpay_linear_banklist = 0x7f07009f;
        public static final int unipay_tenpay_linear_drop = 0x7f0700a0;
        public static final int unipay_tenpay_linear_editts = 0x7f070091;
        public static final int unipay_tenpay_linear_hori = 0x7f07005e;
        public static final int unipay_tenpay_linear_land = 0x7f070097;
        public static final int unipay_tenpay_linear_margin = 0x7f07005f;
        public static final int unipay_tenpay_linear_srcollcont = 0x7f070088;
        public static final int unipay_tenpay_linear_srcollcont_land = 0x7f070089;
        public static final int unipay_tenpay_linear_tipframe = 0x7f0700a1;
        public static final int unipay_tenpay_linear_tipframe_land = 0x7f0700a2;
        public static final int unipay_tenpay_linear_tipsrcollcont = 0x7f07008a;
        public static final int unipay_tenpay_linear_tipswrap = 0x7f07008b;
        public static final int unipay_tenpay_logovip = 0x7f07008e;
        public static final int unipay_tenpay_logovip_small = 0x7f07008f;
        public static final int unipay_tenpay_sbank = 0x7f070080;
        public static final int unipay_tenpay_sendbtn = 0x7f07007c;
        public static final int unipay_tenpay_sendbtn_re = 0x7f07007d;
        public static final int unipay_tenpay_text = 0x7f070061;
        public static final int unipay_tenpay_text_big = 0x7f07006a;
        public static final int unipay_tenpay_text_cft = 0x7f070067;
        public static final int unipay_tenpay_text_forgetpwd = 0x7f070068;
        public static final int unipay_tenpay_text_headtitle = 0x7f070083;
        public static final int unipay_tenpay_text_middle = 0x7f070062;
        public static final int unipay_tenpay_text_middlethin = 0x7f070064;
        public static final int unipay_tenpay_text_middlethin1 = 0x7f070065;
        public static final int unipay_tenpay_text_sbanktitle = 0x7f070081;
        public static final int unipay_tenpay_text_small = 0x7f070063;
        public static final int unipay_tenpay_text_smallthin = 0x7f070066;
        public static final int unipay_tenpay_text_suc = 0x7f070069;
        public static final int unipay_tenpay_tipbtn = 0x7f070093;
        public static final int unipay_tenpay_tiptitle = 0x7f07006b;
        public static final int unipay_tenpay_tiptitle_sub = 0x7f07006c;
        public static final int unipay_tenpay_toast = 0x7f07009d;
        public static final int unipay_tenpay_translucent = 0x7f070059;
        public static final int unipay_tenpay_wavebg = 0x7f07008d;
        public static final int unipay_tenpay_wavebg_land = 0x7f070098;
        public static final int unipay_tenpay_wrap = 0x7f07005b;
        public static final int unipay_tenpay_wrap_iconchange = 0x7f07007e;
        public static final int unipay_tenpay_wrap_iconwen = 0x7f07007f;
        public static final int unipay_text = 0x7f07001c;
        public static final int unipay_text_big = 0x7f07001d;
        public static final int unipay_text_fail = 0x7f070024;
        public static final int unipay_text_headtitle = 0x7f07002a;
        public static final int unipay_text_middle = 0x7f07001e;
        public static final int unipay_text_small = 0x7f07001f;
        public static final int unipay_text_smallthin = 0x7f070020;
        public static final int unipay_text_smallthin2 = 0x7f070021;
        public static final int unipay_text_suc = 0x7f070022;
        public static final int unipay_text_wait = 0x7f070023;
        public static final int unipay_tipbtn = 0x7f070035;
        public static final int unipay_tips_btnround = 0x7f070037;
        public static final int unipay_tips_listitem = 0x7f070053;
        public static final int unipay_tips_listitem_land = 0x7f070054;
        public static final int unipay_tiptitle = 0x7f070039;
        public static final int unipay_tiptitle_sub = 0x7f07003a;
        public static final int unipay_toast = 0x7f07003b;
        public static final int unipay_wavebg = 0x7f07002d;
        public static final int unipay_wavebg_land = 0x7f070042;
        public static final int unipay_wrap = 0x7f070001;
        public static final int unipay_wrap_iconchannel = 0x7f07003e;
        public static final int unipay_wrap_iconsuc = 0x7f070015;
        public static final int unipay_wrap_iconwait = 0x7f070017;
        public static final int unipay_wrap_iconwrong = 0x7f070016;
    }

    /**
     * Holds the integer IDs of this app's string resources, one constant per entry. Every value must
     * equal the ID the packaged resource table gives that entry. A mismatch makes a lookup return
     * another entry's text, or throw Resources.NotFoundException when no entry has that ID. The
     * constants are compile-time static finals, so Java copies their values into every class that
     * reads them. After changing a value, recompile those classes too, or they keep using the old
     * number.
     */
    public static final class string {
        /**
         * Declarations are not in ID order, and order has no effect. Only the value matters. Taken
         * together the values fill 0x7f050000 through 0x7f0500fe with no gap and no repeat, 255
         * entries in all. A new constant that continues the run would take 0x7f0500ff. Reusing any
         * value already listed makes two names resolve to the same entry.
         */
        public static final int unipay_vercode_error                = 0x7f050007;
        public static final int force_logout_string                 = 0x7f050005;
        public static final int exit_cancel                         = 0x7f050003;
        public static final int exit_confirm                        = 0x7f050002;
        public static final int confirm                             = 0x7f050001;
        /**
         * The lowest value, 0x7f050000, is the start of the run. Every other constant is this value
         * plus its entry offset, for example 0x7f050000 + 0x0a = 0x7f05000a.
         */
        public static final int app_name                            = 0x7f050000;
        public static final int exit_string                         = 0x7f050004;
        public static final int unipay_vercode_get                  = 0x7f050008;
        public static final int unipay_vercode_over                 = 0x7f050009;
        public static final int unipay_vercode_afterget             = 0x7f05000a;
        public static final int unipay_vercode_send                 = 0x7f05000b;
        public static final int unipay_vercode_left                 = 0x7f05000c;
        public static final int unipay_vercode_unit                 = 0x7f05000d;
        public static final int unipay_neterror                     = 0x7f05000e;
        public static final int unipay_inputvercode                 = 0x7f050016;
        public static final int unipay_sendvercode_error            = 0x7f05000f;
        public static final int unipay_conume_vercode               = 0x7f050011;
        public static final int unipay_entry_offeridNull            = 0x7f050022;
        public static final int unipay_entry_openidNull             = 0x7f050023;
        public static final int unipay_entry_openkeyNull            = 0x7f050024;
        public static final int unipay_entry_sessionidNull          = 0x7f050025;
        public static final int unipay_entry_sessiontypeNull        = 0x7f050026;
        public static final int unipay_entry_pfNull                 = 0x7f050027;
        public static final int unipay_entry_pfkeyNull              = 0x7f050028;
        public static final int unipay_access                       = 0x7f050072;
        public static final int unipay_entry_iconNull               = 0x7f05001a;
        public static final int unipay_entry_orderNull              = 0x7f05001b;
        public static final int unipay_entry_pidError               = 0x7f05001d;
        public static final int unipay_entry_numberOrPidError       = 0x7f05001c;
        public static final int unipay_entry_productNull            = 0x7f050020;
        public static final int unipay_qcoin                        = 0x7f050014;
        public static final int unipay_qpoint                       = 0x7f050013;
        public static final int unipay_verify                       = 0x7f050015;
        public static final int unipay_mpsend                       = 0x7f050037;
        public static final int unipay_pwd_hint                     = 0x7f050034;
        public static final int unipay_uin_hint                     = 0x7f050033;
        public static final int unipay_cancel                       = 0x7f050035;
        public static final int unipay_sure                         = 0x7f050036;
        public static final int unipay_mcard                        = 0x7f050038;
        public static final int unipay_mcard_prompt                 = 0x7f050039;
        public static final int unipay_mcard_succ_tips              = 0x7f05006d;
        public static final int unipay_succ_save                    = 0x7f05003a;
        public static final int unipay_succ_buy                     = 0x7f05003b;
        public static final int unipay_succ_open                    = 0x7f05003c;
        public static final int unipay_back                         = 0x7f05003d;
        public static final int unipay_continue                     = 0x7f05003e;
        public static final int unipay_continuesave                 = 0x7f05003f;
        public static final int unipay_continueopen                 = 0x7f050040;
        public static final int unipay_mcardvalue1                  = 0x7f050041;
        public static final int unipay_mcardvalue2                  = 0x7f050042;
        public static final int unipay_mcardvalue3                  = 0x7f050043;
        public static final int unipay_mcardvalue4                  = 0x7f050044;
        public static final int unipay_mcardvalue5                  = 0x7f050045;
        public static final int unipay_mcard_num                    = 0x7f050046;
        public static final int unipay_mcard_pwd                    = 0x7f050047;
        public static final int unipay_pay_rightnow                 = 0x7f050048;
        public static final int unipay_pay_next                     = 0x7f050049;
        public static final int unipay_pay_senMsg                   = 0x7f05004a;
        public static final int unipay_qb                           = 0x7f05004c;
        public static final int unipay_qb_pay                       = 0x7f05004f;
        public static final int unipay_qb_paysucc                   = 0x7f050051;
        public static final int unipay_qd                           = 0x7f05004b;
        public static final int unipay_qd_pay                       = 0x7f05004e;
        public static final int unipay_qd_paysucc                   = 0x7f050050;
        public static final int unipay_pay_text                     = 0x7f05004d;
        public static final int unipay_pay_succ                     = 0x7f050052;
        public static final int unipay_unsupportHF                  = 0x7f050053;
        public static final int unipay_pay_mobilesucctitle          = 0x7f050054;
        public static final int unipay_pay_mobilesucc               = 0x7f050055;
        public static final int unipay_pay_succbd                   = 0x7f050056;
        public static final int unipay_pay_error                    = 0x7f050057;
        public static final int unipay_pay_connect                  = 0x7f050058;
        public static final int unipay_pay_search                   = 0x7f05005c;
        public static final int unipay_mobile_pay                   = 0x7f050060;
        public static final int unipay_qcard_pay                    = 0x7f05005f;
        public static final int unipay_pay_continue                 = 0x7f05005b;
        public static final int unipay_qd_protect                   = 0x7f05005d;
        public static final int unipay_qd_pwd                       = 0x7f05005e;
        public static final int unipay_qcard_num                    = 0x7f050061;
        public static final int unipay_qcard_pwd                    = 0x7f050062;
        public static final int unipay_money_decima                 = 0x7f050063;
        public static final int unipay_else_num                     = 0x7f050064;
        public static final int unipay_pay_auto                     = 0x7f050065;
        public static final int unipay_pay_money                    = 0x7f050066;
        public static final int unipay_buy_num                      = 0x7f050067;
        public static final int unipay_wait                         = 0x7f050032;
        public static final int unipay_entry_paramNull              = 0x7f050021;
        public static final int unipay_entry_numberError            = 0x7f050018;
        public static final int unipay_entry_numberNull             = 0x7f050017;
        public static final int unipay_entry_number0                = 0x7f050019;
        public static final int unipay_entry_disableChange          = 0x7f05001e;
        public static final int unipay_entry_numberIs1              = 0x7f05001f;
        public static final int unipay_rmb                          = 0x7f050031;
        public static final int unipay_multiply                     = 0x7f050030;
        public static final int unipay_more_channel                 = 0x7f05002d;
        public static final int unipay_title_rate                   = 0x7f05002e;
        public static final int unipay_pay_channel                  = 0x7f05002c;
        public static final int unipay_str_copy                     = 0x7f050029;
        public static final int unipay_str_more                     = 0x7f05002a;
        public static final int unipay_str_changeqq                 = 0x7f05002b;
        public static final int unipay_qqpay                        = 0x7f050012;
        public static final int unipay_colon                        = 0x7f05002f;
        public static final int unipay_total_price                  = 0x7f05006c;
        public static final int unipay_num                          = 0x7f05006b;
        public static final int unipay_open_num                     = 0x7f050068;
        public static final int unipay_wavbgicon                    = 0x7f050084;
        public static final int unipay_warnpic                      = 0x7f05007e;
        public static final int unipay_yzm_change                   = 0x7f05006a;
        public static final int unipay_yzm_prompt                   = 0x7f050069;
        public static final int unipay_viplogo                      = 0x7f050077;
        public static final int unipay_resicon                      = 0x7f050076;
        public static final int unipay_dashline                     = 0x7f050078;
        public static final int unipay_backbtn                      = 0x7f050086;
        public static final int unipay_delbtn                       = 0x7f050079;
        public static final int unipay_closebtn                     = 0x7f05007a;
        public static final int unipay_popicon                      = 0x7f05007c;
        public static final int unipay_appeal                       = 0x7f050010;
        public static final int unipay_sucpic                       = 0x7f05007d;
        public static final int unipay_wrongpic                     = 0x7f05007f;
        public static final int unipay_writeicon                    = 0x7f050080;
        public static final int unipay_reduceicon                   = 0x7f050081;
        public static final int unipay_facesuc                      = 0x7f05007b;
        public static final int unipay_pay_back                     = 0x7f05005a;
        public static final int unipay_addicon                      = 0x7f050082;
        public static final int unipay_wxts                         = 0x7f050070;
        public static final int unipay_bank_opened                  = 0x7f05006e;
        public static final int unipay_bank_findpwd                 = 0x7f05006f;
        /**
         * The next few lines align with tabs instead of spaces. The values follow the same rule as the
         * rest of the block.
         */
        public static final int unipay_hf_sometv					= 0x7f050071;
        public static final int unipay_channelicon					= 0x7f050073;
        public static final int unipay_dropicon						= 0x7f050074;
        public static final int unipay_wavebg						= 0x7f050075;
        public static final int unipay_tuijianicon					= 0x7f050085;
        public static final int unipay_codeimg						= 0x7f050083;
        public static final int unipay_waitpic						= 0x7f050089;
        public static final int unipay_game_mpay_tel				= 0x7f05008a;
        /**
         * This name sits among the unipay_ constants, but its value, 0x7f050006, falls in the low run
         * 0x7f050000 to 0x7f050006. That run also holds app_name, confirm, the exit_ strings and
         * force_logout_string.
         */
        public static final int update_failed_string   				= 0x7f050006;
        public static final int unipay_gobuy						= 0x7f05008f;
        public static final int unipay_limit_groupbuy               = 0x7f05008e;
        public static final int unipay_smallbank					= 0x7f05008c;
        public static final int unipay_hf_ruletitle					= 0x7f05008d;

        /**
         * These three values, 0x7f050087, 0x7f050088 and 0x7f05008b, fill gaps left between the
         * constants declared just above.
         */
        public static final int unipay_mobile_please_input_number   = 0x7f050087;
        public static final int unipay_mobile_number                = 0x7f050088;
        public static final int unipay_notgame_mpay_tel             = 0x7f05008b;

        /**
         * 0x7f050059 sits between unipay_pay_search (0x7f05005c) and the other unipay_pay_ values. It
         * is declared apart from them, but it belongs to the same contiguous run.
         */
        public static final int unipay_pay_order                    = 0x7f050059;

        /**
         * The unipay_tenpay_ constants use 0x7f050090 through 0x7f0500fe. They are declared in several
         * groups that do not follow value order. The first two here, 0x7f0500d9 and 0x7f0500da, come
         * from the middle of that range.
         */
        public static final int unipay_tenpay_btnonlycard = 0x7f0500d9;
        public static final int unipay_tenpay_btnothercard = 0x7f0500da;
        public static final int unipay_tenpay_alert = 0x7f050096;
        public static final int unipay_tenpay_exit_message = 0x7f050097;
        public static final int unipay_tenpay_cancel = 0x7f050099;
        public static final int unipay_tenpay_ok = 0x7f050098;
        public static final int unipay_tenpay_resend = 0x7f05009a;
        public static final int unipay_tenpay_resend_time = 0x7f05009b;
        public static final int unipay_tenpay_more_bank = 0x7f05009c;
        public static final int unipay_tenpay_set_pass = 0x7f05009d;
        public static final int unipay_tenpay_set_pass_next_hint = 0x7f05009e;
        public static final int unipay_tenpay_set_pass_next_hint2 = 0x7f05009f;
        public static final int unipay_tenpay_set_pass_samefail = 0x7f0500a0;
        public static final int unipay_tenpay_set_pass_hint = 0x7f0500a1;

        /**
         * This group counts down from 0x7f050095 to 0x7f050090. Together with the group above it
         * covers 0x7f050090 to 0x7f0500a3, except 0x7f0500a2 and 0x7f0500a3, which are declared just
         * below.
         */
        public static final int unipay_tenpay_init_progress = 0x7f050095;
        public static final int unipay_tenpay_utils_unknown_error = 0x7f050094;
        public static final int unipay_tenpay_network_error = 0x7f050092;
        public static final int unipay_tenpay_http_check_network_wifi = 0x7f050093;
        public static final int unipay_tenpay_yz_phone_text = 0x7f050090;
        public static final int unipay_tenpay_yz_cftphone_text = 0x7f050091;
        public static final int unipay_tenpay_forget_pass = 0x7f0500c3;
        public static final int unipay_tenpay_yz_cft_pass = 0x7f0500a2;
        public static final int unipay_tenpay_yz_cft_pass_hint = 0x7f0500a3;
        public static final int unipay_tenpay_pay_yue_txt = 0x7f0500a5;
        public static final int unipay_tenpay_cft_pass = 0x7f0500a4;
        public static final int unipay_tenpay_pay_agreement_error = 0x7f0500a6;
        public static final int unipay_tenpay_alert_psd_wrong = 0x7f0500a7;
        public static final int unipay_tenpay_alert_psd_wrong1 = 0x7f0500a8;
        public static final int unipay_tenpay_alert_psd_simple = 0x7f0500a9;
        public static final int unipay_tenpay_bank_card_not_null = 0x7f0500aa;

        /**
         * This group is declared in descending order, from 0x7f0500c2 down to 0x7f0500ad. The two
         * values just below, 0x7f0500ac and 0x7f0500ab, complete it.
         */
        public static final int unipay_tenpay_pay = 0x7f0500c2;
        public static final int unipay_tenpay_sms_code = 0x7f0500c1;
        public static final int unipay_tenpay_next = 0x7f0500c0;
        public static final int unipay_tenpay_fee = 0x7f0500be;
        /**
         * A '$' is a legal character in a Java identifier, so this name compiles as written. Its
         * value, 0x7f0500bf, is an ordinary string ID like the others.
         */
        public static final int unipay_tenpay_$ = 0x7f0500bf;
        public static final int unipay_tenpay_colon = 0x7f0500bd;
        public static final int unipay_tenpay_num = 0x7f0500bc;
        public static final int unipay_tenpay_agreement = 0x7f0500bb;
        public static final int unipay_tenpay_more = 0x7f0500ba;
        public static final int unipay_tenpay_credit_card_hint = 0x7f0500b7;
        public static final int unipay_tenpay_debit_card_hint = 0x7f0500b6;
        public static final int unipay_tenpay_pass_time_error = 0x7f0500b9;
        public static final int unipay_tenpay_login_error = 0x7f0500b8;
        public static final int unipay_tenpay_alert_kuai_resend_ok = 0x7f0500b5;
        public static final int unipay_tenpay_alert_kuai_bank_wrong = 0x7f0500b4;
        public static final int unipay_tenpay_alert_yz_code_wrong = 0x7f0500b3;
        public static final int unipay_tenpay_yuan = 0x7f0500b2;
        public static final int unipay_tenpay_cft_account_name = 0x7f0500b1;
        public static final int unipay_tenpay_idcard_not_null = 0x7f0500b0;
        public static final int unipay_tenpay_phone_not_null = 0x7f0500af;
        public static final int unipay_tenpay_user_name_not_null = 0x7f0500ae;
        public static final int unipay_tenpay_cvv_not_null = 0x7f0500ad;

        /**
         * These two values close the descending run that started at 0x7f0500c2. With them, every ID
         * from 0x7f0500ab to 0x7f0500c2 is declared.
         */
        public static final int unipay_tenpay_valid_time_out = 0x7f0500ac;
        public static final int unipay_tenpay_valid_time_not_null = 0x7f0500ab;

        /**
         * This group is ascending, from 0x7f0500c4 to 0x7f0500dd. It skips 0x7f0500d9 and 0x7f0500da,
         * which are declared at the top of the unipay_tenpay_ block.
         */
        public static final int unipay_tenpay_debit = 0x7f0500c4;
        public static final int unipay_tenpay_credit = 0x7f0500c5;
        public static final int unipay_tenpay_card_no = 0x7f0500c6;
        public static final int unipay_tenpay_m = 0x7f0500c7;
        public static final int unipay_tenpay_y = 0x7f0500c8;
        public static final int unipay_tenpay_thru = 0x7f0500c9;
        public static final int unipay_tenpay_sign = 0x7f0500ca;
        public static final int unipay_tenpay_binfo = 0x7f0500cb;
        public static final int unipay_tenpay_uid = 0x7f0500cc;
        public static final int unipay_tenpay_uname = 0x7f0500cd;
        public static final int unipay_tenpay_uphone = 0x7f0500ce;
        public static final int unipay_tenpay_bankname = 0x7f0500cf;
        public static final int unipay_tenpay_bankident = 0x7f0500d0;
        public static final int unipay_tenpay_bankphone = 0x7f0500d1;
        public static final int unipay_tenpay_uagree = 0x7f0500d2;
        public static final int unipay_tenpay_l = 0x7f0500d3;
        public static final int unipay_tenpay_r = 0x7f0500d4;
        public static final int unipay_tenpay_alert_new = 0x7f0500d5;
        public static final int unipay_tenpay_new_input_bank_alert = 0x7f0500d6;
        public static final int unipay_tenpay_find_pass_alert = 0x7f0500d7;
        public static final int unipay_tenpay_yz_hint = 0x7f0500d8;
        public static final int unipay_tenpay_do = 0x7f0500db;
        public static final int unipay_tenpay_bankno = 0x7f0500dc;
        public static final int unipay_tenpay_bankselect = 0x7f0500dd;
        public static final int unipay_tenpay_safe = 0x7f0500de;
        public static final int unipay_tenpay_cd_safe = 0x7f0500df;
        public static final int unipay_tenpay_wavbgicon = 0x7f0500e0;
        public static final int unipay_tenpay_viplogo = 0x7f0500e1;
        public static final int unipay_tenpay_closebtn = 0x7f0500e2;
        public static final int unipay_tenpay_multiply = 0x7f0500e3;
        public static final int unipay_tenpay_rmb = 0x7f0500e4;
        public static final int unipay_tenpay_service = 0x7f0500e5;
        public static final int unipay_tenpay_bin_fill_card = 0x7f0500e6;
        public static final int unipay_tenpay_select_card = 0x7f0500e7;

        /**
         * This group runs from 0x7f0500e8 to 0x7f0500fe. It skips 0x7f0500ed and 0x7f0500ee, which are
         * declared last. 0x7f0500fe is the highest value in the class.
         */
        public static final int unipay_tenpay_binded_card = 0x7f0500e8;
        public static final int unipay_tenpay_warnpic = 0x7f0500e9;
        public static final int unipay_tenpay_iconwen = 0x7f0500ea;
        public static final int unipay_tenpay_ple_sel_bank = 0x7f0500eb;
        public static final int unipay_tenpay_sure_bank = 0x7f0500ec;
        public static final int unipay_tenpay_supply = 0x7f0500ef;
        public static final int unipay_tenpay_safe_bank = 0x7f0500f0;
        public static final int unipay_tenpay_set_newphone = 0x7f0500f1;
        public static final int unipay_tenpay_set_newthru = 0x7f0500f2;
        public static final int unipay_tenpay_youxiaoqi_hint = 0x7f0500f3;
        public static final int unipay_tenpay_change_phone = 0x7f0500f4;
        public static final int unipay_tenpay_change_phone_hint = 0x7f0500f5;
        public static final int unipay_tenpay_change_phone_alert = 0x7f0500f6;
        public static final int unipay_tenpay_change_thru = 0x7f0500f7;
        public static final int unipay_tenpay_change_thru_alert = 0x7f0500f8;
        public static final int unipay_tenpay_change_thru_alert1 = 0x7f0500f9;
        public static final int unipay_tenpay_change_thru_notnow = 0x7f0500fa;
        public static final int unipay_tenpay_change_thru_now = 0x7f0500fb;
        public static final int unipay_tenpay_change_thru_now1 = 0x7f0500fc;
        /**
         * These two are declared out of value order, 0x7f0500ee before 0x7f0500ed. They fill the gap
         * left in the group above them.
         */
        public static final int unipay_tenpay_done = 0x7f0500ee;
        public static final int unipay_tenpay_x = 0x7f0500ed;
        /**
         * These are the last two values in the run, 0x7f0500fd and 0x7f0500fe.
         */
        public static final int unipay_tenpay_nopwdnosms = 0x7f0500fd;
        public static final int unipay_tenpay_sms_add = 0x7f0500fe;
    }
}

/*
 * Defines named int constants, each marked @DrawableRes, for code that needs a drawable resource
 * id. Every member is a public static final field with a literal value, so the class holds no
 * state and runs no logic. javac folds each value into its callers as a compile-time constant. The
 * fields fall into runs by name prefix, such as abc_, emoji_, notification_, orca_ and
 * selector_emoji_, plus a few single names. Across the file the values rise as the names sort
 * alphabetically, with the last declared field the one exception. No value is computed from
 * another, so each literal stands alone and editing one affects only that name.
 */
package unnamed;

import androidx.annotation.DrawableRes;

/**
 * Declared final and given no constructor of its own, so the compiler supplies a public
 * no-argument one. An instance would carry nothing, since every member is static. Because the
 * fields are constant variables, a caller compiled against an older copy keeps the old numbers
 * until it is rebuilt, so any changed value here must be followed by recompiling every user. The
 * values climb in declaration order and the final field fills a number no other field uses, so no
 * two fields share a value, and any set of them can serve together as case labels in one switch.
 */
public final class DrawableResourceIds {
    @DrawableRes
    public static final int abc_ab_share_pack_mtrl_alpha = 2131233515;

    @DrawableRes
    public static final int abc_action_bar_item_background_material = 2131233516;

    @DrawableRes
    public static final int abc_btn_borderless_material = 2131233517;

    @DrawableRes
    public static final int abc_btn_check_material = 2131233518;

    /**
     * The value 2131233519 lies between abc_btn_check_material (2131233518) and this field
     * (2131233520) and has no name in this class. It is the first of the eight holes in the abc_
     * run.
     */
    @DrawableRes
    public static final int abc_btn_check_to_on_mtrl_000 = 2131233520;

    @DrawableRes
    public static final int abc_btn_check_to_on_mtrl_015 = 2131233521;

    @DrawableRes
    public static final int abc_btn_colored_material = 2131233522;

    @DrawableRes
    public static final int abc_btn_default_mtrl_shape = 2131233523;

    @DrawableRes
    public static final int abc_btn_radio_material = 2131233524;

    /**
     * Skips 2131233525, because abc_btn_radio_material ends at 2131233524 and this field starts at
     * 2131233526. This is the same one-number hole that follows the check pair above.
     */
    @DrawableRes
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131233526;

    @DrawableRes
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131233527;

    /**
     * The two switch fields carry five-digit suffixes (_00001, _00012), while the check and radio
     * pairs use three digits (_000, _015). The suffix is only part of the name and plays no part
     * in the value, which simply steps by one from 2131233527 to 2131233528.
     */
    @DrawableRes
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131233528;

    @DrawableRes
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131233529;

    @DrawableRes
    public static final int abc_cab_background_internal_bg = 2131233530;

    @DrawableRes
    public static final int abc_cab_background_top_material = 2131233531;

    @DrawableRes
    public static final int abc_cab_background_top_mtrl_alpha = 2131233532;

    @DrawableRes
    public static final int abc_control_background_material = 2131233533;

    @DrawableRes
    public static final int abc_dialog_material_background = 2131233534;

    @DrawableRes
    public static final int abc_edit_text_material = 2131233535;

    @DrawableRes
    public static final int abc_ic_ab_back_material = 2131233536;

    @DrawableRes
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131233537;

    @DrawableRes
    public static final int abc_ic_clear_material = 2131233538;

    @DrawableRes
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131233539;

    @DrawableRes
    public static final int abc_ic_go_search_api_material = 2131233540;

    @DrawableRes
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131233541;

    @DrawableRes
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131233542;

    @DrawableRes
    public static final int abc_ic_menu_overflow_material = 2131233543;

    @DrawableRes
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131233544;

    @DrawableRes
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131233545;

    @DrawableRes
    public static final int abc_ic_menu_share_mtrl_alpha = 2131233546;

    @DrawableRes
    public static final int abc_ic_search_api_material = 2131233547;

    @DrawableRes
    public static final int abc_ic_voice_search_api_material = 2131233548;

    @DrawableRes
    public static final int abc_item_background_holo_dark = 2131233549;

    @DrawableRes
    public static final int abc_item_background_holo_light = 2131233550;

    /**
     * Skips 2131233551, the third hole in the run: abc_item_background_holo_light ends at
     * 2131233550 and this field resumes at 2131233552.
     */
    @DrawableRes
    public static final int abc_list_divider_mtrl_alpha = 2131233552;

    @DrawableRes
    public static final int abc_list_focused_holo = 2131233553;

    @DrawableRes
    public static final int abc_list_longpressed_holo = 2131233554;

    @DrawableRes
    public static final int abc_list_pressed_holo_dark = 2131233555;

    @DrawableRes
    public static final int abc_list_pressed_holo_light = 2131233556;

    @DrawableRes
    public static final int abc_list_selector_background_transition_holo_dark = 2131233557;

    @DrawableRes
    public static final int abc_list_selector_background_transition_holo_light = 2131233558;

    @DrawableRes
    public static final int abc_list_selector_disabled_holo_dark = 2131233559;

    @DrawableRes
    public static final int abc_list_selector_disabled_holo_light = 2131233560;

    @DrawableRes
    public static final int abc_list_selector_holo_dark = 2131233561;

    @DrawableRes
    public static final int abc_list_selector_holo_light = 2131233562;

    @DrawableRes
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131233563;

    @DrawableRes
    public static final int abc_popup_background_mtrl_mult = 2131233564;

    @DrawableRes
    public static final int abc_ratingbar_indicator_material = 2131233565;

    @DrawableRes
    public static final int abc_ratingbar_material = 2131233566;

    @DrawableRes
    public static final int abc_ratingbar_small_material = 2131233567;

    @DrawableRes
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131233568;

    @DrawableRes
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131233569;

    @DrawableRes
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131233570;

    @DrawableRes
    public static final int abc_scrubber_primary_mtrl_alpha = 2131233571;

    @DrawableRes
    public static final int abc_scrubber_track_mtrl_alpha = 2131233572;

    @DrawableRes
    public static final int abc_seekbar_thumb_material = 2131233573;

    @DrawableRes
    public static final int abc_seekbar_tick_mark_material = 2131233574;

    @DrawableRes
    public static final int abc_seekbar_track_material = 2131233575;

    @DrawableRes
    public static final int abc_spinner_mtrl_am_alpha = 2131233576;

    @DrawableRes
    public static final int abc_spinner_textfield_background_material = 2131233577;

    /**
     * Two numbers go unnamed here, 2131233578 and 2131233579, because
     * abc_spinner_textfield_background_material is 2131233577 and this field is 2131233580. A new
     * constant for either slot would need its literal written out, since no value in this class is
     * derived from its neighbours.
     */
    @DrawableRes
    public static final int abc_switch_thumb_material = 2131233580;

    @DrawableRes
    public static final int abc_switch_track_mtrl_alpha = 2131233581;

    @DrawableRes
    public static final int abc_tab_indicator_material = 2131233582;

    @DrawableRes
    public static final int abc_tab_indicator_mtrl_alpha = 2131233583;

    @DrawableRes
    public static final int abc_text_cursor_material = 2131233584;

    /**
     * The widest hole in the abc_ run: abc_text_cursor_material is 2131233584 and this field is
     * 2131233588, leaving 2131233585, 2131233586 and 2131233587 unnamed. Together with the holes
     * at 2131233519, 2131233525, 2131233551 and 2131233578 to 2131233579, that accounts for all
     * eight. The order holds as text because the underscore in abc_text_ sorts before the letter f
     * in abc_textfield_.
     */
    @DrawableRes
    public static final int abc_textfield_activated_mtrl_alpha = 2131233588;

    @DrawableRes
    public static final int abc_textfield_default_mtrl_alpha = 2131233589;

    @DrawableRes
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131233590;

    @DrawableRes
    public static final int abc_textfield_search_default_mtrl_alpha = 2131233591;

    @DrawableRes
    public static final int abc_textfield_search_material = 2131233592;

    /**
     * This is the last abc_ field. The next declared value, emoji_0023 at 2131233798, is 205
     * higher, so the 204 numbers from 2131233594 to 2131233797 have no name in this class.
     */
    @DrawableRes
    public static final int abc_vector_test = 2131233593;

    /**
     * Starts the emoji_ run, which ends with emoji_x at 2131235180. The run holds 1383 fields and
     * each value is exactly one above the previous one, so 2131235180 − 2131233798 + 1 = 1383
     * leaves no hole. The order is alphabetical by the whole name, not numeric by the part after
     * emoji_, which is why emoji_871 appears after emoji_3299 near the end.
     */
    @DrawableRes
    public static final int emoji_0023 = 2131233798;

    /**
     * The name joins two parts with an underscore. As with every multi-part emoji_ name here, the
     * extra part does not change how the value follows on: it is simply the next number,
     * 2131233799.
     */
    @DrawableRes
    public static final int emoji_002a_20e3 = 2131233799;

    @DrawableRes
    public static final int emoji_0030 = 2131233800;

    @DrawableRes
    public static final int emoji_0031 = 2131233801;

    @DrawableRes
    public static final int emoji_0032 = 2131233802;

    @DrawableRes
    public static final int emoji_0033 = 2131233803;

    @DrawableRes
    public static final int emoji_0034 = 2131233804;

    @DrawableRes
    public static final int emoji_0035 = 2131233805;

    @DrawableRes
    public static final int emoji_0036 = 2131233806;

    @DrawableRes
    public static final int emoji_0037 = 2131233807;

    @DrawableRes
    public static final int emoji_0038 = 2131233808;

    @DrawableRes
    public static final int emoji_0039 = 2131233809;

    @DrawableRes
    public static final int emoji_00a9 = 2131233810;

    @DrawableRes
    public static final int emoji_00ae = 2131233811;

    @DrawableRes
    public static final int emoji_1655 = 2131233812;

    /**
     * From here the names after emoji_ get longer, yet the text order still holds: 1655 sorts
     * before 1f004 because the character 6 sorts before f. The value therefore keeps rising by
     * one, from 2131233812 to 2131233813.
     */
    @DrawableRes
    public static final int emoji_1f004 = 2131233813;

    @DrawableRes
    public static final int emoji_1f0cf = 2131233814;

    @DrawableRes
    public static final int emoji_1f170 = 2131233815;

    @DrawableRes
    public static final int emoji_1f171 = 2131233816;

    @DrawableRes
    public static final int emoji_1f17e = 2131233817;

    @DrawableRes
    public static final int emoji_1f17f = 2131233818;

    @DrawableRes
    public static final int emoji_1f18e = 2131233819;

    @DrawableRes
    public static final int emoji_1f191 = 2131233820;

    @DrawableRes
    public static final int emoji_1f192 = 2131233821;

    @DrawableRes
    public static final int emoji_1f193 = 2131233822;

    @DrawableRes
    public static final int emoji_1f194 = 2131233823;

    @DrawableRes
    public static final int emoji_1f195 = 2131233824;

    @DrawableRes
    public static final int emoji_1f196 = 2131233825;

    @DrawableRes
    public static final int emoji_1f197 = 2131233826;

    @DrawableRes
    public static final int emoji_1f198 = 2131233827;

    @DrawableRes
    public static final int emoji_1f199 = 2131233828;

    @DrawableRes
    public static final int emoji_1f19a = 2131233829;

    @DrawableRes
    public static final int emoji_1f201 = 2131233830;

    @DrawableRes
    public static final int emoji_1f202 = 2131233831;

    @DrawableRes
    public static final int emoji_1f21a = 2131233832;

    @DrawableRes
    public static final int emoji_1f22f = 2131233833;

    @DrawableRes
    public static final int emoji_1f232 = 2131233834;

    @DrawableRes
    public static final int emoji_1f233 = 2131233835;

    @DrawableRes
    public static final int emoji_1f234 = 2131233836;

    @DrawableRes
    public static final int emoji_1f235 = 2131233837;

    @DrawableRes
    public static final int emoji_1f236 = 2131233838;

    @DrawableRes
    public static final int emoji_1f237 = 2131233839;

    @DrawableRes
    public static final int emoji_1f238 = 2131233840;

    @DrawableRes
    public static final int emoji_1f239 = 2131233841;

    @DrawableRes
    public static final int emoji_1f23a = 2131233842;

    @DrawableRes
    public static final int emoji_1f250 = 2131233843;

    @DrawableRes
    public static final int emoji_1f251 = 2131233844;

    @DrawableRes
    public static final int emoji_1f300 = 2131233845;

    @DrawableRes
    public static final int emoji_1f301 = 2131233846;

    @DrawableRes
    public static final int emoji_1f302 = 2131233847;

    @DrawableRes
    public static final int emoji_1f303 = 2131233848;

    @DrawableRes
    public static final int emoji_1f304 = 2131233849;

    @DrawableRes
    public static final int emoji_1f305 = 2131233850;

    @DrawableRes
    public static final int emoji_1f306 = 2131233851;

    @DrawableRes
    public static final int emoji_1f307 = 2131233852;

    @DrawableRes
    public static final int emoji_1f308 = 2131233853;

    @DrawableRes
    public static final int emoji_1f309 = 2131233854;

    @DrawableRes
    public static final int emoji_1f30a = 2131233855;

    @DrawableRes
    public static final int emoji_1f30b = 2131233856;

    @DrawableRes
    public static final int emoji_1f30c = 2131233857;

    @DrawableRes
    public static final int emoji_1f30d = 2131233858;

    @DrawableRes
    public static final int emoji_1f30e = 2131233859;

    @DrawableRes
    public static final int emoji_1f30f = 2131233860;

    @DrawableRes
    public static final int emoji_1f310 = 2131233861;

    @DrawableRes
    public static final int emoji_1f311 = 2131233862;

    @DrawableRes
    public static final int emoji_1f312 = 2131233863;

    @DrawableRes
    public static final int emoji_1f313 = 2131233864;

    @DrawableRes
    public static final int emoji_1f314 = 2131233865;

    @DrawableRes
    public static final int emoji_1f315 = 2131233866;

    @DrawableRes
    public static final int emoji_1f316 = 2131233867;

    @DrawableRes
    public static final int emoji_1f317 = 2131233868;

    @DrawableRes
    public static final int emoji_1f318 = 2131233869;

    @DrawableRes
    public static final int emoji_1f319 = 2131233870;

    @DrawableRes
    public static final int emoji_1f31a = 2131233871;

    @DrawableRes
    public static final int emoji_1f31b = 2131233872;

    @DrawableRes
    public static final int emoji_1f31c = 2131233873;

    @DrawableRes
    public static final int emoji_1f31d = 2131233874;

    @DrawableRes
    public static final int emoji_1f31e = 2131233875;

    @DrawableRes
    public static final int emoji_1f31f = 2131233876;

    @DrawableRes
    public static final int emoji_1f320 = 2131233877;

    @DrawableRes
    public static final int emoji_1f321 = 2131233878;

    @DrawableRes
    public static final int emoji_1f324 = 2131233879;

    @DrawableRes
    public static final int emoji_1f325 = 2131233880;

    @DrawableRes
    public static final int emoji_1f326 = 2131233881;

    @DrawableRes
    public static final int emoji_1f327 = 2131233882;

    @DrawableRes
    public static final int emoji_1f328 = 2131233883;

    @DrawableRes
    public static final int emoji_1f329 = 2131233884;

    @DrawableRes
    public static final int emoji_1f32a = 2131233885;

    @DrawableRes
    public static final int emoji_1f32b = 2131233886;

    @DrawableRes
    public static final int emoji_1f32c = 2131233887;

    @DrawableRes
    public static final int emoji_1f32d = 2131233888;

    @DrawableRes
    public static final int emoji_1f32e = 2131233889;

    @DrawableRes
    public static final int emoji_1f32f = 2131233890;

    @DrawableRes
    public static final int emoji_1f330 = 2131233891;

    @DrawableRes
    public static final int emoji_1f331 = 2131233892;

    @DrawableRes
    public static final int emoji_1f332 = 2131233893;

    @DrawableRes
    public static final int emoji_1f333 = 2131233894;

    @DrawableRes
    public static final int emoji_1f334 = 2131233895;

    @DrawableRes
    public static final int emoji_1f335 = 2131233896;

    @DrawableRes
    public static final int emoji_1f336 = 2131233897;

    @DrawableRes
    public static final int emoji_1f337 = 2131233898;

    @DrawableRes
    public static final int emoji_1f338 = 2131233899;

    @DrawableRes
    public static final int emoji_1f339 = 2131233900;

    @DrawableRes
    public static final int emoji_1f33a = 2131233901;

    @DrawableRes
    public static final int emoji_1f33b = 2131233902;

    @DrawableRes
    public static final int emoji_1f33c = 2131233903;

    @DrawableRes
    public static final int emoji_1f33d = 2131233904;

    @DrawableRes
    public static final int emoji_1f33e = 2131233905;

    @DrawableRes
    public static final int emoji_1f33f = 2131233906;

    @DrawableRes
    public static final int emoji_1f340 = 2131233907;

    @DrawableRes
    public static final int emoji_1f341 = 2131233908;

    @DrawableRes
    public static final int emoji_1f342 = 2131233909;

    @DrawableRes
    public static final int emoji_1f343 = 2131233910;

    @DrawableRes
    public static final int emoji_1f344 = 2131233911;

    @DrawableRes
    public static final int emoji_1f345 = 2131233912;

    @DrawableRes
    public static final int emoji_1f346 = 2131233913;

    @DrawableRes
    public static final int emoji_1f347 = 2131233914;

    @DrawableRes
    public static final int emoji_1f348 = 2131233915;

    @DrawableRes
    public static final int emoji_1f349 = 2131233916;

    @DrawableRes
    public static final int emoji_1f34a = 2131233917;

    @DrawableRes
    public static final int emoji_1f34b = 2131233918;

    @DrawableRes
    public static final int emoji_1f34c = 2131233919;

    @DrawableRes
    public static final int emoji_1f34d = 2131233920;

    @DrawableRes
    public static final int emoji_1f34e = 2131233921;

    @DrawableRes
    public static final int emoji_1f34f = 2131233922;

    @DrawableRes
    public static final int emoji_1f350 = 2131233923;

    @DrawableRes
    public static final int emoji_1f351 = 2131233924;

    @DrawableRes
    public static final int emoji_1f352 = 2131233925;

    @DrawableRes
    public static final int emoji_1f353 = 2131233926;

    @DrawableRes
    public static final int emoji_1f354 = 2131233927;

    @DrawableRes
    public static final int emoji_1f355 = 2131233928;

    @DrawableRes
    public static final int emoji_1f356 = 2131233929;

    @DrawableRes
    public static final int emoji_1f357 = 2131233930;

    @DrawableRes
    public static final int emoji_1f358 = 2131233931;

    @DrawableRes
    public static final int emoji_1f359 = 2131233932;

    @DrawableRes
    public static final int emoji_1f35a = 2131233933;

    @DrawableRes
    public static final int emoji_1f35b = 2131233934;

    @DrawableRes
    public static final int emoji_1f35c = 2131233935;

    @DrawableRes
    public static final int emoji_1f35d = 2131233936;

    @DrawableRes
    public static final int emoji_1f35e = 2131233937;

    @DrawableRes
    public static final int emoji_1f35f = 2131233938;

    @DrawableRes
    public static final int emoji_1f360 = 2131233939;

    @DrawableRes
    public static final int emoji_1f361 = 2131233940;

    @DrawableRes
    public static final int emoji_1f362 = 2131233941;

    @DrawableRes
    public static final int emoji_1f363 = 2131233942;

    @DrawableRes
    public static final int emoji_1f364 = 2131233943;

    @DrawableRes
    public static final int emoji_1f365 = 2131233944;

    @DrawableRes
    public static final int emoji_1f366 = 2131233945;

    @DrawableRes
    public static final int emoji_1f367 = 2131233946;

    @DrawableRes
    public static final int emoji_1f368 = 2131233947;

    @DrawableRes
    public static final int emoji_1f369 = 2131233948;

    @DrawableRes
    public static final int emoji_1f36a = 2131233949;

    @DrawableRes
    public static final int emoji_1f36b = 2131233950;

    @DrawableRes
    public static final int emoji_1f36c = 2131233951;

    @DrawableRes
    public static final int emoji_1f36d = 2131233952;

    @DrawableRes
    public static final int emoji_1f36e = 2131233953;

    @DrawableRes
    public static final int emoji_1f36f = 2131233954;

    @DrawableRes
    public static final int emoji_1f370 = 2131233955;

    @DrawableRes
    public static final int emoji_1f371 = 2131233956;

    @DrawableRes
    public static final int emoji_1f372 = 2131233957;

    @DrawableRes
    public static final int emoji_1f373 = 2131233958;

    @DrawableRes
    public static final int emoji_1f374 = 2131233959;

    @DrawableRes
    public static final int emoji_1f375 = 2131233960;

    @DrawableRes
    public static final int emoji_1f376 = 2131233961;

    @DrawableRes
    public static final int emoji_1f377 = 2131233962;

    @DrawableRes
    public static final int emoji_1f378 = 2131233963;

    @DrawableRes
    public static final int emoji_1f379 = 2131233964;

    @DrawableRes
    public static final int emoji_1f37a = 2131233965;

    @DrawableRes
    public static final int emoji_1f37b = 2131233966;

    @DrawableRes
    public static final int emoji_1f37c = 2131233967;

    @DrawableRes
    public static final int emoji_1f37d = 2131233968;

    @DrawableRes
    public static final int emoji_1f37e = 2131233969;

    @DrawableRes
    public static final int emoji_1f37f = 2131233970;

    @DrawableRes
    public static final int emoji_1f380 = 2131233971;

    @DrawableRes
    public static final int emoji_1f381 = 2131233972;

    @DrawableRes
    public static final int emoji_1f382 = 2131233973;

    @DrawableRes
    public static final int emoji_1f383 = 2131233974;

    @DrawableRes
    public static final int emoji_1f384 = 2131233975;

    /**
     * This is the first base name followed by suffixed forms. The five fields emoji_1f385_1f3fb to
     * emoji_1f385_1f3ff take 2131233977 to 2131233981, one to five above this field's 2131233976,
     * and the plain emoji_1f386 resumes at 2131233982. Every group with these suffixes in the run
     * has all five, in this order. A variant's value is therefore the base value plus its place: 1
     * for _1f3fb up to 5 for _1f3ff.
     */
    @DrawableRes
    public static final int emoji_1f385 = 2131233976;

    @DrawableRes
    public static final int emoji_1f385_1f3fb = 2131233977;

    @DrawableRes
    public static final int emoji_1f385_1f3fc = 2131233978;

    @DrawableRes
    public static final int emoji_1f385_1f3fd = 2131233979;

    @DrawableRes
    public static final int emoji_1f385_1f3fe = 2131233980;

    @DrawableRes
    public static final int emoji_1f385_1f3ff = 2131233981;

    @DrawableRes
    public static final int emoji_1f386 = 2131233982;

    @DrawableRes
    public static final int emoji_1f387 = 2131233983;

    @DrawableRes
    public static final int emoji_1f388 = 2131233984;

    @DrawableRes
    public static final int emoji_1f389 = 2131233985;

    @DrawableRes
    public static final int emoji_1f38a = 2131233986;

    @DrawableRes
    public static final int emoji_1f38b = 2131233987;

    @DrawableRes
    public static final int emoji_1f38c = 2131233988;

    @DrawableRes
    public static final int emoji_1f38d = 2131233989;

    @DrawableRes
    public static final int emoji_1f38e = 2131233990;

    @DrawableRes
    public static final int emoji_1f38f = 2131233991;

    @DrawableRes
    public static final int emoji_1f390 = 2131233992;

    @DrawableRes
    public static final int emoji_1f391 = 2131233993;

    @DrawableRes
    public static final int emoji_1f392 = 2131233994;

    @DrawableRes
    public static final int emoji_1f393 = 2131233995;

    /**
     * The names jump from emoji_1f393 to emoji_1f396, but the value only steps from 2131233995 to
     * 2131233996. A gap in the names leaves no gap in the numbers, because the values here track
     * position in the sorted list of declared names, not the characters of the name.
     */
    @DrawableRes
    public static final int emoji_1f396 = 2131233996;

    @DrawableRes
    public static final int emoji_1f397 = 2131233997;

    @DrawableRes
    public static final int emoji_1f399 = 2131233998;

    @DrawableRes
    public static final int emoji_1f39a = 2131233999;

    @DrawableRes
    public static final int emoji_1f39b = 2131234000;

    @DrawableRes
    public static final int emoji_1f39e = 2131234001;

    @DrawableRes
    public static final int emoji_1f39f = 2131234002;

    @DrawableRes
    public static final int emoji_1f3a0 = 2131234003;

    @DrawableRes
    public static final int emoji_1f3a1 = 2131234004;

    @DrawableRes
    public static final int emoji_1f3a2 = 2131234005;

    @DrawableRes
    public static final int emoji_1f3a3 = 2131234006;

    @DrawableRes
    public static final int emoji_1f3a4 = 2131234007;

    @DrawableRes
    public static final int emoji_1f3a5 = 2131234008;

    @DrawableRes
    public static final int emoji_1f3a6 = 2131234009;

    @DrawableRes
    public static final int emoji_1f3a7 = 2131234010;

    @DrawableRes
    public static final int emoji_1f3a8 = 2131234011;

    @DrawableRes
    public static final int emoji_1f3a9 = 2131234012;

    @DrawableRes
    public static final int emoji_1f3aa = 2131234013;

    @DrawableRes
    public static final int emoji_1f3ab = 2131234014;

    @DrawableRes
    public static final int emoji_1f3ac = 2131234015;

    @DrawableRes
    public static final int emoji_1f3ad = 2131234016;

    @DrawableRes
    public static final int emoji_1f3ae = 2131234017;

    @DrawableRes
    public static final int emoji_1f3af = 2131234018;

    @DrawableRes
    public static final int emoji_1f3b0 = 2131234019;

    @DrawableRes
    public static final int emoji_1f3b1 = 2131234020;

    @DrawableRes
    public static final int emoji_1f3b2 = 2131234021;

    @DrawableRes
    public static final int emoji_1f3b3 = 2131234022;

    @DrawableRes
    public static final int emoji_1f3b4 = 2131234023;

    @DrawableRes
    public static final int emoji_1f3b5 = 2131234024;

    @DrawableRes
    public static final int emoji_1f3b6 = 2131234025;

    @DrawableRes
    public static final int emoji_1f3b7 = 2131234026;

    @DrawableRes
    public static final int emoji_1f3b8 = 2131234027;

    @DrawableRes
    public static final int emoji_1f3b9 = 2131234028;

    @DrawableRes
    public static final int emoji_1f3ba = 2131234029;

    @DrawableRes
    public static final int emoji_1f3bb = 2131234030;

    @DrawableRes
    public static final int emoji_1f3bc = 2131234031;

    @DrawableRes
    public static final int emoji_1f3bd = 2131234032;

    @DrawableRes
    public static final int emoji_1f3be = 2131234033;

    @DrawableRes
    public static final int emoji_1f3bf = 2131234034;

    @DrawableRes
    public static final int emoji_1f3c0 = 2131234035;

    @DrawableRes
    public static final int emoji_1f3c1 = 2131234036;

    @DrawableRes
    public static final int emoji_1f3c2 = 2131234037;

    @DrawableRes
    public static final int emoji_1f3c3 = 2131234038;

    /**
     * Another base with five suffixed forms: this field is 2131234038 and its variants run from
     * 2131234039 to 2131234043. emoji_1f3c4 continues the pattern straight after at 2131234044, so
     * two groups sit back to back with no plain name between them.
     */
    @DrawableRes
    public static final int emoji_1f3c3_1f3fb = 2131234039;

    @DrawableRes
    public static final int emoji_1f3c3_1f3fc = 2131234040;

    @DrawableRes
    public static final int emoji_1f3c3_1f3fd = 2131234041;

    @DrawableRes
    public static final int emoji_1f3c3_1f3fe = 2131234042;

    @DrawableRes
    public static final int emoji_1f3c3_1f3ff = 2131234043;

    @DrawableRes
    public static final int emoji_1f3c4 = 2131234044;

    @DrawableRes
    public static final int emoji_1f3c4_1f3fb = 2131234045;

    @DrawableRes
    public static final int emoji_1f3c4_1f3fc = 2131234046;

    @DrawableRes
    public static final int emoji_1f3c4_1f3fd = 2131234047;

    @DrawableRes
    public static final int emoji_1f3c4_1f3fe = 2131234048;

    @DrawableRes
    public static final int emoji_1f3c4_1f3ff = 2131234049;

    @DrawableRes
    public static final int emoji_1f3c5 = 2131234050;

    @DrawableRes
    public static final int emoji_1f3c6 = 2131234051;

    /**
     * emoji_1f3c7 is 2131234052, its five variants fill 2131234053 to 2131234057, and the two
     * plain names that follow, emoji_1f3c8 and emoji_1f3c9, take 2131234058 and 2131234059.
     */
    @DrawableRes
    public static final int emoji_1f3c7 = 2131234052;

    @DrawableRes
    public static final int emoji_1f3c7_1f3fb = 2131234053;

    @DrawableRes
    public static final int emoji_1f3c7_1f3fc = 2131234054;

    @DrawableRes
    public static final int emoji_1f3c7_1f3fd = 2131234055;

    @DrawableRes
    public static final int emoji_1f3c7_1f3fe = 2131234056;

    @DrawableRes
    public static final int emoji_1f3c7_1f3ff = 2131234057;

    @DrawableRes
    public static final int emoji_1f3c8 = 2131234058;

    @DrawableRes
    public static final int emoji_1f3c9 = 2131234059;

    /**
     * Two suffixed groups in a row: emoji_1f3ca at 2131234060 with variants up to 2131234065, then
     * emoji_1f3cb at 2131234066 with variants up to 2131234071. Twelve consecutive values belong
     * to these two bases.
     */
    @DrawableRes
    public static final int emoji_1f3ca = 2131234060;

    @DrawableRes
    public static final int emoji_1f3ca_1f3fb = 2131234061;

    @DrawableRes
    public static final int emoji_1f3ca_1f3fc = 2131234062;

    @DrawableRes
    public static final int emoji_1f3ca_1f3fd = 2131234063;

    @DrawableRes
    public static final int emoji_1f3ca_1f3fe = 2131234064;

    @DrawableRes
    public static final int emoji_1f3ca_1f3ff = 2131234065;

    @DrawableRes
    public static final int emoji_1f3cb = 2131234066;

    @DrawableRes
    public static final int emoji_1f3cb_1f3fb = 2131234067;

    @DrawableRes
    public static final int emoji_1f3cb_1f3fc = 2131234068;

    @DrawableRes
    public static final int emoji_1f3cb_1f3fd = 2131234069;

    @DrawableRes
    public static final int emoji_1f3cb_1f3fe = 2131234070;

    @DrawableRes
    public static final int emoji_1f3cb_1f3ff = 2131234071;

    /**
     * Unlike emoji_1f3cb just above, this base has no suffixed fields, so the value steps straight
     * from 2131234071 to 2131234072 and emoji_1f3cd follows at 2131234073. A suffixed constant
     * exists only where it is declared; a base name alone does not mean variants exist.
     */
    @DrawableRes
    public static final int emoji_1f3cc = 2131234072;

    @DrawableRes
    public static final int emoji_1f3cd = 2131234073;

    @DrawableRes
    public static final int emoji_1f3ce = 2131234074;

    @DrawableRes
    public static final int emoji_1f3cf = 2131234075;

    @DrawableRes
    public static final int emoji_1f3d0 = 2131234076;

    @DrawableRes
    public static final int emoji_1f3d1 = 2131234077;

    @DrawableRes
    public static final int emoji_1f3d2 = 2131234078;

    @DrawableRes
    public static final int emoji_1f3d3 = 2131234079;

    @DrawableRes
    public static final int emoji_1f3d4 = 2131234080;

    @DrawableRes
    public static final int emoji_1f3d5 = 2131234081;

    @DrawableRes
    public static final int emoji_1f3d6 = 2131234082;

    @DrawableRes
    public static final int emoji_1f3d7 = 2131234083;

    @DrawableRes
    public static final int emoji_1f3d8 = 2131234084;

    @DrawableRes
    public static final int emoji_1f3d9 = 2131234085;

    @DrawableRes
    public static final int emoji_1f3da = 2131234086;

    @DrawableRes
    public static final int emoji_1f3db = 2131234087;

    @DrawableRes
    public static final int emoji_1f3dc = 2131234088;

    @DrawableRes
    public static final int emoji_1f3dd = 2131234089;

    @DrawableRes
    public static final int emoji_1f3de = 2131234090;

    @DrawableRes
    public static final int emoji_1f3df = 2131234091;

    @DrawableRes
    public static final int emoji_1f3e0 = 2131234092;

    @DrawableRes
    public static final int emoji_1f3e1 = 2131234093;

    @DrawableRes
    public static final int emoji_1f3e2 = 2131234094;

    @DrawableRes
    public static final int emoji_1f3e3 = 2131234095;

    @DrawableRes
    public static final int emoji_1f3e4 = 2131234096;

    @DrawableRes
    public static final int emoji_1f3e5 = 2131234097;

    @DrawableRes
    public static final int emoji_1f3e6 = 2131234098;

    @DrawableRes
    public static final int emoji_1f3e7 = 2131234099;

    @DrawableRes
    public static final int emoji_1f3e8 = 2131234100;

    @DrawableRes
    public static final int emoji_1f3e9 = 2131234101;

    @DrawableRes
    public static final int emoji_1f3ea = 2131234102;

    @DrawableRes
    public static final int emoji_1f3eb = 2131234103;

    @DrawableRes
    public static final int emoji_1f3ec = 2131234104;

    @DrawableRes
    public static final int emoji_1f3ed = 2131234105;

    @DrawableRes
    public static final int emoji_1f3ee = 2131234106;

    @DrawableRes
    public static final int emoji_1f3ef = 2131234107;

    @DrawableRes
    public static final int emoji_1f3f0 = 2131234108;

    @DrawableRes
    public static final int emoji_1f3f3 = 2131234109;

    @DrawableRes
    public static final int emoji_1f3f4 = 2131234110;

    @DrawableRes
    public static final int emoji_1f3f5 = 2131234111;

    @DrawableRes
    public static final int emoji_1f3f7 = 2131234112;

    @DrawableRes
    public static final int emoji_1f3f8 = 2131234113;

    @DrawableRes
    public static final int emoji_1f3f9 = 2131234114;

    @DrawableRes
    public static final int emoji_1f3fa = 2131234115;

    /**
     * The five names emoji_1f3fb to emoji_1f3ff, with values 2131234116 to 2131234120, end with
     * the same text that serves as the suffix in every variant group. They are separate constants
     * with their own values, and this class never adds them to or combines them with any base
     * value.
     */
    @DrawableRes
    public static final int emoji_1f3fb = 2131234116;

    @DrawableRes
    public static final int emoji_1f3fc = 2131234117;

    @DrawableRes
    public static final int emoji_1f3fd = 2131234118;

    @DrawableRes
    public static final int emoji_1f3fe = 2131234119;

    @DrawableRes
    public static final int emoji_1f3ff = 2131234120;

    @DrawableRes
    public static final int emoji_1f400 = 2131234121;

    @DrawableRes
    public static final int emoji_1f401 = 2131234122;

    @DrawableRes
    public static final int emoji_1f402 = 2131234123;

    @DrawableRes
    public static final int emoji_1f403 = 2131234124;

    @DrawableRes
    public static final int emoji_1f404 = 2131234125;

    @DrawableRes
    public static final int emoji_1f405 = 2131234126;

    @DrawableRes
    public static final int emoji_1f406 = 2131234127;

    @DrawableRes
    public static final int emoji_1f407 = 2131234128;

    @DrawableRes
    public static final int emoji_1f408 = 2131234129;

    @DrawableRes
    public static final int emoji_1f409 = 2131234130;

    @DrawableRes
    public static final int emoji_1f40a = 2131234131;

    @DrawableRes
    public static final int emoji_1f40b = 2131234132;

    @DrawableRes
    public static final int emoji_1f40c = 2131234133;

    @DrawableRes
    public static final int emoji_1f40d = 2131234134;

    @DrawableRes
    public static final int emoji_1f40e = 2131234135;

    @DrawableRes
    public static final int emoji_1f40f = 2131234136;

    @DrawableRes
    public static final int emoji_1f410 = 2131234137;

    @DrawableRes
    public static final int emoji_1f411 = 2131234138;

    @DrawableRes
    public static final int emoji_1f412 = 2131234139;

    @DrawableRes
    public static final int emoji_1f413 = 2131234140;

    @DrawableRes
    public static final int emoji_1f414 = 2131234141;

    @DrawableRes
    public static final int emoji_1f415 = 2131234142;

    @DrawableRes
    public static final int emoji_1f416 = 2131234143;

    @DrawableRes
    public static final int emoji_1f417 = 2131234144;

    @DrawableRes
    public static final int emoji_1f418 = 2131234145;

    @DrawableRes
    public static final int emoji_1f419 = 2131234146;

    @DrawableRes
    public static final int emoji_1f41a = 2131234147;

    @DrawableRes
    public static final int emoji_1f41b = 2131234148;

    @DrawableRes
    public static final int emoji_1f41c = 2131234149;

    @DrawableRes
    public static final int emoji_1f41d = 2131234150;

    @DrawableRes
    public static final int emoji_1f41e = 2131234151;

    @DrawableRes
    public static final int emoji_1f41f = 2131234152;

    @DrawableRes
    public static final int emoji_1f420 = 2131234153;

    @DrawableRes
    public static final int emoji_1f421 = 2131234154;

    @DrawableRes
    public static final int emoji_1f422 = 2131234155;

    @DrawableRes
    public static final int emoji_1f423 = 2131234156;

    @DrawableRes
    public static final int emoji_1f424 = 2131234157;

    @DrawableRes
    public static final int emoji_1f425 = 2131234158;

    @DrawableRes
    public static final int emoji_1f426 = 2131234159;

    @DrawableRes
    public static final int emoji_1f427 = 2131234160;

    @DrawableRes
    public static final int emoji_1f428 = 2131234161;

    @DrawableRes
    public static final int emoji_1f429 = 2131234162;

    @DrawableRes
    public static final int emoji_1f42a = 2131234163;

    @DrawableRes
    public static final int emoji_1f42b = 2131234164;

    @DrawableRes
    public static final int emoji_1f42c = 2131234165;

    @DrawableRes
    public static final int emoji_1f42d = 2131234166;

    @DrawableRes
    public static final int emoji_1f42e = 2131234167;

    @DrawableRes
    public static final int emoji_1f42f = 2131234168;

    @DrawableRes
    public static final int emoji_1f430 = 2131234169;

    @DrawableRes
    public static final int emoji_1f431 = 2131234170;

    @DrawableRes
    public static final int emoji_1f432 = 2131234171;

    @DrawableRes
    public static final int emoji_1f433 = 2131234172;

    @DrawableRes
    public static final int emoji_1f434 = 2131234173;

    @DrawableRes
    public static final int emoji_1f435 = 2131234174;

    @DrawableRes
    public static final int emoji_1f436 = 2131234175;

    @DrawableRes
    public static final int emoji_1f437 = 2131234176;

    @DrawableRes
    public static final int emoji_1f438 = 2131234177;

    @DrawableRes
    public static final int emoji_1f439 = 2131234178;

    @DrawableRes
    public static final int emoji_1f43a = 2131234179;

    @DrawableRes
    public static final int emoji_1f43b = 2131234180;

    @DrawableRes
    public static final int emoji_1f43c = 2131234181;

    @DrawableRes
    public static final int emoji_1f43d = 2131234182;

    @DrawableRes
    public static final int emoji_1f43e = 2131234183;

    @DrawableRes
    public static final int emoji_1f43f = 2131234184;

    @DrawableRes
    public static final int emoji_1f440 = 2131234185;

    @DrawableRes
    public static final int emoji_1f441 = 2131234186;

    @DrawableRes
    public static final int emoji_1f442 = 2131234187;

    /**
     * emoji_1f442 at 2131234187 and emoji_1f443 at 2131234193 each carry five variants, covering
     * 2131234188 to 2131234192 and 2131234194 to 2131234198. The next two bases, emoji_1f444 and
     * emoji_1f445, have none, at 2131234199 and 2131234200.
     */
    @DrawableRes
    public static final int emoji_1f442_1f3fb = 2131234188;

    @DrawableRes
    public static final int emoji_1f442_1f3fc = 2131234189;

    @DrawableRes
    public static final int emoji_1f442_1f3fd = 2131234190;

    @DrawableRes
    public static final int emoji_1f442_1f3fe = 2131234191;

    @DrawableRes
    public static final int emoji_1f442_1f3ff = 2131234192;

    @DrawableRes
    public static final int emoji_1f443 = 2131234193;

    @DrawableRes
    public static final int emoji_1f443_1f3fb = 2131234194;

    @DrawableRes
    public static final int emoji_1f443_1f3fc = 2131234195;

    @DrawableRes
    public static final int emoji_1f443_1f3fd = 2131234196;

    @DrawableRes
    public static final int emoji_1f443_1f3fe = 2131234197;

    @DrawableRes
    public static final int emoji_1f443_1f3ff = 2131234198;

    @DrawableRes
    public static final int emoji_1f444 = 2131234199;

    @DrawableRes
    public static final int emoji_1f445 = 2131234200;

    /**
     * This starts the longest unbroken streak of suffixed groups. Eleven bases, emoji_1f446
     * through emoji_1f450, each take six consecutive values (base plus five variants), for 66
     * values from 2131234201 to 2131234266. The base of group k, counting from 0, is therefore
     * 2131234201 + 6k; for example emoji_1f44a, with k = 4, is 2131234225.
     */
    @DrawableRes
    public static final int emoji_1f446 = 2131234201;

    @DrawableRes
    public static final int emoji_1f446_1f3fb = 2131234202;

    @DrawableRes
    public static final int emoji_1f446_1f3fc = 2131234203;

    @DrawableRes
    public static final int emoji_1f446_1f3fd = 2131234204;

    @DrawableRes
    public static final int emoji_1f446_1f3fe = 2131234205;

    @DrawableRes
    public static final int emoji_1f446_1f3ff = 2131234206;

    @DrawableRes
    public static final int emoji_1f447 = 2131234207;

    @DrawableRes
    public static final int emoji_1f447_1f3fb = 2131234208;

    @DrawableRes
    public static final int emoji_1f447_1f3fc = 2131234209;

    @DrawableRes
    public static final int emoji_1f447_1f3fd = 2131234210;

    @DrawableRes
    public static final int emoji_1f447_1f3fe = 2131234211;

    @DrawableRes
    public static final int emoji_1f447_1f3ff = 2131234212;

    @DrawableRes
    public static final int emoji_1f448 = 2131234213;

    @DrawableRes
    public static final int emoji_1f448_1f3fb = 2131234214;

    @DrawableRes
    public static final int emoji_1f448_1f3fc = 2131234215;

    @DrawableRes
    public static final int emoji_1f448_1f3fd = 2131234216;

    @DrawableRes
    public static final int emoji_1f448_1f3fe = 2131234217;

    @DrawableRes
    public static final int emoji_1f448_1f3ff = 2131234218;

    @DrawableRes
    public static final int emoji_1f449 = 2131234219;

    @DrawableRes
    public static final int emoji_1f449_1f3fb = 2131234220;

    @DrawableRes
    public static final int emoji_1f449_1f3fc = 2131234221;

    @DrawableRes
    public static final int emoji_1f449_1f3fd = 2131234222;

    @DrawableRes
    public static final int emoji_1f449_1f3fe = 2131234223;

    @DrawableRes
    public static final int emoji_1f449_1f3ff = 2131234224;

    @DrawableRes
    public static final int emoji_1f44a = 2131234225;

    @DrawableRes
    public static final int emoji_1f44a_1f3fb = 2131234226;

    @DrawableRes
    public static final int emoji_1f44a_1f3fc = 2131234227;

    @DrawableRes
    public static final int emoji_1f44a_1f3fd = 2131234228;

    @DrawableRes
    public static final int emoji_1f44a_1f3fe = 2131234229;

    @DrawableRes
    public static final int emoji_1f44a_1f3ff = 2131234230;

    @DrawableRes
    public static final int emoji_1f44b = 2131234231;

    @DrawableRes
    public static final int emoji_1f44b_1f3fb = 2131234232;

    @DrawableRes
    public static final int emoji_1f44b_1f3fc = 2131234233;

    @DrawableRes
    public static final int emoji_1f44b_1f3fd = 2131234234;

    @DrawableRes
    public static final int emoji_1f44b_1f3fe = 2131234235;

    @DrawableRes
    public static final int emoji_1f44b_1f3ff = 2131234236;

    @DrawableRes
    public static final int emoji_1f44c = 2131234237;

    @DrawableRes
    public static final int emoji_1f44c_1f3fb = 2131234238;

    @DrawableRes
    public static final int emoji_1f44c_1f3fc = 2131234239;

    @DrawableRes
    public static final int emoji_1f44c_1f3fd = 2131234240;

    @DrawableRes
    public static final int emoji_1f44c_1f3fe = 2131234241;

    @DrawableRes
    public static final int emoji_1f44c_1f3ff = 2131234242;

    @DrawableRes
    public static final int emoji_1f44d = 2131234243;

    @DrawableRes
    public static final int emoji_1f44d_1f3fb = 2131234244;

    @DrawableRes
    public static final int emoji_1f44d_1f3fc = 2131234245;

    @DrawableRes
    public static final int emoji_1f44d_1f3fd = 2131234246;

    @DrawableRes
    public static final int emoji_1f44d_1f3fe = 2131234247;

    @DrawableRes
    public static final int emoji_1f44d_1f3ff = 2131234248;

    @DrawableRes
    public static final int emoji_1f44e = 2131234249;

    @DrawableRes
    public static final int emoji_1f44e_1f3fb = 2131234250;

    @DrawableRes
    public static final int emoji_1f44e_1f3fc = 2131234251;

    @DrawableRes
    public static final int emoji_1f44e_1f3fd = 2131234252;

    @DrawableRes
    public static final int emoji_1f44e_1f3fe = 2131234253;

    @DrawableRes
    public static final int emoji_1f44e_1f3ff = 2131234254;

    @DrawableRes
    public static final int emoji_1f44f = 2131234255;

    @DrawableRes
    public static final int emoji_1f44f_1f3fb = 2131234256;

    @DrawableRes
    public static final int emoji_1f44f_1f3fc = 2131234257;

    @DrawableRes
    public static final int emoji_1f44f_1f3fd = 2131234258;

    @DrawableRes
    public static final int emoji_1f44f_1f3fe = 2131234259;

    @DrawableRes
    public static final int emoji_1f44f_1f3ff = 2131234260;

    @DrawableRes
    public static final int emoji_1f450 = 2131234261;

    @DrawableRes
    public static final int emoji_1f450_1f3fb = 2131234262;

    @DrawableRes
    public static final int emoji_1f450_1f3fc = 2131234263;

    @DrawableRes
    public static final int emoji_1f450_1f3fd = 2131234264;

    @DrawableRes
    public static final int emoji_1f450_1f3fe = 2131234265;

    @DrawableRes
    public static final int emoji_1f450_1f3ff = 2131234266;

    /**
     * The streak ends here. emoji_1f450_1f3ff is 2131234266 and this plain field is 2131234267,
     * followed by a row of plain names up to emoji_1f465 at 2131234287.
     */
    @DrawableRes
    public static final int emoji_1f451 = 2131234267;

    @DrawableRes
    public static final int emoji_1f452 = 2131234268;

    @DrawableRes
    public static final int emoji_1f453 = 2131234269;

    @DrawableRes
    public static final int emoji_1f454 = 2131234270;

    @DrawableRes
    public static final int emoji_1f455 = 2131234271;

    @DrawableRes
    public static final int emoji_1f456 = 2131234272;

    @DrawableRes
    public static final int emoji_1f457 = 2131234273;

    @DrawableRes
    public static final int emoji_1f458 = 2131234274;

    @DrawableRes
    public static final int emoji_1f459 = 2131234275;

    @DrawableRes
    public static final int emoji_1f45a = 2131234276;

    @DrawableRes
    public static final int emoji_1f45b = 2131234277;

    @DrawableRes
    public static final int emoji_1f45c = 2131234278;

    @DrawableRes
    public static final int emoji_1f45d = 2131234279;

    @DrawableRes
    public static final int emoji_1f45e = 2131234280;

    @DrawableRes
    public static final int emoji_1f45f = 2131234281;

    @DrawableRes
    public static final int emoji_1f460 = 2131234282;

    @DrawableRes
    public static final int emoji_1f461 = 2131234283;

    @DrawableRes
    public static final int emoji_1f462 = 2131234284;

    @DrawableRes
    public static final int emoji_1f463 = 2131234285;

    @DrawableRes
    public static final int emoji_1f464 = 2131234286;

    @DrawableRes
    public static final int emoji_1f465 = 2131234287;

    /**
     * emoji_1f466 and emoji_1f467 are back-to-back groups of six, covering 2131234288 to
     * 2131234299. emoji_1f468 then starts a third group at 2131234300.
     */
    @DrawableRes
    public static final int emoji_1f466 = 2131234288;

    @DrawableRes
    public static final int emoji_1f466_1f3fb = 2131234289;

    @DrawableRes
    public static final int emoji_1f466_1f3fc = 2131234290;

    @DrawableRes
    public static final int emoji_1f466_1f3fd = 2131234291;

    @DrawableRes
    public static final int emoji_1f466_1f3fe = 2131234292;

    @DrawableRes
    public static final int emoji_1f466_1f3ff = 2131234293;

    @DrawableRes
    public static final int emoji_1f467 = 2131234294;

    @DrawableRes
    public static final int emoji_1f467_1f3fb = 2131234295;

    @DrawableRes
    public static final int emoji_1f467_1f3fc = 2131234296;

    @DrawableRes
    public static final int emoji_1f467_1f3fd = 2131234297;

    @DrawableRes
    public static final int emoji_1f467_1f3fe = 2131234298;

    @DrawableRes
    public static final int emoji_1f467_1f3ff = 2131234299;

    @DrawableRes
    public static final int emoji_1f468 = 2131234300;

    @DrawableRes
    public static final int emoji_1f468_1f3fb = 2131234301;

    @DrawableRes
    public static final int emoji_1f468_1f3fc = 2131234302;

    @DrawableRes
    public static final int emoji_1f468_1f3fd = 2131234303;

    @DrawableRes
    public static final int emoji_1f468_1f3fe = 2131234304;

    @DrawableRes
    public static final int emoji_1f468_1f3ff = 2131234305;

    /**
     * Names built from several parts joined by _200d_ come right after the five suffixed forms of
     * emoji_1f468, so emoji_1f468_1f3ff at 2131234305 is followed by this field at 2131234306. The
     * twelve such names for this base run to 2131234317, and emoji_1f469 resumes at 2131234318.
     * Text order puts _1f3ff before _200d because 1 sorts before 2.
     */
    @DrawableRes
    public static final int emoji_1f468_200d_1f468_200d_1f466 = 2131234306;

    @DrawableRes
    public static final int emoji_1f468_200d_1f468_200d_1f466_200d_1f466 = 2131234307;

    @DrawableRes
    public static final int emoji_1f468_200d_1f468_200d_1f467 = 2131234308;

    @DrawableRes
    public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f466 = 2131234309;

    @DrawableRes
    public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f467 = 2131234310;

    /**
     * The second set of five starts here. Its third part differs from the set above, and each name
     * takes the next number: 2131234311 to 2131234315. As above, the two shorter three-part names
     * sort before their four-part extensions.
     */
    @DrawableRes
    public static final int emoji_1f468_200d_1f469_200d_1f466 = 2131234311;

    @DrawableRes
    public static final int emoji_1f468_200d_1f469_200d_1f466_200d_1f466 = 2131234312;

    @DrawableRes
    public static final int emoji_1f468_200d_1f469_200d_1f467 = 2131234313;

    @DrawableRes
    public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f466 = 2131234314;

    @DrawableRes
    public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f467 = 2131234315;

    /**
     * These two names sort after every name whose third part starts with 1f46 because 2 sorts
     * after 1 at that position. They take 2131234316 and 2131234317, the last values before the
     * plain emoji_1f469.
     */
    @DrawableRes
    public static final int emoji_1f468_200d_2764_fe0f_200d_1f468 = 2131234316;

    @DrawableRes
    public static final int emoji_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = 2131234317;

    @DrawableRes
    public static final int emoji_1f469 = 2131234318;

    @DrawableRes
    public static final int emoji_1f469_1f3fb = 2131234319;

    @DrawableRes
    public static final int emoji_1f469_1f3fc = 2131234320;

    @DrawableRes
    public static final int emoji_1f469_1f3fd = 2131234321;

    @DrawableRes
    public static final int emoji_1f469_1f3fe = 2131234322;

    @DrawableRes
    public static final int emoji_1f469_1f3ff = 2131234323;

    /**
     * The parallel set for emoji_1f469 has seven multi-part names, 2131234324 to 2131234330, after
     * its own five suffixed forms at 2131234319 to 2131234323. So emoji_1f469 and everything under
     * it spans 13 values.
     */
    @DrawableRes
    public static final int emoji_1f469_200d_1f469_200d_1f466 = 2131234324;

    @DrawableRes
    public static final int emoji_1f469_200d_1f469_200d_1f466_200d_1f466 = 2131234325;

    @DrawableRes
    public static final int emoji_1f469_200d_1f469_200d_1f467 = 2131234326;

    @DrawableRes
    public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f466 = 2131234327;

    @DrawableRes
    public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f467 = 2131234328;

    @DrawableRes
    public static final int emoji_1f469_200d_2764_fe0f_200d_1f469 = 2131234329;

    @DrawableRes
    public static final int emoji_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = 2131234330;

    /**
     * Four plain names, emoji_1f46a to emoji_1f46d at 2131234331 to 2131234334, separate the
     * groups above from the next suffixed group. That group, emoji_1f46e, starts at 2131234335 and
     * ends at 2131234340.
     */
    @DrawableRes
    public static final int emoji_1f46a = 2131234331;

    @DrawableRes
    public static final int emoji_1f46b = 2131234332;

    @DrawableRes
    public static final int emoji_1f46c = 2131234333;

    @DrawableRes
    public static final int emoji_1f46d = 2131234334;

    @DrawableRes
    public static final int emoji_1f46e = 2131234335;

    @DrawableRes
    public static final int emoji_1f46e_1f3fb = 2131234336;

    @DrawableRes
    public static final int emoji_1f46e_1f3fc = 2131234337;

    @DrawableRes
    public static final int emoji_1f46e_1f3fd = 2131234338;

    @DrawableRes
    public static final int emoji_1f46e_1f3fe = 2131234339;

    @DrawableRes
    public static final int emoji_1f46e_1f3ff = 2131234340;

    @DrawableRes
    public static final int emoji_1f46f = 2131234341;

    /**
     * emoji_1f46f at 2131234341 has no variants. This field opens a run of nine consecutive groups
     * of six, emoji_1f470 through emoji_1f478, covering 2131234342 to 2131234395 (9 × 6 = 54
     * values).
     */
    @DrawableRes
    public static final int emoji_1f470 = 2131234342;

    @DrawableRes
    public static final int emoji_1f470_1f3fb = 2131234343;

    @DrawableRes
    public static final int emoji_1f470_1f3fc = 2131234344;

    @DrawableRes
    public static final int emoji_1f470_1f3fd = 2131234345;

    @DrawableRes
    public static final int emoji_1f470_1f3fe = 2131234346;

    @DrawableRes
    public static final int emoji_1f470_1f3ff = 2131234347;

    @DrawableRes
    public static final int emoji_1f471 = 2131234348;

    @DrawableRes
    public static final int emoji_1f471_1f3fb = 2131234349;

    @DrawableRes
    public static final int emoji_1f471_1f3fc = 2131234350;

    @DrawableRes
    public static final int emoji_1f471_1f3fd = 2131234351;

    @DrawableRes
    public static final int emoji_1f471_1f3fe = 2131234352;

    @DrawableRes
    public static final int emoji_1f471_1f3ff = 2131234353;

    @DrawableRes
    public static final int emoji_1f472 = 2131234354;

    @DrawableRes
    public static final int emoji_1f472_1f3fb = 2131234355;

    @DrawableRes
    public static final int emoji_1f472_1f3fc = 2131234356;

    @DrawableRes
    public static final int emoji_1f472_1f3fd = 2131234357;

    @DrawableRes
    public static final int emoji_1f472_1f3fe = 2131234358;

    @DrawableRes
    public static final int emoji_1f472_1f3ff = 2131234359;

    @DrawableRes
    public static final int emoji_1f473 = 2131234360;

    @DrawableRes
    public static final int emoji_1f473_1f3fb = 2131234361;

    @DrawableRes
    public static final int emoji_1f473_1f3fc = 2131234362;

    @DrawableRes
    public static final int emoji_1f473_1f3fd = 2131234363;

    @DrawableRes
    public static final int emoji_1f473_1f3fe = 2131234364;

    @DrawableRes
    public static final int emoji_1f473_1f3ff = 2131234365;

    @DrawableRes
    public static final int emoji_1f474 = 2131234366;

    @DrawableRes
    public static final int emoji_1f474_1f3fb = 2131234367;

    @DrawableRes
    public static final int emoji_1f474_1f3fc = 2131234368;

    @DrawableRes
    public static final int emoji_1f474_1f3fd = 2131234369;

    @DrawableRes
    public static final int emoji_1f474_1f3fe = 2131234370;

    @DrawableRes
    public static final int emoji_1f474_1f3ff = 2131234371;

    @DrawableRes
    public static final int emoji_1f475 = 2131234372;

    @DrawableRes
    public static final int emoji_1f475_1f3fb = 2131234373;

    @DrawableRes
    public static final int emoji_1f475_1f3fc = 2131234374;

    @DrawableRes
    public static final int emoji_1f475_1f3fd = 2131234375;

    @DrawableRes
    public static final int emoji_1f475_1f3fe = 2131234376;

    @DrawableRes
    public static final int emoji_1f475_1f3ff = 2131234377;

    @DrawableRes
    public static final int emoji_1f476 = 2131234378;

    @DrawableRes
    public static final int emoji_1f476_1f3fb = 2131234379;

    @DrawableRes
    public static final int emoji_1f476_1f3fc = 2131234380;

    @DrawableRes
    public static final int emoji_1f476_1f3fd = 2131234381;

    @DrawableRes
    public static final int emoji_1f476_1f3fe = 2131234382;

    @DrawableRes
    public static final int emoji_1f476_1f3ff = 2131234383;

    @DrawableRes
    public static final int emoji_1f477 = 2131234384;

    @DrawableRes
    public static final int emoji_1f477_1f3fb = 2131234385;

    @DrawableRes
    public static final int emoji_1f477_1f3fc = 2131234386;

    @DrawableRes
    public static final int emoji_1f477_1f3fd = 2131234387;

    @DrawableRes
    public static final int emoji_1f477_1f3fe = 2131234388;

    @DrawableRes
    public static final int emoji_1f477_1f3ff = 2131234389;

    @DrawableRes
    public static final int emoji_1f478 = 2131234390;

    @DrawableRes
    public static final int emoji_1f478_1f3fb = 2131234391;

    @DrawableRes
    public static final int emoji_1f478_1f3fc = 2131234392;

    @DrawableRes
    public static final int emoji_1f478_1f3fd = 2131234393;

    @DrawableRes
    public static final int emoji_1f478_1f3fe = 2131234394;

    @DrawableRes
    public static final int emoji_1f478_1f3ff = 2131234395;

    /**
     * Three plain names, emoji_1f479 to emoji_1f47b at 2131234396 to 2131234398, sit between the
     * group for emoji_1f478 and the group for emoji_1f47c. The latter takes 2131234399 to
     * 2131234404.
     */
    @DrawableRes
    public static final int emoji_1f479 = 2131234396;

    @DrawableRes
    public static final int emoji_1f47a = 2131234397;

    @DrawableRes
    public static final int emoji_1f47b = 2131234398;

    @DrawableRes
    public static final int emoji_1f47c = 2131234399;

    @DrawableRes
    public static final int emoji_1f47c_1f3fb = 2131234400;

    @DrawableRes
    public static final int emoji_1f47c_1f3fc = 2131234401;

    @DrawableRes
    public static final int emoji_1f47c_1f3fd = 2131234402;

    @DrawableRes
    public static final int emoji_1f47c_1f3fe = 2131234403;

    @DrawableRes
    public static final int emoji_1f47c_1f3ff = 2131234404;

    @DrawableRes
    public static final int emoji_1f47d = 2131234405;

    @DrawableRes
    public static final int emoji_1f47e = 2131234406;

    @DrawableRes
    public static final int emoji_1f47f = 2131234407;

    @DrawableRes
    public static final int emoji_1f480 = 2131234408;

    /**
     * emoji_1f481, emoji_1f482 and emoji_1f483 form three adjacent groups, 2131234409 to
     * 2131234426. Only one plain name, emoji_1f484 at 2131234427, separates them from the
     * emoji_1f485 group.
     */
    @DrawableRes
    public static final int emoji_1f481 = 2131234409;

    @DrawableRes
    public static final int emoji_1f481_1f3fb = 2131234410;

    @DrawableRes
    public static final int emoji_1f481_1f3fc = 2131234411;

    @DrawableRes
    public static final int emoji_1f481_1f3fd = 2131234412;

    @DrawableRes
    public static final int emoji_1f481_1f3fe = 2131234413;

    @DrawableRes
    public static final int emoji_1f481_1f3ff = 2131234414;

    @DrawableRes
    public static final int emoji_1f482 = 2131234415;

    @DrawableRes
    public static final int emoji_1f482_1f3fb = 2131234416;

    @DrawableRes
    public static final int emoji_1f482_1f3fc = 2131234417;

    @DrawableRes
    public static final int emoji_1f482_1f3fd = 2131234418;

    @DrawableRes
    public static final int emoji_1f482_1f3fe = 2131234419;

    @DrawableRes
    public static final int emoji_1f482_1f3ff = 2131234420;

    @DrawableRes
    public static final int emoji_1f483 = 2131234421;

    @DrawableRes
    public static final int emoji_1f483_1f3fb = 2131234422;

    @DrawableRes
    public static final int emoji_1f483_1f3fc = 2131234423;

    @DrawableRes
    public static final int emoji_1f483_1f3fd = 2131234424;

    @DrawableRes
    public static final int emoji_1f483_1f3fe = 2131234425;

    @DrawableRes
    public static final int emoji_1f483_1f3ff = 2131234426;

    @DrawableRes
    public static final int emoji_1f484 = 2131234427;

    @DrawableRes
    public static final int emoji_1f485 = 2131234428;

    @DrawableRes
    public static final int emoji_1f485_1f3fb = 2131234429;

    @DrawableRes
    public static final int emoji_1f485_1f3fc = 2131234430;

    @DrawableRes
    public static final int emoji_1f485_1f3fd = 2131234431;

    @DrawableRes
    public static final int emoji_1f485_1f3fe = 2131234432;

    @DrawableRes
    public static final int emoji_1f485_1f3ff = 2131234433;

    /**
     * emoji_1f486 and emoji_1f487 close this stretch of groups at 2131234434 to 2131234445. The
     * plain names that follow, from emoji_1f488 at 2131234446, run unbroken until emoji_1f4aa.
     */
    @DrawableRes
    public static final int emoji_1f486 = 2131234434;

    @DrawableRes
    public static final int emoji_1f486_1f3fb = 2131234435;

    @DrawableRes
    public static final int emoji_1f486_1f3fc = 2131234436;

    @DrawableRes
    public static final int emoji_1f486_1f3fd = 2131234437;

    @DrawableRes
    public static final int emoji_1f486_1f3fe = 2131234438;

    @DrawableRes
    public static final int emoji_1f486_1f3ff = 2131234439;

    @DrawableRes
    public static final int emoji_1f487 = 2131234440;

    @DrawableRes
    public static final int emoji_1f487_1f3fb = 2131234441;

    @DrawableRes
    public static final int emoji_1f487_1f3fc = 2131234442;

    @DrawableRes
    public static final int emoji_1f487_1f3fd = 2131234443;

    @DrawableRes
    public static final int emoji_1f487_1f3fe = 2131234444;

    @DrawableRes
    public static final int emoji_1f487_1f3ff = 2131234445;

    @DrawableRes
    public static final int emoji_1f488 = 2131234446;

    @DrawableRes
    public static final int emoji_1f489 = 2131234447;

    @DrawableRes
    public static final int emoji_1f48a = 2131234448;

    @DrawableRes
    public static final int emoji_1f48b = 2131234449;

    @DrawableRes
    public static final int emoji_1f48c = 2131234450;

    @DrawableRes
    public static final int emoji_1f48d = 2131234451;

    @DrawableRes
    public static final int emoji_1f48e = 2131234452;

    @DrawableRes
    public static final int emoji_1f48f = 2131234453;

    @DrawableRes
    public static final int emoji_1f490 = 2131234454;

    @DrawableRes
    public static final int emoji_1f491 = 2131234455;

    @DrawableRes
    public static final int emoji_1f492 = 2131234456;

    @DrawableRes
    public static final int emoji_1f493 = 2131234457;

    @DrawableRes
    public static final int emoji_1f494 = 2131234458;

    @DrawableRes
    public static final int emoji_1f495 = 2131234459;

    @DrawableRes
    public static final int emoji_1f496 = 2131234460;

    @DrawableRes
    public static final int emoji_1f497 = 2131234461;

    @DrawableRes
    public static final int emoji_1f498 = 2131234462;

    @DrawableRes
    public static final int emoji_1f499 = 2131234463;

    @DrawableRes
    public static final int emoji_1f49a = 2131234464;

    @DrawableRes
    public static final int emoji_1f49b = 2131234465;

    @DrawableRes
    public static final int emoji_1f49c = 2131234466;

    @DrawableRes
    public static final int emoji_1f49d = 2131234467;

    @DrawableRes
    public static final int emoji_1f49e = 2131234468;

    @DrawableRes
    public static final int emoji_1f49f = 2131234469;

    @DrawableRes
    public static final int emoji_1f4a0 = 2131234470;

    @DrawableRes
    public static final int emoji_1f4a1 = 2131234471;

    @DrawableRes
    public static final int emoji_1f4a2 = 2131234472;

    @DrawableRes
    public static final int emoji_1f4a3 = 2131234473;

    @DrawableRes
    public static final int emoji_1f4a4 = 2131234474;

    @DrawableRes
    public static final int emoji_1f4a5 = 2131234475;

    @DrawableRes
    public static final int emoji_1f4a6 = 2131234476;

    @DrawableRes
    public static final int emoji_1f4a7 = 2131234477;

    @DrawableRes
    public static final int emoji_1f4a8 = 2131234478;

    @DrawableRes
    public static final int emoji_1f4a9 = 2131234479;

    /**
     * This is the only suffixed group among the emoji_1f4 names: the base at 2131234480 and its
     * variants at 2131234481 to 2131234485. The plain emoji_1f4ab then continues at 2131234486.
     */
    @DrawableRes
    public static final int emoji_1f4aa = 2131234480;

    @DrawableRes
    public static final int emoji_1f4aa_1f3fb = 2131234481;

    @DrawableRes
    public static final int emoji_1f4aa_1f3fc = 2131234482;

    @DrawableRes
    public static final int emoji_1f4aa_1f3fd = 2131234483;

    @DrawableRes
    public static final int emoji_1f4aa_1f3fe = 2131234484;

    @DrawableRes
    public static final int emoji_1f4aa_1f3ff = 2131234485;

    @DrawableRes
    public static final int emoji_1f4ab = 2131234486;

    @DrawableRes
    public static final int emoji_1f4ac = 2131234487;

    @DrawableRes
    public static final int emoji_1f4ad = 2131234488;

    @DrawableRes
    public static final int emoji_1f4ae = 2131234489;

    @DrawableRes
    public static final int emoji_1f4af = 2131234490;

    @DrawableRes
    public static final int emoji_1f4b0 = 2131234491;

    @DrawableRes
    public static final int emoji_1f4b1 = 2131234492;

    @DrawableRes
    public static final int emoji_1f4b2 = 2131234493;

    @DrawableRes
    public static final int emoji_1f4b3 = 2131234494;

    @DrawableRes
    public static final int emoji_1f4b4 = 2131234495;

    @DrawableRes
    public static final int emoji_1f4b5 = 2131234496;

    @DrawableRes
    public static final int emoji_1f4b6 = 2131234497;

    @DrawableRes
    public static final int emoji_1f4b7 = 2131234498;

    @DrawableRes
    public static final int emoji_1f4b8 = 2131234499;

    @DrawableRes
    public static final int emoji_1f4b9 = 2131234500;

    @DrawableRes
    public static final int emoji_1f4ba = 2131234501;

    @DrawableRes
    public static final int emoji_1f4bb = 2131234502;

    @DrawableRes
    public static final int emoji_1f4bc = 2131234503;

    @DrawableRes
    public static final int emoji_1f4bd = 2131234504;

    @DrawableRes
    public static final int emoji_1f4be = 2131234505;

    @DrawableRes
    public static final int emoji_1f4bf = 2131234506;

    @DrawableRes
    public static final int emoji_1f4c0 = 2131234507;

    @DrawableRes
    public static final int emoji_1f4c1 = 2131234508;

    @DrawableRes
    public static final int emoji_1f4c2 = 2131234509;

    @DrawableRes
    public static final int emoji_1f4c3 = 2131234510;

    @DrawableRes
    public static final int emoji_1f4c4 = 2131234511;

    @DrawableRes
    public static final int emoji_1f4c5 = 2131234512;

    @DrawableRes
    public static final int emoji_1f4c6 = 2131234513;

    @DrawableRes
    public static final int emoji_1f4c7 = 2131234514;

    @DrawableRes
    public static final int emoji_1f4c8 = 2131234515;

    @DrawableRes
    public static final int emoji_1f4c9 = 2131234516;

    @DrawableRes
    public static final int emoji_1f4ca = 2131234517;

    @DrawableRes
    public static final int emoji_1f4cb = 2131234518;

    @DrawableRes
    public static final int emoji_1f4cc = 2131234519;

    @DrawableRes
    public static final int emoji_1f4cd = 2131234520;

    @DrawableRes
    public static final int emoji_1f4ce = 2131234521;

    @DrawableRes
    public static final int emoji_1f4cf = 2131234522;

    @DrawableRes
    public static final int emoji_1f4d0 = 2131234523;

    @DrawableRes
    public static final int emoji_1f4d1 = 2131234524;

    @DrawableRes
    public static final int emoji_1f4d2 = 2131234525;

    @DrawableRes
    public static final int emoji_1f4d3 = 2131234526;

    @DrawableRes
    public static final int emoji_1f4d4 = 2131234527;

    @DrawableRes
    public static final int emoji_1f4d5 = 2131234528;

    @DrawableRes
    public static final int emoji_1f4d6 = 2131234529;

    @DrawableRes
    public static final int emoji_1f4d7 = 2131234530;

    @DrawableRes
    public static final int emoji_1f4d8 = 2131234531;

    @DrawableRes
    public static final int emoji_1f4d9 = 2131234532;

    @DrawableRes
    public static final int emoji_1f4da = 2131234533;

    @DrawableRes
    public static final int emoji_1f4db = 2131234534;

    @DrawableRes
    public static final int emoji_1f4dc = 2131234535;

    @DrawableRes
    public static final int emoji_1f4dd = 2131234536;

    @DrawableRes
    public static final int emoji_1f4de = 2131234537;

    @DrawableRes
    public static final int emoji_1f4df = 2131234538;

    @DrawableRes
    public static final int emoji_1f4e0 = 2131234539;

    @DrawableRes
    public static final int emoji_1f4e1 = 2131234540;

    @DrawableRes
    public static final int emoji_1f4e2 = 2131234541;

    @DrawableRes
    public static final int emoji_1f4e3 = 2131234542;

    @DrawableRes
    public static final int emoji_1f4e4 = 2131234543;

    @DrawableRes
    public static final int emoji_1f4e5 = 2131234544;

    @DrawableRes
    public static final int emoji_1f4e6 = 2131234545;

    @DrawableRes
    public static final int emoji_1f4e7 = 2131234546;

    @DrawableRes
    public static final int emoji_1f4e8 = 2131234547;

    @DrawableRes
    public static final int emoji_1f4e9 = 2131234548;

    @DrawableRes
    public static final int emoji_1f4ea = 2131234549;

    @DrawableRes
    public static final int emoji_1f4eb = 2131234550;

    @DrawableRes
    public static final int emoji_1f4ec = 2131234551;

    @DrawableRes
    public static final int emoji_1f4ed = 2131234552;

    @DrawableRes
    public static final int emoji_1f4ee = 2131234553;

    @DrawableRes
    public static final int emoji_1f4ef = 2131234554;

    @DrawableRes
    public static final int emoji_1f4f0 = 2131234555;

    @DrawableRes
    public static final int emoji_1f4f1 = 2131234556;

    @DrawableRes
    public static final int emoji_1f4f2 = 2131234557;

    @DrawableRes
    public static final int emoji_1f4f3 = 2131234558;

    @DrawableRes
    public static final int emoji_1f4f4 = 2131234559;

    @DrawableRes
    public static final int emoji_1f4f5 = 2131234560;

    @DrawableRes
    public static final int emoji_1f4f6 = 2131234561;

    @DrawableRes
    public static final int emoji_1f4f7 = 2131234562;

    @DrawableRes
    public static final int emoji_1f4f8 = 2131234563;

    @DrawableRes
    public static final int emoji_1f4f9 = 2131234564;

    @DrawableRes
    public static final int emoji_1f4fa = 2131234565;

    @DrawableRes
    public static final int emoji_1f4fb = 2131234566;

    @DrawableRes
    public static final int emoji_1f4fc = 2131234567;

    @DrawableRes
    public static final int emoji_1f4fd = 2131234568;

    /**
     * The names skip emoji_1f4fe, but the value only moves from 2131234568 to 2131234569. The
     * missing name costs no number.
     */
    @DrawableRes
    public static final int emoji_1f4ff = 2131234569;

    @DrawableRes
    public static final int emoji_1f500 = 2131234570;

    @DrawableRes
    public static final int emoji_1f501 = 2131234571;

    @DrawableRes
    public static final int emoji_1f502 = 2131234572;

    @DrawableRes
    public static final int emoji_1f503 = 2131234573;

    @DrawableRes
    public static final int emoji_1f504 = 2131234574;

    @DrawableRes
    public static final int emoji_1f505 = 2131234575;

    @DrawableRes
    public static final int emoji_1f506 = 2131234576;

    @DrawableRes
    public static final int emoji_1f507 = 2131234577;

    @DrawableRes
    public static final int emoji_1f508 = 2131234578;

    @DrawableRes
    public static final int emoji_1f509 = 2131234579;

    @DrawableRes
    public static final int emoji_1f50a = 2131234580;

    @DrawableRes
    public static final int emoji_1f50b = 2131234581;

    @DrawableRes
    public static final int emoji_1f50c = 2131234582;

    @DrawableRes
    public static final int emoji_1f50d = 2131234583;

    @DrawableRes
    public static final int emoji_1f50e = 2131234584;

    @DrawableRes
    public static final int emoji_1f50f = 2131234585;

    @DrawableRes
    public static final int emoji_1f510 = 2131234586;

    @DrawableRes
    public static final int emoji_1f511 = 2131234587;

    @DrawableRes
    public static final int emoji_1f512 = 2131234588;

    @DrawableRes
    public static final int emoji_1f513 = 2131234589;

    @DrawableRes
    public static final int emoji_1f514 = 2131234590;

    @DrawableRes
    public static final int emoji_1f515 = 2131234591;

    @DrawableRes
    public static final int emoji_1f516 = 2131234592;

    @DrawableRes
    public static final int emoji_1f517 = 2131234593;

    @DrawableRes
    public static final int emoji_1f518 = 2131234594;

    @DrawableRes
    public static final int emoji_1f519 = 2131234595;

    @DrawableRes
    public static final int emoji_1f51a = 2131234596;

    @DrawableRes
    public static final int emoji_1f51b = 2131234597;

    @DrawableRes
    public static final int emoji_1f51c = 2131234598;

    @DrawableRes
    public static final int emoji_1f51d = 2131234599;

    @DrawableRes
    public static final int emoji_1f51e = 2131234600;

    @DrawableRes
    public static final int emoji_1f51f = 2131234601;

    @DrawableRes
    public static final int emoji_1f520 = 2131234602;

    @DrawableRes
    public static final int emoji_1f521 = 2131234603;

    @DrawableRes
    public static final int emoji_1f522 = 2131234604;

    @DrawableRes
    public static final int emoji_1f523 = 2131234605;

    @DrawableRes
    public static final int emoji_1f524 = 2131234606;

    @DrawableRes
    public static final int emoji_1f525 = 2131234607;

    @DrawableRes
    public static final int emoji_1f526 = 2131234608;

    @DrawableRes
    public static final int emoji_1f527 = 2131234609;

    @DrawableRes
    public static final int emoji_1f528 = 2131234610;

    @DrawableRes
    public static final int emoji_1f529 = 2131234611;

    @DrawableRes
    public static final int emoji_1f52a = 2131234612;

    @DrawableRes
    public static final int emoji_1f52b = 2131234613;

    @DrawableRes
    public static final int emoji_1f52c = 2131234614;

    @DrawableRes
    public static final int emoji_1f52d = 2131234615;

    @DrawableRes
    public static final int emoji_1f52e = 2131234616;

    @DrawableRes
    public static final int emoji_1f52f = 2131234617;

    @DrawableRes
    public static final int emoji_1f530 = 2131234618;

    @DrawableRes
    public static final int emoji_1f531 = 2131234619;

    @DrawableRes
    public static final int emoji_1f532 = 2131234620;

    @DrawableRes
    public static final int emoji_1f533 = 2131234621;

    @DrawableRes
    public static final int emoji_1f534 = 2131234622;

    @DrawableRes
    public static final int emoji_1f535 = 2131234623;

    @DrawableRes
    public static final int emoji_1f536 = 2131234624;

    @DrawableRes
    public static final int emoji_1f537 = 2131234625;

    @DrawableRes
    public static final int emoji_1f538 = 2131234626;

    @DrawableRes
    public static final int emoji_1f539 = 2131234627;

    @DrawableRes
    public static final int emoji_1f53a = 2131234628;

    @DrawableRes
    public static final int emoji_1f53b = 2131234629;

    @DrawableRes
    public static final int emoji_1f53c = 2131234630;

    @DrawableRes
    public static final int emoji_1f53d = 2131234631;

    /**
     * The names jump from emoji_1f53d to emoji_1f549, yet the values are adjacent, 2131234631 then
     * 2131234632. This shows again that the values follow the sorted order of the names, not their
     * text.
     */
    @DrawableRes
    public static final int emoji_1f549 = 2131234632;

    @DrawableRes
    public static final int emoji_1f54a = 2131234633;

    @DrawableRes
    public static final int emoji_1f54b = 2131234634;

    @DrawableRes
    public static final int emoji_1f54c = 2131234635;

    @DrawableRes
    public static final int emoji_1f54d = 2131234636;

    @DrawableRes
    public static final int emoji_1f54e = 2131234637;

    @DrawableRes
    public static final int emoji_1f550 = 2131234638;

    @DrawableRes
    public static final int emoji_1f551 = 2131234639;

    @DrawableRes
    public static final int emoji_1f552 = 2131234640;

    @DrawableRes
    public static final int emoji_1f553 = 2131234641;

    @DrawableRes
    public static final int emoji_1f554 = 2131234642;

    @DrawableRes
    public static final int emoji_1f555 = 2131234643;

    @DrawableRes
    public static final int emoji_1f556 = 2131234644;

    @DrawableRes
    public static final int emoji_1f557 = 2131234645;

    @DrawableRes
    public static final int emoji_1f558 = 2131234646;

    @DrawableRes
    public static final int emoji_1f559 = 2131234647;

    @DrawableRes
    public static final int emoji_1f55a = 2131234648;

    @DrawableRes
    public static final int emoji_1f55b = 2131234649;

    @DrawableRes
    public static final int emoji_1f55c = 2131234650;

    @DrawableRes
    public static final int emoji_1f55d = 2131234651;

    @DrawableRes
    public static final int emoji_1f55e = 2131234652;

    @DrawableRes
    public static final int emoji_1f55f = 2131234653;

    @DrawableRes
    public static final int emoji_1f560 = 2131234654;

    @DrawableRes
    public static final int emoji_1f561 = 2131234655;

    @DrawableRes
    public static final int emoji_1f562 = 2131234656;

    @DrawableRes
    public static final int emoji_1f563 = 2131234657;

    @DrawableRes
    public static final int emoji_1f564 = 2131234658;

    @DrawableRes
    public static final int emoji_1f565 = 2131234659;

    @DrawableRes
    public static final int emoji_1f566 = 2131234660;

    @DrawableRes
    public static final int emoji_1f567 = 2131234661;

    @DrawableRes
    public static final int emoji_1f56f = 2131234662;

    @DrawableRes
    public static final int emoji_1f570 = 2131234663;

    @DrawableRes
    public static final int emoji_1f573 = 2131234664;

    @DrawableRes
    public static final int emoji_1f574 = 2131234665;

    @DrawableRes
    public static final int emoji_1f575 = 2131234666;

    @DrawableRes
    public static final int emoji_1f576 = 2131234667;

    @DrawableRes
    public static final int emoji_1f577 = 2131234668;

    @DrawableRes
    public static final int emoji_1f578 = 2131234669;

    @DrawableRes
    public static final int emoji_1f579 = 2131234670;

    @DrawableRes
    public static final int emoji_1f587 = 2131234671;

    @DrawableRes
    public static final int emoji_1f58a = 2131234672;

    @DrawableRes
    public static final int emoji_1f58b = 2131234673;

    @DrawableRes
    public static final int emoji_1f58c = 2131234674;

    @DrawableRes
    public static final int emoji_1f58d = 2131234675;

    /**
     * Three more groups of six: emoji_1f590 from 2131234676, emoji_1f595 from 2131234682 and
     * emoji_1f596 from 2131234688, ending at 2131234693. Because no plain name sits between them,
     * the bases are exactly six apart.
     */
    @DrawableRes
    public static final int emoji_1f590 = 2131234676;

    @DrawableRes
    public static final int emoji_1f590_1f3fb = 2131234677;

    @DrawableRes
    public static final int emoji_1f590_1f3fc = 2131234678;

    @DrawableRes
    public static final int emoji_1f590_1f3fd = 2131234679;

    @DrawableRes
    public static final int emoji_1f590_1f3fe = 2131234680;

    @DrawableRes
    public static final int emoji_1f590_1f3ff = 2131234681;

    @DrawableRes
    public static final int emoji_1f595 = 2131234682;

    @DrawableRes
    public static final int emoji_1f595_1f3fb = 2131234683;

    @DrawableRes
    public static final int emoji_1f595_1f3fc = 2131234684;

    @DrawableRes
    public static final int emoji_1f595_1f3fd = 2131234685;

    @DrawableRes
    public static final int emoji_1f595_1f3fe = 2131234686;

    @DrawableRes
    public static final int emoji_1f595_1f3ff = 2131234687;

    @DrawableRes
    public static final int emoji_1f596 = 2131234688;

    @DrawableRes
    public static final int emoji_1f596_1f3fb = 2131234689;

    @DrawableRes
    public static final int emoji_1f596_1f3fc = 2131234690;

    @DrawableRes
    public static final int emoji_1f596_1f3fd = 2131234691;

    @DrawableRes
    public static final int emoji_1f596_1f3fe = 2131234692;

    @DrawableRes
    public static final int emoji_1f596_1f3ff = 2131234693;

    @DrawableRes
    public static final int emoji_1f5a5 = 2131234694;

    @DrawableRes
    public static final int emoji_1f5a8 = 2131234695;

    @DrawableRes
    public static final int emoji_1f5b1 = 2131234696;

    @DrawableRes
    public static final int emoji_1f5b2 = 2131234697;

    @DrawableRes
    public static final int emoji_1f5bc = 2131234698;

    @DrawableRes
    public static final int emoji_1f5c2 = 2131234699;

    @DrawableRes
    public static final int emoji_1f5c3 = 2131234700;

    @DrawableRes
    public static final int emoji_1f5c4 = 2131234701;

    @DrawableRes
    public static final int emoji_1f5d1 = 2131234702;

    @DrawableRes
    public static final int emoji_1f5d2 = 2131234703;

    @DrawableRes
    public static final int emoji_1f5d3 = 2131234704;

    @DrawableRes
    public static final int emoji_1f5dc = 2131234705;

    @DrawableRes
    public static final int emoji_1f5dd = 2131234706;

    @DrawableRes
    public static final int emoji_1f5de = 2131234707;

    @DrawableRes
    public static final int emoji_1f5e1 = 2131234708;

    @DrawableRes
    public static final int emoji_1f5e3 = 2131234709;

    @DrawableRes
    public static final int emoji_1f5e8 = 2131234710;

    @DrawableRes
    public static final int emoji_1f5ef = 2131234711;

    @DrawableRes
    public static final int emoji_1f5f3 = 2131234712;

    @DrawableRes
    public static final int emoji_1f5fa = 2131234713;

    @DrawableRes
    public static final int emoji_1f5fb = 2131234714;

    @DrawableRes
    public static final int emoji_1f5fc = 2131234715;

    @DrawableRes
    public static final int emoji_1f5fd = 2131234716;

    @DrawableRes
    public static final int emoji_1f5fe = 2131234717;

    @DrawableRes
    public static final int emoji_1f5ff = 2131234718;

    @DrawableRes
    public static final int emoji_1f600 = 2131234719;

    @DrawableRes
    public static final int emoji_1f601 = 2131234720;

    @DrawableRes
    public static final int emoji_1f602 = 2131234721;

    @DrawableRes
    public static final int emoji_1f603 = 2131234722;

    @DrawableRes
    public static final int emoji_1f604 = 2131234723;

    @DrawableRes
    public static final int emoji_1f605 = 2131234724;

    @DrawableRes
    public static final int emoji_1f606 = 2131234725;

    @DrawableRes
    public static final int emoji_1f607 = 2131234726;

    @DrawableRes
    public static final int emoji_1f608 = 2131234727;

    @DrawableRes
    public static final int emoji_1f609 = 2131234728;

    @DrawableRes
    public static final int emoji_1f60a = 2131234729;

    @DrawableRes
    public static final int emoji_1f60b = 2131234730;

    @DrawableRes
    public static final int emoji_1f60c = 2131234731;

    @DrawableRes
    public static final int emoji_1f60d = 2131234732;

    @DrawableRes
    public static final int emoji_1f60e = 2131234733;

    @DrawableRes
    public static final int emoji_1f60f = 2131234734;

    @DrawableRes
    public static final int emoji_1f610 = 2131234735;

    @DrawableRes
    public static final int emoji_1f611 = 2131234736;

    @DrawableRes
    public static final int emoji_1f612 = 2131234737;

    @DrawableRes
    public static final int emoji_1f613 = 2131234738;

    @DrawableRes
    public static final int emoji_1f614 = 2131234739;

    @DrawableRes
    public static final int emoji_1f615 = 2131234740;

    @DrawableRes
    public static final int emoji_1f616 = 2131234741;

    @DrawableRes
    public static final int emoji_1f617 = 2131234742;

    @DrawableRes
    public static final int emoji_1f618 = 2131234743;

    @DrawableRes
    public static final int emoji_1f619 = 2131234744;

    @DrawableRes
    public static final int emoji_1f61a = 2131234745;

    @DrawableRes
    public static final int emoji_1f61b = 2131234746;

    @DrawableRes
    public static final int emoji_1f61c = 2131234747;

    @DrawableRes
    public static final int emoji_1f61d = 2131234748;

    @DrawableRes
    public static final int emoji_1f61e = 2131234749;

    @DrawableRes
    public static final int emoji_1f61f = 2131234750;

    @DrawableRes
    public static final int emoji_1f620 = 2131234751;

    @DrawableRes
    public static final int emoji_1f621 = 2131234752;

    @DrawableRes
    public static final int emoji_1f622 = 2131234753;

    @DrawableRes
    public static final int emoji_1f623 = 2131234754;

    @DrawableRes
    public static final int emoji_1f624 = 2131234755;

    @DrawableRes
    public static final int emoji_1f625 = 2131234756;

    @DrawableRes
    public static final int emoji_1f626 = 2131234757;

    @DrawableRes
    public static final int emoji_1f627 = 2131234758;

    @DrawableRes
    public static final int emoji_1f628 = 2131234759;

    @DrawableRes
    public static final int emoji_1f629 = 2131234760;

    @DrawableRes
    public static final int emoji_1f62a = 2131234761;

    @DrawableRes
    public static final int emoji_1f62b = 2131234762;

    @DrawableRes
    public static final int emoji_1f62c = 2131234763;

    @DrawableRes
    public static final int emoji_1f62d = 2131234764;

    @DrawableRes
    public static final int emoji_1f62e = 2131234765;

    @DrawableRes
    public static final int emoji_1f62f = 2131234766;

    @DrawableRes
    public static final int emoji_1f630 = 2131234767;

    @DrawableRes
    public static final int emoji_1f631 = 2131234768;

    @DrawableRes
    public static final int emoji_1f632 = 2131234769;

    @DrawableRes
    public static final int emoji_1f633 = 2131234770;

    @DrawableRes
    public static final int emoji_1f634 = 2131234771;

    @DrawableRes
    public static final int emoji_1f635 = 2131234772;

    @DrawableRes
    public static final int emoji_1f636 = 2131234773;

    @DrawableRes
    public static final int emoji_1f637 = 2131234774;

    @DrawableRes
    public static final int emoji_1f638 = 2131234775;

    @DrawableRes
    public static final int emoji_1f639 = 2131234776;

    @DrawableRes
    public static final int emoji_1f63a = 2131234777;

    @DrawableRes
    public static final int emoji_1f63b = 2131234778;

    @DrawableRes
    public static final int emoji_1f63c = 2131234779;

    @DrawableRes
    public static final int emoji_1f63d = 2131234780;

    @DrawableRes
    public static final int emoji_1f63e = 2131234781;

    @DrawableRes
    public static final int emoji_1f63f = 2131234782;

    @DrawableRes
    public static final int emoji_1f640 = 2131234783;

    @DrawableRes
    public static final int emoji_1f641 = 2131234784;

    @DrawableRes
    public static final int emoji_1f642 = 2131234785;

    @DrawableRes
    public static final int emoji_1f643 = 2131234786;

    @DrawableRes
    public static final int emoji_1f644 = 2131234787;

    /**
     * Three adjacent groups, emoji_1f645 to emoji_1f647, cover 2131234788 to 2131234805. Three
     * plain names follow at 2131234806 to 2131234808, and then five more groups, emoji_1f64b to
     * emoji_1f64f, fill 2131234809 to 2131234838 (5 × 6 = 30 values).
     */
    @DrawableRes
    public static final int emoji_1f645 = 2131234788;

    @DrawableRes
    public static final int emoji_1f645_1f3fb = 2131234789;

    @DrawableRes
    public static final int emoji_1f645_1f3fc = 2131234790;

    @DrawableRes
    public static final int emoji_1f645_1f3fd = 2131234791;

    @DrawableRes
    public static final int emoji_1f645_1f3fe = 2131234792;

    @DrawableRes
    public static final int emoji_1f645_1f3ff = 2131234793;

    @DrawableRes
    public static final int emoji_1f646 = 2131234794;

    @DrawableRes
    public static final int emoji_1f646_1f3fb = 2131234795;

    @DrawableRes
    public static final int emoji_1f646_1f3fc = 2131234796;

    @DrawableRes
    public static final int emoji_1f646_1f3fd = 2131234797;

    @DrawableRes
    public static final int emoji_1f646_1f3fe = 2131234798;

    @DrawableRes
    public static final int emoji_1f646_1f3ff = 2131234799;

    @DrawableRes
    public static final int emoji_1f647 = 2131234800;

    @DrawableRes
    public static final int emoji_1f647_1f3fb = 2131234801;

    @DrawableRes
    public static final int emoji_1f647_1f3fc = 2131234802;

    @DrawableRes
    public static final int emoji_1f647_1f3fd = 2131234803;

    @DrawableRes
    public static final int emoji_1f647_1f3fe = 2131234804;

    @DrawableRes
    public static final int emoji_1f647_1f3ff = 2131234805;

    @DrawableRes
    public static final int emoji_1f648 = 2131234806;

    @DrawableRes
    public static final int emoji_1f649 = 2131234807;

    @DrawableRes
    public static final int emoji_1f64a = 2131234808;

    @DrawableRes
    public static final int emoji_1f64b = 2131234809;

    @DrawableRes
    public static final int emoji_1f64b_1f3fb = 2131234810;

    @DrawableRes
    public static final int emoji_1f64b_1f3fc = 2131234811;

    @DrawableRes
    public static final int emoji_1f64b_1f3fd = 2131234812;

    @DrawableRes
    public static final int emoji_1f64b_1f3fe = 2131234813;

    @DrawableRes
    public static final int emoji_1f64b_1f3ff = 2131234814;

    @DrawableRes
    public static final int emoji_1f64c = 2131234815;

    @DrawableRes
    public static final int emoji_1f64c_1f3fb = 2131234816;

    @DrawableRes
    public static final int emoji_1f64c_1f3fc = 2131234817;

    @DrawableRes
    public static final int emoji_1f64c_1f3fd = 2131234818;

    @DrawableRes
    public static final int emoji_1f64c_1f3fe = 2131234819;

    @DrawableRes
    public static final int emoji_1f64c_1f3ff = 2131234820;

    @DrawableRes
    public static final int emoji_1f64d = 2131234821;

    @DrawableRes
    public static final int emoji_1f64d_1f3fb = 2131234822;

    @DrawableRes
    public static final int emoji_1f64d_1f3fc = 2131234823;

    @DrawableRes
    public static final int emoji_1f64d_1f3fd = 2131234824;

    @DrawableRes
    public static final int emoji_1f64d_1f3fe = 2131234825;

    @DrawableRes
    public static final int emoji_1f64d_1f3ff = 2131234826;

    @DrawableRes
    public static final int emoji_1f64e = 2131234827;

    @DrawableRes
    public static final int emoji_1f64e_1f3fb = 2131234828;

    @DrawableRes
    public static final int emoji_1f64e_1f3fc = 2131234829;

    @DrawableRes
    public static final int emoji_1f64e_1f3fd = 2131234830;

    @DrawableRes
    public static final int emoji_1f64e_1f3fe = 2131234831;

    @DrawableRes
    public static final int emoji_1f64e_1f3ff = 2131234832;

    @DrawableRes
    public static final int emoji_1f64f = 2131234833;

    @DrawableRes
    public static final int emoji_1f64f_1f3fb = 2131234834;

    @DrawableRes
    public static final int emoji_1f64f_1f3fc = 2131234835;

    @DrawableRes
    public static final int emoji_1f64f_1f3fd = 2131234836;

    @DrawableRes
    public static final int emoji_1f64f_1f3fe = 2131234837;

    @DrawableRes
    public static final int emoji_1f64f_1f3ff = 2131234838;

    /**
     * A plain run begins after emoji_1f64f_1f3ff at 2131234838. This field is 2131234839, and no
     * suffixed group appears again until emoji_1f6a3.
     */
    @DrawableRes
    public static final int emoji_1f680 = 2131234839;

    @DrawableRes
    public static final int emoji_1f681 = 2131234840;

    @DrawableRes
    public static final int emoji_1f682 = 2131234841;

    @DrawableRes
    public static final int emoji_1f683 = 2131234842;

    @DrawableRes
    public static final int emoji_1f684 = 2131234843;

    @DrawableRes
    public static final int emoji_1f685 = 2131234844;

    @DrawableRes
    public static final int emoji_1f686 = 2131234845;

    @DrawableRes
    public static final int emoji_1f687 = 2131234846;

    @DrawableRes
    public static final int emoji_1f688 = 2131234847;

    @DrawableRes
    public static final int emoji_1f689 = 2131234848;

    @DrawableRes
    public static final int emoji_1f68a = 2131234849;

    @DrawableRes
    public static final int emoji_1f68b = 2131234850;

    @DrawableRes
    public static final int emoji_1f68c = 2131234851;

    @DrawableRes
    public static final int emoji_1f68d = 2131234852;

    @DrawableRes
    public static final int emoji_1f68e = 2131234853;

    @DrawableRes
    public static final int emoji_1f68f = 2131234854;

    @DrawableRes
    public static final int emoji_1f690 = 2131234855;

    @DrawableRes
    public static final int emoji_1f691 = 2131234856;

    @DrawableRes
    public static final int emoji_1f692 = 2131234857;

    @DrawableRes
    public static final int emoji_1f693 = 2131234858;

    @DrawableRes
    public static final int emoji_1f694 = 2131234859;

    @DrawableRes
    public static final int emoji_1f695 = 2131234860;

    @DrawableRes
    public static final int emoji_1f696 = 2131234861;

    @DrawableRes
    public static final int emoji_1f697 = 2131234862;

    @DrawableRes
    public static final int emoji_1f698 = 2131234863;

    @DrawableRes
    public static final int emoji_1f699 = 2131234864;

    @DrawableRes
    public static final int emoji_1f69a = 2131234865;

    @DrawableRes
    public static final int emoji_1f69b = 2131234866;

    @DrawableRes
    public static final int emoji_1f69c = 2131234867;

    @DrawableRes
    public static final int emoji_1f69d = 2131234868;

    @DrawableRes
    public static final int emoji_1f69e = 2131234869;

    @DrawableRes
    public static final int emoji_1f69f = 2131234870;

    @DrawableRes
    public static final int emoji_1f6a0 = 2131234871;

    @DrawableRes
    public static final int emoji_1f6a1 = 2131234872;

    @DrawableRes
    public static final int emoji_1f6a2 = 2131234873;

    /**
     * emoji_1f6a3 at 2131234874 carries variants 2131234875 to 2131234879, and the plain
     * emoji_1f6a4 resumes at 2131234880.
     */
    @DrawableRes
    public static final int emoji_1f6a3 = 2131234874;

    @DrawableRes
    public static final int emoji_1f6a3_1f3fb = 2131234875;

    @DrawableRes
    public static final int emoji_1f6a3_1f3fc = 2131234876;

    @DrawableRes
    public static final int emoji_1f6a3_1f3fd = 2131234877;

    @DrawableRes
    public static final int emoji_1f6a3_1f3fe = 2131234878;

    @DrawableRes
    public static final int emoji_1f6a3_1f3ff = 2131234879;

    @DrawableRes
    public static final int emoji_1f6a4 = 2131234880;

    @DrawableRes
    public static final int emoji_1f6a5 = 2131234881;

    @DrawableRes
    public static final int emoji_1f6a6 = 2131234882;

    @DrawableRes
    public static final int emoji_1f6a7 = 2131234883;

    @DrawableRes
    public static final int emoji_1f6a8 = 2131234884;

    @DrawableRes
    public static final int emoji_1f6a9 = 2131234885;

    @DrawableRes
    public static final int emoji_1f6aa = 2131234886;

    @DrawableRes
    public static final int emoji_1f6ab = 2131234887;

    @DrawableRes
    public static final int emoji_1f6ac = 2131234888;

    @DrawableRes
    public static final int emoji_1f6ad = 2131234889;

    @DrawableRes
    public static final int emoji_1f6ae = 2131234890;

    @DrawableRes
    public static final int emoji_1f6af = 2131234891;

    @DrawableRes
    public static final int emoji_1f6b0 = 2131234892;

    @DrawableRes
    public static final int emoji_1f6b1 = 2131234893;

    @DrawableRes
    public static final int emoji_1f6b2 = 2131234894;

    @DrawableRes
    public static final int emoji_1f6b3 = 2131234895;

    /**
     * Three adjacent groups, emoji_1f6b4, emoji_1f6b5 and emoji_1f6b6, occupy 18 values,
     * 2131234896 to 2131234913. The base of each is six above the one before.
     */
    @DrawableRes
    public static final int emoji_1f6b4 = 2131234896;

    @DrawableRes
    public static final int emoji_1f6b4_1f3fb = 2131234897;

    @DrawableRes
    public static final int emoji_1f6b4_1f3fc = 2131234898;

    @DrawableRes
    public static final int emoji_1f6b4_1f3fd = 2131234899;

    @DrawableRes
    public static final int emoji_1f6b4_1f3fe = 2131234900;

    @DrawableRes
    public static final int emoji_1f6b4_1f3ff = 2131234901;

    @DrawableRes
    public static final int emoji_1f6b5 = 2131234902;

    @DrawableRes
    public static final int emoji_1f6b5_1f3fb = 2131234903;

    @DrawableRes
    public static final int emoji_1f6b5_1f3fc = 2131234904;

    @DrawableRes
    public static final int emoji_1f6b5_1f3fd = 2131234905;

    @DrawableRes
    public static final int emoji_1f6b5_1f3fe = 2131234906;

    @DrawableRes
    public static final int emoji_1f6b5_1f3ff = 2131234907;

    @DrawableRes
    public static final int emoji_1f6b6 = 2131234908;

    @DrawableRes
    public static final int emoji_1f6b6_1f3fb = 2131234909;

    @DrawableRes
    public static final int emoji_1f6b6_1f3fc = 2131234910;

    @DrawableRes
    public static final int emoji_1f6b6_1f3fd = 2131234911;

    @DrawableRes
    public static final int emoji_1f6b6_1f3fe = 2131234912;

    @DrawableRes
    public static final int emoji_1f6b6_1f3ff = 2131234913;

    @DrawableRes
    public static final int emoji_1f6b7 = 2131234914;

    @DrawableRes
    public static final int emoji_1f6b8 = 2131234915;

    @DrawableRes
    public static final int emoji_1f6b9 = 2131234916;

    @DrawableRes
    public static final int emoji_1f6ba = 2131234917;

    @DrawableRes
    public static final int emoji_1f6bb = 2131234918;

    @DrawableRes
    public static final int emoji_1f6bc = 2131234919;

    @DrawableRes
    public static final int emoji_1f6bd = 2131234920;

    @DrawableRes
    public static final int emoji_1f6be = 2131234921;

    @DrawableRes
    public static final int emoji_1f6bf = 2131234922;

    /**
     * emoji_1f6c0 at 2131234923 is the last suffixed group in the 1f6 names, with variants up to
     * 2131234928. The plain emoji_1f6c1 continues at 2131234929.
     */
    @DrawableRes
    public static final int emoji_1f6c0 = 2131234923;

    @DrawableRes
    public static final int emoji_1f6c0_1f3fb = 2131234924;

    @DrawableRes
    public static final int emoji_1f6c0_1f3fc = 2131234925;

    @DrawableRes
    public static final int emoji_1f6c0_1f3fd = 2131234926;

    @DrawableRes
    public static final int emoji_1f6c0_1f3fe = 2131234927;

    @DrawableRes
    public static final int emoji_1f6c0_1f3ff = 2131234928;

    @DrawableRes
    public static final int emoji_1f6c1 = 2131234929;

    @DrawableRes
    public static final int emoji_1f6c2 = 2131234930;

    @DrawableRes
    public static final int emoji_1f6c3 = 2131234931;

    @DrawableRes
    public static final int emoji_1f6c4 = 2131234932;

    @DrawableRes
    public static final int emoji_1f6c5 = 2131234933;

    @DrawableRes
    public static final int emoji_1f6cb = 2131234934;

    @DrawableRes
    public static final int emoji_1f6cc = 2131234935;

    @DrawableRes
    public static final int emoji_1f6cd = 2131234936;

    @DrawableRes
    public static final int emoji_1f6ce = 2131234937;

    @DrawableRes
    public static final int emoji_1f6cf = 2131234938;

    @DrawableRes
    public static final int emoji_1f6d0 = 2131234939;

    @DrawableRes
    public static final int emoji_1f6e0 = 2131234940;

    @DrawableRes
    public static final int emoji_1f6e1 = 2131234941;

    @DrawableRes
    public static final int emoji_1f6e2 = 2131234942;

    @DrawableRes
    public static final int emoji_1f6e3 = 2131234943;

    @DrawableRes
    public static final int emoji_1f6e4 = 2131234944;

    @DrawableRes
    public static final int emoji_1f6e5 = 2131234945;

    @DrawableRes
    public static final int emoji_1f6e9 = 2131234946;

    @DrawableRes
    public static final int emoji_1f6eb = 2131234947;

    @DrawableRes
    public static final int emoji_1f6ec = 2131234948;

    @DrawableRes
    public static final int emoji_1f6f0 = 2131234949;

    @DrawableRes
    public static final int emoji_1f6f3 = 2131234950;

    /**
     * The names jump from emoji_1f6f3 to emoji_1f910 while the value moves only from 2131234950 to
     * 2131234951.
     */
    @DrawableRes
    public static final int emoji_1f910 = 2131234951;

    @DrawableRes
    public static final int emoji_1f911 = 2131234952;

    @DrawableRes
    public static final int emoji_1f912 = 2131234953;

    @DrawableRes
    public static final int emoji_1f913 = 2131234954;

    @DrawableRes
    public static final int emoji_1f914 = 2131234955;

    @DrawableRes
    public static final int emoji_1f915 = 2131234956;

    @DrawableRes
    public static final int emoji_1f916 = 2131234957;

    @DrawableRes
    public static final int emoji_1f917 = 2131234958;

    /**
     * emoji_1f918 and its variants fill 2131234959 to 2131234964. The plain emoji_1f980 then
     * follows at 2131234965.
     */
    @DrawableRes
    public static final int emoji_1f918 = 2131234959;

    @DrawableRes
    public static final int emoji_1f918_1f3fb = 2131234960;

    @DrawableRes
    public static final int emoji_1f918_1f3fc = 2131234961;

    @DrawableRes
    public static final int emoji_1f918_1f3fd = 2131234962;

    @DrawableRes
    public static final int emoji_1f918_1f3fe = 2131234963;

    @DrawableRes
    public static final int emoji_1f918_1f3ff = 2131234964;

    @DrawableRes
    public static final int emoji_1f980 = 2131234965;

    @DrawableRes
    public static final int emoji_1f981 = 2131234966;

    @DrawableRes
    public static final int emoji_1f982 = 2131234967;

    @DrawableRes
    public static final int emoji_1f983 = 2131234968;

    @DrawableRes
    public static final int emoji_1f984 = 2131234969;

    @DrawableRes
    public static final int emoji_1f9c0 = 2131234970;

    /**
     * Names with four characters after emoji_ return here and sort after every 1f name because 2
     * sorts after 1. The value continues from emoji_1f9c0 at 2131234970 to 2131234971.
     */
    @DrawableRes
    public static final int emoji_203c = 2131234971;

    @DrawableRes
    public static final int emoji_2049 = 2131234972;

    @DrawableRes
    public static final int emoji_2122 = 2131234973;

    @DrawableRes
    public static final int emoji_2139 = 2131234974;

    @DrawableRes
    public static final int emoji_2194 = 2131234975;

    @DrawableRes
    public static final int emoji_2195 = 2131234976;

    @DrawableRes
    public static final int emoji_2196 = 2131234977;

    @DrawableRes
    public static final int emoji_2197 = 2131234978;

    @DrawableRes
    public static final int emoji_2198 = 2131234979;

    @DrawableRes
    public static final int emoji_2199 = 2131234980;

    @DrawableRes
    public static final int emoji_21a9 = 2131234981;

    @DrawableRes
    public static final int emoji_21aa = 2131234982;

    @DrawableRes
    public static final int emoji_231a = 2131234983;

    @DrawableRes
    public static final int emoji_231b = 2131234984;

    @DrawableRes
    public static final int emoji_2328 = 2131234985;

    @DrawableRes
    public static final int emoji_23e9 = 2131234986;

    @DrawableRes
    public static final int emoji_23ea = 2131234987;

    @DrawableRes
    public static final int emoji_23eb = 2131234988;

    @DrawableRes
    public static final int emoji_23ec = 2131234989;

    @DrawableRes
    public static final int emoji_23ed = 2131234990;

    @DrawableRes
    public static final int emoji_23ee = 2131234991;

    @DrawableRes
    public static final int emoji_23ef = 2131234992;

    @DrawableRes
    public static final int emoji_23f0 = 2131234993;

    @DrawableRes
    public static final int emoji_23f1 = 2131234994;

    @DrawableRes
    public static final int emoji_23f2 = 2131234995;

    @DrawableRes
    public static final int emoji_23f3 = 2131234996;

    @DrawableRes
    public static final int emoji_23f8 = 2131234997;

    @DrawableRes
    public static final int emoji_23f9 = 2131234998;

    @DrawableRes
    public static final int emoji_23fa = 2131234999;

    @DrawableRes
    public static final int emoji_24c2 = 2131235000;

    @DrawableRes
    public static final int emoji_25aa = 2131235001;

    @DrawableRes
    public static final int emoji_25ab = 2131235002;

    @DrawableRes
    public static final int emoji_25b6 = 2131235003;

    @DrawableRes
    public static final int emoji_25c0 = 2131235004;

    @DrawableRes
    public static final int emoji_25fb = 2131235005;

    @DrawableRes
    public static final int emoji_25fc = 2131235006;

    @DrawableRes
    public static final int emoji_25fd = 2131235007;

    @DrawableRes
    public static final int emoji_25fe = 2131235008;

    @DrawableRes
    public static final int emoji_2600 = 2131235009;

    @DrawableRes
    public static final int emoji_2601 = 2131235010;

    @DrawableRes
    public static final int emoji_2602 = 2131235011;

    @DrawableRes
    public static final int emoji_2603 = 2131235012;

    @DrawableRes
    public static final int emoji_2604 = 2131235013;

    @DrawableRes
    public static final int emoji_260e = 2131235014;

    @DrawableRes
    public static final int emoji_2611 = 2131235015;

    @DrawableRes
    public static final int emoji_2614 = 2131235016;

    @DrawableRes
    public static final int emoji_2615 = 2131235017;

    @DrawableRes
    public static final int emoji_2618 = 2131235018;

    /**
     * emoji_261d at 2131235019 is the first suffixed group among these shorter names, with
     * variants at 2131235020 to 2131235024.
     */
    @DrawableRes
    public static final int emoji_261d = 2131235019;

    @DrawableRes
    public static final int emoji_261d_1f3fb = 2131235020;

    @DrawableRes
    public static final int emoji_261d_1f3fc = 2131235021;

    @DrawableRes
    public static final int emoji_261d_1f3fd = 2131235022;

    @DrawableRes
    public static final int emoji_261d_1f3fe = 2131235023;

    @DrawableRes
    public static final int emoji_261d_1f3ff = 2131235024;

    @DrawableRes
    public static final int emoji_2620 = 2131235025;

    @DrawableRes
    public static final int emoji_2622 = 2131235026;

    @DrawableRes
    public static final int emoji_2623 = 2131235027;

    @DrawableRes
    public static final int emoji_2626 = 2131235028;

    @DrawableRes
    public static final int emoji_262a = 2131235029;

    @DrawableRes
    public static final int emoji_262e = 2131235030;

    @DrawableRes
    public static final int emoji_262f = 2131235031;

    @DrawableRes
    public static final int emoji_2638 = 2131235032;

    @DrawableRes
    public static final int emoji_2639 = 2131235033;

    @DrawableRes
    public static final int emoji_263a = 2131235034;

    @DrawableRes
    public static final int emoji_2648 = 2131235035;

    @DrawableRes
    public static final int emoji_2649 = 2131235036;

    @DrawableRes
    public static final int emoji_264a = 2131235037;

    @DrawableRes
    public static final int emoji_264b = 2131235038;

    @DrawableRes
    public static final int emoji_264c = 2131235039;

    @DrawableRes
    public static final int emoji_264d = 2131235040;

    @DrawableRes
    public static final int emoji_264e = 2131235041;

    @DrawableRes
    public static final int emoji_264f = 2131235042;

    @DrawableRes
    public static final int emoji_2650 = 2131235043;

    @DrawableRes
    public static final int emoji_2651 = 2131235044;

    @DrawableRes
    public static final int emoji_2652 = 2131235045;

    @DrawableRes
    public static final int emoji_2653 = 2131235046;

    @DrawableRes
    public static final int emoji_2660 = 2131235047;

    @DrawableRes
    public static final int emoji_2663 = 2131235048;

    @DrawableRes
    public static final int emoji_2665 = 2131235049;

    @DrawableRes
    public static final int emoji_2666 = 2131235050;

    @DrawableRes
    public static final int emoji_2668 = 2131235051;

    @DrawableRes
    public static final int emoji_267b = 2131235052;

    @DrawableRes
    public static final int emoji_267f = 2131235053;

    @DrawableRes
    public static final int emoji_2692 = 2131235054;

    @DrawableRes
    public static final int emoji_2693 = 2131235055;

    @DrawableRes
    public static final int emoji_2694 = 2131235056;

    @DrawableRes
    public static final int emoji_2696 = 2131235057;

    @DrawableRes
    public static final int emoji_2697 = 2131235058;

    @DrawableRes
    public static final int emoji_2699 = 2131235059;

    @DrawableRes
    public static final int emoji_269b = 2131235060;

    @DrawableRes
    public static final int emoji_269c = 2131235061;

    @DrawableRes
    public static final int emoji_26a0 = 2131235062;

    @DrawableRes
    public static final int emoji_26a1 = 2131235063;

    @DrawableRes
    public static final int emoji_26aa = 2131235064;

    @DrawableRes
    public static final int emoji_26ab = 2131235065;

    @DrawableRes
    public static final int emoji_26b0 = 2131235066;

    @DrawableRes
    public static final int emoji_26b1 = 2131235067;

    @DrawableRes
    public static final int emoji_26bd = 2131235068;

    @DrawableRes
    public static final int emoji_26be = 2131235069;

    @DrawableRes
    public static final int emoji_26c4 = 2131235070;

    @DrawableRes
    public static final int emoji_26c5 = 2131235071;

    @DrawableRes
    public static final int emoji_26c8 = 2131235072;

    @DrawableRes
    public static final int emoji_26ce = 2131235073;

    @DrawableRes
    public static final int emoji_26cf = 2131235074;

    @DrawableRes
    public static final int emoji_26d1 = 2131235075;

    @DrawableRes
    public static final int emoji_26d3 = 2131235076;

    @DrawableRes
    public static final int emoji_26d4 = 2131235077;

    @DrawableRes
    public static final int emoji_26e9 = 2131235078;

    @DrawableRes
    public static final int emoji_26ea = 2131235079;

    @DrawableRes
    public static final int emoji_26f0 = 2131235080;

    @DrawableRes
    public static final int emoji_26f1 = 2131235081;

    @DrawableRes
    public static final int emoji_26f2 = 2131235082;

    @DrawableRes
    public static final int emoji_26f3 = 2131235083;

    @DrawableRes
    public static final int emoji_26f4 = 2131235084;

    @DrawableRes
    public static final int emoji_26f5 = 2131235085;

    @DrawableRes
    public static final int emoji_26f7 = 2131235086;

    @DrawableRes
    public static final int emoji_26f8 = 2131235087;

    /**
     * emoji_26f9 at 2131235088 has variants at 2131235089 to 2131235093, and the plain emoji_26fa
     * resumes at 2131235094.
     */
    @DrawableRes
    public static final int emoji_26f9 = 2131235088;

    @DrawableRes
    public static final int emoji_26f9_1f3fb = 2131235089;

    @DrawableRes
    public static final int emoji_26f9_1f3fc = 2131235090;

    @DrawableRes
    public static final int emoji_26f9_1f3fd = 2131235091;

    @DrawableRes
    public static final int emoji_26f9_1f3fe = 2131235092;

    @DrawableRes
    public static final int emoji_26f9_1f3ff = 2131235093;

    @DrawableRes
    public static final int emoji_26fa = 2131235094;

    @DrawableRes
    public static final int emoji_26fd = 2131235095;

    @DrawableRes
    public static final int emoji_2702 = 2131235096;

    @DrawableRes
    public static final int emoji_2705 = 2131235097;

    @DrawableRes
    public static final int emoji_2708 = 2131235098;

    @DrawableRes
    public static final int emoji_2709 = 2131235099;

    /**
     * Four adjacent groups, emoji_270a to emoji_270d, take 24 values, 2131235100 to 2131235123 (4
     * × 6). These are the last suffixed groups in the run.
     */
    @DrawableRes
    public static final int emoji_270a = 2131235100;

    @DrawableRes
    public static final int emoji_270a_1f3fb = 2131235101;

    @DrawableRes
    public static final int emoji_270a_1f3fc = 2131235102;

    @DrawableRes
    public static final int emoji_270a_1f3fd = 2131235103;

    @DrawableRes
    public static final int emoji_270a_1f3fe = 2131235104;

    @DrawableRes
    public static final int emoji_270a_1f3ff = 2131235105;

    @DrawableRes
    public static final int emoji_270b = 2131235106;

    @DrawableRes
    public static final int emoji_270b_1f3fb = 2131235107;

    @DrawableRes
    public static final int emoji_270b_1f3fc = 2131235108;

    @DrawableRes
    public static final int emoji_270b_1f3fd = 2131235109;

    @DrawableRes
    public static final int emoji_270b_1f3fe = 2131235110;

    @DrawableRes
    public static final int emoji_270b_1f3ff = 2131235111;

    @DrawableRes
    public static final int emoji_270c = 2131235112;

    @DrawableRes
    public static final int emoji_270c_1f3fb = 2131235113;

    @DrawableRes
    public static final int emoji_270c_1f3fc = 2131235114;

    @DrawableRes
    public static final int emoji_270c_1f3fd = 2131235115;

    @DrawableRes
    public static final int emoji_270c_1f3fe = 2131235116;

    @DrawableRes
    public static final int emoji_270c_1f3ff = 2131235117;

    @DrawableRes
    public static final int emoji_270d = 2131235118;

    @DrawableRes
    public static final int emoji_270d_1f3fb = 2131235119;

    @DrawableRes
    public static final int emoji_270d_1f3fc = 2131235120;

    @DrawableRes
    public static final int emoji_270d_1f3fd = 2131235121;

    @DrawableRes
    public static final int emoji_270d_1f3fe = 2131235122;

    @DrawableRes
    public static final int emoji_270d_1f3ff = 2131235123;

    @DrawableRes
    public static final int emoji_270f = 2131235124;

    @DrawableRes
    public static final int emoji_2712 = 2131235125;

    @DrawableRes
    public static final int emoji_2714 = 2131235126;

    @DrawableRes
    public static final int emoji_2716 = 2131235127;

    @DrawableRes
    public static final int emoji_271d = 2131235128;

    @DrawableRes
    public static final int emoji_2721 = 2131235129;

    @DrawableRes
    public static final int emoji_2728 = 2131235130;

    @DrawableRes
    public static final int emoji_2733 = 2131235131;

    @DrawableRes
    public static final int emoji_2734 = 2131235132;

    @DrawableRes
    public static final int emoji_2744 = 2131235133;

    @DrawableRes
    public static final int emoji_2747 = 2131235134;

    @DrawableRes
    public static final int emoji_274c = 2131235135;

    @DrawableRes
    public static final int emoji_274e = 2131235136;

    @DrawableRes
    public static final int emoji_2753 = 2131235137;

    @DrawableRes
    public static final int emoji_2754 = 2131235138;

    @DrawableRes
    public static final int emoji_2755 = 2131235139;

    @DrawableRes
    public static final int emoji_2757 = 2131235140;

    @DrawableRes
    public static final int emoji_2763 = 2131235141;

    /**
     * This name matches the third part of the multi-part names such as
     * emoji_1f468_200d_2764_fe0f_200d_1f468. It is still a separate constant, 2131235142, and
     * nothing in this class links the two values.
     */
    @DrawableRes
    public static final int emoji_2764 = 2131235142;

    @DrawableRes
    public static final int emoji_2795 = 2131235143;

    @DrawableRes
    public static final int emoji_2796 = 2131235144;

    @DrawableRes
    public static final int emoji_2797 = 2131235145;

    @DrawableRes
    public static final int emoji_27a1 = 2131235146;

    @DrawableRes
    public static final int emoji_27b0 = 2131235147;

    @DrawableRes
    public static final int emoji_27bf = 2131235148;

    @DrawableRes
    public static final int emoji_2934 = 2131235149;

    @DrawableRes
    public static final int emoji_2935 = 2131235150;

    @DrawableRes
    public static final int emoji_2b05 = 2131235151;

    @DrawableRes
    public static final int emoji_2b06 = 2131235152;

    @DrawableRes
    public static final int emoji_2b07 = 2131235153;

    @DrawableRes
    public static final int emoji_2b1b = 2131235154;

    @DrawableRes
    public static final int emoji_2b1c = 2131235155;

    @DrawableRes
    public static final int emoji_2b50 = 2131235156;

    @DrawableRes
    public static final int emoji_2b55 = 2131235157;

    @DrawableRes
    public static final int emoji_3030 = 2131235158;

    @DrawableRes
    public static final int emoji_303d = 2131235159;

    @DrawableRes
    public static final int emoji_3297 = 2131235160;

    @DrawableRes
    public static final int emoji_3299 = 2131235161;

    /**
     * This field sorts after emoji_3299 (2131235161) because its name is compared as text, and 8
     * sorts after 3. Its value is therefore 2131235162, even though the part after emoji_ is
     * shorter than most.
     */
    @DrawableRes
    public static final int emoji_871 = 2131235162;

    /**
     * Category names start here. Six categories come as a plain name and a _focus name with
     * consecutive values, e.g. emoji_activity at 2131235163 and emoji_activity_focus at
     * 2131235164. The names sort so that each plain name directly precedes its _focus partner.
     */
    @DrawableRes
    public static final int emoji_activity = 2131235163;

    @DrawableRes
    public static final int emoji_activity_focus = 2131235164;

    /**
     * emoji_flags has no _focus partner, so the value steps straight from 2131235165 to emoji_food
     * at 2131235166. It also has no selector_emoji_ counterpart among the fields below.
     */
    @DrawableRes
    public static final int emoji_flags = 2131235165;

    @DrawableRes
    public static final int emoji_food = 2131235166;

    @DrawableRes
    public static final int emoji_food_focus = 2131235167;

    @DrawableRes
    public static final int emoji_nature = 2131235168;

    @DrawableRes
    public static final int emoji_nature_focus = 2131235169;

    @DrawableRes
    public static final int emoji_objects = 2131235170;

    @DrawableRes
    public static final int emoji_objects_focus = 2131235171;

    @DrawableRes
    public static final int emoji_people = 2131235172;

    @DrawableRes
    public static final int emoji_people_focus = 2131235173;

    /**
     * emoji_recent and emoji_recent_focus (2131235174, 2131235175) are the only pair whose name is
     * not followed by a letter-named neighbour of the same category elsewhere in the run. Like the
     * other pairs, they are matched by name to a selector_emoji_ field below.
     */
    @DrawableRes
    public static final int emoji_recent = 2131235174;

    @DrawableRes
    public static final int emoji_recent_focus = 2131235175;

    @DrawableRes
    public static final int emoji_symbols = 2131235176;

    @DrawableRes
    public static final int emoji_symbols_focus = 2131235177;

    @DrawableRes
    public static final int emoji_travel = 2131235178;

    @DrawableRes
    public static final int emoji_travel_focus = 2131235179;

    /**
     * This is the last emoji_ field, at 2131235180. The next declared value, ic_action_send_now at
     * 2131235286, is 106 higher; of the 105 numbers in between, only 2131235285 has a name,
     * ic_action_keyboard, declared at the very end of the class.
     */
    @DrawableRes
    public static final int emoji_x = 2131235180;

    /**
     * This value sits directly above ic_action_keyboard's 2131235285, which matches the name order
     * because ic_action_k sorts before ic_action_s. The two are kept apart in the declarations
     * only.
     */
    @DrawableRes
    public static final int ic_action_send_now = 2131235286;

    /**
     * This stands alone between two gaps: 479 unnamed numbers below it, back to 2131235286, and 82
     * above it, up to notification_action_background at 2131235849.
     */
    @DrawableRes
    public static final int keyboard_background_holo = 2131235766;

    /**
     * The notification run has eleven fields with consecutive values from 2131235849 to
     * 2131235859. notify_panel_notification_icon_bg continues it at 2131235860, so twelve values
     * in a row are named.
     */
    @DrawableRes
    public static final int notification_action_background = 2131235849;

    @DrawableRes
    public static final int notification_bg = 2131235850;

    @DrawableRes
    public static final int notification_bg_low = 2131235851;

    @DrawableRes
    public static final int notification_bg_low_normal = 2131235852;

    @DrawableRes
    public static final int notification_bg_low_pressed = 2131235853;

    @DrawableRes
    public static final int notification_bg_normal = 2131235854;

    @DrawableRes
    public static final int notification_bg_normal_pressed = 2131235855;

    @DrawableRes
    public static final int notification_icon_background = 2131235856;

    @DrawableRes
    public static final int notification_template_icon_bg = 2131235857;

    @DrawableRes
    public static final int notification_template_icon_low_bg = 2131235858;

    @DrawableRes
    public static final int notification_tile_bg = 2131235859;

    /**
     * This name sorts after every notification_ name because notify and notification share the
     * letters up to f, and at the next letter y sorts after i. That is why it takes 2131235860
     * rather than a value inside the run above.
     */
    @DrawableRes
    public static final int notify_panel_notification_icon_bg = 2131235860;

    /**
     * The orca_ run has 30 fields with consecutive values from 2131235861 to 2131235890. Several
     * names here come in _normal and _pressed pairs, each pair taking two adjacent numbers; for
     * example, the camera pair takes 2131235861 and 2131235862.
     */
    @DrawableRes
    public static final int orca_attach_camera_normal = 2131235861;

    @DrawableRes
    public static final int orca_attach_camera_pressed = 2131235862;

    @DrawableRes
    public static final int orca_attach_location_normal = 2131235863;

    @DrawableRes
    public static final int orca_attach_location_pressed = 2131235864;

    @DrawableRes
    public static final int orca_attach_photo_normal = 2131235865;

    @DrawableRes
    public static final int orca_attach_photo_pressed = 2131235866;

    /**
     * The arrow and its _reversed form are separate constants, 2131235867 and 2131235868. Nothing
     * in this class relates one value to the other.
     */
    @DrawableRes
    public static final int orca_attachments_arrow = 2131235867;

    @DrawableRes
    public static final int orca_attachments_arrow_reversed = 2131235868;

    @DrawableRes
    public static final int orca_composer_divider_horizontal = 2131235869;

    @DrawableRes
    public static final int orca_composer_divider_vertical = 2131235870;

    /**
     * Four popup names take 2131235871 to 2131235874. The _active_ pair sorts ahead of the plain
     * pair because a sorts before n.
     */
    @DrawableRes
    public static final int orca_composer_popup_active_normal = 2131235871;

    @DrawableRes
    public static final int orca_composer_popup_active_pressed = 2131235872;

    @DrawableRes
    public static final int orca_composer_popup_normal = 2131235873;

    @DrawableRes
    public static final int orca_composer_popup_pressed = 2131235874;

    /**
     * Four tab names, 2131235875 to 2131235878: the bare orca_composer_tab sorts first because it
     * is a prefix of the other three.
     */
    @DrawableRes
    public static final int orca_composer_tab = 2131235875;

    @DrawableRes
    public static final int orca_composer_tab_active = 2131235876;

    @DrawableRes
    public static final int orca_composer_tab_dark = 2131235877;

    @DrawableRes
    public static final int orca_composer_tab_pressed = 2131235878;

    @DrawableRes
    public static final int orca_composer_top_divider = 2131235879;

    /**
     * The backspace set has three fields, not four: back_normal at 2131235880, front_normal at
     * 2131235881 and front_pressed at 2131235882. The back image has no _pressed constant here.
     */
    @DrawableRes
    public static final int orca_emoji_backspace_back_normal = 2131235880;

    @DrawableRes
    public static final int orca_emoji_backspace_front_normal = 2131235881;

    @DrawableRes
    public static final int orca_emoji_backspace_front_pressed = 2131235882;

    /**
     * These five category names (cars, nature, objects, people, punctuation) take 2131235883 to
     * 2131235887. They form a different set from the emoji_ category names above and are not
     * matched to them by any code in this class.
     */
    @DrawableRes
    public static final int orca_emoji_category_cars = 2131235883;

    @DrawableRes
    public static final int orca_emoji_category_nature = 2131235884;

    @DrawableRes
    public static final int orca_emoji_category_objects = 2131235885;

    @DrawableRes
    public static final int orca_emoji_category_people = 2131235886;

    @DrawableRes
    public static final int orca_emoji_category_punctuation = 2131235887;

    /**
     * The more set repeats the backspace layout above: one back field and a front _normal/_pressed
     * pair, at 2131235888 to 2131235890. Its last value ends the orca_ run.
     */
    @DrawableRes
    public static final int orca_emoji_more_back_normal = 2131235888;

    @DrawableRes
    public static final int orca_emoji_more_front_normal = 2131235889;

    @DrawableRes
    public static final int orca_emoji_more_front_pressed = 2131235890;

    /**
     * The selector_emoji_ run has eight fields with consecutive values from 2131235904 to
     * 2131235911, after 13 unnamed numbers from 2131235891. Each name matches a category that has
     * both a plain and a _focus constant above. Only emoji_flags lacks a selector here.
     */
    @DrawableRes
    public static final int selector_emoji_activity = 2131235904;

    @DrawableRes
    public static final int selector_emoji_food = 2131235905;

    @DrawableRes
    public static final int selector_emoji_nature = 2131235906;

    @DrawableRes
    public static final int selector_emoji_objects = 2131235907;

    @DrawableRes
    public static final int selector_emoji_people = 2131235908;

    @DrawableRes
    public static final int selector_emoji_recent = 2131235909;

    @DrawableRes
    public static final int selector_emoji_symbols = 2131235910;

    @DrawableRes
    public static final int selector_emoji_travel = 2131235911;

    /**
     * This stands alone, with 11 unnamed numbers below it (2131235912 to 2131235922) and 8 above
     * it before the next field.
     */
    @DrawableRes
    public static final int smiley = 2131235923;

    /**
     * This is the highest value in the class, 2131235932. It is still below the int maximum of
     * 2147483647, so every literal here fits an int without overflow.
     */
    @DrawableRes
    public static final int sym_keyboard_delete_holo_dark = 2131235932;

    /**
     * This is the only field out of ascending order. Its value, 2131235285, belongs between
     * emoji_x (2131235180) and ic_action_send_now (2131235286), and its name sorts there too.
     * Declaration order does not affect constant fields, so callers see the same value wherever it
     * is declared.
     */
    @DrawableRes
    public static final int ic_action_keyboard = 2131235285;
}

/*
 * Twelve int constants, 100001 to 100012 in declaration order, named after menu views such as
 * layouts, arrows and lists; no two share a value.
 */
package com.selnelor.tvsetting.util;

public class ViewsId {
	public static final int menu_item_lay = 100001;
	public static final int setting_img = 100002;
	public static final int menu_item_txt = 100003;
	public static final int setting_menu_hsv = 100004;
	public static final int focus_img = 100005;
	public static final int selectedlayout = 100006;
	public static final int selector_left_arrow = 100007;
	public static final int selector_right_arrow = 100008;
	public static final int menu_containerlayout = 100009;
	public static final int up_arrow_lay = 100010;
	public static final int menuoptions_list = 100011;
	public static final int down_arrow_lay = 100012;
}

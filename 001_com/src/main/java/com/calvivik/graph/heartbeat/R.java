package com.calvivik.graph.heartbeat;

public final class R {

	public static final class attr {
	}

	public static final class drawable {
		public static final int ic_launcher = 2130837504;
	}

	public static final class id {
		public static final int a_02_markmode = 2131165194;
		public static final int a_02_markmodeday = 2131165198;
		public static final int a_02_markmodehour = 2131165199;
		public static final int a_02_markmodeminute = 2131165200;
		public static final int a_02_markmodemonth = 2131165196;
		public static final int a_02_markmodeweek = 2131165197;
		public static final int a_02_markmodeyear = 2131165195;
		public static final int a_02_tipa = 2131165185;
		public static final int a_02_tipachild1 = 2131165186;
		public static final int a_02_tipachild2 = 2131165187;
		public static final int a_02_tipachild3 = 2131165188;
		public static final int a_02_tipb = 2131165189;
		public static final int a_02_tipbchild1 = 2131165190;
		public static final int a_02_tipbinto = 2131165191;
		public static final int a_02_tonextnode = 2131165193;
		public static final int a_02_toprenode = 2131165192;
		public static final int button4 = 2131165201;
		public static final int heartbeatLayout = 2131165184;
		public static final int menu_settings = 2131165202;
	}

	public static final class layout {
		public static final int a_02_shape_corners01 = 2130903040;
		public static final int heartbeat_chart = 2130903041;
	}

	public static final class menu {
		public static final int activity_main = 2131099648;
	}

	public static final class string {
		public static final int app_name = 2130968576;
		public static final int hello_world = 2130968577;
		public static final int menu_settings = 2130968578;
	}

	public static final class style {
		public static final int AppBaseTheme = 2131034112;
		public static final int AppTheme = 2131034113;
	}
}

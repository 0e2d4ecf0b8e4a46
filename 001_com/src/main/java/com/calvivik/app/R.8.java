package com.calvivik.app;

public final class R {
	public static final class styleable {
		public static final int CustomerBasicView_basicviewHint = 0x00000000;
		public static final int CustomerBasicView_basicviewType = 0x00000001;
		public static final int CustomerBasicView_basicviewPropertStr = 0x00000002;
		public static final int CustomerBasicView_basicviewInputType = 0x00000003;
		public static final int shareUnit_shareUnitText = 0x00000000;
		public static final int shareUnit_shareUnitImage = 0x00000001;
		public static final int contactsInfoWrapper_contactsInfoType = 0x00000000;
		public static final int contactsInfoWrapper_contactsInfoLeftWidth = 0x00000001;
		public static final int contactsInfoWrapper_contactsInfoRightWidth = 0x00000002;
		
		public static final int CornerLayout[] = { 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
		public static final int CornerLayout_background = 0;
		public static final int CornerLayout_focusBg = 1;
		public static final int CornerLayout_auto = 2;
		public static final int CornerLayout_location = 3;
		public static final int verticaltextview_text = 0;
		public static final int verticaltextview_textColor = 1;
		public static final int verticaltextview_textSize = 2;
		public static final int verticaltextview_direction = 3;
		public static final int seekbar_orien = 0;
		public static final int LinearListView_android_entries = 0;
		public static final int LinearListView_dividerThickness = 1;
		public static final int LinearListView_dividerPaddingType = 2;
		public static final int TableScrollView_fixedHeader = 0;
		public static final int TableScrollView_headerHeight = 1;
		public static final int TableScrollView_headerBackground = 2;
		public static final int FlipViewController_orientation = 0;
		public static final int FlipViewController_animationBitmapFormat = 1;
		public static final int CircularProgressButton_cpb_selectorIdle = 0x00000000;
		public static final int CircularProgressButton_cpb_selectorComplete = 0x00000001;
		public static final int CircularProgressButton_cpb_selectorError = 0x00000002;
		public static final int CircularProgressButton_cpb_textIdle = 0x00000004;
		public static final int CircularProgressButton_cpb_textComplete = 0x00000003;
		public static final int CircularProgressButton_cpb_textError = 0x00000005;
		public static final int CircularProgressButton_cpb_textProgress = 0x00000006;
		public static final int CircularProgressButton_cpb_colorProgress = 0x00000007;
		public static final int CircularProgressButton_cpb_colorIndicator = 0x00000008;
		public static final int CircularProgressButton_cpb_colorIndicatorBackground = 0x00000009;
		public static final int CircularProgressButton_cpb_iconError = 0x0000000a;
		public static final int CircularProgressButton_cpb_iconComplete = 0x0000000b;
		public static final int CircularProgressButton_cpb_cornerRadius = 0x0000000c;
		public static final int CircularProgressButton_cpb_paddingProgress = 0x0000000d;
		
		public static final int[] CustomerBasicView = { 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026 };
		public static final int[] shareUnit = { 0x7f01001e, 0x7f01001f };
		public static final int[] contactsInfoWrapper = { 0x7f010020, 0x7f010021, 0x7f010022 };
		public static final int[] TableScrollView = new int[] { 0x7f010017, 0x7f010018, 0x7f010019 };
		public static final int[] verticaltextview = new int[] { 0x7f01001a, 0x7f01001b, 0x7f01001c,  0x7f01001d };
		public static final int[] seekbar = new int[] { 0x7f010002 };
		public static final int[] LinearListView = new int[] { android.R.attr.entries, 0x7f010003, 0x7f010004 };
		public static final int[] FlipViewController = new int[] { 0x7f010000, 0x7f010001 };
		public static final int[] CircularProgressButton = {
			0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d,
			0x7f01000e, 0x7f01000f, 0x7f010010,
			0x7f010011, 0x7f010012 };
		
	}

	public static final class xml {
		public static final int calendar_syncadapter = 0x7f060002;
		public static final int customer_syncadapter = 0x7f060003;
		public static final int account_preferences = 0x7f060000;
		public static final int authenticator = 0x7f060001;
		
	}
}

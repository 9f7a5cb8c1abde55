package androidx.coordinatorlayout;

public final class R {
  private R() {}

  public static final class attr {
    public static int coordinatorLayoutStyle = 2130968918;
    public static int keylines = 2130969262;
    public static int layout_anchor = 2130969276;
    public static int layout_anchorGravity = 2130969277;
    public static int layout_behavior = 2130969278;
    public static int layout_dodgeInsetEdges = 2130969327;
    public static int layout_insetEdge = 2130969340;
    public static int layout_keyline = 2130969341;
    public static int statusBarBackground = 2130969753;

    private attr() {}
  }

  public static final class id {
    public static int bottom = 2131362002;
    public static int end = 2131362176;
    public static int left = 2131362346;
    public static int none = 2131362478;
    public static int right = 2131362596;
    public static int start = 2131362741;
    public static int top = 2131362839;

    private id() {}
  }

  public static final class style {
    public static int Widget_Support_CoordinatorLayout = 2132018345;

    private style() {}
  }

  public static final class styleable {
    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
    public static int CoordinatorLayout_Layout_layout_anchor = 1;
    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
    public static int CoordinatorLayout_Layout_layout_behavior = 3;
    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
    public static int CoordinatorLayout_Layout_layout_keyline = 6;
    public static int CoordinatorLayout_keylines = 0;
    public static int CoordinatorLayout_statusBarBackground = 1;
    public static int[] CoordinatorLayout = new int[]{2130969262, 2130969753};
    public static int[] CoordinatorLayout_Layout = new int[]{16842931, 2130969276, 2130969277, 2130969278, 2130969327, 2130969340, 2130969341};

    private styleable() {}
  }
}

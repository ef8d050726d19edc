package androidx.recyclerview;

public final class R {

    public static final class attr {
        public static int fastScrollEnabled = 2130837643;
        public static int fastScrollHorizontalThumbDrawable = 2130837644;
        public static int fastScrollHorizontalTrackDrawable = 2130837645;
        public static int fastScrollVerticalThumbDrawable = 2130837646;
        public static int fastScrollVerticalTrackDrawable = 2130837647;
        public static int layoutManager = 2130837681;
        public static int recyclerViewStyle = 2130837785;
        public static int reverseLayout = 2130837786;
        public static int spanCount = 2130837800;
        public static int stackFromEnd = 2130837806;

        private attr() {
        }
    }

    public static final class dimen {
        public static int fastscroll_default_thickness = 2131034220;
        public static int fastscroll_margin = 2131034221;
        public static int fastscroll_minimum_range = 2131034222;
        public static int item_touch_helper_max_drag_scroll_per_frame = 2131034230;
        public static int item_touch_helper_swipe_escape_max_velocity = 2131034231;
        public static int item_touch_helper_swipe_escape_velocity = 2131034232;

        private dimen() {
        }
    }

    public static final class id {
        public static int item_touch_helper_previous_elevation = 2131165321;

        private id() {
        }
    }

    public static final class styleable {
        public static int RecyclerView_android_clipToPadding = 1;
        public static int RecyclerView_android_descendantFocusability = 2;
        public static int RecyclerView_android_orientation = 0;
        public static int RecyclerView_fastScrollEnabled = 3;
        public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static int RecyclerView_layoutManager = 8;
        public static int RecyclerView_reverseLayout = 9;
        public static int RecyclerView_spanCount = 10;
        public static int RecyclerView_stackFromEnd = 11;
        public static int[] RecyclerView = new int[]{16842948, 16842987, 16842993, 2130837643, 2130837644, 2130837645, 2130837646, 2130837647, 2130837681, 2130837786, 2130837800, 2130837806};

        private styleable() {
        }
    }

    private R() {
    }
}

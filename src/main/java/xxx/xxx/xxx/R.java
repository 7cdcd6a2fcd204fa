package xxx.xxx.xxx;

public final class R {

    public static final class drawable {
        public static final int qk_game_load01 = 2130968719;
        public static final int qk_game_load02 = 2130968720;
        public static final int qk_game_load03 = 2130968721;
        public static final int qk_game_load04 = 2130968722;
        public static final int qk_game_load05 = 2130968723;
        public static final int qk_game_load06 = 2130968724;
        public static final int qk_game_load07 = 2130968725;
        public static final int qk_game_load08 = 2130968726;
        public static final int qk_game_loadbg = 2130968727;
        public static final int qk_game_loading = 2130968728;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static final int ic_error = 2131427328;
        public static final int ico_close = 2131427329;
        public static final int rectangle = 2131427330;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int tip_close = 2131165337;
        public static final int tip_init_timeout = 2131165338;
        public static final int tip_load_failed = 2131165339;
        public static final int tip_loading = 2131165340;
        public static final int tip_no_network = 2131165341;
        public static final int tip_validate_timeout = 2131165342;

        private string() {
        }
    }

    public static final class id {
        public static final int qk_img_loading = 2131034191;

        private id() {
        }
    }

    public static final class layout {
        public static final int qk_game_view_loading = 2131099690;

        private layout() {
        }
    }

    public static final class style {
        public static final int qk_game_style_loading = 2131230728;

        private style() {
        }
    }

    private R() {
    }
}

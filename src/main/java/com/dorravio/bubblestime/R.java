package com.dorravio.bubblestime;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int ga_trackingId=0x7f040000;
        public static final int level_description=0x7f040002;
        public static final int level_show_text=0x7f040003;
        public static final int help_file=0x7f040004;
        public static final int button_start_game=0x7f040006;
        public static final int button_statistic=0x7f040007;
        public static final int seconds=0x7f040005;
        public static final int button_exit=0x7f040008;
        public static final int button_back=0x7f040009;
        public static final int button_resume=0x7f04000a;
        public static final int button_again=0x7f04000b;
        public static final int button_menu=0x7f04000c;
        public static final int button_reset=0x7f04000d;
        public static final int label_pause=0x7f04000e;
        public static final int label_gameover=0x7f04000f;
        public static final int label_timeout=0x7f040010;
        public static final int level=0x7f040011;
        public static final int local_statistic=0x7f040012;
        public static final int play_game_count=0x7f040013;
        public static final int best_result=0x7f040014;
        public static final int bomb_unlock=0x7f040015;
        public static final int button_nextlevel=0x7f040017;
        public static final int levels_unlock=0x7f040016;
        public static final int points=0x7f040018;
        public static final int base_show_text=0x7f040019;
        public static final int game_mode=0x7f04001a;
        public static final int game_mode_arcade=0x7f04001b;
        public static final int game_mode_free=0x7f04001c;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f050000;
        public static final int ga_reportUncaughtExceptions=0x7f050001;
    }
}

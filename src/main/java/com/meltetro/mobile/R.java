package com.meltetro.mobile;

public final class R {
    private R() {}
    
    public static final class id {
        private id() {}
        
        public static int tag_callback_id = 2131296726;
        public static int tag_long_press_cb = 2131296728;
        public static int tag_node_id = 2131296729;
    }
    
    public static final class xml {
        private xml() {}
        
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int file_paths = 2131951618;
        public static int network_security_config = 2131951620;
    }
    
    public static final class color {
        private color() {}
        
        public static int black = 2131034145;
        public static int purple_200 = 2131034876;
        public static int purple_500 = 2131034877;
        public static int purple_700 = 2131034878;
        public static int teal_200 = 2131034891;
        public static int teal_700 = 2131034892;
        public static int white = 2131034897;
    }
    
    public static final class drawable {
        private drawable() {}
        
        public static int ic_launcher_background = 2131165329;
        public static int ic_launcher_foreground = 2131165330;
        public static int splash = 2131165412;
    }
    
    public static final class font {
        private font() {}
        
        public static int material_icons = 2131230720;
    }
    
    public static final class mipmap {
        private mipmap() {}
        
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }
    
    public static final class style {
        private style() {}
        
        public static int Theme_AndroidPHP = 2131821071;
    }
    
    public static final class string {
        private string() {}
        
        public static int app_name = 2131755038;
    }
}

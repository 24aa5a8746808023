package com.quanovex.uni_meiqia;

/**
 * AUTO-generated: DO NOT EDIT
 */
public final class R {

    private R(){
    }
    public static final class string {

        private string(){
        }

        public static final int app_name = 2131492895;

    }
    public static final class drawable {

        private drawable(){
        }

        public static final int mq_arrow_back = 2131099845;

    }
    public static final class color {

        private color(){
        }

        public static final int mq_leftChatBubbleColor  = 2130968690;
        public static final int mq_leftChatTextColor    = 2130968691;
        public static final int mq_rightChatBubbleColor = 2130968700;
        public static final int mq_rightChatTextColor   = 2130968701;
        public static final int mq_titleBackground      = 2130968703;
        public static final int mq_titleTextColor       = 2130968704;

    }
}

package com.example.mocioun.norbenex;

public final class R {

    public static final class string {
        public static final int analytics_version=2131165241;
        public static final int app_name=2131165242;
        public static final int dummyString=2131165257;
    }
}

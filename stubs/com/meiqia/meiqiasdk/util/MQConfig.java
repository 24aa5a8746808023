// Stand-in for the customer-service chat SDK's UI library (not served): settings of its chat screen.
package com.meiqia.meiqiasdk.util;

public class MQConfig {
    public static boolean isVoiceSwitchOpen = true;
    public static boolean isSoundSwitchOpen = true;
    public static boolean isShowClientAvatar = false;
    public static boolean isLoadMessagesFromNativeOpen = false;

    public static class ui {
        public enum MQTitleGravity { LEFT, CENTER }

        public static MQTitleGravity titleGravity = MQTitleGravity.CENTER;
    }
}

// Stand-in for the customer-service chat SDK (not served): where a conversation goes when the
// scheduled agent or group is busy.
package com.meiqia.core;

public enum MQScheduleRule {
    REDIRECT_NONE, REDIRECT_GROUP
}

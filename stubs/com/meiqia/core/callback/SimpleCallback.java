// Stand-in for the customer-service chat SDK (not served): the answer to one call of MQManager.
package com.meiqia.core.callback;

public interface SimpleCallback {
    void onSuccess();

    void onFailure(int code, String message);
}

// Stand-in for the cloud-phone message SDK (com.cloudgame.lpmessage): the answer to lpSendMessage.
package com.cloudgame.lpmessage;

public interface LPSendListener {

    void onResult(boolean success, String message);
}

// Stand-in for the Egret engine (the HTML5 game renderer): the interface type through which the
// page calls into native code.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
